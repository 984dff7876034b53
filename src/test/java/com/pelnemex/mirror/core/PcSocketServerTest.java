package com.pelnemex.mirror.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import com.pelnemex.mirror.GlobalApplication;
import com.pelnemex.mirror.socket.PcSocketServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.os.Looper;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;

/** The PC link server on TCP 16345 greets each PC with this phone's device info. */
@RunWith(RobolectricTestRunner.class)
public class PcSocketServerTest {

    @Test
    public void connectedPcReceivesTheDeviceInfo() throws Exception {
        PcSocketServer.INSTANCE.startServer(16345);
        try {
            int port = boundPort();
            Socket pc = null;
            for (int i = 0; i < 100 && pc == null; i++) {
                try {
                    pc = new Socket("127.0.0.1", port);
                } catch (java.io.IOException e) {
                    Thread.sleep(50);
                }
            }
            try (Socket s = pc) {
                s.setSoTimeout(5000);
                InputStream in = s.getInputStream();
                byte[] buf = new byte[4096];
                int len = in.read(buf);
                JSONObject info = new JSONObject(new String(buf, 0, len));
                assertEquals("NotifyDeviceInfo", info.getString("Action"));
                assertEquals(GlobalApplication.deviceName, info.getString("NAME"));
            }
        } finally {
            PcSocketServer.INSTANCE.stopServer();
        }
    }

    /**
     * The port the server bound: home screens of earlier tests may still hold 16345 and up, and the
     * server then binds the next free one.
     */
    private static int boundPort() throws Exception {
        Field field = PcSocketServer.class.getDeclaredField("serverSocket");
        field.setAccessible(true);
        for (int i = 0; i < 100; i++) {
            ServerSocket socket = (ServerSocket) field.get(null);
            if (socket != null) {
                return socket.getLocalPort();
            }
            Thread.sleep(50);
        }
        throw new AssertionError("the PC link server did not start");
    }

    @Test
    public void stoppedServerStaysStopped() throws Exception {
        PcSocketServer.INSTANCE.startServer(16346);
        int port = boundPort();
        Socket pc = null;
        for (int i = 0; i < 100 && pc == null; i++) {
            try {
                pc = new Socket("127.0.0.1", port);
            } catch (java.io.IOException e) {
                Thread.sleep(50);
            }
        }
        pc.setSoTimeout(5000);
        pc.getInputStream().read(new byte[4096]);
        pc.close();
        Thread.sleep(200);
        PcSocketServer.INSTANCE.stopServer();
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        Thread.sleep(1000);

        boolean listening;
        try (Socket again = new Socket("127.0.0.1", port)) {
            listening = true;
        } catch (java.io.IOException e) {
            listening = false;
        }
        PcSocketServer.INSTANCE.stopServer();
        assertFalse(listening);
    }
}
