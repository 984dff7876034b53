package com.pelnemex.vnc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.pelnemex.mirror.R;
import com.pelnemex.mirror.ui.dialog.ControlVipTipFragmentDialog;
import com.pelnemex.mirrorreceiver.AppConstants;
import com.pelnemex.vnc.activity.PcMirrorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The PC screen as the home screen opens it: a user without VIP sees the ten-minute countdown,
 * and when it runs out the VIP dialog blocks the screen; declining it closes the screen. (The RFB
 * service the screen starts is not run here: the host's part is left out.)
 */
@RunWith(RobolectricTestRunner.class)
public class PcMirrorVipTest {

    @Test
    public void freeUserGetsTenMinutesThenTheVipDialog() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppConstants.getInstance().init(app, "test");

        PcMirrorActivity.Companion.startVNCActivity(app, "127.0.0.1", 0, "1234", null);
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(PcMirrorActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<PcMirrorActivity> screen =
                Robolectric.buildActivity(PcMirrorActivity.class, started).setup();
        PcMirrorActivity activity = screen.get();

        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        TextView countDown = activity.findViewById(R.id.tv_count_down_new);
        assertEquals(View.VISIBLE, countDown.getVisibility());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(countDown.getText().toString(), countDown.getText().toString().startsWith("09:5"));

        ShadowLooper.idleMainLooper(10, TimeUnit.MINUTES);
        Fragment tip = activity.getSupportFragmentManager().findFragmentByTag("mobileVip");
        assertNotNull("the VIP dialog blocks the screen", tip);
        assertTrue(tip instanceof ControlVipTipFragmentDialog);

        tip.getView().findViewById(R.id.tv_cancel).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue("declining ends the PC screen", activity.isFinishing());
    }
}
