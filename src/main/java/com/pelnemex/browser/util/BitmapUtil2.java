/*
 * Writes a Bitmap to a file as PNG. One entry fixes the quality at 100 and the other takes it as
 * an argument. A recycled bitmap or any exception ends the call quietly, so callers get no sign of
 * whether the file was written.
 */
package com.pelnemex.browser.util;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.FileOutputStream;

public abstract class BitmapUtil2 {

    /**
     * 保存图片到指定路径
     *
     * @param bitmap
     * @param path
     */
    public static void saveBitmap(Bitmap bitmap, String path) {
        // For PNG, which is lossless, Bitmap.compress ignores the quality value, so 100 only keeps
        // the call uniform.
        saveBitmapCompressed(bitmap, path, 100);
    }

    /**
     * 保存图片到指定路径
     *
     * @param bitmap
     * @param path
     * @param quality:图片的压缩质量比
     */
    public static void saveBitmapCompressed(Bitmap bitmap, String path, int quality) {
        FileOutputStream output = null;
        try {

            // 图片可能被系统回收了
            if (bitmap.isRecycled()) {
                return;
            }
            output = new FileOutputStream(path);
            // The format is always PNG whatever quality is passed, and the boolean that compress
            // returns is not checked.
            bitmap.compress(Bitmap.CompressFormat.PNG, quality, output);
            output.flush();
        } catch (Exception e) {
            Log.e("BitmapUtil", "saveBitmap ex" + e.getLocalizedMessage());
            return;
        } finally {
            // Runs on every exit, including the early return and the catch; output is still null
            // when the bitmap was recycled or the stream failed to open.
            if (output != null) {
                try {
                    output.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }


}
