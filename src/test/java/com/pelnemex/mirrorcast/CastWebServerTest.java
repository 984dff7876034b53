package com.pelnemex.mirrorcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.graphics.Path;

import com.pelnemex.mirrorcast.api.MirrorCastSender;
import com.pelnemex.mirrorcast.event.ActionBean;
import com.pelnemex.mirrorcast.manager.OperateManager;
import com.pelnemex.mirrorcast.receiver.ScreenReceiver;
import com.pelnemex.mirrorcast.screencast.jetty.SamsungMirrorWebService;
import com.pelnemex.mirrorcast.screencast.mgr.WebStatusManager;
import com.pelnemex.mirrorcast.screencast.servlet.AudioSocketServlet;
import com.pelnemex.mirrorcast.screencast.servlet.ChannelSocketServlet;
import com.pelnemex.mirrorcast.screencast.usb.UsbReceiver;
import com.pelnemex.mirrorcast.service.CastScreenService;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * The embedded web server of the sender (the default SamsungMirrorWebService path of
 * startMirrorService, which the licence check keeps closed, started here behind it) with a
 * receiver's plain websocket client on loopback.
 */
@RunWith(RobolectricTestRunner.class)
public class CastWebServerTest {

    private final BlockingQueue<String> webEvents = new LinkedBlockingQueue<>();
    private String oldName;

