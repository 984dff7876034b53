package com.pelnemex.mirror.util;

import android.app.Activity;

/**
 * The framework's status bar set-up (mvvmframework StatusBarUtil) under the names the login and
 * payment screens call.
 */
public class StatusBarUtil extends com.pelnemex.mvvmframework.util.StatusBarUtil {

    public static void setRootViewFitsSystemWindows(Activity activity, boolean fitSystemWindows) {
        setFitSystem(activity, fitSystemWindows);
    }

    public static void setTranslucentStatus(Activity activity) {
        setTranslucent(activity);
    }

    /** Dark status bar icons; false when the system cannot show them. */
    public static boolean setStatusBarDarkTheme(Activity activity, boolean dark) {
        return setDarkMode(activity, dark);
    }
}
