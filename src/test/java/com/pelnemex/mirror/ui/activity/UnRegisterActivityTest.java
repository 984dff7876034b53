package com.pelnemex.mirror.ui.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.pelnemex.mirror.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class UnRegisterActivityTest {

    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        ShadowLooper.idleMainLooper();
    }

    /** Cancel account asks for confirmation only once the agreement is ticked. */
    @Test
    public void cancellingNeedsTheAgreementTicked() {
        UnRegisterActivity activity = Robolectric.buildActivity(UnRegisterActivity.class).setup().get();
        tap(activity.findViewById(R.id.tv_cancel_account));
        assertNull(ShadowDialog.getLatestDialog());
        tap(activity.findViewById(R.id.iv_check));
        tap(activity.findViewById(R.id.tv_cancel_account));
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.tv_btn_right_tip_dialog));
    }
}
