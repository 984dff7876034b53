package com.pelnemex.mirror.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.pelnemex.mirror.R;
import com.pelnemex.mirror.bean.SettingPermissionEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class SettingPermissionActivityTest {
    private final List<SettingPermissionEvent> events = new ArrayList<>();

    @Subscribe
    public void onEvent(SettingPermissionEvent event) {
        events.add(event);
    }

    @After
    public void tearDown() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private SettingPermissionActivity open(boolean fromSetting) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingPermissionActivity.class)
                .putExtra("fromSetting", fromSetting);
        return Robolectric.buildActivity(SettingPermissionActivity.class, intent).setup().get();
    }

    @Test
    public void castGuideOffersSkipWhichTellsTheCastScreenToGoOn() {
        ShadowBuild.setManufacturer("OPPO");
        EventBus.getDefault().register(this);
        SettingPermissionActivity activity = open(false);
        View skip = activity.findViewById(R.id.btn_skip);
        assertEquals(View.VISIBLE, skip.getVisibility());
        skip.performClick();
        assertEquals(1, events.size());
        assertTrue(events.get(0).getSkip());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void fromSettingsThereIsNoSkipAndEachRomGetsItsOwnSteps() {
        ShadowBuild.setManufacturer("OPPO");
        SettingPermissionActivity oppo = open(true);
        assertEquals(View.GONE, oppo.findViewById(R.id.btn_skip).getVisibility());
        assertEquals(View.VISIBLE, oppo.findViewById(R.id.rl_oppo_1).getVisibility());
        assertEquals(View.GONE, oppo.findViewById(R.id.rl_hw_1).getVisibility());
        oppo.findViewById(R.id.btn_setting_2).performClick();
        Intent overlay = shadowOf(oppo).getNextStartedActivity();
        assertEquals("android.settings.action.MANAGE_OVERLAY_PERMISSION", overlay.getAction());

        ShadowBuild.setManufacturer("HUAWEI");
        SettingPermissionActivity huawei = open(true);
        assertEquals(View.VISIBLE, huawei.findViewById(R.id.rl_hw_1).getVisibility());
        huawei.findViewById(R.id.btn_setting_1).performClick();
        Intent startup = shadowOf(huawei).getNextStartedActivity();
        assertEquals("com.huawei.systemmanager", startup.getComponent().getPackageName());
    }
}
