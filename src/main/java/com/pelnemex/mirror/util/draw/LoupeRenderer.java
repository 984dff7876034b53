package com.pelnemex.mirror.util.draw;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Draws the outline of the drawing view's loupe (magnifier) with the stroke width set for the
 * current fit scale.
 */
public abstract class LoupeRenderer {

    private static float strokeWidth = 1f;

    public static void setStrokeWidth(float width) {
        strokeWidth = width;
    }

    public static void drawCircle(Canvas canvas, float cx, float cy, float radius, Paint paint) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        canvas.drawCircle(cx, cy, radius, paint);
    }
}
