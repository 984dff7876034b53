/*
 * Cast is ready when audio method 0 has microphone audio on, or method 1 has captured audio on;
 * any other method gives false.
 */
package com.pelnemex.mirror.util;

import com.pelnemex.mirror.manager.SettingManager;

public abstract class CastModeUtil {

    public static boolean isCastModeReady() {
        return (SettingManager.getInstance().getAudioCastMethod() == 0 && SettingManager.getInstance().isMicAudioOpen())
                || (SettingManager.getInstance().getAudioCastMethod() == 1 && SettingManager.getInstance().isCaptureAudioOpen());
    }
}
