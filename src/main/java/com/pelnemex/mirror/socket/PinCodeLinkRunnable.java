/*
 * Tries a TCP link to one host on port 15486 and then on 15487, and reports either the first
 * success or a single failure once both ports have failed. Each attempt runs a SocketLinkRunnable
 * synchronously on the caller's thread. Its failure callback starts the next attempt, so the whole
 * sequence happens inside run().
 */
package com.pelnemex.mirror.socket;

import com.pelnemex.common.logger.Logger;

public class PinCodeLinkRunnable implements Runnable {

    private final String TAG = "PinCodeLinkPCRunnable";
    private PinCodeLinkListener listener;
    //当前已尝试次数
    int attempts = 0;
    //机器号
    String ip;
    //端口号
    int port;
    //最大尝试次数
    private final int maxAttempts = 3;

    //是否停止重试
    public boolean stopped = false;

    public PinCodeLinkRunnable(String ip) {
        this.ip = ip;
        this.port = 15486;
    }

    SocketLinkRunnable.SocketLinkListener linkCallback = new SocketLinkRunnable.SocketLinkListener() {
        @Override
        public void onConnected() {
            if (listener != null) {
                listener.onLinked();
            }
        }

        @Override
        public void linkFail() {
            //已停止则不再尝试
            if (isStopped()) {
                Logger.d(TAG, "stop ip:" + ip);
                return;
            }

            //端口不能超过15487
            port++;
            // Example: if 15486 fails, port becomes 15487 and is retried. If 15487 also fails,
            // port becomes 15488 and listener.linkFail is called. Once stopped is set, neither a
            // retry nor linkFail happens.
            if (port <= 15487) {
                startLink();
            } else {
                if (listener != null) {
                    listener.linkFail();
                }
            }
        }
    };

    private void startLink() {
        // Each port gets a 2000 ms connect timeout, so when both connections time out the sequence
        // takes about four seconds.
        SocketLinkRunnable socketLinkRunnable = new SocketLinkRunnable(ip, port, 2000);
        socketLinkRunnable.setListener(linkCallback);
        socketLinkRunnable.run();
    }

    /** Whether the next port is no longer tried. */
    protected boolean isStopped() {
        return stopped;
    }

    public void setListener(PinCodeLinkListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        startLink();
    }

    public interface PinCodeLinkListener {
        void onLinked();

        void linkFail();
    }
}
