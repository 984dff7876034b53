/*
 * Holds three fixed int constants named after styles, in an abstract class.
 */
package com.pelnemex.payment;

public abstract class StyleIds {
    public static final int dialogAnim=2131952814;
    public static final int translucent=2131952821;
    public static final int TransparentTheme =2131952407;
}
