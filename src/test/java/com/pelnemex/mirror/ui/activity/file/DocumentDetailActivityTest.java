package com.pelnemex.mirror.ui.activity.file;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.MediaStore.Files.FileColumns;
import android.widget.ListView;

import com.pelnemex.mirror.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DocumentDetailActivityTest {

    /** The phone's media store holding one document, Documents/report.pdf on the shared storage. */
    public static class Documents extends ContentProvider {
        static File report() {
            return new File(Environment.getExternalStorageDirectory(), "Documents/report.pdf");
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{FileColumns._ID, FileColumns.DISPLAY_NAME, FileColumns.DATA,
                    FileColumns.SIZE, FileColumns.DATE_MODIFIED, FileColumns.DATE_ADDED, FileColumns.MIME_TYPE});
            cursor.addRow(new Object[]{1, "report.pdf", report().getPath(), report().length(), 1, 1, "application/pdf"});
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void documentsOpenWithTheTypeOfTheirSuffix() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DocumentDetailActivity.class)
                .putExtra("other_flag_key", true)
                .putExtra("folder_name_key", "Other");
        ActivityController<DocumentDetailActivity> controller = Robolectric.buildActivity(DocumentDetailActivity.class, intent).setup();
        DocumentDetailActivity activity = controller.get();
        assertEquals("application/pdf", activity.getMimeType("pdf"));
        assertEquals("application/msword", activity.getMimeType("docx"));
        assertEquals("text/html", activity.getMimeType("htm"));
        // rar shares the zip group but opens as rar.
        assertEquals("application/zip", activity.getMimeType("7z"));
        assertEquals("application/x-rar-compressed", activity.getMimeType("rar"));
        // Known types without their own viewer and unknown suffixes open as any file.
        assertEquals("*/*", activity.getMimeType("epub"));
        assertEquals("*/*", activity.getMimeType("xyz"));
        controller.destroy();
    }

    @Test
    public void tappingAPdfHandsTheViewerAContentUri() throws Exception {
        Documents.report().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(Documents.report())) {
            out.write("%PDF-1.4\n".getBytes());
        }
        Robolectric.buildContentProvider(Documents.class).create(MediaStore.AUTHORITY);
        ActivityController<DocumentActivity> types = Robolectric.buildActivity(DocumentActivity.class).setup();
        ActivityController<DocumentDetailActivity> pdfs = null;
        try {
            ListView typeList = waitForList(types.get().findViewById(R.id.lv_data));
            typeList.performItemClick(null, 4, 4); // Word, Excel, PPT, TXT, PDF
            Intent opened = shadowOf(types.get()).getNextStartedActivity();
            pdfs = Robolectric.buildActivity(DocumentDetailActivity.class, opened).setup();
            waitForList(pdfs.get().findViewById(R.id.lv_data)).performItemClick(null, 0, 0);

            Intent viewer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, viewer.getAction());
            assertEquals("application/pdf", viewer.getType());
            assertEquals("content", viewer.getData().getScheme());
            assertEquals("com.pelnemex.mirror.fileProvider", viewer.getData().getAuthority());
        } finally {
            if (pdfs != null) pdfs.destroy();
            types.destroy();
        }
    }

    private static ListView waitForList(ListView list) throws InterruptedException {
        for (int i = 0; i < 200 && list.getCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        return list;
    }
}
