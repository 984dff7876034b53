package com.pelnemex.mirror.ui.activity;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.pelnemex.mirror.R;
import com.pelnemex.mirrorreceiver.manager.ReceiverSettingManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    @Test
    public void controlModeRowShowsTheModeChosenInItsPicker() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        activity.findViewById(R.id.rl_vnc_control_model).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        picker.findViewById(R.id.tv_first).performClick(); // the touchpad row
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ReceiverSettingManager.getInstance().getMouseModel());
        assertEquals(activity.getString(R.string.setting_vnc_control_model_touchpad),
                ((TextView) activity.findViewById(R.id.tv_vnc_control_model)).getText().toString());
    }
}
