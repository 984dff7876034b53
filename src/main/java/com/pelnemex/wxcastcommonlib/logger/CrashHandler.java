package com.pelnemex.wxcastcommonlib.logger;

/**
 * Catches crashes: writes the uncaught exception to the log (and so to the log file), then
 * hands it on to the handler that was installed before.
 */
public final class CrashHandler implements Thread.UncaughtExceptionHandler {

  private final Thread.UncaughtExceptionHandler previous;

  public CrashHandler() {
    previous = Thread.getDefaultUncaughtExceptionHandler();
    Thread.setDefaultUncaughtExceptionHandler(this);
  }

  @Override public void uncaughtException(Thread t, Throwable e) {
    try {
      WXCastLog.e(e, "crash in thread " + t.getName());
    } catch (Throwable ignore) {
    }
    if (previous != null) {
      previous.uncaughtException(t, e);
    }
  }
}
