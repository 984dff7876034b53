package com.pelnemex.mirrordisplay.client;

import com.pelnemex.amcastreceiver.client.ChannelSocketClient;
import com.pelnemex.amcastreceiver.model.AndroidDeviceModel;

/**
 * A display's control connection to a sender's channel (ws://ip:port/channel.do): the receiver's
 * ChannelSocketClient, under the name the mirror app uses.
 */
public class DisplayClient extends ChannelSocketClient {

    public DisplayClient(AndroidDeviceModel device) {
        super(device);
    }

    public void send(String msg) {
        sendMessage(msg);
    }

    public interface DisplayClientCallback {
        void onConnected(DisplayClient client);

        void onConnectClose();

        void onConnectError();
    }
}
