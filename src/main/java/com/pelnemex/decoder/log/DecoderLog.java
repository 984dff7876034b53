package com.pelnemex.decoder.log;

import com.pelnemex.wxcastcommonlib.logger.WXCastLog;

/**
 * The decoders' log: each call goes to WXCastLog with the tag in front (the short and long names
 * are the same levels).
 */
public final class DecoderLog {

    private DecoderLog() {
    }

    public static void d(String tag, String msg) {
        WXCastLog.d(tag, msg);
    }

    public static void debug(String tag, String msg) {
        WXCastLog.d(tag, msg);
    }

    public static void log(String tag, String msg) {
        WXCastLog.v(tag, msg);
    }

    public static void i(String tag, String msg) {
        WXCastLog.i(tag, msg);
    }

    public static void info(String tag, String msg) {
        WXCastLog.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        WXCastLog.e(tag, msg);
    }

    public static void error(String tag, String msg) {
        WXCastLog.e(tag, msg);
    }

    public static void e(Throwable throwable, String msg) {
        WXCastLog.e(throwable, msg);
    }

    public static void error(Throwable throwable, String msg) {
        WXCastLog.e(throwable, msg);
    }

    public static void exception(Throwable throwable, String msg) {
        WXCastLog.e(throwable, msg);
    }
}
