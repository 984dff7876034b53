/*
 * Small string helpers for paths and numbers; each treats null or whitespace-only input as empty.
 */
package com.melvovan.odbc.util;

import java.io.File;
import java.util.regex.Pattern;

public abstract class StringUtils {
    /**
     * Returns the text after the last dot, so a.mp4 gives mp4; with no dot, or a dot as the last
     * character, the path comes back unchanged, e.g. README gives README.
     */
    public static String getExtension(String path) {
        if (isEmpty(path))
            return "";
        int dotPos = path.lastIndexOf(".");
        if (dotPos != -1 && dotPos < path.length() - 1) {
            path = path.substring(dotPos + 1);
        }
        return path;
    }

    /**
     * Works like getExtension with the platform separator: /sdcard/Movies gives Movies, while a
     * path ending in a separator comes back whole.
     */
    public static String getFileName(String path) {
        if (isEmpty(path))
            return "";
        int separatorPos = path.lastIndexOf(File.separator);
        if (separatorPos != -1 && separatorPos < path.length() - 1) {
            path = path.substring(separatorPos + 1);
        }
        return path;
    }

    public static boolean isEmpty(String text) {
        return text == null || text.trim().equals("");
    }

    /**
     * Accepts an optional sign followed by digits only: +12 and -3 pass, 1.5 and 1e3 fail.
     */
    public static boolean isNumeric(String text) {
        if (isEmpty(text))
            return false;
        Pattern pattern = Pattern.compile("^(-|\\+)?\\d+$");  //正则表达式
        return pattern.matcher(text).matches();
    }
}
