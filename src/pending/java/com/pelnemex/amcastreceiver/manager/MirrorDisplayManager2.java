package com.pelnemex.amcastreceiver.manager;

import android.text.TextUtils;

import androidx.credentials.playservices.controllers.BeginSignIn.BeginSignInControllerUtility$Companion$$ExternalSyntheticThrowCCEIfNotNull0;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps displays and sessions in two concurrent maps under the same string keys. The public
 * constructor can still create instances other than the shared one from getInstance.
 */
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

    /**
     * The holder class creates the shared instance on the first call, and class initialization
     * makes that creation thread-safe.
     */
    public static MirrorDisplayManager2 getInstance() {
        return MirrorDisplayManager2.InstanceHolder.INSTANCE;
    }

    /**
     * running is set false before either map is touched. The displays map is emptied before the
     * sessions map.
     */
    public void clear() {
        this.running = false;
        Iterator<Map.Entry> iterator = this.displays.entrySet().iterator();

        Map.Entry item;
        // Stored entries cannot be handled here; the first one ends in an exception.
        if (iterator.hasNext()) {
            item = iterator.next();
            BeginSignInControllerUtility$Companion$$ExternalSyntheticThrowCCEIfNotNull0.m(item.getValue());
            throw null;
        }

        this.displays.clear();
        iterator = this.sessions.entrySet().iterator();

        if (iterator.hasNext()) {
            item = iterator.next();
            BeginSignInControllerUtility$Companion$$ExternalSyntheticThrowCCEIfNotNull0.m(item.getValue());
            throw null;
        }

        this.sessions.clear();
    }

    public int getDisplayCount() {
        return this.displays.size();
    }

    /**
     * A null or empty key does nothing. The display entry is removed before the session entry with
     * the same key.
     */
    public void removeDisplay(String key) {
        if (!TextUtils.isEmpty(key)) {
            // A stored entry cannot be handled here and ends in an exception.
            if (this.displays.get(key) != null) {
                BeginSignInControllerUtility$Companion$$ExternalSyntheticThrowCCEIfNotNull0.m(this.displays.get(key));
                throw null;
            }

            this.displays.remove(key);
            if (this.sessions.get(key) != null) {
                BeginSignInControllerUtility$Companion$$ExternalSyntheticThrowCCEIfNotNull0.m(this.sessions.get(key));
                throw null;
            }

            this.sessions.remove(key);
            // running stays true while any other display is still registered.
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
