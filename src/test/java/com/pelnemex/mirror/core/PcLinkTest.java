package com.pelnemex.mirror.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pelnemex.mirror.socket.PinCodeLinkRunnable;
import com.pelnemex.mirrorcast.screencast.jetty.MirrorWebService;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The PC link after a pin code: 15486 refuses, so the phone retries on 15487, where a PC listens
 * (a plain stand-in on loopback), and sends it the GBK line {"key":"startLink",ip,port}.
 */
@RunWith(RobolectricTestRunner.class)
public class PcLinkTest {

    @Test
    public void linkFallsBackToTheSecondPortAndSendsStartLink() throws Exception {
        AtomicReference<String> line = new AtomicReference<>();
        try (ServerSocket pc = new ServerSocket(15487, 1, InetAddress.getLoopbackAddress())) {
            Thread accept = new Thread(() -> {
                try (Socket s = pc.accept()) {
                    line.set(new BufferedReader(new InputStreamReader(s.getInputStream(), Charset.forName("GBK"))).readLine());
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            });
            accept.start();

            AtomicBoolean linked = new AtomicBoolean();
            PinCodeLinkRunnable link = new PinCodeLinkRunnable("127.0.0.1");
            link.setListener(new PinCodeLinkRunnable.PinCodeLinkListener() {
                @Override
                public void onLinked() {
                    linked.set(true);
                }

                @Override
                public void linkFail() {
                }
            });
            link.run();
            accept.join(5000);

            assertTrue(linked.get());
            JSONObject msg = new JSONObject(line.get());
            assertEquals("startLink", msg.getString("key"));
            assertEquals(MirrorWebService.port, msg.getInt("port"));
        }
    }
}
