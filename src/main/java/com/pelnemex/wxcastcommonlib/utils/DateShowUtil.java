package com.pelnemex.wxcastcommonlib.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DateShowUtil {

    private DateShowUtil() {
    }

    /**
     * Today's date as yyyy-MM-dd (names the day's log folder).
     */
    public static String getToday() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }
}
