package com.melvovan.wxcastprotocol;

import android.text.TextUtils;

import com.pelnemex.wxcastcommonlib.logger.WXCastLog;

import java.io.IOException;
import java.util.Timer;

import org.eclipse.jetty.websocket.WebSocket;

public final class PeerWebSocket implements WebSocket.OnBinaryMessage, WebSocket.OnTextMessage, WebSocket.OnFrame {
    public final WxCastBaseWebSocketServlet servlet;

    public final String remoteIp;

    public Connection connection;

    public long lastPongTime;

    public Timer pingTimer;

    public boolean connected;

    public FrameConnection frameConnection;

    public long createdAt = 0;

    public boolean pongReceived;

    public final byte[] pingPayload = "Ping".getBytes();

    public PeerWebSocket(WxCastBaseWebSocketServlet servlet2, String str) {
        this.servlet = servlet2;
        this.remoteIp = str;
    }

    @Override
    public final void onOpen(Connection connection2) {
        this.connection = connection2;
        if (this.servlet.onConnectionOpened(this.remoteIp)) {
            this.connected = true;
            this.connection.setMaxBinaryMessageSize(512000);
            this.connection.setMaxTextMessageSize(512000);
            this.connection.setMaxIdleTime(3600000);
            if (this.pingTimer == null) {
                this.pingTimer = new Timer();
                this.pingTimer.schedule(new HeartBeatTask(this), 0, (long) this.servlet.pingInterval);
            }
        }
    }

    public final void close(int i, String str) {
        Timer timer = this.pingTimer;
        if (timer != null) {
            timer.cancel();
            this.pingTimer = null;
        }
        this.connected = false;
        this.servlet.connections.remove(this.remoteIp);
        try {
            if (this.connection != null && this.connection.isOpen()) {
                this.connection.close(i, str);
                this.connection = null;
            }
        } catch (Exception e) {
            WXCastLog.d("WxCastBaseWebSocketServlet", " close ip" + this.remoteIp + e.toString());
        }
    }

    public final void sendMessage2(String str) {
        if (!TextUtils.isEmpty(str)) {
            try {
                if (this.connection != null && this.connection.isOpen()) {
                    this.connection.sendMessage(str);
                }
            } catch (IOException e) {
                WXCastLog.e(e, "sendMessage() exception : ");
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void onMessage(String str) {
        this.servlet.onTextReceived(this.remoteIp, str);
    }

    @Override
    public final void onMessage(byte[] bArr, int i, int i2) {
        this.servlet.onBinaryReceived(this.remoteIp, bArr, i, i2);
    }

    @Override
    public final void onClose(int i, String str) {
        Timer timer = this.pingTimer;
        if (timer != null) {
            timer.cancel();
            this.pingTimer = null;
        }
        this.connected = false;
        this.servlet.connections.remove(this.remoteIp);
        this.servlet.onConnectionClosed(this.remoteIp, i, str);
    }

    @Override
    public final void onHandshake(FrameConnection frameConnection2) {
        this.frameConnection = frameConnection2;
    }

    @Override
    public final boolean onFrame(byte b, byte b2, byte[] bArr, int i, int i2) {
        FrameConnection frameConnection2 = this.frameConnection;
        if (frameConnection2 != null && frameConnection2.isPong(b2)) {
            this.pongReceived = true;
            this.lastPongTime = System.currentTimeMillis();
        }
        return false;
    }
}
