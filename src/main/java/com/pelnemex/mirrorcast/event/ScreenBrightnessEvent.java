package com.pelnemex.mirrorcast.event;

/**
 * EventBus: dim the screen while casting (true) or restore it (false).
 */
public class ScreenBrightnessEvent {
    private final boolean dark;

    public ScreenBrightnessEvent(boolean dark) {
        this.dark = dark;
    }

    public boolean isDark() {
        return dark;
    }
}
