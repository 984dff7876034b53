package com.pelnemex.mirrorcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.pelnemex.mirrorcast.api.MirrorCastSender;
import com.pelnemex.mirrorcast.api.callback.WxAMCastSenderInitCallback;
import com.pelnemex.mirrorcast.service.IpLinkRunnable;
import com.pelnemex.sdk.manager.WxActiveManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The sender's API: activation against the licence server (which refuses) and the direct IP link.
 */
@RunWith(RobolectricTestRunner.class)
public class SenderApiTest {

    private void init(WxAMCastSenderInitCallback callback) {
        Application app = RuntimeEnvironment.getApplication();
        MirrorCastSender.init(app, null, "TestPhone", "", "", callback);
    }

    @Test
    public void activationIsRefusedAndKeepsThePaidFeaturesClosed() throws Exception {
        AtomicInteger failCode = new AtomicInteger();
        init(new WxAMCastSenderInitCallback() {
            @Override public void onSuccess() {
                failCode.set(1);
            }

            @Override public void onFail(int code, String msg) {
                failCode.set(code);
            }
        });
        long end = System.currentTimeMillis() + 5000;
        while (failCode.get() == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(WxActiveManager.CODE_REFUSED, failCode.get());
        assertFalse(MirrorCastSender.getInstance().setMultiCast(true));
        MirrorCastSender.getInstance().enableControl(true);
        assertFalse(MirrorCastSender.getInstance().isControlOpen());
    }

    @Test
    public void directLinkSendsThisDeviceAsOneGbkLine() throws Exception {
        init(null);
        try (ServerSocket receiver = new ServerSocket(0)) {
            AtomicInteger linked = new AtomicInteger();
            IpLinkRunnable link = new IpLinkRunnable("127.0.0.1", receiver.getLocalPort(), 3000, "TV", 0);
            link.setListener(new IpLinkRunnable.LinkListener() {
                @Override public void linkSuccess() {
                    linked.set(1);
                }

                @Override public void linkFail() {
                    linked.set(-1);
                }
            });
            new Thread(link).start();
            try (Socket s = receiver.accept()) {
                String line = new BufferedReader(new InputStreamReader(s.getInputStream(), "GBK")).readLine();
                JSONObject json = new JSONObject(line);
                assertEquals("TestPhone", json.getString("NAME"));
                assertEquals("TV", json.getString("LINK_DEVICE_NAME"));
                assertEquals(0, json.getInt("MIRRORTYPE"));
            }
            for (int i = 0; i < 100 && linked.get() == 0; i++) Thread.sleep(20);
            assertEquals(1, linked.get());
        }
    }
}
