package com.pelnemex.mirror.util;

/**
 * The document lists' size text: FormatUtil's.
 */
public abstract class FileSizeFormatter {

    public static String formatSize(long size) {
        return FormatUtil.formatFileSize(size);
    }
}
