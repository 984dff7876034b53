package com.pelnemex.mirror.service;

import android.accessibilityservice.AccessibilityService;
import android.content.Intent;
import android.view.accessibility.AccessibilityEvent;

import com.blankj.utilcode.util.SPUtils;
import com.pelnemex.mirror.manager.MirrorCastManager;
import com.pelnemex.mirrorcast.api.MirrorCastSender;

/**
 * The app's accessibility service (the control service the user turns on in the system settings):
 * a receiver's touches and keys are played through it, and while Support services' Screen capture
 * is on it confirms the screen-capture dialog.
 */
public class ControlService extends AccessibilityService {

    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();
        MirrorCastManager.getInstance().registerControl2(this);
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        if (SPUtils.getInstance().getBoolean("keySupScreenCapture", false)) {
            MirrorCastSender.getInstance().screenCastPmsAutoClick(this, event);
        }
    }

    @Override
    public void onInterrupt() {
    }

    @Override
    public boolean onUnbind(Intent intent) {
        MirrorCastManager.getInstance().unregisterControl(this);
        return super.onUnbind(intent);
    }
}
