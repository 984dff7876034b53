package com.melvovan.wxcastprotocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.pelnemex.wxcastcommonlib.WxCastCommonApplication;

import java.net.URI;
import java.nio.ByteBuffer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The cast protocol server on 25333 in the receiver role, with a plain sender client on
 * loopback: a push request with the right cast code reaches the callback, a wrong code is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class ProtocolServerTest {

    static final class Peer extends WebSocketClient {
        final BlockingQueue<String> messages = new LinkedBlockingQueue<>();

        Peer(String code) throws Exception {
            super(new URI("ws://127.0.0.1:25333/channel.do?mirrorcode=" + code));
        }

        @Override public void onOpen(ServerHandshake h) {
        }

        @Override public void onMessage(String m) {
            messages.add(m);
        }

        @Override public void onMessage(ByteBuffer b) {
            messages.add(new String(b.array()));
        }

        @Override public void onClose(int code, String reason, boolean remote) {
            messages.add("closed " + code);
        }

        @Override public void onError(Exception e) {
        }
    }

    @Test
    public void pushWithTheCastCodeReachesTheReceiverAndAWrongCodeIsRefused() throws Exception {
        WxCastCommonApplication.getInstance().init(RuntimeEnvironment.getApplication());
        BlockingQueue<String> events = new LinkedBlockingQueue<>();
        WxCastProtocolApi.getInstance().setCastCode("1234");
        WxCastProtocolApi.getInstance().startReceiverServer(new WxCastProtocolCallback() {
            @Override public void onServerStart() {
                events.add("start");
            }

            @Override public void onAuthPush(String clientIp) {
                events.add("push " + clientIp);
            }
        });
        assertEquals("start", events.poll(10, TimeUnit.SECONDS));

        Peer sender = new Peer("1234");
        assertTrue(sender.connectBlocking(5, TimeUnit.SECONDS));
        sender.send("{\"Action\":101,\"Data\":{\"Code\":\"1234\"}}");
        assertEquals("push 127.0.0.1", events.poll(5, TimeUnit.SECONDS));
        sender.closeBlocking();

        Peer stranger = new Peer("9999");
        stranger.connectBlocking(5, TimeUnit.SECONDS);
        String first = stranger.messages.poll(5, TimeUnit.SECONDS);
        assertNotNull(first);
        assertTrue(first, first.contains("\"Action\":103") || first.startsWith("closed 1003"));
        WxCastProtocolApi.getInstance().stopReceiverServer();
    }

    @Test
    public void aSecondStartWhileTheFirstIsStartingIsToldWhenTheServerRuns() throws Exception {
        WxCastCommonApplication.getInstance().init(RuntimeEnvironment.getApplication());
        for (int i = 0; i < 100 && WxCastProtocol.getInstance().serverStatus == 2; i++) Thread.sleep(50);
        BlockingQueue<String> events = new LinkedBlockingQueue<>();
        WxCastProtocolCallback second = new WxCastProtocolCallback() {
            @Override public void onServerStart() {
                events.add("second");
            }
        };
        WxCastProtocolApi.getInstance().startReceiverServer(new WxCastProtocolCallback() {
            @Override public void onServerStart() {
                WxCastProtocolApi.getInstance().startReceiverServer(second);
            }
        });
        assertEquals("second", events.poll(10, TimeUnit.SECONDS));
        WxCastProtocolApi.getInstance().stopReceiverServer();
        for (int i = 0; i < 100 && WxCastProtocol.getInstance().serverStatus == 2; i++) Thread.sleep(50);
    }

    @Test
    public void aFrameTooLargeForTheBufferIsDroppedAndTheNextFrameArrivesWhole() {
        WxCastVideoWsServlet video = new WxCastVideoWsServlet();
        BlockingQueue<byte[]> frames = new LinkedBlockingQueue<>();
        video.addCallback(new WxCastProtocolCallback() {
            @Override public void onVideoData(String clientIp, byte[] data) {
                frames.add(data);
            }
        });
        video.onConnectionOpened("10.0.0.2");
        byte[] part = new byte[4 + 1500000];
        video.onBinaryReceived("10.0.0.2", part, 0, part.length);
        video.onBinaryReceived("10.0.0.2", part, 0, part.length);
        byte[] last = {0, 0, 0, 2, 9};
        video.onBinaryReceived("10.0.0.2", last, 0, last.length);
        byte[] next = {0, 0, 0, 2, 1, 2, 3};
        video.onBinaryReceived("10.0.0.2", next, 0, next.length);

        byte[] first = frames.poll();
        assertNotNull(first);
        assertEquals(3, first.length);
    }

    @Test
    public void aSideAddedWhileAConnectionIsReportedDoesNotBreakTheReport() {
        WxCastVideoWsServlet video = new WxCastVideoWsServlet();
        BlockingQueue<String> events = new LinkedBlockingQueue<>();
        WxCastProtocolCallback sender = new WxCastProtocolCallback() {
            @Override public void onVideoConnectOpen(String clientIp) {
                events.add("sender " + clientIp);
            }
        };
        video.addCallback(new WxCastProtocolCallback() {
            @Override public void onVideoConnectOpen(String clientIp) {
                video.addCallback(sender);
                events.add("receiver " + clientIp);
            }
        });
        video.onConnectionOpened("10.0.0.2");
        video.onConnectionOpened("10.0.0.3");
        assertTrue(events.contains("receiver 10.0.0.3") && events.contains("sender 10.0.0.3"));
    }
}
