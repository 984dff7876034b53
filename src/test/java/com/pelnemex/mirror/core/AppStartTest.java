package com.pelnemex.mirror.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.pelnemex.mirror.GlobalApplication;
import com.pelnemex.mirror.agora.AgoraEngine;
import com.pelnemex.mirror.manager.ActivityStack;
import com.pelnemex.tracker.TrackerSdk;
import com.pelnemex.wxbehavior.WxBehaviorManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The start: GlobalApplication holds the context, reads the device and starts its engines. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void applicationStartsEnginesAndTracksActivities() {
        GlobalApplication app = GlobalApplication.getInstance();
        assertSame(app.getApplicationContext(), GlobalApplication.getContext());
        assertFalse(GlobalApplication.deviceName.isEmpty());
        assertEquals(GlobalApplication.deviceName, GlobalApplication.appTag);
        // the RTC holder was initialised: its context is set even where the native engine can't load
        assertSame(app.getApplicationContext(), AgoraEngine.appContext);
        assertNotNull(app.getRtcEngine());
        // the behaviour log and the tracker SDK are set up
        assertTrue(WxBehaviorManager.getInstance().recordEvent("LocalCastSuccess_Expose"));
        assertSame(app.getApplicationContext(), TrackerSdk.getAppContext());

        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        assertSame(controller.get(), ActivityStack.getInstance().topActivity());
        controller.destroy();
        assertNotSame(controller.get(), ActivityStack.getInstance().topActivity());
    }
}
