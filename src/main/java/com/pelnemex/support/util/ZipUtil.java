/*
 * Packs local files and content URIs into a zip archive. zipToFile creates the output file, writes
 * path entries (recursing into directories) and then URI entries into one stream, and deletes the
 * archive on failure. writeEntry is where bytes are copied, opening each entry through addEntry.
 * zipPaths and zipUris log a failure and rethrow it wrapped in RuntimeException, which stops any
 * later entries.
 */
package com.pelnemex.support.util;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public abstract class ZipUtil {

    /**
     * Returns false instead of throwing, for example on a duplicate entry name, which
     * ZipOutputStream rejects with a ZipException; writeEntry then writes no data for that entry.
     */
    private static boolean addEntry(ZipOutputStream zos, final String entry) {
        boolean ret = true;
        try {
            zos.putNextEntry(new ZipEntry(entry));
        } catch (IOException e) {
            Log.e("FileZip", "ZipException addNextEntry" + e.getMessage());
            ret = false;
        }
        return ret;
    }

    /**
     * Entry names stay relative to the top item: a directory "logs" holding "a.txt" yields
     * "logs/a.txt". An empty directory, or one whose listing returns null, gets a "logs/" entry so
     * it still appears in the archive.
     */
    private static void addFileToZip(File file, String zipEntryName, ZipOutputStream out) throws IOException {
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if(files == null || files.length==0) {
                addEntry(out, zipEntryName + "/");
            }
            if (files != null) {
                for (File child : files) {
                    addFileToZip(child, zipEntryName + "/" + child.getName(), out);
                }
            }
        } else {
            writeEntry(new FileInputStream(file), zipEntryName, out);
        }
    }

    /**
     * Entry names come from UriFileUtil; null URIs are skipped, and the first failure aborts the
     * remaining URIs.
     */
    public static void zipUris(Context context, Uri[] fileUris, ZipOutputStream outputStream) {
        if(context == null){
            Log.e("FileZip", "zipFiles context is null");
            return;
        }
        if (outputStream == null) {
            Log.e("FileZip", "zipFiles outputStream is null");
            return;
        }
        if (fileUris == null || fileUris.length == 0) {
            Log.e("FileZip", "fileUris is null");
            return;
        }

        try {
            for (Uri uri : fileUris) {
                if (uri != null) {
                    String fileName = UriFileUtil.getFileName(context, uri);
                    writeEntry(context.getContentResolver().openInputStream(uri), fileName, outputStream);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("FileZip", "ZipException zipFiles IOException" + e.getMessage());
            throw new RuntimeException(e);
        }

    }

    /**
     * Returns without creating a file when both sources are empty. A null context is allowed when
     * there are no URIs, because zipUris then logs and returns.
     */
    public static void zipToFile(Context context, String[] filePaths, Uri[] fileUris, String zipFile) {
        if (TextUtils.isEmpty(zipFile)) {
            Log.e("FileZip", "zipFile is null!");
            return;
        }

        if ((filePaths == null || filePaths.length == 0)
                && (fileUris == null || fileUris.length == 0)) {
            Log.e("FileZip", "zipFiles filePaths or fileUris is null.");
            return;
        }

        ZipOutputStream outputStream = null;
        try {
            File zf = new File(zipFile);
            // createNewFile returns false when the file exists, and FileOutputStream truncates it
            // anyway, so an existing archive is overwritten.
            zf.createNewFile();
            outputStream = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipFile)));
            // Paths are written before URIs. Each call logs its own errors and rethrows them, so the
            // outer catch also sees failures while writing entries.
            zipPaths(filePaths, outputStream);
            zipUris(context, fileUris, outputStream);

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("FileZip", "ZipException zipFiles" + e.getMessage());
            File zf = new File(zipFile);
            if (zf.exists()) {
                zf.delete();
            }
        } finally {
            // Closing the stream writes the zip's central directory; without it the archive cannot
            // be read.
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void zipPathsToFile(String[] filePaths, String zipFile) {
        zipToFile(null, filePaths, null, zipFile);
    }

    /**
     * Missing or unreadable paths are skipped silently. Each entry is named by the path's last
     * component, so when two paths share a name, the later one is rejected in addEntry and written
     * without data.
     */
    public static void zipPaths(String[] filePaths, ZipOutputStream outputStream) {
        if (outputStream == null) {
            Log.e("FileZip", "zipFiles outputStream is null.");
            return;
        }
        if (filePaths == null || filePaths.length == 0) {
            Log.e("FileZip", "zipFiles filePaths is null.");
            return;
        }
        try {
            for (String path : filePaths) {
                File file = new File(path);
                if (file.exists() && file.canRead()) {
                    addFileToZip(file, file.getName(), outputStream);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("FileZip", "ZipException zipFiles IOException" + e.getMessage());
            throw new RuntimeException(e);
        }

    }

    /**
     * Closes the given input stream in every case, so callers hand over ownership of it; data is
     * copied in chunks of up to 2048 bytes.
     */
    private static void writeEntry(InputStream in, String fileName, ZipOutputStream out) throws IOException {
        byte[] buffer = new byte[2048];
        BufferedInputStream origin = new BufferedInputStream(in, buffer.length);

        int count;

        try {
            if (addEntry(out, fileName)) {
                while ((count = origin.read(buffer, 0, buffer.length)) != -1) {
                    out.write(buffer, 0, count);
                }
            }
        } finally {
            origin.close();
            in.close();
        }
    }
}
