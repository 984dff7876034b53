/*
 * Static logging facade: each level method checks openLog and then passes the message to one
 * shared printer, cast to DefaultLogPrinter. init() gives that printer a LogSettings whose output
 * is a FileLogOutput writing into a folder named for the current day, so messages reach both
 * Logcat and disk. The two-argument forms put the tag in front of the message instead of changing
 * the printer's tag. The error methods go through logThrowable, with or without a throwable.
 */
package com.pelnemex.wxcastcommonlib.logger;

import android.text.TextUtils;

import com.pelnemex.wxcastcommonlib.utils.DateShowUtil;
import com.pelnemex.wxcastcommonlib.utils.WxCastStorageUtil;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Levels passed to the printer: 0 wtf, 2 warn, 3 info, 4 debug, 5 verbose.
 */
public final class WXCastLog {

  private static final String DEFAULT_TAG = "WXCast";

  /**
   * Replaced by a new DefaultLogPrinter when init() first runs.
   */
  private static LogPrinter printer = new DefaultLogPrinter();
  private static LogSettings settings;

  /**
   * Checked by every level method; when false, messages are dropped before any formatting.
   */
  private static boolean openLog = true;

  /**
   * Created once by init() and reused; setLogPath, setcLogPath and later init() calls update its
   * paths in place.
   */
  private static FileLogOutput saveTwoLogTool;
  /**
   * An empty value tells init() to fill in the default path under the current day's folder.
   */
  private static String logPath = "";
  private static String cLogPath = "";

  private static CrashHandler crashHandler;

  private WXCastLog() {
    // no instance
  }

  public static void clear() {
    ((DefaultLogPrinter) printer).settings = null;
    printer = null;
  }

  public static void d(String message) {
    if (openLog) {
      ((DefaultLogPrinter) printer).log(4, message);
    }
  }

  public static void df(String message, Object... args) {
    if (openLog) {
      ((DefaultLogPrinter) printer).log(4, message, args);
    }
  }

  public static void e(String message) {
    if (openLog) {
      ((DefaultLogPrinter) printer).logThrowable(null, message);
    }
  }

  public static void ef(String message, Object... args) {
    if (openLog) {
      ((DefaultLogPrinter) printer).logThrowable(null, message, args);
    }
  }

  public static String getCLogPath() {
    return getLogDirPath() + File.separator + "wxcast_c_log.txt";
  }

  /**
   * 获取程序存放log的目录，按日期分类
   */
  public static String getLogDirPath() {
    // Each call resolves the folder for the current day and creates it if needed, so the
    // path-building methods also touch storage.
    String folder = DateShowUtil.getToday();

    String logDirPath = WxCastStorageUtil.LOG_DIR + File.separator + folder;
    WxCastStorageUtil.createDir(logDirPath);

    return logDirPath;
  }

  public static String getLogPath() {
    return getLogDirPath() + File.separator + "wxcast_log.txt";
  }

  public static void i(String message) {
    if (openLog) {
      ((DefaultLogPrinter) printer).log(3, message);
    }
  }

  public static void infoFormat(String message, Object... args) {
    if (openLog) {
      ((DefaultLogPrinter) printer).log(3, message, args);
    }
  }

  /**
   * Only the first call builds the printer and the file output; later calls just push the stored
   * logPath and cLogPath into the existing FileLogOutput, so the day folder picked at the first
   * init stays until a setter changes it.
   */
  public static void init() {
    if (saveTwoLogTool == null) {
      DefaultLogPrinter defaultPrinter = new DefaultLogPrinter();
      printer = defaultPrinter;
      defaultPrinter.tag = DEFAULT_TAG;
      // The same LogSettings object is kept in the static field and on the printer.
      settings = defaultPrinter.settings = new LogSettings();

      try {
        if (TextUtils.isEmpty(logPath)) {
          logPath = getLogPath();
        }

        if (TextUtils.isEmpty(cLogPath)) {
          cLogPath = getCLogPath();
        }
        saveTwoLogTool = new FileLogOutput(logPath, cLogPath);
        settings.printer = saveTwoLogTool;
      } catch (Exception |Error e) {
        e.printStackTrace();
      }
    } else {
      //更新日志文件路径
      saveTwoLogTool.logPath = logPath;
      saveTwoLogTool.cLogPath = cLogPath;
    }

    //初始化捕获 crash 任务
    if (crashHandler == null) {
      crashHandler = new CrashHandler();
    }
  }