    @Before
    public void startServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        oldName = MirrorCastApplication.getInstance().getDeviceName();
        MirrorCastApplication.getInstance().initWithName(app, null, "TestPhone");
        WebStatusManager.getInstance().registerObserver((name, data) -> webEvents.add(name));
        if (!SamsungMirrorWebService.isStarted()) {
            Robolectric.buildService(SamsungMirrorWebService.class).create().startCommand(0, 1);
            assertEquals("SERVER_STARTED", webEvents.poll(10, TimeUnit.SECONDS));
        }
        assertTrue(SamsungMirrorWebService.isStarted());
        assertTrue(SamsungMirrorWebService.port >= 15333);
    }

    @Test
    public void channelGreetsReceiverRunsItsCommandsAndCarriesStartCast() throws Exception {
        WsProbe tv = WsProbe.open(SamsungMirrorWebService.port, "/channel.do", "{\"deviceName\":\"TV\",\"deviceType\":4}");
        JSONObject info = new JSONObject(tv.awaitAction("NotifyDeviceInfo"));
        assertEquals("TestPhone", info.getString("NAME"));
        // the channel's device events reach the sender's listener (WebStatusManager)
        assertTrue(waitEvent("DEVICE_UP"));
        // a command goes through ChannelMsgProcess and is answered
        tv.send("{\"Action\":\"IfNotifyServiceEnabledReq\"}");
        assertTrue(tv.awaitAction("IfNotifyServiceEnabledRsp").contains("\"IsOpen\":false"));
        // a receiver's custom message reaches the host app's callback
        BlockingQueue<String> custom = new LinkedBlockingQueue<>();
        MirrorCastSender.getInstance().registerCustomMsgCallback((ip, msg) -> custom.add(ip + " " + msg));
        tv.send("{\"Action\":\"SendCustomMsg\",\"CustomMsg\":\"hi\"}");
        assertEquals("127.0.0.1 hi", custom.poll(5, TimeUnit.SECONDS));
        // StartCast reaches a connected receiver; an unknown receiver is reported as not sent
        assertTrue(ChannelSocketServlet.sendMessage("127.0.0.1", ChannelSocketServlet.getStartCastWithMsgJson("hello")));
        assertNotNull(tv.awaitAction("StartCast"));
        assertFalse(ChannelSocketServlet.sendMessage("10.9.9.9", ChannelSocketServlet.getStartCastWithMsgJson("hello")));
        tv.closeBlocking();
        assertTrue(waitEvent("DEVICE_DOWN"));
    }

    @Test
    public void aReceiverReconnectingItsChannelStaysReachableWhenTheOldOneCloses() throws Exception {
        WsProbe first = WsProbe.open(SamsungMirrorWebService.port, "/channel.do", "{\"deviceName\":\"TV\",\"deviceType\":4}");
        assertNotNull(first.awaitAction("NotifyDeviceInfo"));
        WsProbe second = WsProbe.open(SamsungMirrorWebService.port, "/channel.do", "{\"deviceName\":\"TV\",\"deviceType\":4}");
        assertNotNull(second.awaitAction("NotifyDeviceInfo"));
        first.closeBlocking();
        assertTrue(ChannelSocketServlet.sendMessage("127.0.0.1", ChannelSocketServlet.getStartCastWithMsgJson("hello")));
        assertNotNull(second.awaitAction("StartCast"));
        second.closeBlocking();
    }

    @Test
    public void mirrorSocketAnswersAndTurnsRemoteTouchIntoAGesture() throws Exception {
        BlockingQueue<Integer> gestures = new LinkedBlockingQueue<>();
        OperateManager.OperateListener listener = new OperateManager.OperateListener() {
            @Override public void onOperateEvent(int event) {
            }

            @Override public void dispatchOperate(ActionBean bean, Path path, long start, long end) {
                gestures.add(bean.getPoints().size());
            }
        };
        OperateManager.getInstance().addOperateListener(listener);
        WsProbe pc = WsProbe.open(SamsungMirrorWebService.port, "/mirror.do", "{\"deviceName\":\"PC\",\"deviceType\":1}");
        assertNotNull(pc.await("cmd-Phone-Info-Resp:"));
        assertTrue(waitEvent("DEVICE_CONNECT"));
        pc.send("PING");
        assertNotNull(pc.await("PONG"));
        pc.send("cmd_control_action_down_req:0,10,20,100,200");
        pc.send("cmd_control_action_up_req:0,30,40,100,200");
        assertEquals(Integer.valueOf(2), gestures.poll(5, TimeUnit.SECONDS));
        OperateManager.getInstance().removeOperateListener(listener);
        pc.closeBlocking();
    }

    @Test
    public void aSecondAudioClientReplacesTheFirstAndStaysOpen() throws Exception {
        WsProbe first = WsProbe.open(SamsungMirrorWebService.port, "/mirrorVoice.do", "{\"deviceName\":\"PC\"}");
        assertNotNull(first.await("cmd-Phone-Info-Resp:"));
        WsProbe second = WsProbe.open(SamsungMirrorWebService.port, "/mirrorVoice.do", "{\"deviceName\":\"PC2\"}");
        assertNotNull(second.await("cmd-Phone-Info-Resp:"));
        assertEquals(1, AudioSocketServlet.getClients().size());
        assertTrue(second.isOpen());
        second.closeBlocking();
        first.closeBlocking();
    }

    @Test
    public void controllerAnswersHttpProbes() throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + SamsungMirrorWebService.port
                + "/?Key=PhoneCheckAuthorization").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.getOutputStream().close();
        assertEquals(200, c.getResponseCode());
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
            assertEquals("1", s.useDelimiter("\\A").next().trim());
        }
    }

    @Test
    public void screenOffIsToldOnTheChannelAndUsbUnplugEndsAUsbMirror() throws Exception {
        WsProbe tv = WsProbe.open(SamsungMirrorWebService.port, "/channel.do", "{\"deviceName\":\"PC\",\"deviceType\":1}");
        assertNotNull(tv.awaitAction("NotifyDeviceInfo"));
        WsProbe pc = WsProbe.open(SamsungMirrorWebService.port, "/mirror.do", "{\"deviceName\":\"PC\",\"deviceType\":1}");
        assertNotNull(pc.await("cmd-Phone-Info-Resp:"));
        Application app = RuntimeEnvironment.getApplication();
        new ScreenReceiver().onReceive(app, new Intent(Intent.ACTION_SCREEN_OFF));
        assertTrue(tv.awaitAction("ScreenStateNotify").contains("\"State\":0"));
        // the loopback (adb/USB) mirror client is closed when USB goes away
        new UsbReceiver().onReceive(app, new Intent("android.hardware.usb.action.USB_STATE").putExtra("connected", false));
        long end = System.currentTimeMillis() + 5000;
        while (pc.closeCode == -1 && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertTrue(pc.closeCode != -1);
        tv.closeBlocking();
    }

    @Test
    public void screenOffIsStillToldAfterTheCastIsPausedAndResumed() throws Exception {
        WsProbe tv = WsProbe.open(SamsungMirrorWebService.port, "/channel.do", "{\"deviceName\":\"PC\",\"deviceType\":1}");
        assertNotNull(tv.awaitAction("NotifyDeviceInfo"));
        WsProbe pc = WsProbe.open(SamsungMirrorWebService.port, "/mirror.do", "{\"deviceName\":\"PC\",\"deviceType\":1}");
        assertNotNull(pc.await("cmd-Phone-Info-Resp:"));
        ServiceController<CastScreenService> cast = Robolectric.buildService(CastScreenService.class).create();
        MirrorCastSender.getInstance().screenCastPause();
        MirrorCastSender.getInstance().screenCastResume();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        String notify = tv.awaitAction("ScreenStateNotify");
        cast.destroy();
        assertNotNull(notify);
        assertTrue(notify.contains("\"State\":0"));
        pc.closeBlocking();
        tv.closeBlocking();
    }

    /**
     * The sender's device name as the test found it (later tests read the app's), and the events
     * the channel posted to the main thread delivered (a post left queued at the end of a test
     * keeps EventBus's main-thread poster waiting in later tests).
     */
    @After
    public void restoreName() throws InterruptedException {
        Thread.sleep(300);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        MirrorCastApplication.getInstance().initWithName(RuntimeEnvironment.getApplication(), null, oldName);
    }

    private boolean waitEvent(String name) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            String e = webEvents.poll(100, TimeUnit.MILLISECONDS);
            if (name.equals(e)) {
                return true;
            }
        }
        return false;
    }
}
