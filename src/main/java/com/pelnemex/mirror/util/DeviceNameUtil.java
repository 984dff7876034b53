package com.pelnemex.mirror.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.pelnemex.mirrorcast.DeviceModel;
import com.pelnemex.mirrorcast.util.DeviceInfoUtil2;

/**
 * This phone as a cast sender (name, IP, port, resolution; DeviceInfoUtil2) and the QR code
 * bitmaps of the code pages (QrCodeUtil).
 */
public abstract class DeviceNameUtil {

    public static DeviceModel getDeviceModel(Context context) {
        return DeviceInfoUtil2.createDeviceInfo(context);
    }

    /** The QR code of content with the logo in its middle; null when it cannot be built. */
    public static Bitmap createQrCodeBitmap(String content, int width, int height, Bitmap logo) {
        return QrCodeUtil.createQrBitmapWithLogo(content, width, height, logo);
    }
}
