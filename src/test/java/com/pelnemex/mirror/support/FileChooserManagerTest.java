package com.pelnemex.mirror.support;

import static org.junit.Assert.assertEquals;

import android.Manifest;

import androidx.fragment.app.FragmentActivity;

import com.pelnemex.mirror.manager.FileChooserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * A file screen opens at once when read access to its media is already held.
 */
@RunWith(RobolectricTestRunner.class)
public class FileChooserManagerTest {

    @Test
    public void grantedPhotoAccessOpensTheAlbumAtOnce() {
        // Robolectric gives no shared storage unless one is added.
        ShadowEnvironment.addExternalDir("sdcard");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Shadows.shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        List<String> calls = new ArrayList<>();
        FileChooserManager.getInstance().chooseFile(activity, activity.getSupportFragmentManager(), activity, 0,
                new FileChooserManager.FileChooserCallback() {
                    @Override
                    public void onSelected() {
                        calls.add("selected");
                    }
                });
        assertEquals(1, calls.size());
    }
}
