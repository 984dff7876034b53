/*
 * Runnable that calls startServer with the protocol's sender callback, read when run() executes
 * rather than when the task is built.
 */
package com.melvovan.wxcastprotocol;

public final class SenderServerStartTask implements Runnable {
    public final WxCastProtocol wxCastProtocol;

    public SenderServerStartTask(WxCastProtocol wxCastProtocol2) {
        this.wxCastProtocol = wxCastProtocol2;
    }

    @Override
    public final void run() {
        WxCastProtocol wxCastProtocol2 = this.wxCastProtocol;
        wxCastProtocol2.startServer(wxCastProtocol2.senderProtocolCallback);
    }
}
