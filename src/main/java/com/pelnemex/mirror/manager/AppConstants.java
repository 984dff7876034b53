/*
 * One process-wide mutable int, flagValue, starting at 0.
 */
package com.pelnemex.mirror.manager;

public abstract class AppConstants {
    public static int flagValue = 0;
}
