package com.pelnemex.mirror.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.pelnemex.mirror.R;
import com.pelnemex.mirror.manager.MirrorCastState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The cloud page for a signed-out user: its button starts the account sign-in. The receive
 * dialog's cloud tab: "How to connect" opens the cloud cast guide.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudNotLoginFragmentTest {

    private ActivityController<FragmentActivity> controller;

    @After
    public void tearDown() {
        controller.destroy();
        MirrorCastState.loginStarted = false;
    }

    @Test
    public void useButtonStartsTheSignIn() {
        controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = controller.get();
        activity.setTheme(R.style.AppTheme);
        CloudNotLoginFragment fragment = new CloudNotLoginFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        fragment.requireView().findViewById(R.id.tv_use).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertTrue(MirrorCastState.loginStarted);
        assertEquals("com.dratalor.accountui.ui.activity.AccountLoginActivity", next.getComponent().getClassName());
    }

    @Test
    public void cloudTabHelpLinkOpensTheGuide() {
        controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = controller.get();
        activity.setTheme(R.style.AppTheme);
        com.pelnemex.mirror.ui.dialog.fragment.CloudCastFragment fragment =
                com.pelnemex.mirror.ui.dialog.fragment.CloudCastFragment.Companion.newInstance();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        fragment.requireView().findViewById(R.id.tv_help_link).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fragment.getChildFragmentManager().findFragmentByTag("cloudCastGuide")
                instanceof com.pelnemex.mirror.ui.dialog.CloudCastGuideFragmentDialog);
    }
}
