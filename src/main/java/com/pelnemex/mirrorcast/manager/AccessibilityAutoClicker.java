package com.pelnemex.mirrorcast.manager;

import android.accessibilityservice.AccessibilityService;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import java.util.List;

/**
 * Presses the confirm button of the system's screen-capture consent dialog for the user, through
 * the app's accessibility service, so a cast can start without touching the phone.
 */
public final class AccessibilityAutoClicker {

    private static final AccessibilityAutoClicker INSTANCE = new AccessibilityAutoClicker();
    private static final String[] CONFIRM_TEXTS = {"Start now", "Start", "立即开始", "开始"};

    private AccessibilityAutoClicker() {
    }

    public static AccessibilityAutoClicker getInstance() {
        return INSTANCE;
    }

    public void onAccessibilityEvent(AccessibilityService service, AccessibilityEvent event) {
        if (event == null || event.getPackageName() == null
                || !"com.android.systemui".contentEquals(event.getPackageName())) {
            return;
        }
        AccessibilityNodeInfo root = service.getRootInActiveWindow();
        if (root == null) {
            return;
        }
        for (String text : CONFIRM_TEXTS) {
            List<AccessibilityNodeInfo> nodes = root.findAccessibilityNodeInfosByText(text);
            for (AccessibilityNodeInfo node : nodes) {
                if (node.isClickable() && node.isEnabled()) {
                    node.performAction(AccessibilityNodeInfo.ACTION_CLICK);
                    return;
                }
            }
        }
    }
}
