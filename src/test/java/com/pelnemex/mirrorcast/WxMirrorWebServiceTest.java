package com.pelnemex.mirrorcast;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.pelnemex.mirrorcast.screencast.jetty.WxMirrorWebService;
import com.pelnemex.mirrorcast.screencast.mgr.WebStatusManager;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * The third version of the sender's web service: started, it serves the cast servlets on the first
 * free port from 15333 (a receiver on /channel.do is greeted with this phone's info); destroyed, it
 * stops the server.
 */
@RunWith(RobolectricTestRunner.class)
public class WxMirrorWebServiceTest {

    @Test
    public void servesTheCastServletsUntilDestroyed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String oldName = MirrorCastApplication.getInstance().getDeviceName();
        MirrorCastApplication.getInstance().initWithName(app, null, "TestPhone");
        BlockingQueue<String> events = new LinkedBlockingQueue<>();
        WebStatusManager.WebStatusObserver observer = (name, data) -> events.add(name);
        WebStatusManager.getInstance().registerObserver(observer);
        try {
            ServiceController<WxMirrorWebService> service = Robolectric.buildService(WxMirrorWebService.class).create().startCommand(0, 1);
            assertTrue(awaitEvent(events, "SERVER_STARTED"));
            assertTrue(WxMirrorWebService.port >= 15333);

            WsProbe tv = WsProbe.open(WxMirrorWebService.port, "/channel.do", "{\"deviceName\":\"TV\",\"deviceType\":4}");
            String info = tv.awaitAction("NotifyDeviceInfo");
            assertNotNull(info);
            assertTrue(info.contains("TestPhone"));
            tv.closeBlocking();

            service.destroy();
            assertTrue(awaitEvent(events, "SERVER_STOP"));
        } finally {
            WebStatusManager.getInstance().unRegisterObserver(observer);
            MirrorCastApplication.getInstance().initWithName(app, null, oldName);
        }
    }

    @Test
    public void destroyedAsSoonAsStartedItLeavesNoServerRunning() throws Exception {
        BlockingQueue<String> events = new LinkedBlockingQueue<>();
        WebStatusManager.WebStatusObserver observer = (name, data) -> events.add(name);
        WebStatusManager.getInstance().registerObserver(observer);
        try {
            // the start thread waits on the class, as behind another start, until the service is gone
            synchronized (WxMirrorWebService.class) {
                Robolectric.buildService(WxMirrorWebService.class).create().startCommand(0, 1).destroy();
            }
            if ("SERVER_STARTED".equals(events.poll(3, TimeUnit.SECONDS))) {
                assertTrue(awaitEvent(events, "SERVER_STOP"));
            }
        } finally {
            WebStatusManager.getInstance().unRegisterObserver(observer);
        }
    }

    private static boolean awaitEvent(BlockingQueue<String> events, String name) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            if (name.equals(events.poll(100, TimeUnit.MILLISECONDS))) {
                return true;
            }
        }
        return false;
    }
}
