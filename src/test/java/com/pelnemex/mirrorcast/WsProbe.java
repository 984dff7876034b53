package com.pelnemex.mirrorcast;

import java.net.URI;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

/**
 * A plain websocket client for the tests, standing in for a receiver on loopback: it keeps
 * every text (and binary, decoded as text) message it gets.
 */
final class WsProbe extends WebSocketClient {
    final BlockingQueue<String> messages = new LinkedBlockingQueue<>();
    volatile int closeCode = -1;

    private WsProbe(URI uri) {
        super(uri);
    }

    static WsProbe open(int port, String path, String keyJson) throws Exception {
        String q = keyJson == null ? "" : "?Key=" + URLEncoder.encode(keyJson, "UTF-8");
        // a web service just started may not listen yet: a refused connect is tried again for 5 s
        for (int i = 0; i < 50; i++) {
            WsProbe probe = new WsProbe(new URI("ws://127.0.0.1:" + port + path + q));
            if (probe.connectBlocking(5, TimeUnit.SECONDS)) {
                return probe;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("could not connect to " + path);
    }

    /** The next message starting with prefix (others are skipped), or null after 5 s. */
    String await(String prefix) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            String m = messages.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS);
            if (m != null && m.startsWith(prefix)) {
                return m;
            }
        }
        return null;
    }

    /** The next JSON message whose Action is action, or null after 5 s. */
    String awaitAction(String action) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            String m = messages.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS);
            if (m != null && m.contains("\"Action\":\"" + action + "\"")) {
                return m;
            }
        }
        return null;
    }

    @Override public void onOpen(ServerHandshake handshake) {
    }

    @Override public void onMessage(String message) {
        messages.add(message);
    }

    @Override public void onMessage(ByteBuffer bytes) {
        byte[] b = new byte[bytes.remaining()];
        bytes.get(b);
        messages.add(new String(b, StandardCharsets.UTF_8));
    }

    @Override public void onClose(int code, String reason, boolean remote) {
        closeCode = code;
    }

    @Override public void onError(Exception ex) {
    }
}
