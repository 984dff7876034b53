/*
 * Asks the user to grant the overlay permission or to carry on casting without it. The launching
 * intent supplies the device name, IP address and device type. castAnyway branches on the type: it
 * either returns RESULT_OK to the caller, or sends a start-cast message to the device and opens
 * HomeActivity. When the screen resumes with the app op mode allowed, all activities are finished
 * and WelcomeActivity is started 500 ms later.
 */
package com.pelnemex.mirror.ui.activity;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.View;

import com.pelnemex.common.Thread.ThreadManager;
import com.pelnemex.mirror.GlobalApplication;
import com.pelnemex.mirror.R;
import com.pelnemex.mirror.manager.ActivityStack;
import com.pelnemex.mirror.manager.SettingManager;
import com.pelnemex.mirror.ui.base.BaseActivity;
import com.pelnemex.mirror.ui.view.HuaWeiFabTipDelegate;
import com.pelnemex.mirror.util.OverlayPermissionUtil;
import com.pelnemex.mirrorcast.screencast.servlet.ChannelSocketServlet;
import com.pelnemex.mvpframe.view.ViewCallback;

import com.pelnemex.mvvmframework.util.StatusBarUtil;

/**
 * 华为悬浮按钮弹窗授权页
 */
public class HuaWeiFabTipActivity extends BaseActivity<HuaWeiFabTipDelegate> {
    /**
     * Read from the launching intent in bindEventListener. deviceType defaults to 0 when the extra
     * is absent, which takes the RESULT_OK branch of castAnyway.
     */
    private String deviceName;
    private String ipAddress;
    private int deviceType;

    ViewCallback callback = new ViewCallback() {
        public void onViewClick(View v) {
            int id = v.getId();
            if (id == R.id.iv_back) {
                finishWithAnimation();
            } else if (id == R.id.tv_open_fab) {
                requestOverlayPermission();
            } else if (id == R.id.tv_cast_anyway) {
                castAnyway();
            }
        }

        @Override
        public void execute(Object view) {
            onViewClick((View) view);
        }
    };

    /**
     * 不开启悬浮按钮功能继续投屏
     */
    private void castAnyway() {
        // Types 0, 1 and 4 return RESULT_OK and finish. Any other type sends the start-cast JSON
        // to ipAddress on the single Mirror_StartCast pool thread and sets castStarted. It then
        // opens HomeActivity without finishing this screen.
        if (deviceType == 0 || deviceType == 1) {
            setResult(Activity.RESULT_OK);
            finish();
        } else if (deviceType == 4) {
            setResult(Activity.RESULT_OK);
            finish();
        } else {
            ThreadManager.getSinglePool("Mirror_StartCast").execute(new Runnable() {
                @Override
                public void run() {
                    SettingManager.getInstance().castStarted = true;
                    ChannelSocketServlet.sendMessage(ipAddress, ChannelSocketServlet.getStartCastJson());
                }
            });
            Intent intent = new Intent(GlobalApplication.getInstance(), HomeActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Opens the system overlay-permission screen for this package. If starting it throws, for
     * example when no activity handles that action, the general settings screen opens instead.
     */
    private void requestOverlayPermission() {
        try {
            Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse("package:" + GlobalApplication.getInstance().getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            Intent intent = new Intent("android.settings.SETTINGS");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    private void finishWithAnimation() {
        finish();
        overridePendingTransition(R.anim.translate_left_in, R.anim.translate_right_out);
    }

    @Override
    protected void bindEventListener() {
        super.bindEventListener();
        StatusBarUtil.setFitSystem(this, false);
        StatusBarUtil.setTranslucent(this);
        mViewDelegate.setCallback(callback);
        // With no intent, deviceName and ipAddress stay null and deviceType stays 0.
        Intent intent = getIntent();
        if (intent != null) {
            deviceName = intent.getStringExtra("deviceName");
            ipAddress = intent.getStringExtra("ipAddress");
            deviceType = intent.getIntExtra("deviceType", 0);
        }
    }

    @Override
    protected Class getDelegateClass() {
        return HuaWeiFabTipDelegate.class;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so returning from settings with the permission granted restarts
        // the app flow. After 500 ms every activity in ActivityStack is finished and
        // WelcomeActivity is started as a new task.
        int mode = OverlayPermissionUtil.getAppOpMode(this, 24);
        if (mode == AppOpsManager.MODE_ALLOWED) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ActivityStack.getInstance().finishAllActivities();
                    Intent intent = new Intent(GlobalApplication.getInstance(), WelcomeActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }, 500);
        }
    }
}
