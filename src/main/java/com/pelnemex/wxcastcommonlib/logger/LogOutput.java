package com.pelnemex.wxcastcommonlib.logger;

/**
 * Where log lines go, one method per level.
 */
public interface LogOutput {
  void verbose(String tag, String message);

  void debug(String tag, String message);

  void info(String tag, String message);

  void warn(String tag, String message);

  void error(String tag, String message);

  void wtf(String tag, String message);
}
