package com.pelnemex.mirror.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.pelnemex.mirror.R;
import com.pelnemex.mirror.manager.MirrorSettings;
import com.pelnemex.mirror.ui.dialog.CameraPermissionDialog;
import com.pelnemex.mirror.ui.fragment.CaptureFragment;
import com.pelnemex.mirror.ui.fragment.MyQRCodeFragment;
import com.pelnemex.mirrorcast.screencast.jetty.MirrorWebService;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class QRCodeScreensTest {

    /** The QR code screen shows a code that carries this device's web service port; tapping "invalid" hides the overlay. */
    @Test
    public void qrCodeScreenShowsTheServiceCode() throws Exception {
        QRCodeActivity activity = Robolectric.buildActivity(QRCodeActivity.class).setup().get();
        ImageView qr = activity.findViewById(R.id.iv_qrcode);
        for (int i = 0; i < 100 && !(qr.getDrawable() instanceof BitmapDrawable); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
        }
        Bitmap bitmap = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
        JSONObject payload = new JSONObject(text);
        assertEquals("OpenService", payload.getString("Key"));
        assertEquals(MirrorWebService.port, payload.getInt("PORT"));

        View invalid = activity.findViewById(R.id.tv_invalid);
        invalid.setVisibility(View.VISIBLE);
        invalid.performClick();
        assertEquals(View.GONE, invalid.getVisibility());
        activity.findViewById(R.id.iv_back).performClick();
        assertTrue(activity.isFinishing());
    }

    /** With the camera allowed, the screen opens on the scanner and its tabs swap in this device's QR code and back. */
    @Test
    public void myQrCodeScreenSwitchesBetweenScanAndQrCode() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MyQRCodeActivity activity = Robolectric.buildActivity(MyQRCodeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fl_content) instanceof CaptureFragment);

        activity.findViewById(R.id.ll_qrcode).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fl_content) instanceof MyQRCodeFragment);
        assertEquals(activity.getString(R.string.qrCode_title), ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(activity.findViewById(R.id.ll_qrcode).isSelected());

        activity.findViewById(R.id.ll_scan).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fl_content) instanceof CaptureFragment);
        assertEquals(activity.getString(R.string.scan_title), ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
    }

    /** A scanned cast code is reported only once its cast has answered, not as soon as the cast is asked for. */
    @Test
    public void aScannedCastIsNotReportedBeforeItAnswers() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MyQRCodeActivity activity = Robolectric.buildActivity(MyQRCodeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        CaptureFragment capture = (CaptureFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fl_content);
        java.lang.reflect.Field awaiting = CaptureFragment.class.getDeclaredField("awaitingScanResult");
        awaiting.setAccessible(true);
        awaiting.set(capture, true); // as the scanner's result callback does
        // the sender is not activated here, so the cast to this receiver never answers
        capture.handleScanResult("https://www.pelnemex.com/mirror?scene="
                + java.net.URLEncoder.encode("{\"KEY\":\"StartMirror\",\"IP\":\"127.0.0.9\",\"CAST_TYPE\":3}", "UTF-8"));
        Thread.sleep(1000);
        assertTrue((Boolean) awaiting.get(capture));
    }

    /** Without the camera, once it was asked for before, the screen shows the camera permission dialog instead of the scanner. */
    @Test
    public void myQrCodeScreenWithoutCameraShowsThePermissionDialog() {
        MirrorSettings.getInstance().setPermissionAsked(true);
        MyQRCodeActivity activity = Robolectric.buildActivity(MyQRCodeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("camera"));
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("camera") instanceof CameraPermissionDialog);
        assertEquals(null, activity.getSupportFragmentManager().findFragmentById(R.id.fl_content));
    }
}
