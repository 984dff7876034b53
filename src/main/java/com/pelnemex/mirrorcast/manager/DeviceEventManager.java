package com.pelnemex.mirrorcast.manager;

import com.pelnemex.mirrorcast.screencast.cast.CastClient;
import com.pelnemex.mirrorcast.screencast.mgr.WebStatusManager;
import com.pelnemex.mirrorcast.screencast.servlet.ChannelSocketServlet;

/**
 * WebStatusManager under the name the Wi-Fi test screen uses: a listener hears the web server's
 * device events (DEVICE_UP/DOWN, DEVICE_CONNECT/DISCONNECT, ...), a receiver's channel socket
 * handed on as CastClient.DeviceInfo.
 */
public class DeviceEventManager {

    private static final DeviceEventManager INSTANCE = new DeviceEventManager();

    private DeviceEventManager() {
    }

    public static DeviceEventManager getInstance() {
        return INSTANCE;
    }

    @SuppressWarnings("unchecked")
    public void addListener(final Listener listener) {
        WebStatusManager.getInstance().registerObserver(new WebStatusManager.WebStatusObserver() {
            @Override
            public void onDataChanged(String msgName, Object data) {
                if (data instanceof ChannelSocketServlet.ChannelSocket) {
                    data = new CastClient.DeviceInfo((ChannelSocketServlet.ChannelSocket) data);
                }
                listener.onEvent(msgName, data);
            }
        });
    }

    public interface Listener<T> {
        void onEvent(String eventName, T object);
    }
}
