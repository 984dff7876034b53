package com.pelnemex.amcast.advanced.api.callback;

import com.pelnemex.amcast.advanced.receiver.bean.SenderDevice;

/**
 * Told when a sender's control channel comes up or goes down.
 */
public interface SenderDeviceListener {

    void onSenderConnected(SenderDevice senderDevice);

    void onSenderDisconnected(SenderDevice senderDevice);
}
