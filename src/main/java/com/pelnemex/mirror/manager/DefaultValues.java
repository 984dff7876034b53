/*
 * Holds one mutable static int, shared process-wide, that starts at 0.
 */
package com.pelnemex.mirror.manager;

public abstract class DefaultValues {
    public static int defaultValue = 0;
}
