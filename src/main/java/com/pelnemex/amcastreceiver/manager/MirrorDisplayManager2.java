/*
 * Tracks displays and sessions in two concurrent maps that share the same string keys, plus a
 * running flag; removeDisplay drops a key from both maps and lowers the flag once no display is
 * left, while clear empties both maps and lowers the flag.
 */
package com.pelnemex.amcastreceiver.manager;

import android.text.TextUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MirrorDisplayManager2 {
    private final String TAG = "MirrorDisplayManager";
    private Map sessions;
    private Map displays;
    public boolean enabled = true;
    private boolean running;

    public MirrorDisplayManager2() {
        displays = new ConcurrentHashMap();
        this.sessions = new ConcurrentHashMap();
    }

    public static MirrorDisplayManager2 getInstance() {
        return MirrorDisplayManager2.InstanceHolder.INSTANCE;
    }

    public void clear() {
        this.running = false;
        this.displays.clear();
        this.sessions.clear();
    }

    public int getDisplayCount() {
        return this.displays.size();
    }

    /**
     * A null or empty key is ignored; otherwise the key leaves both maps, and running drops to
     * false only when displays becomes empty, whatever sessions still holds.
     */
    public void removeDisplay(String key) {
        if (!TextUtils.isEmpty(key)) {
            this.displays.remove(key);
            this.sessions.remove(key);
            if (this.displays.size() == 0) {
                this.running = false;
            }

        }
    }

    private abstract static class InstanceHolder {
        private static final MirrorDisplayManager2 INSTANCE = new MirrorDisplayManager2();

        private InstanceHolder() {
        }

    }
}
