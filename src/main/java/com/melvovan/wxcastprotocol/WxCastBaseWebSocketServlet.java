package com.melvovan.wxcastprotocol;

import com.pelnemex.wxcastcommonlib.logger.WXCastLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.eclipse.jetty.websocket.WebSocket;
import org.eclipse.jetty.websocket.WebSocketServlet;

public abstract class WxCastBaseWebSocketServlet extends WebSocketServlet {

    public final int pingInterval = 3000;

    public final int pingTimeout = 15000;

    public final HashMap<String, PeerWebSocket> connections = new HashMap<>();

    public final ArrayList<WxCastProtocolCallback> callbacks = new ArrayList<>();

    public abstract void onBinaryReceived(String str, byte[] bArr, int i, int i2);

    public abstract void onConnectionClosed(String str, int i, String str2);

    public abstract boolean onConnectionOpened(String str);

    public abstract void onTextReceived(String str, String str2);

    public PeerWebSocket createConnection(HttpServletRequest httpServletRequest) {
        return new PeerWebSocket(this, httpServletRequest.getRemoteAddr());
    }

    public final void closeAll() {
        // Iterate over a copy, since closing a connection removes it from the map.
        for (String str : new ArrayList<String>((Set<String>) this.connections.keySet())) {
            PeerWebSocket peerWebSocket = (PeerWebSocket) this.connections.get(str);
            if (peerWebSocket != null) {
                peerWebSocket.close(1000, "default close");
            }
        }
    }

    public final void addCallback(WxCastProtocolCallback wxCastProtocolCallback) {
        if (this.callbacks != null && !this.callbacks.contains(wxCastProtocolCallback)) {
            this.callbacks.add(wxCastProtocolCallback);
        }
    }

    @Override
    public final WebSocket doWebSocketConnect(HttpServletRequest httpServletRequest, String str) {
        String remoteAddr = httpServletRequest.getRemoteAddr();
        PeerWebSocket createConnection = createConnection(httpServletRequest);
        this.connections.put(remoteAddr, createConnection);
        return createConnection;
    }

    public final void sendBinary(String str, byte[] bArr, int i) {
        PeerWebSocket peerWebSocket = (PeerWebSocket) this.connections.get(str);
        if (peerWebSocket != null && bArr != null && bArr.length != 0) {
            try {
                if (peerWebSocket.connection != null && peerWebSocket.connection.isOpen()) {
                    peerWebSocket.connection.sendMessage(bArr, 0, i);
                }
            } catch (IOException e) {
                WXCastLog.e(e, "sendMessage() exception : " + e.toString());
                e.printStackTrace();
            }
        }
    }
}
