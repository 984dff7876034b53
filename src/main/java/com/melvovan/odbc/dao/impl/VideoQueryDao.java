/*
 * Reads video entries from the Android media store through the CursorDao base and turns cursor
 * rows into VideoFile and FolderItem objects. The constructor, and later setUseInternalStorage,
 * choose baseUri, which every query here and the content URIs built in mapRow depend on. Folder
 * listing takes one of two paths by SDK level. Before Android Q, a grouped SQL query returns one
 * row per bucket with its count; from Q on, every video row is read and counted per bucket in
 * memory. Bucket ids from either listing can then be passed to the per-bucket queries.
 */
package com.melvovan.odbc.dao.impl;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.SparseArray;

import com.melvovan.odbc.model.AlbumBucket;
import com.melvovan.odbc.model.FolderItem;
import com.melvovan.odbc.model.VideoFile;
import com.melvovan.odbc.util.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoQueryDao extends CursorDao <VideoFile> {
    /**
     * Columns read by mapRow; getFirstVideoInBucket requests exactly these.
     */
    private static String[] videoProjection = {
            MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.DISPLAY_NAME,
            MediaStore.Video.Media._ID,
            MediaStore.Video.Media.SIZE,
            MediaStore.Video.Media.DURATION,
            MediaStore.Video.Media.MIME_TYPE,
            MediaStore.Video.Media.DATE_MODIFIED,
            MediaStore.Video.Media.DATE_ADDED,
            MediaStore.Video.Media.WIDTH,
            MediaStore.Video.Media.HEIGHT
    };

    private static final Uri internalVideoUri = MediaStore.Video.Media.INTERNAL_CONTENT_URI;
    private static final Uri externalVideoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    /**
     * Projection for the pre-Q grouped query: COUNT is aliased as total so buildFolder can read
     * the per-bucket count by that name, and DATA yields one file path from which the folder path
     * is cut.
     */
    private static final String[] bucketProjection = {
            MediaStore.Video.Media.DATA,
            "COUNT(" + MediaStore.Video.Media.DATA + ") AS total ", //文件夹中文件数目
            MediaStore.Video.Media.BUCKET_ID, //文件夹的文件名的哈希值
            MediaStore.Video.Media.BUCKET_DISPLAY_NAME, //文件夹显示的名称
    };

    public VideoQueryDao(Context context, boolean useInternalStorage) {
        super(context);
        setUseInternalStorage(useInternalStorage);
    }

    /**
     * Builds one folder from a grouped row, or returns null when DATA is null or blank so the
     * caller skips that bucket. The folder path drops the last segment of DATA, so
     * /sdcard/Movies/a.mp4 gives /sdcard/Movies; a path with no slash is kept whole.
     */
    private FolderItem buildFolder(Cursor cursor) {
        FolderItem folderItem = new FolderItem();
        String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
        if (StringUtils.isEmpty(path))
            return null;
        int position = path.lastIndexOf("/");
        int rightIndex = position < 0 ? path.length() : position;
        path = path.substring(0, rightIndex);
        folderItem.folderId = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_ID));
        folderItem.name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.BUCKET_DISPLAY_NAME));
        folderItem.count = cursor.getInt(cursor.getColumnIndex("total"));
        folderItem.path = path;
        File file = new File(folderItem.path);
        // Both flags follow whether that directory exists on disk at the moment of the query.
        if (file.exists()) {
            folderItem.exists = true;
            folderItem.canDelete = true;
        } else {
            folderItem.exists = false;
            folderItem.canDelete = false;
        }
        // Falls back to the last path segment when the media store gives no display name, e.g.
        // /sdcard/Movies gives Movies.
        if (StringUtils.isEmpty(folderItem.name)) {
            folderItem.name = StringUtils.getFileName(folderItem.path);
        }
        return folderItem;
    }

    @Override
    public VideoFile mapRow(Cursor cursor) {
        VideoFile videoFile = new VideoFile();
        videoFile.id = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
        videoFile.name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME));
        videoFile.path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
        // The content URI is baseUri plus the row id; if the id does not parse as an int, the
        // exception is printed and uri stays null while the rest of the row is still mapped.
        try {
            videoFile.uri = ContentUris.withAppendedId(baseUri, Integer.valueOf(videoFile.id));
        } catch (Exception e) {
            e.printStackTrace();
        }
        videoFile.size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
        videoFile.modifiedDate = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_MODIFIED));
        videoFile.addedDate = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_ADDED));
        videoFile.duration = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
        int mimeTypeColumnIndex = cursor.getColumnIndex(MediaStore.Video.Media.MIME_TYPE);
        if(mimeTypeColumnIndex > -1){
            videoFile.mimeType = cursor.getString(mimeTypeColumnIndex);
        }
        videoFile.path = videoFile.path == null ? "" : videoFile.path;
        // Width and height are read as text and become 0 when null, blank or not a whole number,
        // so a missing dimension does not throw.
        String widthStr = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.WIDTH));
        String heightStr = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.HEIGHT));
        videoFile.width = StringUtils.isNumeric(widthStr) ? Long.valueOf(widthStr) : 0;
        videoFile.height = StringUtils.isNumeric(heightStr) ? Long.valueOf(heightStr) : 0;
        return videoFile;
    }

    /**
     * Returns folder items, not video files, choosing the Q-or-later path by SDK level.
     */
    public List getVideos() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return getFoldersQ();
        }

        return getFolders();
    }

    /**
     * Pre-Q folder listing; returns null if the query throws or yields no cursor, and an empty
     * list when no rows match.
     */
    public List getFolders() {
        Cursor cursor = null;
        try {
            String ordering = MediaStore.Video.Media.DATE_MODIFIED+" desc"; // DESC倒叙
            // The selection closes the WHERE clause's parenthesis and appends GROUP BY bucket id,
            // so each returned row is one bucket and COUNT in the projection counts its videos;
            // the SIZE test keeps rows with a non-negative size.
            String selection = MediaStore.Video.Media.SIZE + ">-1) GROUP BY (" + MediaStore.Video.Media.BUCKET_ID;
            cursor = queryCursor(baseUri,
                    bucketProjection,
                    selection,
                    null,
                    ordering);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (cursor == null) return null;
        List videoFolders = new ArrayList();
        if (cursor.moveToFirst()) {
            do {
                FolderItem folderItem = buildFolder(cursor);
                if (folderItem != null)
                    videoFolders.add(folderItem);
            } while (cursor.moveToNext());
        }
        closeCursor(cursor);
        return videoFolders;
    }

    /**
     * Q-or-later folder listing that counts videos per bucket in memory: each row with size above
     * 0 adds one to its bucket's AlbumBucket, created on first sight. Rows arrive newest first, so
     * a bucket's path comes from its most recently modified video. SparseArray keeps keys sorted,
     * so the result is ordered by bucket id, not by date.
     */
    public List getFoldersQ() {
        String ordering = MediaStore.Video.Media.DATE_MODIFIED+" desc"; // DESC倒叙
        String selection = MediaStore.Video.Media.SIZE + ">0";
        Cursor cursor = queryCursor(baseUri,
                null,
                selection,
                null,
                ordering);
        if (cursor == null) return null;

        SparseArray<AlbumBucket> buckets = new SparseArray<>();
        while (cursor.moveToNext()) {
            int bucketId = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_ID));
            String name = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME));
            AlbumBucket albumBucket = buckets.get(bucketId);

            if (albumBucket == null) {
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.RELATIVE_PATH));
                if (path == null) path = "";
                // A RELATIVE_PATH such as Movies/Trips/ gives dirName Trips, since File drops the
                // trailing separator.
                String absolutePath = new File(path).getAbsolutePath();
                String dirName = new File(path).getName();
                albumBucket = new AlbumBucket(String.valueOf(bucketId), absolutePath, 0, dirName);
                buckets.append(bucketId, albumBucket);
            }

            albumBucket.increment();
        }
        closeCursor(cursor);
        // 组装成文件夹集合
        List<FolderItem> folders = new ArrayList<>();
        for (int i=0; i < buckets.size(); i++) {
            AlbumBucket albumBucket = buckets.valueAt(i);
            FolderItem folder = new FolderItem();
            folder.count = albumBucket.getCount();
            folder.folderId = albumBucket.getBucketId();
            folder.path = albumBucket.getPath();
            folder.name = albumBucket.getName();
            folders.add(folder);
        }

        return folders;
    }

    /**
     * Asks for the bucket's videos newest first and hands the cursor to queryFirst; a null or
     * blank id returns null without querying.
     */
    public VideoFile getFirstVideoInBucket(String id) {
        if (StringUtils.isEmpty(id))
            return null;
        String selection = MediaStore.Video.Media.BUCKET_ID + " = ?";
        Cursor cursor = queryCursor(baseUri,
                videoProjection,
                selection,
                new String[]{id},
                MediaStore.Video.Media.DATE_MODIFIED + " desc");
        return queryFirst(cursor);
    }

    /**
     * Lists a bucket's videos newest first through queryList; a null or blank id returns null
     * without querying.
     */
    public List getVideosInBucket(String id) {
        if (StringUtils.isEmpty(id))
            return null;
        String selection = MediaStore.Video.Media.BUCKET_ID + " = ?";
        List list = queryList(null,
                selection,
                new String[]{id},
                MediaStore.Video.Media.DATE_MODIFIED + " desc");
        return list;
    }

    /**
     * Switches baseUri between internal and external video content, which affects every later
     * query and the URIs mapRow builds.
     */
    public void setUseInternalStorage(boolean bUse) {
        if (bUse) {
            setBaseUri(internalVideoUri);
        } else {
            setBaseUri(externalVideoUri);
        }
    }
}
