/*
 * Base Jetty WebSocket servlet that keeps one PeerWebSocket per remote address in connections,
 * plus a duplicate-free list of protocol callbacks. doWebSocketConnect builds the socket through
 * the overridable createConnection and stores it before Jetty opens it. The socket then calls the
 * four abstract hooks that subclasses implement.
 */
package com.melvovan.wxcastprotocol;

import com.pelnemex.wxcastcommonlib.logger.WXCastLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.servlet.http.HttpServletRequest;

import org.eclipse.jetty.websocket.WebSocket;
import org.eclipse.jetty.websocket.WebSocketServlet;

public abstract class WxCastBaseWebSocketServlet extends WebSocketServlet {

    /**
     * Heartbeat period in ms that PeerWebSocket uses for its timer.
     */
    public final int pingInterval = 3000;

    public final int pingTimeout = 15000;

    /**
     * Keyed by remote address, so a second socket from the same address replaces the first entry.
     */
    public final HashMap<String, PeerWebSocket> connections = new HashMap<>();

    /**
     * Copy-on-write list: iterating over it while callbacks are added sees a fixed snapshot and
     * never throws ConcurrentModificationException.
     */
    public final CopyOnWriteArrayList<WxCastProtocolCallback> callbacks = new CopyOnWriteArrayList<>();

    public abstract void onBinaryReceived(String ip, byte[] data, int offset, int length);

    public abstract void onConnectionClosed(String ip, int statusCode, String reason);

    /**
     * Returning false tells PeerWebSocket not to mark the socket connected and not to start its
     * heartbeat.
     */
    public abstract boolean onConnectionOpened(String ip);

    public abstract void onTextReceived(String ip, String message);

    public PeerWebSocket createConnection(HttpServletRequest request) {
        return new PeerWebSocket(this, request.getRemoteAddr());
    }

    public final void closeAll() {
        // Iterate over a copy, since closing a connection removes it from the map.
        for (String ip : new ArrayList<String>(this.connections.keySet())) {
            PeerWebSocket peerWebSocket = this.connections.get(ip);
            if (peerWebSocket != null) {
                peerWebSocket.close(1000, "default close");
            }
        }
    }

    public final void addCallback(WxCastProtocolCallback callback) {
        if (this.callbacks != null && !this.callbacks.contains(callback)) {
            this.callbacks.add(callback);
        }
    }

    @Override
    public final WebSocket doWebSocketConnect(HttpServletRequest request, String protocol) {
        String remoteAddr = request.getRemoteAddr();
        PeerWebSocket socket = createConnection(request);
        this.connections.put(remoteAddr, socket);
        return socket;
    }

    /**
     * Sends data[0, length) as one binary message. Nothing is sent for an unknown address, null or
     * empty data, or a closed connection, and I/O errors are only logged.
     */
    public final void sendBinary(String ip, byte[] data, int length) {
        PeerWebSocket peerWebSocket = this.connections.get(ip);
        if (peerWebSocket != null && data != null && data.length != 0) {
            try {
                if (peerWebSocket.connection != null && peerWebSocket.connection.isOpen()) {
                    peerWebSocket.connection.sendMessage(data, 0, length);
                }
            } catch (IOException e) {
                WXCastLog.e(e, "sendMessage() exception : " + e.toString());
                e.printStackTrace();
            }
        }
    }
}
