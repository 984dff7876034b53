/*
 * Opens, shares and installs local files through Android intents, and guesses the foreground app
 * by scanning /proc. getMimeType maps a file's lowercased last extension to a MIME type from a
 * fixed table. The open and share paths wrap files in FileProvider URIs whose authority is the
 * package name plus ".fileProvider". getTopPackageName filters /proc entries by cgroup, uid,
 * command line and OOM adjustment, then returns the command line of the survivor with the lowest
 * oom_score. The private read helper supplies the text of every /proc file it inspects.
 */
package com.pelnemex.mirror.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.pelnemex.common.GooglePlayUtil;
import com.pelnemex.common.logger.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LaunchUtil {
    private static final String TAG = "LaunchUtil";
    /**
     * Base uid of app processes; subtracting it from a process uid turns 10123 into app id 123.
     */
    public static final int AID_APP = 10000;
    /**
     * Size of each user's uid range; getTopPackageName strips whole multiples of it to get the app
     * id within a user.
     */
    public static final int AID_USER = 100000;

    private static final String[][] MIME_MAP_TABLE = {
            // {后缀名, MIME类型}
            {".3gp", "video/*"},
            {".apk", "application/vnd.android.package-archive"},
            {".asf", "video/*"},
            {".avi", "video/*"},
            {".bin", "application/*"},
            {".bmp", "image/*"},
            {".c", "text/*"},
            {".class", "application/*"},
            {".conf", "text/*"},
            {".cpp", "text/*"},
            {".pdf", "application/pdf"},
            {".pps", "application/vnd.ms-powerpoint"},
            {".ppt", "application/vnd.ms-powerpoint"},
            {".pptx", "application/vnd.ms-powerpoint"},
            {".doc", "application/msword"},
            {".docx", "application/msword"},
            {".xls", "application/vnd.ms-excel"},
            {".xlsx", "application/vnd.ms-excel"},
            {".gif", "image/*"},
            {".gtar", "application/*"},
            {".gz", "application/*"},
            {".h", "text/*"},
            {".htm", "text/*"},
            {".html", "text/*"},
            {".jar", "application/*"},
            {".java", "text/*"},
            {".jpeg", "image/*"},
            {".jpg", "image/*"},
            {".js", "application/*"},
            {".log", "text/*"},
            {".m3u", "audio/*"},
            {".m4a", "audio/*"},
            {".m4b", "audio/*"},
            {".m4p", "audio/*"},
            {".m4u", "video/*"},
            {".m4v", "video/*"},
            {".mov", "video/*"},
            {".mp2", "audio/*"},
            {".mp3", "audio/*"},
            {".mp4", "video/*"},
            {".mpc", "application/*"},
            {".mpe", "video/*"},
            {".mpeg", "video/*"},
            {".mpg", "video/*"},
            {".mpg4", "video/*"},
            {".mpga", "audio/*"},
            {".msg", "application/*"},
            {".ogg", "audio/*"},
            {".png", "image/*"},
            {".prop", "text/*"},
            {".rc", "text/*"},
            {".rmvb", "audio/*"},
            {".rtf", "application/*"},
            {".sh", "text/*"},
            {".tar", "application/*"},
            {".tgz", "application/*"},
            {".txt", "text/*"},
            {".wav", "audio/*"},
            {".wma", "audio/*"},
            {".wmv", "audio/*"},
            {".wps", "application/*"},
            {".xml", "text/*"},
            {".z", "application/*"},
            {".zip", "application/*"},
            {"", "*/*"}
    };

    /**
     * 过滤打开文件
     *
     * @param context context
     * @param file    需要打开的文件对象
     */
    public static void fliterOpenFile(Context context, File file) {
        // A null or missing file is ignored, and any failure while opening is only logged.
        if (file != null && file.exists()) {
            try {
                String mimeType = getMimeType(file);
                Log.e("Media type", mimeType);
                GooglePlayUtil.openFile(context, file, mimeType);
            } catch (Exception e) {
                Log.e(TAG, "openFile->startActivity ex: " + e.getMessage());
            }
        }
    }

    /**
     * 获取文件的MIME类型
     *
     * @param file 需要获取MIME类型的文件对象
     * @return 文件MIME类型
     */
    public static String getMimeType(File file) {
        // Default returned when the name has no dot or its extension is not in the table.
        String type = "*/*";// 文件类型
        String fileName = file.getName();
        // 获取后缀名前的位置
        int dotIndex = fileName.lastIndexOf(".");
        if (dotIndex < 0) {
            return type;
        }
        // 文件类型
        String checkedFileType = fileName.substring(dotIndex, fileName.length()).toLowerCase(Locale.ROOT);
        // The suffix taken above starts at the last dot, so "Report.PDF" gives ".pdf" and
        // "logs.tar.gz" gives ".gz"; a trailing dot gives ".", which matches no row.
        if (TextUtils.isEmpty(checkedFileType)) {
            return type;
        }
        // Scans the whole table without breaking, so a later matching row would overwrite an
        // earlier one.
        for (int i = 0; i < MIME_MAP_TABLE.length; i++) {
            if (checkedFileType.equals(MIME_MAP_TABLE[i][0])) {
                type = MIME_MAP_TABLE[i][1];
            }
        }
        return type;
    }

    public static String getTopPackageName() {
        String topPackageName = null;
        File[] files = new File("/proc").listFiles();
        Logger.d(TAG, "files size:" + files.length);
        int lowestOomScore = Integer.MAX_VALUE;
        for (File file : files) {
            if (file.isDirectory()) {
                int pid;
                try {
                    // Non-numeric /proc entries such as "self" are not processes and are skipped
                    // when the parse fails.
                    pid = Integer.parseInt(file.getName());
                } catch (NumberFormatException e) {
                    continue;
                }
                Logger.d(TAG, "pid:" + pid);
                try {
                    String cgroup = read(String.format("/proc/%d/cgroup", pid));
                    Logger.d(TAG, "cgroup:" + cgroup);

                    String[] lines = cgroup.split("\n");

                    String cpuSubsystem = null;
                    String cpuacctSubsystem = null;

                    // Picks the cpu and cpuacct cgroup lines. With two lines they are the first
                    // and second, and with three they are the first and third. With four or more
                    // they are found by substring, and later matches win. Any other line count, or
                    // a line that cannot be found, skips the process.
                    if (lines.length == 2) {
                        cpuSubsystem = lines[0];
                        cpuacctSubsystem = lines[1];

                    } else if (lines.length == 3) {
                        cpuSubsystem = lines[0];
                        cpuacctSubsystem = lines[2];
                    } else if (lines.length >= 4) {
                        for (String line : lines) {
                            if (line.contains("cpuacct:")) {
                                cpuacctSubsystem = line;
                            } else if (line.contains("cpu:")) {
                                cpuSubsystem = line;
                            }
                        }
                        if (cpuacctSubsystem == null || cpuSubsystem == null) {
                            continue;
                        }
                    } else {
                        continue;
                    }
                    if (!cpuacctSubsystem.endsWith(Integer.toString(pid))) {
                        // not an application process
                        continue;
                    }
                    if (cpuSubsystem.endsWith("bg_non_interactive")) {
                        // background policy
                        continue;
                    }

                    String cmdline = read(String.format("/proc/%d/cmdline", pid));
                    // System UI is excluded even if it would have the lowest score.
                    if (cmdline.contains("com.android.systemui")) {
                        continue;
                    }
                    // Expects a cpuacct line like "3:cpuacct:/uid_10123/pid_4567": the third colon
                    // field is "/uid_10123/pid_4567", its second slash part is "uid_10123", and
                    // stripping the prefix leaves 10123; a line of another shape makes this throw.
                    int uid = Integer.parseInt(
                            cpuacctSubsystem.split(":")[2].split("/")[1].replace("uid_", ""));

                    if (uid >= 1000 && uid <= 1038) {
                        // system process
                        continue;
                    }

                    // Subtracting AID_APP and then whole AID_USER steps turns uid 1010123 into
                    // 1000123 and then 123; uids below 10000 go negative and are skipped below.
                    int appId = uid - AID_APP;

                    // strip the per-user offset to get the app id.
                    // 100000 is the offset for each user.
                    while (appId > AID_USER) {
                        appId -= AID_USER;
                    }

                    if (appId < 0) {
                        continue;
                    }

                    String path = String.format("/proc/%d/oom_score_adj", pid);
                    File oomScoreAdj = new File(path);
                    // An unreadable oom_score_adj does not exclude the process, but a readable one
                    // must be exactly 0 or the process is skipped.
                    if (oomScoreAdj.canRead()) {
                        int adj = Integer.parseInt(read(oomScoreAdj.getAbsolutePath()));
                        if (adj != 0) {
                            continue;
                        }
                    }

                    String oomScorePath = String.format("/proc/%d/oom_score", pid);
                    int oomScore = Integer.parseInt(read(oomScorePath));
                    // The strict comparison keeps the first process on a tie; the stored name is
                    // the raw command line, not a package lookup.
                    if (oomScore < lowestOomScore) {
                        lowestOomScore = oomScore;
                        topPackageName = cmdline;
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                    Logger.e(e, "LaunchUtilgetTopPackageName error:");
                }
            }

        }
        // Null when no process passed every filter.
        return topPackageName;

    }


    /**
     * 打开文件
     *
     * @param context  context
     * @param filePath 文件路径
     */
    public static void openFile(Context context, String filePath) {
        // An empty path or a missing file does nothing; otherwise this delegates to the File
        // overload.
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            if (file.exists()) {
                openFile(context, file);
            }
        }
    }

    /**
     * Returns the whole file with its lines rejoined by newlines and the outer whitespace trimmed.
     * String.trim removes every character up to U+0020, which also strips the trailing NUL that
     * /proc cmdline files end with.
     */
    private static String read(String path) throws IOException {
        StringBuilder output = new StringBuilder();
        BufferedReader reader = new BufferedReader(new FileReader(path));
        try {
            output.append(reader.readLine());
            for (String line = ""; (line = reader.readLine()) != null; ) {
                output.append('\n').append(line);
            }
        } finally {
            reader.close();
        }
        return output.toString().trim();
    }

    /**
     * 分享文件
     *
     * @param context   context
     * @param filePaths 需要分享的文件路径
     */
    public static void shareAll(Context context, List<String> filePaths) {
        // A null or empty list does nothing.
        if (filePaths == null || filePaths.size() == 0) {
            return;
        }
        ArrayList<Uri> uris = new ArrayList<>();
        File file;
        boolean multiple = false;
        String type = null;
        for (String filePath : filePaths) {
            file = new File(filePath);
            type = getMimeType(file);
            // Builds content URIs under the package's ".fileProvider" authority; FileProvider
            // throws IllegalArgumentException for a path outside its configured roots.
            uris.add(FileProvider.getUriForFile(context,
                    context.getPackageName() + ".fileProvider", file));
        }

        if (uris.size() > 1) {
            multiple = true;
        }

        Intent shareIntent = new Intent(multiple ? Intent.ACTION_SEND_MULTIPLE : Intent.ACTION_SEND);
        // Starting an activity from a non-Activity context requires NEW_TASK, so both the share
        // intent and the chooser carry it.
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shareIntent.setType(multiple ? "*/*" : type);

        if (multiple) {
            shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        } else {
            shareIntent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
        }

        try {
            Intent chooserIntent = Intent.createChooser(shareIntent, "Share");
            chooserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(chooserIntent);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "shareAll->startActivity ex: " + e.getMessage());
        }
    }

    /**
     * 打开文件
     *
     * @param context context
     * @param file    需要打开的文件对象
     */
    public static void openFile(Context context, File file) {
        if (file == null) {
            return;
        }
        // Failures such as no app able to view the type, or a path outside the provider's roots,
        // are only logged.
        try {
            // The check is case-sensitive: a name ending ".apk" goes to the installer helper,
            // while "App.APK" falls through to viewing with the table's package-archive type.
            if (file.getName().endsWith(".apk")) {
                GooglePlayUtil.installApk(context, file);
                return;
            }
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            String type = getMimeType(file);
            Log.e("Media)type", type);


            // Uses the same authority as shareAll; the read grant added next lets the receiving
            // app open the content URI.
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", file);

            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(uri, type);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "openFile->startActivity ex: " + e.getMessage());
        }

    }
}
