package com.pelnemex.mirrorcast;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityService;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.blankj.utilcode.util.SPUtils;
import com.pelnemex.mirror.service.ControlService;
import com.pelnemex.mirrorcast.manager.MirrorSettingManager;
import com.pelnemex.mirrorcast.screencast.jetty.SamsungMirrorWebService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.List;

/**
 * The app's accessibility service, bound as the system binds it, is the one through which the
 * sender plays a controlling device's keys (behind the licence check, the web service started here).
 */
@RunWith(RobolectricTestRunner.class)
public class ControlServiceTest {

    @Test
    public void aBackFromTheControllingDeviceIsPerformedThroughTheBoundService() throws Exception {
        if (!SamsungMirrorWebService.isStarted()) {
            Robolectric.buildService(SamsungMirrorWebService.class).create().startCommand(0, 1);
        }
        ServiceController<ControlService> bound = Robolectric.buildService(ControlService.class).create().bind();
        ReflectionHelpers.callInstanceMethod(bound.get(), "onServiceConnected");
        for (int i = 0; i < 100 && !SamsungMirrorWebService.isStarted(); i++) {
            Thread.sleep(100);
        }
        WsProbe pc = WsProbe.open(SamsungMirrorWebService.port, "/mirror.do", "{\"deviceName\":\"PC\",\"deviceType\":1}");
        assertNotNull(pc.await("cmd-Phone-Info-Resp:"));
        pc.send("cmd_control_action_back_req:");
        for (int i = 0; i < 50 && shadowOf(bound.get()).getGlobalActionsPerformed().isEmpty(); i++) {
            Thread.sleep(100);
        }
        pc.closeBlocking();
        assertTrue(shadowOf(bound.get()).getGlobalActionsPerformed().contains(AccessibilityService.GLOBAL_ACTION_BACK));
        bound.unbind().destroy();
        assertFalse(MirrorSettingManager.getInstance().isOpenControllerService());
    }

    @Test
    public void theCaptureDialogIsConfirmedOnlyWhileScreenCaptureIsOn() {
        ServiceController<ControlService> service = Robolectric.buildService(ControlService.class).create();
        AccessibilityNodeInfo start = AccessibilityNodeInfo.obtain();
        start.setText("Start now");
        start.setClickable(true);
        start.setEnabled(true);
        shadowOf(service.get()).setRootInActiveWindow(new AccessibilityNodeInfo() {
            @Override
            public List<AccessibilityNodeInfo> findAccessibilityNodeInfosByText(String text) {
                return "Start now".equals(text) ? Collections.singletonList(start) : Collections.emptyList();
            }
        });
        AccessibilityEvent dialog = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        dialog.setPackageName("com.android.systemui");

        SPUtils.getInstance().put("keySupScreenCapture", false);
        service.get().onAccessibilityEvent(dialog);
        assertTrue(shadowOf(start).getPerformedActions().isEmpty());

        SPUtils.getInstance().put("keySupScreenCapture", true);
        service.get().onAccessibilityEvent(dialog);
        SPUtils.getInstance().put("keySupScreenCapture", false);
        assertTrue(shadowOf(start).getPerformedActions().contains(AccessibilityNodeInfo.ACTION_CLICK));
        service.destroy();
    }
}
