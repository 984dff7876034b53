package com.pelnemex.airplayservice.dns;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the waiting callbacks what the DnsServer hears: onStart when it starts listening, and
 * onConnected when a device looks up the AirPlay service. A callback waits for one connection
 * and is then dropped.
 */
public class DnsManager {
    private final List<DnsCallback> callbacks = new ArrayList<>();

    public static DnsManager getInstance() {
        return Holder.INSTANCE;
    }

    public void addCallback(DnsCallback callback) {
        synchronized (callbacks) {
            callbacks.add(callback);
        }
    }

    void notifyStart() {
        for (DnsCallback callback : copy(false)) {
            callback.onStart();
        }
    }

    void notifyConnected() {
        for (DnsCallback callback : copy(true)) {
            callback.onConnected();
        }
    }

    private List<DnsCallback> copy(boolean clear) {
        synchronized (callbacks) {
            List<DnsCallback> list = new ArrayList<>(callbacks);
            if (clear) {
                callbacks.clear();
            }
            return list;
        }
    }

    public interface DnsCallback {
        void onStart();

        void onConnected();
    }

    private static abstract class Holder {
        static final DnsManager INSTANCE = new DnsManager();
    }
}
