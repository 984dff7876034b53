/*
 * Wraps one Jetty WebSocket connection from a single remote address and forwards its text and
 * binary messages to the owning servlet's abstract hooks. onOpen asks the servlet whether to
 * accept the peer, and only on acceptance does it raise the message limits and start a heartbeat
 * timer. The local close and Jetty's onClose callback share the same teardown: cancel the timer,
 * clear connected and drop the entry from the servlet's connections map, which is keyed by the
 * same address. onFrame records when pong frames arrive.
 */
package com.melvovan.wxcastprotocol;

import android.text.TextUtils;

import com.pelnemex.wxcastcommonlib.logger.WXCastLog;

import java.io.IOException;
import java.util.Timer;

import org.eclipse.jetty.websocket.WebSocket;

public final class PeerWebSocket implements WebSocket.OnBinaryMessage, WebSocket.OnTextMessage, WebSocket.OnFrame {
    public final WxCastBaseWebSocketServlet servlet;

    public final String remoteIp;

    /**
     * Set in onOpen. It is null before then, and close nulls it after shutting a connection that
     * was still open.
     */
    public Connection connection;

    /**
     * Wall-clock time in ms of the latest pong, written by onFrame together with pongReceived.
     */
    public long lastPongTime;

    public Timer pingTimer;

    public boolean connected;

    public FrameConnection frameConnection;

    public long pongDelay = 0;

    public boolean pongReceived;

    public final byte[] pingPayload = "Ping".getBytes();

    public PeerWebSocket(WxCastBaseWebSocketServlet servlet, String remoteIp) {
        this.servlet = servlet;
        this.remoteIp = remoteIp;
    }

    @Override
    public final void onOpen(Connection connection) {
        this.connection = connection;
        if (this.servlet.onConnectionOpened(this.remoteIp)) {
            this.connected = true;
            // 512000 bytes is 500 KiB per message, and the idle limit of 3600000 ms is one hour.
            this.connection.setMaxBinaryMessageSize(512000);
            this.connection.setMaxTextMessageSize(512000);
            this.connection.setMaxIdleTime(3600000);
            // The null check stops a repeated onOpen from starting a second timer. HeartBeatTask
            // first runs at once, then every pingInterval ms (3000 in the base servlet).
            if (this.pingTimer == null) {
                this.pingTimer = new Timer();
                this.pingTimer.schedule(new HeartBeatTask(this), 0, (long) this.servlet.pingInterval);
            }
        }
    }

    public final void close(int closeCode, String message) {
        Timer timer = this.pingTimer;
        if (timer != null) {
            timer.cancel();
            this.pingTimer = null;
        }
        this.connected = false;
        this.servlet.connections.remove(this.remoteIp);
        try {
            // The connection is nulled only if it was still open. Failures are logged rather than
            // thrown, and the map removal above has already happened by then.
            if (this.connection != null && this.connection.isOpen()) {
                this.connection.close(closeCode, message);
                this.connection = null;
            }
        } catch (Exception e) {
            WXCastLog.d("WxCastBaseWebSocketServlet", " close ip" + this.remoteIp + e.toString());
        }
    }

    public final void sendMessage(String message) {
        if (!TextUtils.isEmpty(message)) {
            try {
                if (this.connection != null && this.connection.isOpen()) {
                    this.connection.sendMessage(message);
                }
            } catch (IOException e) {
                WXCastLog.e(e, "sendMessage() exception : ");
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void onMessage(String message) {
        this.servlet.onTextReceived(this.remoteIp, message);
    }

    @Override
    public final void onMessage(byte[] data, int offset, int length) {
        this.servlet.onBinaryReceived(this.remoteIp, data, offset, length);
    }

    @Override
    public final void onClose(int closeCode, String message) {
        Timer timer = this.pingTimer;
        if (timer != null) {
            timer.cancel();
            this.pingTimer = null;
        }
        this.connected = false;
        this.servlet.connections.remove(this.remoteIp);
        this.servlet.onConnectionClosed(this.remoteIp, closeCode, message);
    }

    @Override
    public final void onHandshake(FrameConnection frameConnection) {
        this.frameConnection = frameConnection;
    }

    @Override
    public final boolean onFrame(byte flags, byte opcode, byte[] data, int offset, int length) {
        FrameConnection frameConnection = this.frameConnection;
        // Returning false leaves the frame to Jetty's normal handling, so data frames still reach
        // the onMessage methods.
        if (frameConnection != null && frameConnection.isPong(opcode)) {
            this.pongReceived = true;
            this.lastPongTime = System.currentTimeMillis();
        }
        return false;
    }
}
