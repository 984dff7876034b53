/*
 * Runnable wrapper that calls unregisterReceiver on the given protocol when run.
 */
package com.melvovan.wxcastprotocol;

public final class UnregisterReceiverTask implements Runnable {
    public final WxCastProtocol protocol;

    public UnregisterReceiverTask(WxCastProtocol protocol2) {
        this.protocol = protocol2;
    }

    @Override
    public final void run() {
        this.protocol.unregisterReceiver();
    }
}
