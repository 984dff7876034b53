package com.pelnemex.mirror.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.os.Looper;

import com.pelnemex.mirror.GlobalApplication;
import com.pelnemex.mirror.agora.AgoraState;
import com.pelnemex.mirror.account.AccountManager;
import com.pelnemex.mirror.account.AccountSession;
import com.pelnemex.mirror.account.bean.UserInfo;
import com.pelnemex.mirror.account.config.CloudCodeLogic;
import com.pelnemex.mirror.eventbus.event.WebSocketEvent;
import com.pelnemex.mirror.manager.NetworkStateManager;
import com.pelnemex.mirror.manager.RtcWebSocketManager;
import com.pelnemex.mirror.service.RtcSocketService;
import com.pelnemex.mirror.ui.activity.HomeActivity;
import com.pelnemex.stubs.server.LocalServer;
import com.pelnemex.stubs.server.SupportRoutes;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * Cloud cast from the app's start against the local gateway: the signed-in user's cloud code,
 * the gateway connection RtcSocketService opens, a share offered by another phone, accepted and
 * started with a token, and the reconnect with rejoin after the connection drops; a cast that
 * stops when the gateway is lost for good.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudCastGatewayTest {
    private final List<WebSocketEvent> events = new CopyOnWriteArrayList<>();
    private ServiceController<RtcSocketService> service;

    @Subscribe
    public void onEvent(WebSocketEvent event) {
        events.add(event);
    }

    /** A gateway connection an earlier test left open would be taken for this test's own. */
    @Before
    public void closeEarlierConnection() throws Exception {
        com.pelnemex.mirror.EventBusMainThread.reset();
        RtcWebSocketManager.getInstance().disconnect();
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        if (service != null) service.destroy();
    }

    @Test
    public void shareIsAcceptedStartedAndRejoinedAfterADrop() throws Exception {
        String base = LocalServer.start();
        // as Home does at start: the network is up
        NetworkStateManager.getInstance().setConnected(true);
        UserInfo user = UserInfo.parse2Bean("{\"api_token\":\"tok\",\"identity_token\":\"id\",\"user_id\":\"42\",\"nickname\":\"Ann\"}");
        AccountManager.getInstance().saveUserInfo(user, false);

        CloudCodeLogic.loadUserCloudCode(AccountManager.getInstance().getUserInfo());
        await(() -> AccountSession.getInstance().getCodeInfo() != null);
        String myCode = AccountSession.getInstance().getCodeInfo().getCode();
        assertEquals(GlobalApplication.appTag, AccountSession.getInstance().getCodeInfo().getName());

        EventBus.getDefault().register(this);
        service = Robolectric.buildService(RtcSocketService.class).create();
        assertTrue(RtcSocketService.isRunning);
        await(() -> RtcWebSocketManager.getInstance().isConnected());

        // the other phone: its own cloud code and gateway connection
        JSONObject peerCode = new JSONObject(post(base + "/base/support/mirror/code",
                "{\"uid\":\"7\",\"hash\":\"peer\",\"device\":\"android\",\"region\":\"\",\"name\":\"Peer\"}")).getJSONObject("data");
        Peer peer = new Peer(System.getProperty("mirror.gateway") + "/base/support/castapp", peerCode.getString("auth"));
        assertTrue(peer.connectBlocking());

        peer.send("{\"action\":\"checkCode\",\"data\":{\"target\":\"" + myCode + "\"}}");
        JSONObject check = peer.await(205);
        assertEquals("1", check.getJSONObject("data").getString("target_status"));

        peer.send("{\"action\":\"startShare\",\"data\":{\"target\":\"" + myCode + "\",\"pro_id\":\"114\"}}");
        WebSocketEvent offer = awaitEvent(201);
        String channel = new JSONObject(offer.getData()).getString("channel_name");

        Map<String, String> accept = new HashMap<>();
        accept.put("channel_name", channel);
        RtcWebSocketManager.getInstance().sendAction("acceptShare", accept);
        JSONObject start = new JSONObject(awaitEvent(110).getData());
        assertEquals(Integer.parseInt(myCode), start.getInt("receiver"));
        assertTrue(start.getString("token").startsWith("rtc."));
        assertEquals(channel, peer.await(110).getJSONObject("data").getString("channel_name"));

        // this phone receives: the room's channel is what the gateway rejoins after a drop
        GlobalApplication.extraInfo = channel;
        SupportRoutes.dropConnection(myCode);
        assertEquals(206, peer.await(206).getInt("status"));
        await(() -> RtcWebSocketManager.getInstance().isConnected() && GlobalApplication.extraInfo.isEmpty());
        assertEquals(channel, peer.await(207).getJSONObject("data").getString("channel_name"));
    }

    /** This phone casts to another with its network gone: the gateway drops it, it can't come back,
     *  and 15 s later the cast stops. */
    @Test
    public void castStopsWhenTheGatewayIsLost() throws Exception {
        String base = LocalServer.start();
        NetworkStateManager.getInstance().setConnected(true);
        AccountSession.getInstance().clear();
        AccountManager.getInstance().saveUserInfo(UserInfo.parse2Bean("{\"api_token\":\"tok\",\"identity_token\":\"id\",\"user_id\":\"43\",\"nickname\":\"Bo\"}"), false);
        CloudCodeLogic.loadUserCloudCode(AccountManager.getInstance().getUserInfo());
        await(() -> AccountSession.getInstance().getCodeInfo() != null);
        String myCode = AccountSession.getInstance().getCodeInfo().getCode();

        // no active network, as Home reads it at start: once dropped, the phone doesn't reconnect
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        service = Robolectric.buildService(RtcSocketService.class).create();
        await(CloudCastGatewayTest::gatewayOpen); // isConnected() is true already while the socket opens
        JSONObject peerCode = new JSONObject(post(base + "/base/support/mirror/code",
                "{\"uid\":\"8\",\"hash\":\"tv\",\"device\":\"android\",\"region\":\"\",\"name\":\"TV\"}")).getJSONObject("data");
        Peer peer = new Peer(System.getProperty("mirror.gateway") + "/base/support/castapp", peerCode.getString("auth"));
        assertTrue(peer.connectBlocking());
        try {
            Map<String, String> share = new HashMap<>();
            share.put("target", peerCode.getString("code"));
            share.put("pro_id", "114");
            RtcWebSocketManager.getInstance().sendAction("startShare", share);
            String channel = peer.await(201).getJSONObject("data").getString("channel_name");
            peer.send("{\"action\":\"acceptShare\",\"data\":{\"channel_name\":\"" + channel + "\"}}");
            await(() -> AgoraState.isCasting);

            SupportRoutes.dropConnection(myCode);
            await(() -> !AgoraState.isCasting);
            assertFalse(RtcWebSocketManager.getInstance().isConnected());
        } finally {
            AgoraState.isCasting = false;
            peer.close();
            home.destroy();
            NetworkStateManager.getInstance().setConnected(true);
        }
    }

    private static boolean gatewayOpen() {
        try {
            java.lang.reflect.Field client = RtcWebSocketManager.class.getDeclaredField("webSocketClient");
            client.setAccessible(true);
            Object socket = client.get(RtcWebSocketManager.getInstance());
            return socket != null && ((org.java_websocket.client.WebSocketClient) socket).isOpen();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private WebSocketEvent awaitEvent(int status) {
        WebSocketEvent[] found = new WebSocketEvent[1];
        await(() -> {
            for (WebSocketEvent e : events) {
                if (e.getStatus() == status) {
                    found[0] = e;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    private static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static String post(String url, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** The other phone's gateway connection. */
    private static class Peer extends WebSocketClient {
        final List<JSONObject> received = new CopyOnWriteArrayList<>();

        Peer(String url, String auth) {
            super(URI.create(url), Collections.singletonMap("Auth", auth));
        }

        JSONObject await(int status) {
            JSONObject[] found = new JSONObject[1];
            CloudCastGatewayTest.await(() -> {
                for (JSONObject o : received) {
                    if (o.optInt("status") == status) {
                        found[0] = o;
                        return true;
                    }
                }
                return false;
            });
            assertNotNull(found[0]);
            return found[0];
        }

        @Override
        public void onOpen(ServerHandshake handshake) {
        }

        @Override
        public void onMessage(String message) {
            try {
                received.add(new JSONObject(message));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public void onClose(int code, String reason, boolean remote) {
        }

        @Override
        public void onError(Exception ex) {
        }
    }
}
