package com.pelnemex.mirror.util;

import com.pelnemex.common.DeviceUtil;

/**
 * Which maker's system the phone runs, by Build.MANUFACTURER (common DeviceUtil): Huawei phones
 * need the floating-window permission before a cast, OPPO and Huawei get their own permission
 * guide pictures.
 */
public abstract class DeviceRomUtils {

    public static boolean isHuawei() {
        return DeviceUtil.isEMUI();
    }

    public static boolean isHuaweiRom() {
        return DeviceUtil.isEMUI();
    }

    public static boolean isHuaweiDevice() {
        return DeviceUtil.isEMUI();
    }

    public static boolean isOppo() {
        return DeviceUtil.isOPPO();
    }
}
