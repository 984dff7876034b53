/*
 * Gives the engine's log file path: <external storage>/<package name>/log/agora-rtc.log.
 */
package com.pelnemex.mirror.agora.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public abstract class AgoraLogUtil {
    public static String getLogFilePath(Context context) {
        File sdcardDir = Environment.getExternalStorageDirectory();
        String logDir = sdcardDir.getAbsolutePath() + File.separator + context.getPackageName() + File.separator + "log";
        File dirRoot = new File(logDir);
        // mkdir creates only the last directory, so the package folder must already exist.
        if (dirRoot != null && !dirRoot.exists() && !dirRoot.mkdir()) {
            dirRoot = null;
        }

        if (dirRoot == null || (!dirRoot.exists() && !dirRoot.mkdir())) {
            // Returns an empty string when the log directory cannot be created.
            return "";
        } else {
            File file = new File(dirRoot, "agora-rtc.log");
            return file.getAbsolutePath();
        }
    }
}
