package com.pelnemex.mirror.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.pelnemex.common.business.api.AppConfig;
import com.pelnemex.common.storage.PreferenceUtil;
import com.pelnemex.stubs.server.LocalServer;
import com.pelnemex.stubs.server.SupportRoutes;
import com.pelnemex.support.update.UpdateChecker;
import com.pelnemex.support.update.UpdateDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The update check Home runs at start, against the local support server: no dialog while the
 * app is the newest version, the update dialog with the release's version once a newer one is
 * published, and at most one check in 8 hours.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    @Test
    public void newerReleaseShowsTheDialogOncePerEightHours() throws Exception {
        LocalServer.start();
        Activity activity = Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity.class).setup().get();

        UpdateChecker.check(activity);
        waitForServer();
        assertNull(ShadowDialog.getLatestDialog());

        SupportRoutes.publishRelease(AppConfig.meta().getProId(), "99.0.0", 9900, false, "Faster casting");
        UpdateChecker.check(activity);
        waitForServer();
        assertNull("checked less than 8 hours ago", ShadowDialog.getLatestDialog());

        PreferenceUtil.getInstance().putLong("base_info", "LAST_CHECK_TIME_KEY", 0);
        UpdateChecker.check(activity);
        waitForServer();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof UpdateDialog);
        assertTrue(dialog.isShowing());
        assertTrue(texts(dialog), texts(dialog).contains("(v99.0.0)"));
        android.webkit.WebView changeLog = dialog.findViewById(com.melvovan.client.ViewIds.wv_update_log);
        assertEquals("Faster casting", shadowOf(changeLog).getLastLoadData().data);
    }

    private static String texts(Dialog dialog) {
        StringBuilder sb = new StringBuilder();
        collect(dialog.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    private static void collect(android.view.View v, StringBuilder sb) {
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append('\n');
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), sb);
        }
    }

    private static void waitForServer() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }
}
