package com.pelnemex.mirror.constant;

/**
 * The cast-success report under the names the cast screens call: each one reports the
 * LocalCastSuccess_Expose event of CastSuccessReporter with the way the cast was set up.
 */
public abstract class CastConstants {

    /** A scanned code (capture screen) started the cast. */
    public static void reportCastSuccess() {
        CastSuccessReporter.reportScanConnect();
    }

    /** A device picked from the search list started the cast. */
    public static void markCastStarted() {
        CastSuccessReporter.reportSearchConnect();
    }

    /** A device picked on the TV device list started the mirror. */
    public static void onStartMirror() {
        CastSuccessReporter.reportSearchConnect();
    }

    /** A cast code started the cast. */
    public static void notifyCastStarted() {
        CastSuccessReporter.reportProjectionCode();
    }

    /** A cast code started the cast (the code-cast screen). */
    public static void reset() {
        CastSuccessReporter.reportProjectionCode();
    }
}
