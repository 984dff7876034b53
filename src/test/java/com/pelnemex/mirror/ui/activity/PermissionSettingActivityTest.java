package com.pelnemex.mirror.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.pelnemex.mirror.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PermissionSettingActivityTest {
    @Test
    public void floatingWindowStepOpensTheAppsOverlayPermission() {
        PermissionSettingActivity activity = Robolectric.buildActivity(PermissionSettingActivity.class).setup().get();
        activity.findViewById(R.id.iv_float_oppo).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.action.MANAGE_OVERLAY_PERMISSION", next.getAction());
        assertEquals("package:" + activity.getPackageName(), next.getDataString());
    }
}
