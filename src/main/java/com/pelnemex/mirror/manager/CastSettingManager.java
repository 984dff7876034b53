package com.pelnemex.mirror.manager;

/**
 * The casting screen's audio and control settings: they are SettingManager's, so this hands out
 * the one SettingManager.
 */
public abstract class CastSettingManager {

    public static SettingManager getInstance() {
        return SettingManager.getInstance();
    }
}
