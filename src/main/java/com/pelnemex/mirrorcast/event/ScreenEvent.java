package com.pelnemex.mirrorcast.event;

/**
 * EventBus: the screen turned on (true) or off (false).
 */
public class ScreenEvent {
    private final boolean screenOn;

    public ScreenEvent(boolean screenOn) {
        this.screenOn = screenOn;
    }

    public boolean isScreenOn() {
        return screenOn;
    }
}
