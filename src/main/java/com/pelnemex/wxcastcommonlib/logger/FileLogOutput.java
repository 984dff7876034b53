/*
 * Mirrors every message to Logcat and also appends it as a line of text to one of two files:
 * verbose messages go to cLogPath and every other level goes to logPath. Each file has its own
 * cached FileWriter, opened lazily in append mode. Before each write the file is checked, and if
 * it has vanished the cached writer is closed and the file recreated. A write is skipped silently
 * when the path is empty, or when the file cannot be created or written.
 */
package com.pelnemex.wxcastcommonlib.logger;

import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日志调试用途
 */
public final class FileLogOutput implements LogOutput {
  /**
   * SimpleDateFormat is not thread-safe, so every use locks on this shared instance.
   */
  public static final SimpleDateFormat dateFormat =
      new SimpleDateFormat("dd HH:mm:ss SSS", Locale.getDefault());
  /**
   * Public so WXCastLog can change the paths at runtime; the next write opens a File on the new
   * value.
   */
  public String logPath;
  public String cLogPath;

  public FileWriter logWriter = null;
  public FileWriter cLogWriter = null;

  public FileLogOutput(String logPath, String cLogPath) {
    this.logPath = logPath;
    this.cLogPath = cLogPath;
  }

  @Override public final void verbose(String tag, String message) {
    Log.v(tag, message);

    writeCLog(tag, "V", message);
  }

  @Override public final void warn(String tag, String message) {
    Log.w(tag, message);

    writeLog(tag, "W", message);
  }

  @Override public final void wtf(String tag, String message) {
    Log.wtf(tag, message);

    writeLog(tag, "WTF", message);
  }

  @Override public final void error(String tag, String message) {
    Log.e(tag, message);

    writeLog(tag, "E", message);
  }

  @Override public final void debug(String tag, String message) {
    Log.d(tag, message);

    writeLog(tag, "D", message);
  }

  @Override public final void info(String tag, String message) {
    Log.i(tag, message);

    writeLog(tag, "I", message);
  }

  /**
   * Each line has the level letter, a slash, the timestamp, two spaces, the tag, two spaces, the
   * message and then CRLF, for example E/<timestamp>  tag  message.
   */
  public final void writeLog(String tag, String controller, String message) {
    if (TextUtils.isEmpty(logPath)) {
      return;
    }
    File file = new File(logPath);
    // A missing file means the cached writer was opened on a file that is gone, so the writer is
    // closed and dropped before the file is recreated.
    if (!file.exists()) {
      if (logWriter != null) {
        try {
          logWriter.close();
        } catch (IOException ignored) {
        }
        logWriter = null;
      }
      try {
        file.createNewFile();
      } catch (IOException e) {
        return;
      }
    }
    if (!file.canWrite()) return;

    StringBuffer sb = new StringBuffer();
    try {
      String time;
      synchronized (dateFormat) {
        time = dateFormat.format(new Date());
      }

      sb.append(controller + "/").append(time)
          .append("  ").append(tag).append("  ").append(message).append("\r\n");
      if (logWriter == null) {
        //true: append
        logWriter = new FileWriter(file, true);
      }
      logWriter.write(sb.toString());
      // Flushed after every line so each message reaches the file right away.
      logWriter.flush();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Same steps as writeLog, but for the verbose-only file with its own writer, and it prints the
   * stack trace when the file cannot be created.
   */
  private void writeCLog(String tag, String controller, String message) {
    if (TextUtils.isEmpty(cLogPath)) {
      return;
    }
    File file = new File(cLogPath);
    if (!file.exists()) {
      if (cLogWriter != null) {
        try {
          cLogWriter.close();
        } catch (IOException ignored) {
        }
        cLogWriter = null;
      }
      try {
        file.createNewFile();
      } catch (IOException e) {
        e.printStackTrace();
        return;
      }
    }
    if (!file.canWrite()) return;

    StringBuffer sb = new StringBuffer();
    sb.append(controller + "/");
    try {
      String time;
      synchronized (dateFormat) {
        time = dateFormat.format(new Date());
      }

      sb.append(time).append("  ").append(tag).append("  ").append(message).append("\r\n");
      if (cLogWriter == null) {
        cLogWriter = new FileWriter(file, true);
      }
      cLogWriter.write(sb.toString());
      cLogWriter.flush();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
