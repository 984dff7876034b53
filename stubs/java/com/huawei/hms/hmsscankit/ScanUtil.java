package com.huawei.hms.hmsscankit;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * Stand-in for Huawei Scan Kit's ScanUtil (not served): buildBitmap draws a QR code of the text
 * (black on white) with ZXing.
 */
public class ScanUtil {

    public static Bitmap buildBitmap(String content, int type, int width, int height, Object options) throws WriterException {
        try {
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height);
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        } catch (Exception e) {
            throw new WriterException("buildBitmap failed: " + e.getMessage(), e);
        }
    }
}
