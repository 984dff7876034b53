/*
 * Converts a timestamp to seconds when it looks like milliseconds.
 */
package com.melvovan.odbc.util;

public abstract class TimeUtils {
    public static long toSeconds(long timeMillis) {
        // More than ten digits is read as milliseconds: 12345678901234 gives 12345678901, while
        // 1234567890 is returned as is.
        if (timeMillis > 9999999999L) {
            return timeMillis/1000;
        }
        return timeMillis;
    }
}
