package com.pelnemex.mirror.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.provider.Settings;
import android.widget.TextView;

import com.pelnemex.mirror.R;
import com.pelnemex.mirror.manager.SettingManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UsbGuideActivityTest {
    private boolean hadGuide;

    @Before
    public void setUp() {
        hadGuide = SettingManager.getInstance().isHasUsbGuide();
        SettingManager.getInstance().setHasUsbGuide(true);
    }

    @After
    public void tearDown() {
        SettingManager.getInstance().setHasUsbGuide(hadGuide);
    }

    private static void usb(boolean developerMode, boolean adb) {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Settings.Global.putInt(resolver, Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, developerMode ? 1 : 0);
        Settings.Global.putInt(resolver, Settings.Global.ADB_ENABLED, adb ? 1 : 0);
    }

    private static String text(UsbGuideActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void guideLeadsToDeveloperOptionsThenToUsbDebugging() {
        usb(false, false);
        UsbGuideActivity first = Robolectric.buildActivity(UsbGuideActivity.class).setup().get();
        assertEquals(first.getString(R.string.key_usb_guide_step_1), text(first, R.id.tv_guide_sub_title));
        first.findViewById(R.id.tv_jump_btn).performClick();
        assertEquals(Settings.ACTION_DEVICE_INFO_SETTINGS, shadowOf(first).getNextStartedActivity().getAction());

        usb(true, false);
        UsbGuideActivity second = Robolectric.buildActivity(UsbGuideActivity.class).setup().get();
        assertEquals(second.getString(R.string.key_usb_guide_step_2), text(second, R.id.tv_guide_sub_title));
        second.findViewById(R.id.tv_jump_btn).performClick();
        assertEquals(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS, shadowOf(second).getNextStartedActivity().getAction());
    }

    @Test
    public void closingTheGuideIsRememberedAndDontShowAgainTurnsItOff() {
        usb(false, false);
        UsbGuideActivity guide = Robolectric.buildActivity(UsbGuideActivity.class).setup().get();
        guide.findViewById(R.id.iv_select).performClick();
        assertFalse(SettingManager.getInstance().isHasUsbGuide());
        guide.findViewById(R.id.iv_close).performClick();
        assertTrue(UsbGuideActivity.Companion.isGuideDismissed());
    }
}
