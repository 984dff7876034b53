package com.pelnemex.mirror.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Environment;

import com.pelnemex.browser.util.BitmapUtil2;

import java.io.File;

/**
 * Saves a picture into the phone's gallery (the public DCIM folder, or a folder in it) and lets
 * the media scanner add it, as the buy-cloud tips screen does.
 */
public abstract class ImageSaver {

    /**
     * @param folderName a folder inside DCIM, or null for DCIM itself
     * @param quality    compression quality, 0-100
     * @return the saved file's path
     */
    public static String saveToGallery(Bitmap bitmap, Context context, String fileName, String folderName, int quality) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        if (folderName != null) {
            dir = new File(dir, folderName);
        }
        dir.mkdirs();
        String filePath = new File(dir, fileName).getAbsolutePath();
        BitmapUtil2.saveBitmapCompressed(bitmap, filePath, quality);
        //通知相册更新
        MediaScannerConnection.scanFile(context, new String[]{filePath}, null, null);
        return filePath;
    }
}
