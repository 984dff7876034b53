/*
 * Mutable record of one drawn item: its type, paint, path, rectangles, scale, start point, point
 * list and text. Every field except pointList starts unset, so object fields stay null and numeric
 * fields zero until their setters run.
 */
package com.pelnemex.mirror.bean;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

public class DrawInfo {
    private Paint paint;
    private Path path;
    private Rect rect;
    private RectF rectF;
    private float scale;
    private int drawType;
    private float startX, startY;
    /**
     * Starts empty and has no setter; getPointList returns this same list, so callers add points
     * to it directly.
     */
    private List<Point> pointList = new ArrayList<>();
    private String text;

    public int getDrawType() {
        return drawType;
    }

    public Paint getPaint() {
        return paint;
    }

    public Path getPath() {
        return path;
    }

    public List<Point> getPointList() {
        return pointList;
    }

    public Rect getRect() {
        return rect;
    }

    public RectF getRectF() {
        return rectF;
    }

    public float getScale() {
        return scale;
    }

    public float getStartX() {
        return startX;
    }

    public float getStartY() {
        return startY;
    }

    public String getText() {
        return text;
    }

    public void setDrawType(int drawType) {
        this.drawType = drawType;
    }

    public void setPaint(Paint paint) {
        this.paint = paint;
    }

    public void setPath(Path path) {
        this.path = path;
    }

    public void setRect(Rect rect) {
        this.rect = rect;
    }

    public void setRectF(RectF rectF) {
        this.rectF = rectF;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setStartX(float startX) {
        this.startX = startX;
    }

    public void setStartY(float startY) {
        this.startY = startY;
    }

    public void setText(String text) {
        this.text = text;
    }
}
