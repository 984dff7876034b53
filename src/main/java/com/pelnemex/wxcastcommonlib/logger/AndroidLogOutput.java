/*
 * Sends each log level straight to the matching android.util.Log call and writes nothing to disk,
 * so it is the Logcat-only output and the fallback that LogSettings uses.
 */
package com.pelnemex.wxcastcommonlib.logger;

import android.util.Log;

public final class AndroidLogOutput implements LogOutput {

  @Override public final void verbose(String tag, String message) {
    Log.v(tag, message);
  }

  @Override public final void warn(String tag, String message) {
    Log.w(tag, message);
  }

  @Override public final void wtf(String tag, String message) {
    Log.wtf(tag, message);
  }

  @Override public final void error(String tag, String message) {
    Log.e(tag, message);
  }

  @Override public final void debug(String tag, String message) {
    Log.d(tag, message);
  }

  @Override public final void info(String tag, String message) {
    Log.i(tag, message);
  }
}
