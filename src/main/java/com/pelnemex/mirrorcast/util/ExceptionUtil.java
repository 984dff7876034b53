/*
 * Turns an exception and each of its causes into one string by printing their stack traces into a
 * StringWriter. A null exception gives an empty string.
 */
package com.pelnemex.mirrorcast.util;

import java.io.PrintWriter;
import java.io.StringWriter;

public abstract class ExceptionUtil {

    public static String getStackTraceString(Exception ex) {
        if (ex == null) {
            return "";
        }
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        ex.printStackTrace(pw);
        // printStackTrace already prints "Caused by" sections, so each cause also appears again in
        // full.
        Throwable cause = ex.getCause();
        while (cause != null) {
            cause.printStackTrace(pw);
            cause = cause.getCause();
        }
        pw.close();
        return sw.toString();
    }
}
