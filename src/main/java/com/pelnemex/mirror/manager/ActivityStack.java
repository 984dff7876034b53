/*
 * Keeps one process-wide list of open activities so any code can reach the newest one, finish them
 * all, or end the app. Screens are added with pushActivity and taken out with removeActivity. The
 * list is a static field, so every caller of getInstance shares it.
 */
package com.pelnemex.mirror.manager;

import android.app.Activity;

public class ActivityStack {

    private static ActivityStack instance;

    private static java.util.Stack activities = new java.util.Stack();

    private static java.util.Stack pendingActivities = new java.util.Stack();

    private ActivityStack() {
    }

    /**
     * Creates the instance on the first call. The lists are static and exist before any instance
     * does.
     */
    public static ActivityStack getInstance() {
        if (instance == null) {
            instance = new ActivityStack();
        }
        return instance;
    }

    /**
     * Finishes every tracked activity before killing the process. If any step throws, the list is
     * still cleared.
     */
    public void exitApp() {
        try {
            finishAllActivities();
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        } catch (Exception e) {
            activities.clear();
            e.printStackTrace();
        }
    }

    public void pushActivity(Activity activity) {
        activities.add(activity);
    }

    /**
     * Returns the activity pushed last. On an empty stack lastElement throws; the exception is
     * caught, so the result is null.
     */
    public Activity topActivity() {
        try {
            return (Activity) activities.lastElement();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void finishActivity(Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    /**
     * Visits entries in push order, finishing each non-null one, then empties the list.
     */
    public void finishAllActivities() {
        if (activities == null) {
            return;
        }
        int size = activities.size();
        for (int i = 0; i < size; i++) {
            if (activities.get(i) != null) {
                finishActivity((Activity) activities.get(i));
            }
        }
        activities.clear();
    }

    public void removeActivity(Activity activity) {
        if (activity != null) {
            activities.remove(activity);
        }
    }
}
