/*
 * Detaches the receiver role while holding the lock on WxCastProtocol.class, the same lock
 * SenderStopTask takes. While a sender callback is still registered the server stays up: the
 * receiver callback gets onServerClose, is removed and the field is nulled. With no sender
 * callback, the receiver callback is removed and stopServer(false) is called.
 */
package com.melvovan.wxcastprotocol;

public final class ReceiverStopTask implements Runnable {
    public final WxCastProtocol protocol;

    public ReceiverStopTask(WxCastProtocol protocol2) {
        this.protocol = protocol2;
    }

    @Override
    public final void run() {
        synchronized (WxCastProtocol.class) {
            if (this.protocol.senderProtocolCallback != null) {
                if (this.protocol.receiverProtocolCallback != null) {
                    this.protocol.receiverProtocolCallback.onServerClose();
                    WxCastProtocol wxCastProtocol = this.protocol;
                    wxCastProtocol.removeCallback(wxCastProtocol.receiverProtocolCallback);
                    this.protocol.receiverProtocolCallback = null;
                }
            } else if (this.protocol.receiverProtocolCallback != null) {
                WxCastProtocol wxCastProtocol2 = this.protocol;
                wxCastProtocol2.removeCallback(wxCastProtocol2.receiverProtocolCallback);
                this.protocol.stopServer(false);
            }
        }
    }
}
