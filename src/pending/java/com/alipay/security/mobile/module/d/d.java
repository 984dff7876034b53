/*
 * Appends text lines to one log file whose directory, name and tag are held in static fields set
 * by b. c turns a throwable's stack trace into one entry, and a takes a ready string. Both hand a
 * one-entry list to d, which writes the tag, each entry after ", ", then a newline. Every method
 * is synchronized on the class, so writes from different threads do not interleave. The file is
 * truncated rather than grown past a size cap.
 */
package com.alipay.security.mobile.module.d;

import com.alipay.security.mobile.module.a.a_2;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

/**
 * 崩溃日志相关
 */
public abstract class d {

    /**
     * 日志目录
     */
    private static String a = "";

    /**
     * 日志文件名
     */
    private static String b = "";

    /**
     * 日志TAG
     */
    private static String c = "";

    /**
     * 配置相关
     * @param dir 日志目录
     * @param fileName 日志文件名字
     * @param tag 日志tag
     */
    public synchronized static void b(String dir, String fileName, String tag) {
        // Until this runs, the fields hold empty strings, and d checks the name and tag with a_2.d
        // before writing anything.
        a = dir;
        b = fileName;
        c = tag;
    }

    /**
     * 记录异常堆栈
     * @param e 异常
     */
    public synchronized static void c(Throwable e) {
        List<String> entries = new ArrayList<String>();
        String content = "";
        // A null throwable still logs a line: the tag, ", " and a newline.
        if (null != e) {
            final Writer result = new StringWriter();
            final PrintWriter printWriter = new PrintWriter(result);
            e.printStackTrace(printWriter);
            content = result.toString();
        }

        entries.add(content);
        d(entries);
    }

    /**
     * 把消息写入文件
     *
     * @param entries entries
     */
    private synchronized static void d(List<String> entries) {
        // 如果日志文件名或者TAG为空
        if (a_2.d(b) || a_2.d(c)) {
            return;
        }
        // 构造日志
        StringBuffer buffer = new StringBuffer();
        buffer.append(c);
        for (String str : entries) {
            buffer.append(", " + str);
        }
        buffer.append("\n");

        // 写日志
        try {
            File dir = new File(a);
            if (!dir.exists()) {
                // The return values of mkdirs and createNewFile are ignored; a failure surfaces as
                // an exception from FileWriter, which the outer catch swallows.
                dir.mkdirs();
            }
            File file = new File(a, b);
            if (!file.exists()) {
                file.createNewFile();
            }
            // 日志大小超过50K则清空文件
            FileWriter fw;
            long fileSize = file.length();

            // The new line's length in chars is added to the file's byte size: 51000 plus 300
            // exceeds 51200, so the file is overwritten with just this line.
            if (fileSize + buffer.length() <= 1024 * 50) {
                fw = new FileWriter(file, true);
            } else {
                fw = new FileWriter(file);
            }

            // 写日志
            try {
                fw.write(buffer.toString());
                fw.flush();
            } finally {
                // Closed in finally so the handle is released even if the write throws.
                fw.close();
            }
        } catch (Exception e) {
        }
    }

    /**
     * 记录日志的方法
     *
     * @param content 消息内容
     */
    public synchronized static void a(String content) {
        List<String> entries = new ArrayList<String>();
        entries.add(content);
        d(entries);
    }
}
