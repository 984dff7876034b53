/*
 * Cleans up a log directory: d sorts the file names and treats the lexically last one as newest.
 * If that name is today's "yyyyMMdd.log", it is kept and the one before it is chosen. Otherwise
 * the last name itself is chosen. The text that a.b.a returns for the chosen file is wrapped in
 * JSON and handed to the uploader. Every name below the cutoff is then deleted, and a failed
 * upload moves the cutoff down by one to spare the chosen file. b runs the cleanup off the calling
 * thread.
 */
package com.alipay.security.mobile.module.d;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日志轮询相关
 */
public final class b {

    private File a = null;

    private com.alipay.security.mobile.module.http.v2.a b_3 = null;

    /**
     * 构造函数
     * @param dirName 目录名称
     * @param uploader 日志上传封装
     */
    public b(String dirName, com.alipay.security.mobile.module.http.v2.a uploader) {
        this.a = new File(dirName);
        this.b_3 = uploader;
    }

    /**
     * 删除老日志
     * @throws JSONException
     */
    final synchronized void d() throws JSONException {
        // Null only if the constructor was never run with a name; File never yields null here.
        if (null == a) {
            return;
        }

        // 再次保证日志目录存在
        if (!a.exists() || !a.isDirectory() || a.list().length == 0) {
            return;
        }

        // 按日期排序，时间的最新的文件不被删除
        List<String> sortedLogs = new ArrayList<String>();
        String[] logFileNames = a.list();
        for (String logFileName : logFileNames) {
            sortedLogs.add(logFileName);
        }
        Collections.sort(sortedLogs);

        // Lexical order equals date order only for names in the yyyyMMdd.log form.
        String todayFileName = sortedLogs.get(sortedLogs.size() - 1);
        // 待删除的日志数量
        int delMaxIndex = sortedLogs.size();
        // 今日日志
        Date today = Calendar.getInstance().getTime();
        SimpleDateFormat sf = new SimpleDateFormat("yyyyMMdd");
        // With names A, B and today's C: B is chosen and the cutoff is 2, so a successful upload
        // deletes A and B, and a failure deletes only A.
        if (todayFileName.equals(sf.format(today) + ".log")) {
            // Today's file alone means there is nothing older to upload or delete.
            if (sortedLogs.size() < 2) {
                return;
            }
            todayFileName = sortedLogs.get(sortedLogs.size() - 2);
            delMaxIndex = delMaxIndex - 1;
        }
        // 上传最近一份非今日日志,上传成功则删除
        String errorContent = a(com.alipay.security.mobile.module.a.b.a(a.getAbsolutePath(), todayFileName));
        // Without today's file and with names A and B, the cutoff is 2, so success deletes both,
        // including the uploaded B, and failure keeps B.
        if (!b_3.a(errorContent)) {
            // 上传失败则保留该日志
            delMaxIndex = delMaxIndex - 1;
        }

        // 删除老日志
        for (int i = 0; i < delMaxIndex; i++) {
            String oneLog = sortedLogs.get(i);

            File f = new File(a, oneLog);
            f.delete();
        }
    }

    /**
     * 构造错误JSON串
     */
    private static String a(String errorContent) {
        JSONObject json = new JSONObject();
        try {
            json.put("type", "id");
            json.put("error", errorContent);
        } catch (Exception e) {
            // An empty string is then passed to the uploader.
            return "";
        }

        return json.toString();
    }

    /**
     * 启动清理
     */
    public final void b() {
        // 在新线程中删除老旧日志
        Thread deleteOldLogsThread = new Thread(new c(this));
        // Starts a new thread running c built with this instance; b returns without waiting for
        // it.
        deleteOldLogsThread.start();
    }
}
