package com.pelnemex.mirror.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.pelnemex.mirrorcast.screencast.jetty.SamsungMirrorWebService;
import com.pelnemex.mirrorcast.screencast.mgr.WebStatusManager;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.net.URI;
import java.net.URLEncoder;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** While the phone casts to a TV, calls are told to the TV (PhoneReceiver, from the manifest):
 *  a ringing call with its number; a repeat within 2 s is not sent. */
@RunWith(RobolectricTestRunner.class)
public class CallNoticeTest {

    private static final class Tv extends WebSocketClient {
        final BlockingQueue<String> calls = new LinkedBlockingQueue<>();

        Tv(URI uri) {
            super(uri);
        }

        @Override public void onOpen(ServerHandshake handshake) {
        }

        @Override public void onMessage(String message) {
            if (message.contains("ReceiveCalling")) {
                calls.add(message);
            }
        }

        @Override public void onClose(int code, String reason, boolean remote) {
        }

        @Override public void onError(Exception ex) {
        }
    }

    @Test
    public void ringingCallReachesTheTvOncePerTwoSeconds() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BlockingQueue<String> web = new LinkedBlockingQueue<>();
        WebStatusManager.getInstance().registerObserver((name, data) -> web.add(name));
        if (!SamsungMirrorWebService.isStarted()) {
            Robolectric.buildService(SamsungMirrorWebService.class).create().startCommand(0, 1);
            assertEquals("SERVER_STARTED", web.poll(10, TimeUnit.SECONDS));
        }
        String key = URLEncoder.encode("{\"deviceName\":\"TV\",\"deviceType\":4}", "UTF-8");
        Tv tv = new Tv(new URI("ws://127.0.0.1:" + SamsungMirrorWebService.port + "/channel.do?Key=" + key));
        assertTrue(tv.connectBlocking(5, TimeUnit.SECONDS));

        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        ShadowTelephonyManager phone = shadowOf(app.getSystemService(TelephonyManager.class));

        phone.setCallState(TelephonyManager.CALL_STATE_RINGING, "5551234");
        JSONObject ringing = new JSONObject(tv.calls.poll(5, TimeUnit.SECONDS));
        assertEquals(2, ringing.getInt("State"));
        assertEquals("5551234", ringing.getString("PhoneNum"));

        // the same call reported again at once is a repeat and is not sent
        phone.setCallState(TelephonyManager.CALL_STATE_RINGING, "5551234");
        assertNull(tv.calls.poll(1, TimeUnit.SECONDS));
        Thread.sleep(1100);
        phone.setCallState(TelephonyManager.CALL_STATE_RINGING, "5559876");
        JSONObject next = new JSONObject(tv.calls.poll(5, TimeUnit.SECONDS));
        assertEquals("5559876", next.getString("PhoneNum"));
        tv.closeBlocking();
    }
}
