package com.pelnemex.mirror.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.pelnemex.mirrorcast.util.DeviceInfoUtil2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The QR code of the QR cast screen: QrCodeUtil's code, its dark modules drawn in the screen's
 * colour.
 */
public abstract class CommonUtil {

    /**
     * Null when the code cannot be built. The three other numbers the screen passes (7, 32, 2)
     * are not explained by it or its neighbours; they are taken and not used.
     */
    public static Bitmap createQRCode(String content, int width, int height, int styleA, int color, int styleB, int styleC) {
        Bitmap qrBitmap = QrCodeUtil.createQrBitmap(content, width, height);
        if (qrBitmap == null) {
            return null;
        }
        int w = qrBitmap.getWidth();
        int h = qrBitmap.getHeight();
        int[] pixels = new int[w * h];
        qrBitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int i = 0; i < pixels.length; i++) {
            if (pixels[i] == Color.BLACK) {
                pixels[i] = color;
            }
        }
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }

    /**
     * The search request of the LAN device search: this phone's description with the key the
     * receivers' discovery reads ("DeviceDiscovery"), as the cast beacon sends it.
     */
    public static String getSearchParam(Context context) {
        JSONObject param = DeviceInfoUtil2.createDeviceInfo(context).toJson();
        try {
            param.put("Key", "DeviceDiscovery");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return param.toString();
    }
}
