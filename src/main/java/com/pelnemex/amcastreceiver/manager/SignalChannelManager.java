/*
 * Keeps one ChannelSocketClient per string key and routes outgoing text to the client for a key.
 * sendMessage hands the write to ThreadPoolManager's short pool, so the caller does not perform it
 * itself. closeAll closes every client and then empties the map.
 */
package com.pelnemex.amcastreceiver.manager;

import android.util.Log;

import com.pelnemex.amcastreceiver.client.ChannelSocketClient;

import com.pelnemex.amcast.advanced.receiver.ThreadPoolManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Channels are kept in a HashMap. closeAll synchronizes on that map, and sendMessage's task locks it for its lookup.
 */
public class SignalChannelManager {
    private final String TAG = "SignalChannelManager";
    private final Map channels = new HashMap();

    public SignalChannelManager() {
    }

    public static SignalChannelManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void closeAll() {
        Log.d("SignalChannelManager", "closeAllDevices");
        synchronized (this.channels) {
            // Closing runs over a copy of the keys rather than over the live key set.
            List<String> keys = new ArrayList();

            for (Object  key : this.channels.keySet()) {
                keys.add((String) key);
            }

            for (String key : keys) {
                ((ChannelSocketClient) this.channels.get(key)).close();
            }

            this.channels.clear();
        }
    }

    /**
     * Returns the map itself, not a copy, so callers that change it do so outside the lock unless
     * they synchronize on it as well.
     */
    public Map<String, ChannelSocketClient> getChannels() {
        return this.channels;
    }

    public void sendMessage(final String key, final String message) {
        // This check runs without the lock before the task is queued; the task looks the key up
        // again under the lock and skips a null client, since closeAll may empty the map in
        // between.
        if (this.channels.containsKey(key)) {
            Log.d("拓展","sendMsg"+message);
            ThreadPoolManager.getShortPool().execute(new Runnable() {
                @Override
                public void run() {
                    ChannelSocketClient client;
                    synchronized (SignalChannelManager.this.channels) {
                        client = (ChannelSocketClient) SignalChannelManager.this.channels.get(key);
                    }
                    if (client != null) {
                        client.sendMessage(message);
                    }
                }
            });
        }
    }

    private abstract static class InstanceHolder {
        private static final SignalChannelManager INSTANCE = new SignalChannelManager();

        private InstanceHolder() {
        }
    }
}
