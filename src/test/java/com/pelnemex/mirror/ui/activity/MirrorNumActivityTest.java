package com.pelnemex.mirror.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.pelnemex.mirror.R;
import com.pelnemex.mirror.eventbus.event.ConnectEvent;
import com.pelnemex.mirrorcast.event.AuthorizationResultEvent;
import com.pelnemex.mirrorcast.screencast.jetty.SamsungMirrorWebService;
import com.pelnemex.mirrorcast.screencast.mgr.WebStatusManager;
import com.pelnemex.mirrorcast.screencast.servlet.ChannelSocketServlet;

import java.net.URI;
import java.net.URLEncoder;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

/**
 * The cast-by-number screen opened directly: a code that is no IP fails at once; an IP whose PC
 * is already on the sender's channel (version 1.4.8 or later) is asked to authorize first.
 */
@RunWith(RobolectricTestRunner.class)
public class MirrorNumActivityTest {

    @Test
    public void aCodeThatIsNoIpFailsAtOnce() {
        MirrorNumActivity screen = Robolectric.buildActivity(MirrorNumActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.et_code_num)).setText("abc");
        screen.findViewById(R.id.tv_click_screen).performClick();
        assertEquals(screen.getString(R.string.cast_screen_failed), ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(300, TimeUnit.MILLISECONDS);
        assertEquals(screen.getString(R.string.cast_conn_button),
                ((TextView) screen.findViewById(R.id.tv_click_screen)).getText().toString());
    }

    /** A mirror connection coming up locks the input behind Disconnect; its going down frees it again. */
    @Test
    public void connectAndDisconnectEventsSwitchTheButton() {
        MirrorNumActivity screen = Robolectric.buildActivity(MirrorNumActivity.class).setup().get();
        TextView button = screen.findViewById(R.id.tv_click_screen);
        EventBus.getDefault().post(new ConnectEvent(false, true));
        assertEquals(screen.getString(R.string.cast_disconn_button), button.getText().toString());
        assertFalse(screen.findViewById(R.id.et_code_num).isEnabled());
        EventBus.getDefault().post(new ConnectEvent(false, false));
        assertEquals(screen.getString(R.string.cast_conn_button), button.getText().toString());
        assertTrue(screen.findViewById(R.id.et_code_num).isEnabled());
    }

    @Test
    public void aConnectedPcIsAskedToAuthorizeAndItsRefusalIsShown() throws Exception {
        BlockingQueue<String> events = new LinkedBlockingQueue<>();
        WebStatusManager.WebStatusObserver observer = (name, data) -> events.add(name);
        WebStatusManager.getInstance().registerObserver(observer);
        ServiceController<SamsungMirrorWebService> service = null;
        if (!SamsungMirrorWebService.isStarted()) {
            service = Robolectric.buildService(SamsungMirrorWebService.class).create().startCommand(0, 1);
            assertTrue(await(events, "SERVER_STARTED"));
        }
        // a PC 1.4.8 on the sender's channel, from loopback
        Pc pc = new Pc(SamsungMirrorWebService.port);
        assertTrue(pc.connectBlocking(5, TimeUnit.SECONDS));
        assertTrue(await(events, "DEVICE_UP"));

        MirrorNumActivity screen = Robolectric.buildActivity(MirrorNumActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.et_code_num)).setText("7F000001");
        screen.findViewById(R.id.tv_click_screen).performClick();
        String request = null;
        long end = System.currentTimeMillis() + 10000;
        while (request == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            String m = pc.messages.poll(50, TimeUnit.MILLISECONDS);
            if (m != null && m.contains("\"Action\":\"Authority\"")) {
                request = m;
            }
        }
        assertNotNull(request);
        shadowOf(Looper.getMainLooper()).idle();
        TextView tip = screen.findViewById(R.id.tv_auth_tip);
        assertEquals(screen.getString(R.string.pc_auth_tips), tip.getText().toString());

        EventBus.getDefault().post(new AuthorizationResultEvent(false, 1));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(screen.getString(R.string.pc_auth_refuse), tip.getText().toString());

        pc.closeBlocking();
        ChannelSocketServlet.closeClients();
        if (service != null) {
            service.destroy();
            assertTrue(await(events, "SERVER_STOP"));
        }
        WebStatusManager.getInstance().unRegisterObserver(observer);
    }

    private static boolean await(BlockingQueue<String> events, String name) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            if (name.equals(events.poll(100, TimeUnit.MILLISECONDS))) {
                return true;
            }
        }
        return false;
    }

    /** A PC receiver's channel connection (plain websocket stand-in). */
    private static final class Pc extends WebSocketClient {
        final BlockingQueue<String> messages = new LinkedBlockingQueue<>();

        Pc(int port) throws Exception {
            super(new URI("ws://127.0.0.1:" + port + "/channel.do?Key="
                    + URLEncoder.encode("{\"deviceName\":\"PC\",\"deviceType\":0,\"version\":1481}", "UTF-8")));
        }

        @Override public void onOpen(ServerHandshake handshake) {
        }

        @Override public void onMessage(String message) {
            messages.add(message);
        }

        @Override public void onClose(int code, String reason, boolean remote) {
        }

        @Override public void onError(Exception ex) {
        }
    }
}
