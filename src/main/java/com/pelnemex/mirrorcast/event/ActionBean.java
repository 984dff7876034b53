package com.pelnemex.mirrorcast.event;

import java.util.List;

/**
 * One touch gesture sent by a receiver: its points in order, each with the delay since the one
 * before, and its start and end times.
 */
public class ActionBean {
    private long startTime;
    private long endTime;
    private List<Point> points;

    public ActionBean() {
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public List<Point> getPoints() {
        return points;
    }

    public void setPoints(List<Point> points) {
        this.points = points;
    }

    public static class Point {
        private final float x;
        private final float y;
        private final long delayTime;

        public Point(float x, float y, long delayTime) {
            this.x = x;
            this.y = y;
            this.delayTime = delayTime;
        }

        public float getX() {
            return x;
        }

        public float getY() {
            return y;
        }

        public long getDelayTime() {
            return delayTime;
        }
    }
}
