package com.pelnemex.mirror.ui.activity.file;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DocumentDetailActivityTest {

    @Test
    public void documentsOpenWithTheTypeOfTheirSuffix() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DocumentDetailActivity.class)
                .putExtra("other_flag_key", true)
                .putExtra("folder_name_key", "Other");
        DocumentDetailActivity activity = Robolectric.buildActivity(DocumentDetailActivity.class, intent).setup().get();
        assertEquals("application/pdf", activity.getMimeType("pdf"));
        assertEquals("application/msword", activity.getMimeType("docx"));
        assertEquals("text/html", activity.getMimeType("htm"));
        // rar shares the zip group but opens as rar.
        assertEquals("application/zip", activity.getMimeType("7z"));
        assertEquals("application/x-rar-compressed", activity.getMimeType("rar"));
        // Known types without their own viewer and unknown suffixes open as any file.
        assertEquals("*/*", activity.getMimeType("epub"));
        assertEquals("*/*", activity.getMimeType("xyz"));
    }
}
