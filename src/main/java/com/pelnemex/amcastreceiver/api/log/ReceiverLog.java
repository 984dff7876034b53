/*
 * Provides static debug and error logging helpers that pass the tag and message straight through
 * to WXCastLog.
 */
package com.pelnemex.amcastreceiver.api.log;

import com.pelnemex.wxcastcommonlib.logger.WXCastLog;

public abstract class ReceiverLog {

    public static void logDebug(String tag, String msg) {
        WXCastLog.d(tag, msg);
    }

    public static void logError(String tag, String msg) {
        WXCastLog.e(tag, msg);
    }
}
