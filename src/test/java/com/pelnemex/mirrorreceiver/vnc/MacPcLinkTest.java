package com.pelnemex.mirrorreceiver.vnc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.pelnemex.common.Thread.ThreadManager;
import com.pelnemex.mirror.R;
import com.pelnemex.mirrorreceiver.AppConstants;
import com.pelnemex.mirrorreceiver.vnc.activity.VncCanvasActivity;
import com.pelnemex.mirrorreceiver.vnc.dialog.PasswordDialog2;
import com.pelnemex.mirrorreceiver.vnc.service.RfbProtoService;
import com.pelnemex.stubs.rfb.PcRfbServer;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.websocket.WebSocket;
import org.eclipse.jetty.websocket.WebSocketHandler;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.servlet.http.HttpServletRequest;

/**
 * A Mac (device type 1): the PC app's channel on port 16620 allows the link, the phone asks the
 * user for the password, links over RFB with it and tells the Mac it is connected.
 */
@RunWith(RobolectricTestRunner.class)
public class MacPcLinkTest {

    private static final String MAC = PcRfbServer.ownLoopbackHost();
    private Server mac;
    private PcRfbServer pc;
    private ServiceController<RfbProtoService> service;
    private final List<String> fromPhone = new CopyOnWriteArrayList<>();

    @After
    public void tearDown() throws Exception {
        if (service != null) {
            service.destroy();
        }
        if (pc != null) {
            pc.close();
        }
        if (mac != null) {
            mac.stop();
        }
    }

    private static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1200 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(25, TimeUnit.MILLISECONDS);
            Thread.sleep(25);
        }
        return condition.getAsBoolean();
    }

    /** The Mac app's channel: answers the authority request with the given error type. */
    private void startMacChannel(final int errorType) throws Exception {
        // the phone dials the Mac's fixed port 16620: the Mac gets a loopback address of its own
        mac = new Server(new InetSocketAddress(MAC, 16620));
        mac.setHandler(new WebSocketHandler() {
            @Override
            public WebSocket doWebSocketConnect(HttpServletRequest request, String protocol) {
                return new WebSocket.OnTextMessage() {
                    Connection connection;

                    public void onOpen(Connection c) {
                        connection = c;
                    }

                    public void onClose(int code, String message) {
                    }

                    public void onMessage(String data) {
                        fromPhone.add(data);
                        if (data.contains("MacVNCAuthorityRequest")) {
                            try {
                                connection.sendMessage("{\"MacVNCAuthorityResponse\":{\"MacVNCErrorType\":" + errorType + "}}");
                            } catch (IOException ignored) {
                            }
                        }
                    }
                };
            }
        });
        mac.start();
    }

    @Test
    public void macAllowsLinkPasswordIsAskedAndMacHearsConnected() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppConstants.getInstance().init(app, "test");
        startMacChannel(0);
        pc = new PcRfbServer(32, 24, "4321", java.net.InetAddress.getByName(MAC), 0);
        pc.sendDeviceState = false;

        VncCanvasActivity.startVNCActivity(app, MAC, 1, "", pc.getPort(), 0);
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        Robolectric.buildActivity(VncCanvasActivity.class, started).setup();

        assertTrue("the password is asked once the Mac allows the link",
                waitFor(() -> ShadowDialog.getLatestDialog() instanceof PasswordDialog2));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_password)).setText("4321");
        dialog.findViewById(R.id.tv_yes).performClick();

        service = Robolectric.buildService(RfbProtoService.class,
                Shadows.shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        assertTrue("the PC screen arrives", waitFor(() -> pc.updatesSent > 0));
        assertTrue("the Mac hears the phone is connected", waitFor(() -> {
            for (String m : fromPhone) {
                if (m.contains("MacVNCConnectStateNotify")) {
                    return true;
                }
            }
            return false;
        }));
        for (String m : fromPhone) {
            if (m.contains("MacVNCConnectStateNotify")) {
                JSONObject state = new JSONObject(m).getJSONObject("MacVNCConnectStateNotify");
                assertEquals(1, state.getInt("MacVNCConnectState"));
                assertEquals(0, state.getInt("MacVNCErrorType"));
            }
        }
    }

    @Test
    public void macRefusingWrongPasswordClosesScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppConstants.getInstance().init(app, "test");
        startMacChannel(3);

        VncCanvasActivity.startVNCActivity(app, MAC, 1, "", 5900, 0);
        VncCanvasActivity activity = Robolectric.buildActivity(VncCanvasActivity.class,
                Shadows.shadowOf(app).getNextStartedActivity()).setup().get();

        assertTrue("a refused link leaves the screen", waitFor(activity::isFinishing));
    }

    @Test
    public void leavingWhileDrawingEndsDrawingOnMac() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppConstants.getInstance().init(app, "test");
        startMacChannel(0);
        pc = new PcRfbServer(32, 24, "4321", java.net.InetAddress.getByName(MAC), 0);
        pc.sendDeviceState = false;

        VncCanvasActivity.startVNCActivity(app, MAC, 1, "", pc.getPort(), 0);
        VncCanvasActivity activity = Robolectric.buildActivity(VncCanvasActivity.class,
                Shadows.shadowOf(app).getNextStartedActivity()).setup().get();
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof PasswordDialog2));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_password)).setText("4321");
        dialog.findViewById(R.id.tv_yes).performClick();
        service = Robolectric.buildService(RfbProtoService.class,
                Shadows.shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        assertTrue(waitFor(() -> pc.updatesSent > 0));

        activity.findViewById(R.id.iv_brush).performClick();
        assertTrue("the Mac starts drawing", waitFor(() -> fromPhone.stream().anyMatch(m -> m.contains("\"Action\":80"))));
        // a draw message still on its way holds the draw queue while the user leaves
        CountDownLatch sending = new CountDownLatch(1);
        ThreadManager.getSinglePool("DrawPicR").execute(() -> {
            try {
                sending.await();
            } catch (InterruptedException ignored) {
            }
        });
        activity.findViewById(R.id.iv_exit).performClick();
        Thread.sleep(500);
        sending.countDown();
        assertTrue("the Mac hears drawing end before the phone leaves",
                waitFor(() -> fromPhone.stream().anyMatch(m -> m.contains("\"Action\":84"))));
    }
}
