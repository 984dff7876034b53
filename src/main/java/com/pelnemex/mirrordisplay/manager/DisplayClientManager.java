package com.pelnemex.mirrordisplay.manager;

import com.pelnemex.mirrordisplay.client.DisplayClient;

import java.util.Collection;

/**
 * The connected display clients as one list: a view of DisplayManager's clients, so clearing it
 * empties DisplayManager's map.
 */
public class DisplayClientManager {

    public static DisplayClientManager getInstance() {
        return Holder.INSTANCE;
    }

    public Collection<DisplayClient> getClients() {
        return DisplayManager.getInstance().getClients().values();
    }

    private static abstract class Holder {
        static final DisplayClientManager INSTANCE = new DisplayClientManager();
    }
}
