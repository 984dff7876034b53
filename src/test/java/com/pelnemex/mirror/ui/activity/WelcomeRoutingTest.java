package com.pelnemex.mirror.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.pelnemex.mirror.R;
import com.pelnemex.mirror.manager.SettingManager;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class WelcomeRoutingTest {

    @After
    public void tearDown() {
        SettingManager.getInstance().setPermissionGuide(false);
    }

    private Intent nextAfterWelcome() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertNull(shadowOf(welcome).getNextStartedActivity());
        ShadowLooper.idleMainLooper(WelcomeActivity.WELCOME_DELAY, TimeUnit.MILLISECONDS);
        assertTrue(welcome.isFinishing());
        return shadowOf(welcome).getNextStartedActivity();
    }

    @Test
    public void firstRunGoesThroughThePermissionGuideToHome() {
        SettingManager.getInstance().setPermissionGuide(false);
        Intent guide = nextAfterWelcome();
        assertEquals(PermissionGuideActivity.class.getName(), guide.getComponent().getClassName());

        PermissionGuideActivity guideScreen = Robolectric.buildActivity(PermissionGuideActivity.class, guide).setup().get();
        guideScreen.findViewById(R.id.tv_go_on).performClick();
        Intent home = shadowOf(guideScreen).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(guideScreen.isFinishing());
        assertTrue(SettingManager.getInstance().isPermissionGuide());
    }

    @Test
    public void onceTheGuideWasSeenTheWelcomeGoesStraightHome() {
        SettingManager.getInstance().setPermissionGuide(true);
        Intent home = nextAfterWelcome();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
    }
}
