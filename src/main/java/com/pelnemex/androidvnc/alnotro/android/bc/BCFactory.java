package com.pelnemex.androidvnc.alnotro.android.bc;

import android.app.ActivityManager;
import android.content.Context;
import android.view.GestureDetector;

/**
 * Hands out the platform helpers the VNC canvas needs: a gesture detector and the app memory
 * class.
 */
public class BCFactory {

    private static final BCFactory INSTANCE = new BCFactory();

    public static BCFactory getInstance() {
        return INSTANCE;
    }

    public interface IBCGestureDetector {
        GestureDetector createGestureDetector(Context context, GestureDetector.OnGestureListener listener);
    }

    public interface IBCActivityManager {
        /** The app's memory budget in megabytes. */
        int getMemoryClass(ActivityManager activityManager);
    }

    private final IBCGestureDetector gestureDetector = new IBCGestureDetector() {
        @Override
        public GestureDetector createGestureDetector(Context context, GestureDetector.OnGestureListener listener) {
            return new GestureDetector(context, listener);
        }
    };

    private final IBCActivityManager activityManager = new IBCActivityManager() {
        @Override
        public int getMemoryClass(ActivityManager activityManager) {
            return activityManager == null ? 16 : activityManager.getMemoryClass();
        }
    };

    public IBCGestureDetector getBCGestureDetector() {
        return gestureDetector;
    }

    public IBCActivityManager getBCActivityManager() {
        return activityManager;
    }
}
