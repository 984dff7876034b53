/*
 * Callbacks for a WebSocket client's open, text message, close and error events.
 */
package com.pelnemex.mirror.agora;

import org.java_websocket.handshake.ServerHandshake;

public interface AgoraSocketListener {
    void onOpen(ServerHandshake handshakedata);

    void onMessage(String message);

    void onClose(int code, String reason, boolean remote);

    void onError(Exception ex);
}
