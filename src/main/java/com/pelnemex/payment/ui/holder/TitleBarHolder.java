/*
 * Looks up the title-bar views from a given root view and exposes them as public fields for
 * callers to fill. The root view's context must be an Activity, since the constructor casts it.
 * When a status-bar spacer view is present, setupStatusBar sets the translucent-status flag on the
 * window and gives the spacer the height reported by StatusBarHelper.
 */
package com.pelnemex.payment.ui.holder;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelnemex.payment.ViewIds;
import com.pelnemex.payment.ui.helper.StatusBarHelper;

/**
 * 标题栏封装
 */
public class TitleBarHolder {

    public View statusBar;
    public RelativeLayout titleBar;
    public ImageView leftIcon;
    public TextView titleText;
    public TextView rightText;

    private Activity activity;

    public TitleBarHolder(View fbRootView) {
        this.activity = (Activity) fbRootView.getContext();
        this.statusBar = fbRootView.findViewById(ViewIds.statusBar);
        this.titleBar = fbRootView.findViewById(ViewIds.rl_title_bar);
        this.leftIcon = fbRootView.findViewById(ViewIds.iv_left);
        this.titleText = fbRootView.findViewById(ViewIds.tv_title);
        this.rightText = fbRootView.findViewById(ViewIds.tv_right);

        setupStatusBar();
    }

    /**
     * fromView only forwards to the constructor.
     */
    public static TitleBarHolder fromView(View binding) {
        return new TitleBarHolder(binding);
    }

    private void setupStatusBar() {
        if (statusBar != null) {
            activity.getWindow().getAttributes().flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            ViewGroup.LayoutParams lp = statusBar.getLayoutParams();
            lp.height = StatusBarHelper.getStatusBarHeight(activity);
        }
    }
}
