package com.pelnemex.common.storage;

/**
 * File name helpers.
 */
public class FileUtil {

    /** The extension after the last dot ("jpg" for "a.b.jpg"), or "" when there is none. */
    public static String getExtFromFilename(String filename) {
        if (filename == null) {
            return "";
        }
        int dot = filename.lastIndexOf('.');
        if (dot < 0 || dot == filename.length() - 1 || filename.indexOf('/', dot) >= 0) {
            return "";
        }
        return filename.substring(dot + 1);
    }
}
