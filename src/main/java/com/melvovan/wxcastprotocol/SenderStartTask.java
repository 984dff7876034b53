/*
 * Starts the server for the sender role. It polls serverStatus every 200 ms while it is 1. If the
 * status is then 2, it only attaches the sender callback; otherwise it sets the status to 1 and
 * calls startServer itself.
 */
package com.melvovan.wxcastprotocol;

public final class SenderStartTask implements Runnable {
    public final WxCastProtocol protocol;

    public SenderStartTask(WxCastProtocol protocol2) {
        this.protocol = protocol2;
    }

    @Override
    public final void run() {
        while (this.protocol.serverStatus == 1) {
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                // An interrupt ends the wait by throwing, so neither setCallback nor startServer
                // runs.
                throw new RuntimeException(e);
            }
        }
        if (this.protocol.serverStatus == 2) {
            WxCastProtocol wxCastProtocol = this.protocol;
            wxCastProtocol.setCallback(wxCastProtocol.senderProtocolCallback);
            return;
        }
        this.protocol.serverStatus = 1;
        WxCastProtocol wxCastProtocol2 = this.protocol;
        wxCastProtocol2.startServer(wxCastProtocol2.senderProtocolCallback);
    }
}
