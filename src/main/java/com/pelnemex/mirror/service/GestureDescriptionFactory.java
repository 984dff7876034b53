/*
 * Returns a new, empty gesture description builder for callers to fill.
 */
package com.pelnemex.mirror.service;

import android.accessibilityservice.GestureDescription;

public abstract class GestureDescriptionFactory {

    public static GestureDescription.Builder createBuilder() {
        return new GestureDescription.Builder();
    }

}
