package com.pelnemex.mirrorcast;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityService;

import com.pelnemex.mirror.service.ControlService;
import com.pelnemex.mirrorcast.manager.MirrorSettingManager;
import com.pelnemex.mirrorcast.screencast.jetty.SamsungMirrorWebService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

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
}
