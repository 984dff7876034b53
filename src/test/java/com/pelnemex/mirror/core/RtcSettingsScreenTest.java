package com.pelnemex.mirror.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelnemex.mirror.R;
import com.pelnemex.mirror.agora.RtcSettingActivity;
import com.pelnemex.mirror.agora.RtcSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The RTC share test's settings: a resolution picked from the list is shown and kept. */
@RunWith(RobolectricTestRunner.class)
public class RtcSettingsScreenTest {

    @Test
    public void pickedResolutionIsShownAndKept() {
        ActivityController<RtcSettingActivity> screen = Robolectric.buildActivity(RtcSettingActivity.class).setup();
        screen.get().findViewById(R.id.model_layout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        RecyclerView list = dialog.findViewById(R.id.re_choice);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 2000);
        list.findViewHolderForAdapterPosition(6).itemView.performClick();

        assertFalse(dialog.isShowing());
        assertEquals("720*1280", ((TextView) screen.get().findViewById(R.id.tv_model)).getText().toString());
        screen.destroy();

        RtcSettings.getInstance().reload();
        assertEquals(6, RtcSettings.getInstance().getResolutionIndex());
        ActivityController<RtcSettingActivity> again = Robolectric.buildActivity(RtcSettingActivity.class).setup();
        assertEquals("720*1280", ((TextView) again.get().findViewById(R.id.tv_model)).getText().toString());
        again.destroy();
    }
}
