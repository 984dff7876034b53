/*
 * Sends a WebSocket ping on each timer tick and closes the connection when it is no longer
 * connected or when pongs have stopped arriving in time. Each run records the milliseconds since
 * the last pong in pongDelay, sends a ping, and then compares that delay with the servlet's
 * pingTimeout.
 */
package com.melvovan.wxcastprotocol;

import com.pelnemex.wxcastcommonlib.logger.WXCastLog;

import java.io.IOException;
import java.util.TimerTask;

import org.eclipse.jetty.websocket.WebSocket;

// 发送心跳的线程
public final class HeartBeatTask extends TimerTask {
    public final PeerWebSocket connection;

    public HeartBeatTask(PeerWebSocket webSocket) {
        this.connection = webSocket;
    }

    /**
     * Example: if the last pong came 8000 ms ago and pingTimeout is 6000, pongDelay becomes 8000
     * and the connection is closed with code 1004, but only while pongReceived is set.
     */
    @Override
    public final void run() {
        PeerWebSocket webSocket = this.connection;

        // 如果连接已断开 取消心跳
        if (!webSocket.connected) {
            webSocket.close(1000, "default close");
            return;
        } else {
            //计算距离 lastPongTime 的时间差
            this.connection.pongDelay = System.currentTimeMillis() - this.connection.lastPongTime;
            try {
                WebSocket.FrameConnection frameConnection = this.connection.frameConnection;
                if(frameConnection != null && this.connection.connected) {
                    // Opcode 0x9 is the WebSocket ping frame, and the whole pingPayload is sent as
                    // its body.
                    frameConnection.sendControl((byte) 0x9, this.connection.pingPayload, 0, this.connection.pingPayload.length);
                }
            } catch (IOException e) {
                webSocket.close(1005, "sendPing IOException");
                WXCastLog.e(e, "sendPing() exception : " + e.toString());
                e.printStackTrace();
            }

            //当两次时间差大于设定的值，则认为连接已经断开
            if (this.connection.pongDelay > this.connection.servlet.pingTimeout && this.connection.pongReceived) {
                WXCastLog.d("WxCastBaseWebSocketServlet", "heartBeatTimeOut");
                this.connection.close(1004, "heartBeatTimeOut");
            }
        }
    }
}
