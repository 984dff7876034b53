/*
 * Runnable that calls startServer with the protocol's receiver callback, read when run() executes
 * rather than when the task is built.
 */
package com.melvovan.wxcastprotocol;

public final class ReceiverServerStartTask implements Runnable {
    public final WxCastProtocol wxCastProtocol;

    public ReceiverServerStartTask(WxCastProtocol wxCastProtocol2) {
        this.wxCastProtocol = wxCastProtocol2;
    }

    @Override
    public final void run() {
        WxCastProtocol wxCastProtocol2 = this.wxCastProtocol;
        wxCastProtocol2.startServer(wxCastProtocol2.receiverProtocolCallback);
    }
}
