/*
 * Detaches the sender role while holding the lock on WxCastProtocol.class, shared with
 * ReceiverStopTask. While a receiver callback is still registered the server stays up: the sender
 * callback gets onServerClose, is removed and the field is nulled. With no receiver callback, the
 * sender callback is removed and stopServer(true) is called.
 */
package com.melvovan.wxcastprotocol;

public final class SenderStopTask implements Runnable {
    public final WxCastProtocol protocol;

    public SenderStopTask(WxCastProtocol protocol2) {
        this.protocol = protocol2;
    }

    @Override
    public final void run() {
        synchronized (WxCastProtocol.class) {
            if (this.protocol.receiverProtocolCallback != null) {
                if (this.protocol.senderProtocolCallback != null) {
                    this.protocol.senderProtocolCallback.onServerClose();
                    WxCastProtocol wxCastProtocol = this.protocol;
                    wxCastProtocol.removeCallback(wxCastProtocol.senderProtocolCallback);
                    this.protocol.senderProtocolCallback = null;
                }
            } else if (this.protocol.senderProtocolCallback != null) {
                WxCastProtocol wxCastProtocol2 = this.protocol;
                wxCastProtocol2.removeCallback(wxCastProtocol2.senderProtocolCallback);
                this.protocol.stopServer(true);
            }
        }
    }
}
