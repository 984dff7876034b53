package com.pelnemex.mirror.util;

/**
 * Whether the phone is a Huawei (DeviceRomUtils).
 */
public abstract class DeviceModelUtil {

    public static boolean isHuaweiDevice() {
        return DeviceRomUtils.isHuaweiDevice();
    }
}
