package com.dratalor.accountui.ui.helper;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar of the account screens: drawn over by the page (transparent), with dark icons when
 * the page is light.
 */
public final class StatusBarHelper {

    private StatusBarHelper() {
    }

    /** Makes the status bar transparent and lays the page out under it. */
    public static void setTransparent(Activity activity, boolean lightPage) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (lightPage) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        window.getDecorView().setSystemUiVisibility(flags);
    }

    public static void setStatusBar(Activity activity, boolean lightPage) {
        setTransparent(activity, lightPage);
    }

    public static void initStatusBar(Activity activity, boolean lightPage) {
        setTransparent(activity, lightPage);
    }

    public static void applyStatusBar(Activity activity, boolean lightPage) {
        setTransparent(activity, lightPage);
    }
}
