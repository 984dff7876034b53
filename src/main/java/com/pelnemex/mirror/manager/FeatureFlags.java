/*
 * Two process-wide mutable booleans, both starting true.
 */
package com.pelnemex.mirror.manager;

public abstract class FeatureFlags {
    public static boolean flagA = true;
    public static boolean flagB = true;
}
