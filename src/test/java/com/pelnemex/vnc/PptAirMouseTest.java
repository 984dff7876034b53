package com.pelnemex.vnc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.hardware.Sensor;
import android.hardware.SensorEvent;

import com.pelnemex.mirrorcast.screencast.servlet.PptSocketServlet;
import com.pelnemex.vnc.ppt.PointSensorEventListener;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.nio.SelectChannelConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The PPT air mouse: turning the phone moves the PC's pointer. The phone's PPT channel
 * (/ppt.do) is hosted here on loopback as the app's web server hosts it; the PC is a WebSocket
 * client that collects the MouseMove messages.
 */
@RunWith(RobolectricTestRunner.class)
public class PptAirMouseTest {

    private Server phone;
    private WebSocketClient pc;
    private final BlockingQueue<JSONObject> moves = new LinkedBlockingQueue<>();

    @After
    public void tearDown() throws Exception {
        if (pc != null) {
            pc.closeBlocking();
        }
        PptSocketServlet.closeClients();
        if (phone != null) {
            phone.stop();
        }
    }

    private void connectPc() throws Exception {
        phone = new Server();
        SelectChannelConnector connector = new SelectChannelConnector();
        connector.setHost("127.0.0.1");
        connector.setPort(0);
        phone.addConnector(connector);
        ServletContextHandler context = new ServletContextHandler();
        context.addServlet(new ServletHolder(new PptSocketServlet()), "/ppt.do");
        phone.setHandler(context);
        phone.start();
        pc = new WebSocketClient(new URI("ws://127.0.0.1:" + connector.getLocalPort() + "/ppt.do")) {
            @Override public void onOpen(ServerHandshake h) {
            }

            @Override public void onMessage(String m) {
                try {
                    JSONObject json = new JSONObject(m);
                    if ("MouseMove".equals(json.optString("Action"))) {
                        moves.add(json);
                    }
                } catch (Exception ignored) {
                }
            }

            @Override public void onClose(int code, String reason, boolean remote) {
            }

            @Override public void onError(Exception e) {
            }
        };
        assertTrue(pc.connectBlocking(5, TimeUnit.SECONDS));
    }

    private static SensorEvent event(int type, float x, float y, float z) {
        return SensorEventBuilder.newBuilder()
                .setSensor(ShadowSensor.newInstance(type))
                .setValues(new float[]{x, y, z})
                .build();
    }

    private List<Integer> xs(int count) throws InterruptedException {
        List<Integer> out = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            JSONObject move = moves.poll(5, TimeUnit.SECONDS);
            assertTrue("a MouseMove reaches the PC", move != null);
            assertEquals("pitch is flat, so the pointer stays on its row", 500, move.optInt("Y"));
            out.add(move.optInt("X"));
        }
        return out;
    }

    @Test
    public void turningThePhoneMovesThePcPointerWithinTheScreen() throws Exception {
        connectPc();
        // phone flat; north (magnetic y) with an east part: azimuth atan2(-10, 30) = -0.3217 rad
        // turned further left to atan2(-15, 30) = -0.4636 rad: 0.1419 rad, tan = 0.1429; with
        // a 1920 px wide PC the full swing is tan(22.5 deg) * 1920 = 795.3 px, so 113 px left
        PointSensorEventListener listener = new PointSensorEventListener(1920, 1080, 1000, 500);
        listener.onSensorChanged(event(Sensor.TYPE_ACCELEROMETER, 0f, 0f, 9.8f));
        listener.onSensorChanged(event(Sensor.TYPE_MAGNETIC_FIELD, 10f, 30f, -40f));
        listener.onSensorChanged(event(Sensor.TYPE_MAGNETIC_FIELD, 15f, 30f, -40f));
        assertEquals("the first readings only set the start; the turn moves it",
                java.util.Arrays.asList(1000, 1000, 887), xs(3));

        // near the left edge the same turn stops at 0
        PointSensorEventListener edge = new PointSensorEventListener(1920, 1080, 50, 500);
        edge.onSensorChanged(event(Sensor.TYPE_ACCELEROMETER, 0f, 0f, 9.8f));
        edge.onSensorChanged(event(Sensor.TYPE_MAGNETIC_FIELD, 10f, 30f, -40f));
        edge.onSensorChanged(event(Sensor.TYPE_MAGNETIC_FIELD, 15f, 30f, -40f));
        assertEquals(java.util.Arrays.asList(50, 50, 0), xs(3));
    }
}
