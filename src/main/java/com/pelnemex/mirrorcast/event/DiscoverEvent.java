package com.pelnemex.mirrorcast.event;

/**
 * EventBus: beacon discovery turned on (true) or off (false); the web services start or stop their DNS-SD advert.
 */
public class DiscoverEvent {
    private final boolean openDiscover;

    public DiscoverEvent(boolean openDiscover) {
        this.openDiscover = openDiscover;
    }

    public boolean isOpenDiscover() {
        return openDiscover;
    }
}
