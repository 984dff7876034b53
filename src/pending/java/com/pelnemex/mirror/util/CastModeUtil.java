package com.pelnemex.mirror.util;

import com.pelnemex.mirror.manager.CastConfigManager;

public abstract class CastModeUtil {

    /**
     * Method 0 needs the mic open and method 1 needs capture open. Any other method is never
     * ready.
     */
    public static boolean isCastModeReady() {
        return (CastConfigManager.getInstance().getAudioCastMethod() == 0 && CastConfigManager.getInstance().isMicAudioOpen())
                || (CastConfigManager.getInstance().getAudioCastMethod() == 1 && CastConfigManager.getInstance().isCaptureAudioOpen());
    }
}
