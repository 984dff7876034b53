package com.pelnemex.wxcastcommonlib.logger;

import android.text.TextUtils;
import android.util.Log;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

/**
 * Formats a message and hands it to the settings' output at the level WXCastLog gives:
 * 0 wtf, 2 warn, 3 info, 4 debug, 5 verbose; logThrowable writes at error level.
 */
public final class DefaultLogPrinter implements LogPrinter {

  public String tag = "WXCast";
  public LogSettings settings;
  public final ThreadLocal<String> localTag = new ThreadLocal<>();
  public final ThreadLocal<Integer> localMethodCount = new ThreadLocal<>();

  private String takeTag() {
    String t = localTag.get();
    if (t != null) {
      localTag.remove();
      return t;
    }
    return tag;
  }

  private LogOutput output() {
    return settings != null ? settings.getPrinter() : new AndroidLogOutput();
  }

  private static String format(String message, Object... args) {
    if (message == null) {
      return "null";
    }
    return args == null || args.length == 0 ? message : String.format(message, args);
  }

  @Override public void log(int level, String message, Object... args) {
    String t = takeTag();
    String msg = format(message, args);
    LogOutput out = output();
    switch (level) {
      case 0:
        out.wtf(t, msg);
        break;
      case 1:
        out.error(t, msg);
        break;
      case 2:
        out.warn(t, msg);
        break;
      case 3:
        out.info(t, msg);
        break;
      case 5:
        out.verbose(t, msg);
        break;
      default:
        out.debug(t, msg);
        break;
    }
  }

  @Override public void logThrowable(Throwable throwable, String message, Object... args) {
    String msg = format(message, args);
    if (throwable != null) {
      msg = msg + " : " + Log.getStackTraceString(throwable);
    }
    output().error(takeTag(), msg);
  }

  @Override public void xml(String xml) {
    if (TextUtils.isEmpty(xml)) {
      log(4, "Empty/Null xml content");
      return;
    }
    try {
      Transformer transformer = TransformerFactory.newInstance().newTransformer();
      transformer.setOutputProperty(OutputKeys.INDENT, "yes");
      transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
      StringWriter writer = new StringWriter();
      transformer.transform(new StreamSource(new StringReader(xml)), new StreamResult(writer));
      log(4, writer.toString());
    } catch (Exception e) {
      logThrowable(null, e.getMessage() + "\n" + xml);
    }
  }
}
