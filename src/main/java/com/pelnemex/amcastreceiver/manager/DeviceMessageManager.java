/*
 * Singleton that hands a device model and a text message to every registered listener;
 * dispatchMessage calls each listener's onMessage in the order the listeners were added, on the
 * caller's thread.
 */
package com.pelnemex.amcastreceiver.manager;

import com.pelnemex.amcastreceiver.model.AndroidDeviceModel;

import java.util.ArrayList;
import java.util.List;

public class DeviceMessageManager {
    public boolean ready = false;
    final Object lock = new Object();
    private final List<DeviceMessageListener> listeners;

    private DeviceMessageManager() {
        this.listeners = new ArrayList();
    }

    public static DeviceMessageManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void dispatchMessage(AndroidDeviceModel deviceModel, String msg) {
        for (DeviceMessageListener listener : this.listeners) {
            listener.onMessage(deviceModel, msg);
        }
    }

    /**
     * No duplicate check here, so a listener added twice is called twice for each message.
     */
    public void addListener(DeviceMessageListener listener) {
        listeners.add(listener);
    }

    /**
     * List.remove drops only the first matching entry, so a listener added twice needs two calls
     * to stop receiving messages.
     */
    public void removeListener(DeviceMessageListener listener) {
        listeners.remove(listener);
    }

    private abstract static class InstanceHolder {
        private static final DeviceMessageManager INSTANCE = new DeviceMessageManager();

        private InstanceHolder() {
        }
    }

    public interface DeviceMessageListener {
        void onMessage(AndroidDeviceModel deviceModel, String msg);
    }
}
