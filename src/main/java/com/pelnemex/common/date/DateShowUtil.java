package com.pelnemex.common.date;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date formatting.
 */
public class DateShowUtil {

    /** The time (milliseconds since 1970) in the pattern, e.g. "dd/MM/yyyy". */
    public static String getFormatDate(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }
}
