package com.pelnemex.mirror.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.pelnemex.mirror.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CloudCastGuideActivityTest {
    /** The first guide locks its close button for 5 s; the flag it reads is the one it clears, so the next guide opens unlocked. */
    @Test
    public void closeIsLockedForFiveSecondsOnTheFirstGuideOnly() {
        CloudCastGuideActivity first = Robolectric.buildActivity(CloudCastGuideActivity.class).setup().get();
        TextView close = first.findViewById(R.id.tv_close);
        assertFalse(close.isEnabled());
        assertTrue(close.getText().toString().endsWith("(5s)"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(close.isEnabled());
        close.performClick();
        assertTrue(first.isFinishing());

        CloudCastGuideActivity second = Robolectric.buildActivity(CloudCastGuideActivity.class).setup().get();
        TextView again = second.findViewById(R.id.tv_close);
        assertTrue(again.isEnabled());
        assertEquals(second.getString(R.string.nt_cloud_casting_tips_close), again.getText().toString());
    }
}
