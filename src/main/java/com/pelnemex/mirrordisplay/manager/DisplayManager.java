package com.pelnemex.mirrordisplay.manager;

import com.pelnemex.amcastreceiver.client.ChannelSocketClient;
import com.pelnemex.amcastreceiver.model.AndroidDeviceModel;
import com.pelnemex.amcastreceiver.api.CastReceiverApi;
import com.pelnemex.discovery.model.DeviceModel;
import com.pelnemex.mirrordisplay.client.DisplayClient;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The display side of the LAN: the display clients this device holds to senders, by device id,
 * and the display service that lets senders find and reach it.
 */
public class DisplayManager {
    private final Map<String, DisplayClient> clients = Collections.synchronizedMap(new HashMap<String, DisplayClient>());

    public static DisplayManager getInstance() {
        return Holder.INSTANCE;
    }

    public Map<String, DisplayClient> getClients() {
        return clients;
    }

    /**
     * Opens a display client to the device's channel; it is kept under the device id while it is
     * connected.
     */
    public void connect(final DeviceModel device, final DisplayClient.DisplayClientCallback callback) {
        AndroidDeviceModel model = new AndroidDeviceModel();
        model.setIp(device.getIp());
        model.setPort(device.getPort());
        model.setName(device.getName());
        final DisplayClient client = new DisplayClient(model);
        client.setListener(new ChannelSocketClient.ConnectionListener() {
            @Override
            public void onConnected(ChannelSocketClient socketClient) {
                clients.put(device.getId(), client);
                if (callback != null) {
                    callback.onConnected(client);
                }
            }

            @Override
            public void onConnectError() {
                clients.remove(device.getId());
                if (callback != null) {
                    callback.onConnectError();
                }
            }

            @Override
            public void onConnectClose() {
                clients.remove(device.getId());
                if (callback != null) {
                    callback.onConnectClose();
                }
            }
        });
    }

    /**
     * Starts the display service on its default ports (discovery 4486/14486, socket 15432),
     * through the receiver's API, which starts nothing until the receiver SDK is activated.
     */
    public void start() {
        CastReceiverApi.getInstance().startServiceWithSize(0, 0, 0);
    }

    private static abstract class Holder {
        static final DisplayManager INSTANCE = new DisplayManager();
    }
}
