/*
 * Tears down every channel that one client address has open: it sends a stop-cast message on the
 * signal socket, then closes that address's signal, video and audio sockets. Each step runs only
 * when its servlet exists and holds a socket for the address.
 */
package com.melvovan.wxcastprotocol;

import com.pelnemex.sdk.manager.CommonThreadManager;

public final class CloseClientConnectionsTask implements Runnable {
    public final String clientIp;

    public final WxCastProtocol protocol;

    public CloseClientConnectionsTask(WxCastProtocol protocol, String clientIp) {
        this.protocol = protocol;

        this.clientIp = clientIp;
    }

    @Override
    public final void run() {
        // run() is called directly, not queued, so the stop message is sent on this thread before
        // the signal socket below is closed.
        if (this.protocol.wxCastSignalWsServlet != null) {
            WxCastSignalWsServlet signalServlet = this.protocol.wxCastSignalWsServlet;
            String stopCastMsg = WxCastAction.getStopCastMsg("");
            new SendMessageTask(signalServlet, this.clientIp, stopCastMsg).run();
            PeerWebSocket peerWebSocket = this.protocol.wxCastSignalWsServlet.connections.get(this.clientIp);
            if (peerWebSocket != null) {
                // 1000 is the WebSocket normal-closure code. close also removes the socket from
                // the servlet's connections map.
                peerWebSocket.close(1000, "default close");
            }
        }
        if (this.protocol.wxCastVideoWsServlet != null) {
            PeerWebSocket peerWebSocket = this.protocol.wxCastVideoWsServlet.connections.get(this.clientIp);
            if (peerWebSocket != null) {
                peerWebSocket.close(1000, "default close");
            }
        }
        if (this.protocol.wxCastAudioWsServlet != null) {
            PeerWebSocket peerWebSocket = this.protocol.wxCastAudioWsServlet.connections.get(this.clientIp);
            if (peerWebSocket != null) {
                peerWebSocket.close(1000, "default close");
            }
        }
    }
}
