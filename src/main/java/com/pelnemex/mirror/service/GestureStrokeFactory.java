/*
 * Wraps construction of one gesture stroke along a path, starting after delay and lasting
 * duration.
 */
package com.pelnemex.mirror.service;

import android.accessibilityservice.GestureDescription;
import android.graphics.Path;

public abstract class GestureStrokeFactory {

    public static GestureDescription.StrokeDescription createStroke(Path path, long delay, long duration) {
        return new GestureDescription.StrokeDescription(path, delay, duration);
    }

}
