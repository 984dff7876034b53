/*
 * Reads images from MediaStore, maps each row to an ImageFile and groups images into album folders
 * by bucket id. queryBuckets picks between a grouped SQL query and in-memory counting by SDK
 * level, and findByBucket and listByBucket return the newest image or all images of one bucket.
 * The static initializer widens the shared projection before any query uses it. setStorage sets
 * the internal or external images URI that every query and mapRow rely on.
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
import com.melvovan.odbc.model.ImageFile;
import com.melvovan.odbc.util.StringUtils;
import com.melvovan.odbc.util.TimeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageDao extends CursorDao {

    private static final Uri EXTERNAL_URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    private static final Uri INTERNAL_URI = MediaStore.Images.Media.INTERNAL_CONTENT_URI;
    /**
     * Not final because the static block replaces it. findByBucket needs WIDTH and HEIGHT in this
     * projection, since mapRow reads both with getColumnIndexOrThrow.
     */
    private static String[] PROJECTION = {
            MediaStore.Images.ImageColumns.BUCKET_ID, MediaStore.Images.ImageColumns.ORIENTATION,
            MediaStore.Images.ImageColumns.TITLE, MediaStore.Images.ImageColumns.MIME_TYPE,
            MediaStore.Images.Media._ID, MediaStore.Images.ImageColumns.DISPLAY_NAME,
            MediaStore.Images.ImageColumns.SIZE, MediaStore.Images.ImageColumns.DATE_TAKEN,
            MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
            MediaStore.Images.ImageColumns.DATE_ADDED, MediaStore.Images.ImageColumns.DATE_MODIFIED};
    /**
     * The COUNT is aliased to total so toBucket can read it. It yields one row per bucket only
     * together with the GROUP BY that queryBucketsLegacy puts into its selection.
     */
    private static final String[] BUCKET_PROJECTION = {MediaStore.Images.ImageColumns.DATA, "COUNT(" + MediaStore.Images.ImageColumns.DATA + ") AS total ", MediaStore.Images.ImageColumns.BUCKET_ID, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME};

    static {
        // width and height columns are appended to the projection
        int length = PROJECTION.length;
        String[] extendedProjection = new String[length + 2];
        System.arraycopy(PROJECTION, 0, extendedProjection, 0, length);
        extendedProjection[length] = MediaStore.Images.ImageColumns.WIDTH;
        extendedProjection[length + 1] = MediaStore.Images.ImageColumns.HEIGHT;
        // Static initializers run top to bottom, so this block sees the array that the field
        // declaration above built.
        PROJECTION = extendedProjection;
    }

    public ImageDao(Context context, boolean internal) {
        super(context);
        setStorage(internal);
    }

    /**
     * Builds the folder path by cutting the data path at its last slash. For example,
     * /sdcard/DCIM/a.jpg gives /sdcard/DCIM, and a path with no slash is kept whole. Rows with
     * empty data give null, and the legacy query skips them.
     */
    private FolderItem toBucket(Cursor cursor) {
        FolderItem item = new FolderItem();
        String data = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA));
        if (StringUtils.isEmpty(data)) {
            return null;
        }
        int index = data.lastIndexOf("/");
        String path = data.substring(0, index < 0 ? data.length() : index);
        item.folderId = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_ID));
        item.name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME));
        item.count = cursor.getInt(cursor.getColumnIndex("total"));
        item.path = path;
        // exists and canDelete both follow whether the folder is present on disk now.
        if (new File(item.path).exists()) {
            item.exists = true;
            item.canDelete = true;
        } else {
            item.exists = false;
            item.canDelete = false;
        }
        // A missing bucket name falls back to the last segment of the folder path.
        if (StringUtils.isEmpty(item.name)) {
            item.name = StringUtils.getFileName(item.path);
        }
        return item;
    }

    @Override
    public ImageFile mapRow(Cursor cursor) {
        long created = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATE_MODIFIED));
        long added = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATE_ADDED));
        ImageFile image = new ImageFile();
        image.id = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
        image.name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME));
        image.path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
        try {
            // An _id that does not parse as an integer leaves uri unset, and the trace is printed.
            image.uri = ContentUris.withAppendedId(baseUri, Integer.valueOf(image.id));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // _size is the literal name of the size column.
        image.size = cursor.getLong(cursor.getColumnIndexOrThrow("_size"));
        int idx = cursor.getColumnIndex(MediaStore.Files.FileColumns.MIME_TYPE);
        if (idx > -1) {
            image.mimeType = cursor.getString(idx);
        }
        // Both dates pass through TimeUtils.toSeconds before they are stored on the image.
        image.modifiedDate = TimeUtils.toSeconds(created);
        image.addedDate = TimeUtils.toSeconds(added);
        if (image.path == null) {
            image.path = "";
        }
        if (StringUtils.isEmpty(image.name)) {
            image.name = StringUtils.getFileName(image.path);
        }
        String width = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.WIDTH));
        String height = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.HEIGHT));
        // Width and height are read as strings and parsed only when StringUtils.isNumeric accepts
        // them. Any other value becomes 0.
        image.width = StringUtils.isNumeric(width) ? Long.valueOf(width) : 0L;
        image.height = StringUtils.isNumeric(height) ? Long.valueOf(height) : 0L;
        return image;
    }

    /**
     * @return list object as bucket
     */
    public List<Object> queryBuckets() {
        List<Object> folderItems = null;
        // On API 29 (Q) and later, buckets are counted in memory from every matching row. Below
        // that, a grouped SQL query does the counting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            folderItems = queryBucketsAndroid10();
        } else {
            folderItems = queryBucketsLegacy();
        }
        return folderItems;
    }

    public List<Object> queryBucketsLegacy() {
        List<Object> items = null;
        // The selection closes the WHERE clause and opens GROUP BY (bucket_id without closing it.
        // It forms valid SQL only when the provider encloses the selection in parentheses. Rows
        // with size above -1 are kept, so zero-size images count here.
        String selection = MediaStore.Images.ImageColumns.SIZE + ">-1" + ") GROUP BY (" + MediaStore.Images.ImageColumns.BUCKET_ID;
        String sortOrder = MediaStore.Images.ImageColumns.DATE_MODIFIED + " desc";
        Cursor cursor = queryCursor(baseUri, BUCKET_PROJECTION, selection, null, sortOrder);
        // Returns null when the resolver gives no cursor, and an empty list when no rows match.
        if (cursor == null) {
            return items;
        }
        items = new ArrayList<Object>();
        if (cursor.moveToFirst()) {
            do {
                FolderItem item = toBucket(cursor);
                if (item != null) {
                    items.add(item);
                }
            } while (cursor.moveToNext());
        }
        closeCursor(cursor);
        return items;
    }

    public List<Object> queryBucketsAndroid10() {
        List<Object> items = null;
        // Zero-size rows are left out here but counted by the legacy >-1 filter.
        String selection = MediaStore.Images.ImageColumns.SIZE + ">0";
        String sortOrder = MediaStore.Images.ImageColumns.DATE_MODIFIED + " desc";
        Cursor cursor = queryCursor(baseUri, null, selection, null, sortOrder);
        if (cursor == null) {
            return items;
        }
        // Keyed by the integer bucket id, so each bucket gets one AlbumBucket. valueAt walks keys
        // in ascending order, so the output does not follow the date sort.
        SparseArray<AlbumBucket> sBucketsMap = new SparseArray<>();
        while (cursor.moveToNext()) {
            int bucketId = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_ID));
            String displayName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME));
            AlbumBucket bucket = sBucketsMap.get(bucketId);
            if (bucket == null) {
                // Path and name come from the RELATIVE_PATH of the first row seen, which is the
                // most recently modified image. For example, DCIM/Camera/ gives the name Camera,
                // and getAbsolutePath resolves the path against the working directory.
                String relativePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.RELATIVE_PATH));
                if (relativePath == null) {
                    relativePath = "";
                }
                String parentFile = new File(relativePath).getAbsolutePath();
                String folderName = new File(relativePath).getName();
                bucket = new AlbumBucket(String.valueOf(bucketId), parentFile, 0, folderName);
                sBucketsMap.append(bucketId, bucket);
            }
            // Called once per row, including the row that created the bucket.
            bucket.increment();
        }
        closeCursor(cursor);
        items = new ArrayList<>();
        // Unlike toBucket, these items do not set exists or canDelete.
        for (int index = 0; index < sBucketsMap.size(); index++) {
            AlbumBucket albumBucket = sBucketsMap.valueAt(index);
            FolderItem item = new FolderItem();
            item.count = albumBucket.getCount();
            item.folderId = albumBucket.getBucketId();
            item.path = albumBucket.getPath();
            item.name = albumBucket.getName();
            items.add(item);
        }
        return items;
    }

    /**
     * Returns the most recently modified image in the bucket. It returns null for an empty id,
     * when no row matches or when mapRow throws, and queryFirst closes the cursor.
     */
    public ImageFile findByBucket(String bucketId) {
        Cursor cursor = null;
        String selection = null;
        String sortOrder = null;
        if (StringUtils.isEmpty(bucketId)) {
            return null;
        }
        selection = MediaStore.Images.ImageColumns.BUCKET_ID + " = ?";
        sortOrder = MediaStore.Images.ImageColumns.DATE_MODIFIED + " desc";
        cursor = queryCursor(baseUri, PROJECTION, selection, new String[]{bucketId}, sortOrder);
        return (ImageFile) queryFirst(cursor);
    }

    /**
     * bucketId is bound as a ? argument. All columns are returned newest first, or null for an
     * empty id or when the resolver gives no cursor.
     */
    public List<Object> listByBucket(String bucketId) {
        String selection = null;
        String sortOrder = null;
        if (StringUtils.isEmpty(bucketId)) {
            return null;
        }
        selection = MediaStore.Images.ImageColumns.BUCKET_ID + " = ?";
        sortOrder = MediaStore.Images.ImageColumns.DATE_MODIFIED + " desc";
        return queryList(null, selection, new String[]{bucketId}, sortOrder);
    }

    /**
     * Switches baseUri, which every later query and the uri built in mapRow use.
     */
    public void setStorage(boolean internal) {
        if (internal) {
            setBaseUri(INTERNAL_URI);
        } else {
            setBaseUri(EXTERNAL_URI);
        }
    }
}
