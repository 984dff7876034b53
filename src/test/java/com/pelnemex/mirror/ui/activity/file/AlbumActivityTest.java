package com.pelnemex.mirror.ui.activity.file;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.ImageColumns;
import android.widget.ListView;

import com.pelnemex.mirror.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AlbumActivityTest {

    /** The phone's media store holding one picture, in DCIM/Camera. */
    public static class Pictures extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{ImageColumns.BUCKET_ID, ImageColumns.BUCKET_DISPLAY_NAME,
                    ImageColumns.RELATIVE_PATH, ImageColumns._ID, ImageColumns.DISPLAY_NAME, ImageColumns.DATA, ImageColumns.SIZE,
                    ImageColumns.MIME_TYPE, ImageColumns.DATE_ADDED, ImageColumns.DATE_MODIFIED, ImageColumns.WIDTH, ImageColumns.HEIGHT});
            cursor.addRow(new Object[]{7, "Camera", "DCIM/Camera/", 1, "a.jpg", "/sdcard/DCIM/Camera/a.jpg", 100,
                    "image/jpeg", 1, 1, 10, 10});
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void tappingAnAlbumOpensItsPhotos() throws InterruptedException {
        Robolectric.buildContentProvider(Pictures.class).create(MediaStore.AUTHORITY);
        AlbumActivity albums = Robolectric.buildActivity(AlbumActivity.class).setup().get();
        ListView list = albums.findViewById(R.id.lv_data);
        for (int i = 0; i < 200 && list.getCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }

        list.performItemClick(null, 0, 0);
        Intent photos = shadowOf(albums).getNextStartedActivity();
        assertEquals(PhotoListActivity.class.getName(), photos.getComponent().getClassName());
        assertEquals("7", photos.getStringExtra("folder_id_key"));
        assertEquals("Camera", photos.getStringExtra("folder_name_key"));
    }
}
