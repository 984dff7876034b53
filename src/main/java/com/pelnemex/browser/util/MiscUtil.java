/*
 * Static helpers that convert density-independent pixels to screen pixels and percent-encode a
 * string for a URL, plus a table that maps file extensions to broad wildcard MIME types. The
 * methods share no state and can be called in any order.
 */
package com.pelnemex.browser.util;

import android.content.Context;
import android.util.Log;

import java.net.URLEncoder;

/**
 * java实现的工具类
 *
 */

public abstract class MiscUtil {

    /**
     * dp转换成px
     *
     * @param context
     * @param dip
     * @return
     */
    public static int dipToPx(final Context context, final float dip) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel instead of
        // truncating: 10dp at density 1.5 gives 15.0+0.5=15.5, which casts to 15, while 3dp at 1.5
        // gives 4.5+0.5=5.0, which casts to 5.
        return (int)(dip * scale + 0.5f);
    }

    /**
     * 把url按UTF-8转码
     *
     * @param url
     * @return
     */
    public static String toUrlEncoded(String url) {
        // The empty string is returned for null or empty input and also when encoding throws, so
        // callers cannot tell these cases apart from the result.
        String result = "";

        if (url != null && !url.equals("")) {
            try {
                // getBytes uses the platform default charset and the bytes are decoded again as
                // UTF-8; on Android the default is UTF-8, so the text comes through unchanged.
                // URLEncoder then turns spaces into '+' and escapes reserved characters, so "a
                // b/c" becomes "a+b%2Fc".
                result = URLEncoder.encode(new String(url.getBytes(), "UTF-8"), "UTF-8");
            } catch (Exception e) {
                Log.e("Util", "toURLEncoded error:" + url, e);
            }
        } else {
            // Null or empty input is only logged at debug level and falls through to return the
            // empty string.
            Log.d("Util", "toURLEncoded error:" + url);
        }
        return result;
    }

    private static final String[][] MIME_TYPES =
            new String[][]{{".3gp", "video/*"},
                    {".apk", "application/*"},
                    {".asf", "video/*"},
                    {".avi", "video/*"},
                    {".bin", "application/*"},
                    {".bmp", "image/*"},
                    {".c", "text/*"},
                    {".class", "application/*"},
                    {".conf", "text/*"},
                    {".cpp", "text/*"},
                    {".doc", "application/*"},
                    {".docx", "application/*"},
                    {".xls", "application/*"},
                    {".xlsx", "application/*"},
                    {".exe", "application/*"},
                    {".gif", "image/*"},
                    {".gtar", "application/*"},
                    {".gz", "application/*"},
                    {".h", "text/*"},
                    {".htm", "text/*"},
                    {".html", "text/*"},
                    {".jar", "application/*"},
                    {".java", "text/*"},
                    {".jpeg", "image/*"},
                    {".jpg", "image/*"},
                    {".js", "application/*"},
                    {".log", "text/*"},
                    {".m3u", "audio/*"},
                    {".m4a", "audio/*"},
                    {".m4b", "audio/*"},
                    {".m4p", "audio/*"},
                    {".m4u", "video/*"},
                    {".m4v", "video/*"},
                    {".mov", "video/*"},
                    {".mp2", "audio/*"},
                    {".mp3", "audio/*"},
                    {".mp4", "video/*"},
                    {".mpc", "application/*"},
                    {".mpe", "video/*"},
                    {".mpeg", "video/*"},
                    {".mpg", "video/*"},
                    {".mpg4", "video/*"},
                    {".mpga", "audio/*"},
                    {".msg", "application/*"},
                    {".ogg", "audio/*"},
                    {".pdf", "application/*"},
                    {".png", "image/*"},
                    {".pps", "application/*"},
                    {".ppt", "application/*"},
                    {".pptx", "application/*"},
                    {".prop", "text/*"},
                    {".rc", "text/*"},
                    {".rmvb", "audio/*"},
                    {".rtf", "application/*"},
                    {".sh", "text/*"},
                    {".tar", "application/*"},
                    {".tgz", "application/*"},
                    {".txt", "text/*"},
                    {".wav", "audio/*"},
                    {".wma", "audio/*"},
                    {".wmv", "audio/*"},
                    {".wps", "application/*"},
                    {".xml", "text/*"},
                    {".z", "application/*"},
                    {".zip", "application/*"}, {"", "*/*"}

            };
}
