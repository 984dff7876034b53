/*
 * Singleton that turns each ActionBean2 stroke into an android.graphics.Path and hands it to
 * registered listeners. dispatchPath walks the listener list on the caller's thread and skips null
 * entries. It builds a fresh Path for each listener from the bean's points, so no two listeners
 * share one Path object.
 */
package com.pelnemex.amcastreceiver.manager;

import android.graphics.Path;

import com.pelnemex.amcast.advanced.receiver.bean.ActionBean2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PathDispatcher {
    public boolean ready = false;
    final Object lock = new Object();
    private final Map pathCache;
    private final List<PathListener> listeners;
    private final List<PathListener> pendingListeners;

    private PathDispatcher() {
        this.pathCache = new HashMap();
        this.listeners = new ArrayList();
        this.pendingListeners = new ArrayList();
    }

    public static PathDispatcher getInstance() {
        return PathDispatcher.InstanceHolder.INSTANCE;
    }

    public void dispatchPath(ActionBean2 bean) {
        Iterator iterator = this.listeners.iterator();

        while (iterator.hasNext()) {
            PathDispatcher.PathListener listener = (PathDispatcher.PathListener) iterator.next();
            if (listener != null) {
                // End minus start time, for example 1600 - 1000 = 600; it goes in as the fourth
                // argument, which the interface names runTime.
                long frameRate = bean.getEndTime() - bean.getStartTime();
                Path softPath = new Path();

                // The first point starts the path and each later one adds a straight segment:
                // points (0,0), (5,5), (10,0) give moveTo(0,0), lineTo(5,5), lineTo(10,0), while a
                // bean with no points yields an empty Path.
                for (int i = 0; i < bean.getPoints().size(); i++) {
                    ActionBean2.Point2 point = (ActionBean2.Point2) bean.getPoints().get(i);
                    if (i == 0) {
                        softPath.moveTo(point.getX(), point.getY());
                    } else {
                        softPath.lineTo(point.getX(), point.getY());
                    }

                }


                // The constant 10 fills the parameter the interface names frameRate.
                listener.onPathReady(bean, softPath, 10, frameRate);
            }
        }

    }

    public void addListener(PathDispatcher.PathListener listener) {
        this.listeners.add(listener);
    }

    public void removeListener(PathDispatcher.PathListener listener) {
        this.listeners.remove(listener);
    }

    private abstract static class InstanceHolder {
        private static final PathDispatcher INSTANCE = new PathDispatcher();

        private InstanceHolder() {
        }

    }

    public interface PathListener {
        void onPathReady(ActionBean2 bean, Path path, long frameRate, long runTime);
    }
}
