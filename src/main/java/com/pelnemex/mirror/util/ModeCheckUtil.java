/*
 * Reports whether the selected audio cast method has its source enabled: method 0 needs microphone
 * audio, and method 1 needs captured audio.
 */
package com.pelnemex.mirror.util;

import com.pelnemex.mirror.manager.SettingManager;

public abstract class ModeCheckUtil {
    public static boolean isModeReady() {
        if (SettingManager.getInstance().getAudioCastMethod() == 0 && SettingManager.getInstance().isMicAudioOpen()) {
            return true;
        } else
            return SettingManager.getInstance().getAudioCastMethod() == 1 && SettingManager.getInstance().isCaptureAudioOpen();
    }
}
