package com.pelnemex.mirror.util;

/**
 * Whether a cast needs the record-audio permission: when the chosen sound source is on (the mic
 * for method 0, the captured sound for method 1; ModeCheckUtil).
 */
public abstract class DeviceUtil {

    public static boolean needsRecordPermission() {
        return ModeCheckUtil.isModeReady();
    }
}
