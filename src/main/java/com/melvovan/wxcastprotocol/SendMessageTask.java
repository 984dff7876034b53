/*
 * Delivers one text message to a client on a pool thread; the connection is looked up by client IP
 * only when the task runs, so a client that has disconnected by then is skipped silently.
 */
package com.melvovan.wxcastprotocol;

/**
 * 发送文本消息
 */
public final class SendMessageTask implements Runnable {

    public final WxCastBaseWebSocketServlet servlet;
    public final String clientIp;
    public final String message;

    public SendMessageTask(WxCastBaseWebSocketServlet socketServlet, String clientIp, String message) {
        this.servlet = socketServlet;
        this.clientIp = clientIp;
        this.message = message;
    }

    @Override
    public final void run() {

        PeerWebSocket connection = servlet.connections.get(clientIp);

        if (connection != null) {
            connection.sendMessage(message);
        }
    }
}
