package com.pelnemex.mvpframe.util;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

/**
 * View helpers of the presenter framework.
 */
public class ViewUtils {

    /**
     * Detaches a delegate's root view from its old parent, so a recreated fragment view can hand
     * the same root to its new container.
     */
    public static void fitRootView(View rootView) {
        if (rootView == null) {
            return;
        }
        ViewParent parent = rootView.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(rootView);
        }
    }
}
