package com.pelnemex.wxcastcommonlib.logger;

/**
 * What WXCastLog.t(...) hands back: a printer with the tag and method count set for this thread.
 */
public interface LogPrinter {
  void log(int level, String message, Object... args);

  void logThrowable(Throwable throwable, String message, Object... args);

  void xml(String xml);
}
