package com.pelnemex.mirror.ui.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import com.blankj.utilcode.util.SPUtils;
import com.pelnemex.mirror.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AncillaryServicesActivityTest {

    private AncillaryServicesActivity open() {
        return Robolectric.buildActivity(AncillaryServicesActivity.class).setup().get();
    }

    @Test
    public void withoutTheControlServiceTheOptionStaysOffAndTheTipOpens() {
        SPUtils.getInstance().put("keyOpenMirrorControl", true);
        AncillaryServicesActivity activity = open();
        // Opening without the service resets the option that needs it.
        assertFalse(SPUtils.getInstance().getBoolean("keyOpenMirrorControl", false));
        activity.findViewById(R.id.iv_sup_mirror_control).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(SPUtils.getInstance().getBoolean("keyOpenMirrorControl", false));
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("supportTip"));
    }

    @Test
    public void withTheControlServiceOnEachTapFlipsTheOption() {
        String app = RuntimeEnvironment.getApplication().getPackageName();
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, app + "/.service.ControlService");
        SPUtils.getInstance().put("keyOpenMirrorControl", false);
        AncillaryServicesActivity activity = open();
        activity.findViewById(R.id.iv_sup_mirror_control).performClick();
        assertTrue(SPUtils.getInstance().getBoolean("keyOpenMirrorControl", false));
        activity.findViewById(R.id.iv_sup_mirror_control).performClick();
        assertFalse(SPUtils.getInstance().getBoolean("keyOpenMirrorControl", true));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("supportTip"));
    }
}
