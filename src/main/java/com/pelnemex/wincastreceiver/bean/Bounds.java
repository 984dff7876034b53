/*
 * Holds a rectangle's four edges as public, mutable int fields.
 */
package com.pelnemex.wincastreceiver.bean;

public abstract class Bounds {
    public int left;
    public int right;
    public int top;
    public int bottom;
}
