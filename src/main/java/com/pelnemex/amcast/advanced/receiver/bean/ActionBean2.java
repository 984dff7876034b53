/*
 * Plain data holders for a recorded action. ActionBean2 keeps a start time, an end time and a list
 * of points, and its nested Point2 keeps one x/y pair with its own delay. Both only store and
 * print values, with no checks on ranges or order.
 */
package com.pelnemex.amcast.advanced.receiver.bean;

import java.util.List;

public class ActionBean2 {

    private long startTime;
    

    private long endTime;

    /**
     * Raw List with no element type, so any object can be stored. toString prints each element
     * through its own toString, and a null list prints as null.
     */
    private List points;

    public long getEndTime() {
        return endTime;
    }

    public List getPoints() {
        return points;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setPoints(List points) {
        this.points = points;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    @Override
    public String toString() {
        return "ActionBean{" +
                "startTime=" + startTime +
                ", endTime=" + endTime +
                ", points=" + points +
                '}';
    }

    public static class Point2 {
        private float x;
        private float y;
        private long delayTime;

        public Point2(float x, float y, long delayTime) {
            this.x = x;
            this.y = y;
            this.delayTime = delayTime;
        }

        public long getDelayTime() {
            return delayTime;
        }

        public float getX() {
            return x;
        }

        public float getY() {
            return y;
        }

        @Override
        public String toString() {
            return "Point{" +
                    "x=" + x +
                    ", y=" + y +
                    ", delayTime=" + delayTime +
                    '}';
        }
    }

}
