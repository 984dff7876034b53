package com.pelnemex.mirror.bean;

/**
 * Posted by the permission-settings screen when it closes; skip true means go on to the cast
 * screen.
 */
public class SettingPermissionEvent {
    private final boolean skip;

    public SettingPermissionEvent(boolean skip) {
        this.skip = skip;
    }

    public boolean getSkip() {
        return skip;
    }
}
