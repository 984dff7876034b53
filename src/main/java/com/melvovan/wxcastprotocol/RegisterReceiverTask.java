/*
 * Runnable wrapper that calls registerReceiver on the given protocol when run.
 */
package com.melvovan.wxcastprotocol;

public final class RegisterReceiverTask implements Runnable {
    public final WxCastProtocol protocol;

    public RegisterReceiverTask(WxCastProtocol protocol2) {
        this.protocol = protocol2;
    }

    @Override
    public final void run() {
        this.protocol.registerReceiver();
    }
}
