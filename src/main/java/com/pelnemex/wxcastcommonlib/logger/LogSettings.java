/*
 * Holds the LogOutput a printer writes to, falling back to Logcat-only output when none was set.
 */
package com.pelnemex.wxcastcommonlib.logger;

public final class LogSettings {

  public LogOutput printer;

  public LogSettings() {
  }

  public final LogOutput getPrinter() {
    if (printer == null) {
      printer = new AndroidLogOutput();
    }
    return printer;
  }
}