  /**
   * Pretty-prints at debug level with an indent of 4; trimmed text that starts with neither { nor
   * [ produces no output, and unparsable JSON is logged as an error with the raw text appended.
   */
  public static void json(String json) {
    if (openLog) {
      DefaultLogPrinter printer = (DefaultLogPrinter) WXCastLog.printer;
      if (TextUtils.isEmpty(json)) {
        printer.log(4, "Empty/Null json content");
      } else {
        try {
          json = json.trim();
          if (json.startsWith("{")) {
            printer.log(4, new JSONObject(json).toString(4));
          } else if (json.startsWith("[")) {
            printer.log(4, new JSONArray(json).toString(4));
          }
        } catch (JSONException e) {
          Throwable cause = e.getCause();
          printer.logThrowable(null, (cause != null ? cause.getMessage() : e.getMessage()) + "\n" + json);
        }
      }
    }
  }

  /**
   * Stored for init() and also pushed into an existing FileLogOutput, so the change takes effect
   * on the next write.
   */
  public static void setLogPath(String logPath) {
    WXCastLog.logPath = logPath;
    if (saveTwoLogTool != null) {
      saveTwoLogTool.logPath = logPath;
    }
  }

  public static void setLoggable(boolean is) {
    openLog = is;
  }

  public static void setcLogPath(String cLogPath) {
    WXCastLog.cLogPath = cLogPath;
    if (saveTwoLogTool != null) {
      saveTwoLogTool.cLogPath = cLogPath;
    }
  }

  /**
   * Sets a tag and a method count of 2 on the shared printer and returns it for chaining; throws
   * NullPointerException when the printer has no LogSettings attached.
   */
  public static LogPrinter t(String tag) {
    DefaultLogPrinter printer = (DefaultLogPrinter) WXCastLog.printer;
    LogSettings logSettings = printer.settings;

    if (logSettings == null) {
      throw new NullPointerException();
    }

    // A null tag leaves the tag that was set before in place.
    if (tag != null) {
      printer.localTag.set(tag);
    }

    printer.localMethodCount.set(2);

    return printer;
  }

  public static void v(String message) {
    if (openLog) {
      ((DefaultLogPrinter) printer).log(5, message);
    }
  }

  public static void vf(String message, Object... args) {
    if (openLog) {
      ((DefaultLogPrinter) printer).log(5, message, args);
    }
  }

  public static void w(String message) {
    if (openLog) {
      ((DefaultLogPrinter) printer).log(2, message);
    }
  }

  public static void wf(String message, Object... args) {
    if (openLog) {
      ((DefaultLogPrinter) printer).log(2, message, args);
    }
  }

  public static void wtf(String message, Object... args) {
    if (openLog) {
      ((DefaultLogPrinter) printer).log(0, message, args);
    }
  }

  public static void xml(String xml) {
    if (openLog) {
      ((DefaultLogPrinter) printer).xml(xml);
    }
  }

  public static void ef(Throwable throwable, String message, Object... args) {
    if (openLog) {
      ((DefaultLogPrinter) printer).logThrowable(throwable, message, args);
    }
  }

  /**
   * The tag becomes part of the message text; the printer's own tag is left unchanged.
   */
  public static void d(String tag, String message) {
    if (openLog) {
      ((DefaultLogPrinter) printer).log(4, tag + " " + message);
    }
  }

  public static void e(Throwable throwable, String message) {
    if (openLog) {
      ((DefaultLogPrinter) printer).logThrowable(throwable, message);
    }
  }

  public static void i(String tag, String message) {
    if (openLog) {
      ((DefaultLogPrinter) printer).log(3, tag + " " + message);
    }
  }

  public static void v(String tag, String message) {
    if (openLog) {
      ((DefaultLogPrinter) printer).log(5, tag + " " + message);
    }
  }

  public static void w(String tag, String message) {
    if (openLog) {
      ((DefaultLogPrinter) printer).log(2, tag + " " + message);
    }
  }

  public static void e(String tag, String message) {
    if (openLog) {
      ((DefaultLogPrinter) printer).logThrowable(null, tag + " " + message);
    }
  }

  /**
   * Unlike t(String), this does not check for settings; it only sets the method count.
   */
  public static LogPrinter t(int methodCount) {
    DefaultLogPrinter printer = (DefaultLogPrinter) WXCastLog.printer;
    printer.localMethodCount.set(methodCount);
    return printer;
  }

  public static LogPrinter t(String tag, int methodCount) {
    DefaultLogPrinter printer = (DefaultLogPrinter) WXCastLog.printer;
    if (tag != null) {
      printer.localTag.set(tag);
    }
    printer.localMethodCount.set(methodCount);
    return printer;
  }
}
