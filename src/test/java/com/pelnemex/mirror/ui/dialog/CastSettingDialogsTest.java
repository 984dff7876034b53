package com.pelnemex.mirror.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.pelnemex.mirror.GlobalApplication;
import com.pelnemex.mirror.R;
import com.pelnemex.mirror.manager.SettingManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The cast settings pickers: the width picker saves the chosen width (1440p only for VIP users),
 * the mirror model picker saves a model the hardware encoder accepts.
 */
@RunWith(RobolectricTestRunner.class)
public class CastSettingDialogsTest {

    private ActivityController<FragmentActivity> controller;
    private FragmentActivity activity;
    private int width;
    private int height;
    private int castWidth;
    private int castModel;

    @Before
    public void setUp() {
        width = GlobalApplication.screenWidth;
        height = GlobalApplication.screenHeight;
        castWidth = SettingManager.getInstance().getCastWidth();
        castModel = SettingManager.getInstance().getCastModel();
        // A 1080x2400 phone: every width up to 1440p is within its pixel count.
        GlobalApplication.screenWidth = 1080;
        GlobalApplication.screenHeight = 2400;
        controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        activity = controller.get();
        activity.setTheme(R.style.AppTheme);
    }

    @After
    public void tearDown() {
        controller.destroy();
        GlobalApplication.screenWidth = width;
        GlobalApplication.screenHeight = height;
        SettingManager.getInstance().setCastWidth(castWidth);
        SettingManager.getInstance().setCastModel(castModel);
    }

    private CastWidthDialog showWidthPicker(List<String> calls) {
        CastWidthDialog dialog = new CastWidthDialog();
        dialog.setResolutionListener(() -> calls.add("changed"));
        dialog.setUpgradeListener(() -> calls.add("upgrade"));
        dialog.show(activity.getSupportFragmentManager(), "castWidth");
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void widthPickerSavesTheChosenWidthAndHighlightsTheStoredOne() {
        SettingManager.getInstance().setCastWidth(540);
        List<String> calls = new ArrayList<>();
        CastWidthDialog dialog = showWidthPicker(calls);
        assertEquals(Color.parseColor("#007CFF"), dialog.binding.tvFirstBack.getCurrentTextColor());

        dialog.binding.tvSecond.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(720, SettingManager.getInstance().getCastWidth());
        assertEquals("[changed]", calls.toString());
        assertFalse(dialog.isAdded());
    }

    @Test
    public void fourteenFortyAsksASignedOutUserToUpgradeAndKeepsTheWidth() {
        SettingManager.getInstance().setCastWidth(1080);
        List<String> calls = new ArrayList<>();
        CastWidthDialog dialog = showWidthPicker(calls);

        dialog.binding.llForth.performClick();
        assertEquals(1080, SettingManager.getInstance().getCastWidth());
        assertEquals("[upgrade]", calls.toString());
        assertTrue(dialog.isAdded());
    }

    @Test
    public void mirrorModelPickerSavesAModelTheEncoderTakes() {
        SettingManager.getInstance().setCastModel(0);
        List<String> calls = new ArrayList<>();
        MirrorModeDialog dialog = new MirrorModeDialog(activity, () -> calls.add("selected"));
        dialog.show();
        dialog.findViewById(R.id.tv_second).performClick();
        assertEquals(1, SettingManager.getInstance().getCastModel());
        assertFalse(dialog.isShowing());
        assertEquals("[selected]", calls.toString());
    }
}
