package com.pelnemex.mirror.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.pelnemex.mirror.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Privacy and safety: its entries open the permission manager and the terms page. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyAndSafeActivityTest {

    @Test
    public void entriesOpenPermissionManagerAndTerms() {
        ActivityController<PrivacyAndSafeActivity> controller = Robolectric.buildActivity(PrivacyAndSafeActivity.class).setup();
        PrivacyAndSafeActivity activity = controller.get();
        activity.findViewById(R.id.rl_system_prm_manage).performClick();
        assertEquals(PrmManageActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.rl_privacy_1).performClick();
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(activity.getString(R.string.nt_service_and_privacy_mark1), web.getStringExtra("title_key"));
        controller.destroy();
    }
}
