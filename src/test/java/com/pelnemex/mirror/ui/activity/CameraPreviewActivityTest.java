package com.pelnemex.mirror.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.pelnemex.mirror.R;
import com.pelnemex.mirror.manager.SettingManager;
import com.pelnemex.mirrorcast.api.MirrorCastSender;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class CameraPreviewActivityTest {

    @After
    public void tearDown() {
        SettingManager.getInstance().setPermissionRecord(false);
    }

    private CameraPreviewActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CameraPreviewActivity.class)
                .putExtra("mirrorIp", "127.0.0.1");
        return Robolectric.buildActivity(CameraPreviewActivity.class, intent).setup().get();
    }

    private static String sound(CameraPreviewActivity activity) {
        return ((TextView) activity.findViewById(R.id.tv_audio)).getText().toString();
    }

    /** With the microphone allowed the sound button turns it on and off; Disconnect ends the camera cast. */
    @Test
    public void microphoneTogglesAndDisconnectCloses() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        CameraPreviewActivity activity = open();
        activity.findViewById(R.id.ll_audio).performClick();
        assertEquals(activity.getString(R.string.key_microphone), sound(activity));
        activity.findViewById(R.id.ll_audio).performClick();
        assertEquals(activity.getString(R.string.key_mute), sound(activity));
        activity.findViewById(R.id.ll_disconnect).performClick();
        assertTrue(activity.isFinishing());
    }

    /** Closing the screen takes its device listener off the sender, which would otherwise finish it later. */
    @Test
    public void closingTheScreenDropsItsDeviceListener() throws Exception {
        java.lang.reflect.Field field = MirrorCastSender.class.getDeclaredField("onDeviceListeners");
        field.setAccessible(true);
        Robolectric.buildActivity(CameraPreviewActivity.class).setup(); // the sender's list now exists
        int before = ((java.util.List<?>) field.get(null)).size();
        Robolectric.buildActivity(CameraPreviewActivity.class).setup().destroy();
        assertEquals(before, ((java.util.List<?>) field.get(null)).size());
    }

    /** Without it, the first tap asks for the microphone and a later one explains how to allow it. */
    @Test
    public void withoutTheMicrophoneTheFirstTapAsksAndTheNextExplains() {
        SettingManager.getInstance().setPermissionRecord(false);
        CameraPreviewActivity activity = open();
        activity.findViewById(R.id.ll_audio).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(java.util.Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.RECORD_AUDIO));
        activity.findViewById(R.id.ll_audio).performClick();
        ShadowLooper.idleMainLooper();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("record"));
        assertEquals(activity.getString(R.string.key_mute), sound(activity));
    }

    /** Allowing the microphone in the system dialog that the sound button opened turns the sound on. */
    @Test
    public void allowingTheMicrophoneWhenAskedTurnsTheSoundOn() {
        SettingManager.getInstance().setPermissionRecord(false);
        CameraPreviewActivity activity = open();
        activity.findViewById(R.id.ll_audio).performClick();
        ShadowLooper.idleMainLooper();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Intent answer = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode, Activity.RESULT_OK, answer);
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(R.string.key_microphone), sound(activity));
    }
}
