package me.goldze.mvvmhabit.utils;

import android.app.Activity;

import com.pelnemex.mvvmframework.util.StatusBarUtil;

/**
 * Stand-in for MVVMHabit's status bar helper, under the shrunk name its callers import (library
 * not served): d(activity, fit) sets whether the content fits the system windows, h(activity)
 * draws the content under a transparent status bar.
 */
public class c {

    public static void d(Activity activity, boolean fitSystemWindows) {
        StatusBarUtil.setFitSystem(activity, fitSystemWindows);
    }

    public static void h(Activity activity) {
        StatusBarUtil.setTranslucent(activity);
    }
}
