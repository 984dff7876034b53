package com.pelnemex.mirrorcast.manager;

import com.pelnemex.mirrorcast.screencast.mgr.ThreadPools;

/**
 * ThreadPools under the name the Wi-Fi test screen uses: the single-thread queue of a name.
 */
public class NamedThreadManager extends ThreadPools {

    private NamedThreadManager() {
    }

    public static NamedPool getPool(String name) {
        return getNamedPool(name);
    }
}
