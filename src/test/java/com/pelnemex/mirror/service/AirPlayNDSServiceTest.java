package com.pelnemex.mirror.service;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.pelnemex.amcastreceiver.ReceiverApplication;
import com.pelnemex.discovery.model.DeviceModel;
import com.pelnemex.mirrorcast.MirrorCastApplication;
import com.pelnemex.mirrorcast.screencast.jetty.SamsungMirrorWebService;
import com.pelnemex.mirrordisplay.client.DisplayClient;
import com.pelnemex.mirrordisplay.manager.DisplayManager;
import com.pelnemex.wxcastcommonlib.utils.NetWorkUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * A display client connected (DisplayManager.connect, as the cast-by-IP screen does) to the app's
 * own sender channel on loopback is told "AirplayServerStopped" when the AirPlay receive service
 * ends, and the display clients are forgotten.
 */
@RunWith(RobolectricTestRunner.class)
public class AirPlayNDSServiceTest {

    @Test
    public void endingServiceTellsConnectedDisplaysAndForgetsThem() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MirrorCastApplication.getInstance().initWithName(app, null, "TestPhone");
        int port = SamsungMirrorWebService.port;
        if (!SamsungMirrorWebService.isStarted()) {
            try (java.net.ServerSocket free = new java.net.ServerSocket(0)) {
                port = free.getLocalPort();
            }
            SamsungMirrorWebService.startWebService(app, port);
            Robolectric.buildService(SamsungMirrorWebService.class).create().startCommand(0, 1);
        }
        for (int i = 0; i < 100 && !SamsungMirrorWebService.isStarted(); i++) {
            Thread.sleep(100);
        }
        ReceiverApplication.getInstance().init2(app, "");
        // this host's LAN address, so the loopback sender is not taken for this device itself
        NetWorkUtil.localIp = "";

        DeviceModel sender = new DeviceModel();
        sender.setUuid("sender-1");
        sender.setIp("127.0.0.1");
        sender.setPort(port);
        final CountDownLatch connected = new CountDownLatch(1);
        DisplayManager.getInstance().connect(sender, new DisplayClient.DisplayClientCallback() {
            @Override
            public void onConnected(DisplayClient client) {
                connected.countDown();
            }

            @Override
            public void onConnectClose() {
            }

            @Override
            public void onConnectError() {
            }
        });
        assertTrue(connected.await(10, TimeUnit.SECONDS));
        assertTrue(DisplayManager.getInstance().getClients().containsKey("sender-1"));

        Robolectric.buildService(AirPlayNDSService.class).create().destroy();
        boolean told = false;
        for (int i = 0; i < 100 && !(told && DisplayManager.getInstance().getClients().isEmpty()); i++) {
            Thread.sleep(50);
            // the sender's channel logs each message it gets
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("WXCast")) {
                told |= item.msg.startsWith("ChannelMsgProcess") && item.msg.contains("\"Action\":\"AirplayServerStopped\"");
            }
        }
        assertTrue(told);
        assertTrue(DisplayManager.getInstance().getClients().isEmpty());
    }
}
