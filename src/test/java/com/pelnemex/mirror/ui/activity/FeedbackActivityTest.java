package com.pelnemex.mirror.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelnemex.mirror.R;
import com.pelnemex.stubs.server.LocalServer;
import com.pelnemex.stubs.server.SupportRoutes;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    private final List<ActivityController<FeedbackActivity>> opened = new ArrayList<>();

    @After
    public void closeScreens() {
        for (ActivityController<FeedbackActivity> controller : opened) {
            controller.destroy();
        }
    }

    private FeedbackActivity open(String email, String text) {
        ActivityController<FeedbackActivity> controller = Robolectric.buildActivity(FeedbackActivity.class).setup();
        opened.add(controller);
        FeedbackActivity activity = controller.get();
        ((EditText) activity.findViewById(R.id.email_edit)).setText(email);
        ((EditText) activity.findViewById(R.id.connect_edit)).setText(text);
        return activity;
    }

    @Test
    public void feedbackReachesTheSupportServer() throws Exception {
        LocalServer.start();
        int before = SupportRoutes.feedbacks().size();
        FeedbackActivity activity = open("user@example.com", "The picture freezes on my TV");
        activity.findViewById(R.id.send_tv).performClick();
        for (int i = 0; i < 100 && SupportRoutes.feedbacks().size() == before; i++) {
            Thread.sleep(100);
        }
        List<String> sent = SupportRoutes.feedbacks();
        assertEquals(before + 1, sent.size());
        String body = sent.get(sent.size() - 1);
        assertTrue(body, body.contains("The picture freezes on my TV"));
        assertTrue(body, body.contains("user@example.com"));
        for (int i = 0; i < 50 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(activity.getString(R.string.feedback_toast_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPickedPictureIsSentWhenThereIsNoLogFolder() throws Exception {
        LocalServer.start();
        ShadowEnvironment.addExternalDir("sdcard");
        FeedbackActivity activity = open("user@example.com", "The cast stops");
        File picture = new File(android.os.Environment.getExternalStorageDirectory(), "shore.jpg");
        Bitmap blue = Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888);
        try (FileOutputStream os = new FileOutputStream(picture)) {
            blue.compress(Bitmap.CompressFormat.JPEG, 90, os);
        }
        RecyclerView grid = activity.findViewById(R.id.imageRecycler);
        grid.getChildAt(0).findViewById(R.id.addImageRl).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        ShadowLooper.idleMainLooper();
        File logDir = new File(com.pelnemex.common.business.utils.AppStorageUtil.LOG_DIR);
        com.blankj.utilcode.util.FileUtils.delete(logDir); // a device whose log folder was cleared
        try {
            int before = SupportRoutes.feedbacks().size();
            activity.findViewById(R.id.send_tv).performClick();
            for (int i = 0; i < 100 && SupportRoutes.feedbacks().size() == before; i++) {
                Thread.sleep(100);
            }
            List<String> sent = SupportRoutes.feedbacks();
            assertEquals(before + 1, sent.size());
            String body = sent.get(sent.size() - 1);
            assertTrue(body, body.contains("shore.jpg"));
        } finally {
            logDir.mkdirs();
        }
    }

    @Test
    public void feedbackNeedsAnEmailAndSomeText() {
        int before = SupportRoutes.feedbacks().size();
        FeedbackActivity noEmail = open("no address", "Something");
        noEmail.findViewById(R.id.send_tv).performClick();
        assertEquals(noEmail.getString(R.string.feedback_toast_email_error), ShadowToast.getTextOfLatestToast());

        FeedbackActivity noText = open("user@example.com", "   ");
        noText.findViewById(R.id.send_tv).performClick();
        assertEquals(noText.getString(R.string.feedback_toast_content_null), ShadowToast.getTextOfLatestToast());
        assertEquals(before, SupportRoutes.feedbacks().size());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPickedPictureShowsInItsTileWithItsDeleteIcon() throws Exception {
        ShadowEnvironment.addExternalDir("sdcard"); // a device has shared storage
        ActivityController<FeedbackActivity> controller = Robolectric.buildActivity(FeedbackActivity.class).setup();
        FeedbackActivity activity = controller.get();
        File picture = new File(android.os.Environment.getExternalStorageDirectory(), "beach.jpg");
        Bitmap blue = Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888);
        blue.eraseColor(0xFF1E78D2);
        try (FileOutputStream os = new FileOutputStream(picture)) {
            blue.compress(Bitmap.CompressFormat.JPEG, 90, os);
        }
        RecyclerView grid = activity.findViewById(R.id.imageRecycler);
        grid.getChildAt(0).findViewById(R.id.addImageRl).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        ImageView image = null;
        for (int i = 0; i < 50 && (image == null || image.getDrawable() == null); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
            image = grid.getChildAt(0).findViewById(R.id.image);
        }
        assertNotNull(image.getDrawable());
        View delete = grid.getChildAt(0).findViewById(R.id.closeIv);
        assertTrue(delete.isShown() && delete.getHeight() > 0 && image.getHeight() > 0);
        delete.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, grid.getAdapter().getItemCount());
        controller.destroy();
    }
}
