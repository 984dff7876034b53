/*
 * Tracks the app's open activities in one shared stack so they can be finished together or the
 * whole process ended. The most recently added entry counts as the top.
 */
package com.pelnemex.mirror.manager;

import android.app.Activity;

import java.util.Stack;

public class ActivityStackManager {
    private static ActivityStackManager instance;
    private ActivityStackManager() {
    }
    public static ActivityStackManager getInstance() {
        if(instance==null){
            instance=new ActivityStackManager();
        }
        return instance;
    }

    /**
     * Static, so every instance shares it; entries are Activity objects in add order, cast back
     * when read.
     */
    private static Stack activityStack = new Stack();
    private static Stack secondaryStack = new Stack();

    /**
     * Activities are asked to finish before the process is killed by its own pid; if any step
     * throws, the stack is still cleared.
     */
    public void exitApp() {
        try {
            finishAllActivities();
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        } catch (Exception e) {
            activityStack.clear();
            e.printStackTrace();
        }

    }

    //添加Activity到堆栈
    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    //Activity到堆栈最上层
    public Activity getTopActivity() {
        Activity activity = null;
        try {
            // On an empty stack lastElement throws NoSuchElementException, which is caught, so the
            // method returns null.
            activity = (Activity) activityStack.lastElement();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return activity;
    }

    public void finishActivity(Activity activity) {
        if (activity != null) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    public void finishAllActivities() {
        if (activityStack == null)
            return;
        for (int i = 0, size = activityStack.size(); i < size; i++) {
            if (null != activityStack.get(i)) {
                finishActivity((Activity) activityStack.get(i));
            }
        }
        activityStack.clear();
    }

    //移除Activity
    public void removeActivity(Activity activity) {
        if (activity != null) {
            // Stack.remove drops only the first equal entry, so an activity added twice stays in
            // the stack once.
            activityStack.remove(activity);
        }
    }
}
