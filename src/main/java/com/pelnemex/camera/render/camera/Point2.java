/*
 * Immutable pair of float coordinates with value equality.
 */
package com.pelnemex.camera.render.camera;

public final class Point2 {

    private final float x;
    private final float y;

    public final float getX() {
        return this.x;
    }

    public final float getY() {
        return this.y;
    }

    public Point2(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Uses the same bit patterns that Float.compare distinguishes, which keeps hashCode consistent
     * with equals: 0.0f and -0.0f differ, and NaN equals NaN.
     */
    public int hashCode() {
        return Float.floatToIntBits(this.x) * 31 + Float.floatToIntBits(this.y);
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof Point2)) {
            return false;
        } else {
            Point2 point = (Point2) other;
            if (Float.compare(this.x, point.x) != 0) {
                return false;
            } else {
                return Float.compare(this.y, point.y) == 0;
            }
        }
    }

    /**
     * Produces text such as Point(x=1.5, y=2.0).
     */
    public String toString() {
        return "Point(x=" + this.x + ", y=" + this.y + ")";
    }
}
