package com.pelnemex.mirror.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.pelnemex.mirror.R;
import com.pelnemex.mirror.eventbus.event.LogoutEvent;
import com.pelnemex.mirror.manager.SettingManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LogOutActivityTest {
    private final List<LogoutEvent> events = new ArrayList<>();
    private final Locale locale = Locale.getDefault();
    private int castWidth;

    @Before
    public void setUp() {
        castWidth = SettingManager.getInstance().getCastWidth();
    }

    @Subscribe
    public void onEvent(LogoutEvent event) {
        events.add(event);
    }

    @After
    public void tearDown() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        Locale.setDefault(locale);
        SettingManager.getInstance().setCastWidth(castWidth);
    }

    @Test
    public void confirmedLogoutTellsTheAppAndDropsTheWidthThatNeedsAnAccount() {
        SettingManager.getInstance().setCastWidth(1440);
        EventBus.getDefault().register(this);
        LogOutActivity activity = Robolectric.buildActivity(LogOutActivity.class).setup().get();
        activity.findViewById(R.id.tv_logout).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.tv_btn_right_tip_dialog).performClick();
        assertEquals(1, events.size());
        assertEquals(0, events.get(0).getAction());
        assertEquals(720, SettingManager.getInstance().getCastWidth());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cancelledLogoutKeepsEverything() {
        SettingManager.getInstance().setCastWidth(1440);
        EventBus.getDefault().register(this);
        LogOutActivity activity = Robolectric.buildActivity(LogOutActivity.class).setup().get();
        activity.findViewById(R.id.tv_logout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_btn_left_tip_dialog).performClick();
        assertTrue(events.isEmpty());
        assertEquals(1440, SettingManager.getInstance().getCastWidth());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void accountDeletionIsOfferedOnlyInChina() {
        LogOutActivity elsewhere = Robolectric.buildActivity(LogOutActivity.class).setup().get();
        assertEquals(View.GONE, elsewhere.findViewById(R.id.rl_cancel_account).getVisibility());

        Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
        LogOutActivity china = Robolectric.buildActivity(LogOutActivity.class).setup().get();
        View row = china.findViewById(R.id.rl_cancel_account);
        assertEquals(View.VISIBLE, row.getVisibility());
        row.performClick();
        Intent next = shadowOf(china).getNextStartedActivity();
        assertEquals(UnRegisterActivity.class.getName(), next.getComponent().getClassName());
    }
}
