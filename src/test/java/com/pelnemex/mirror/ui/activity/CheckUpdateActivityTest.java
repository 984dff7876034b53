package com.pelnemex.mirror.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.pelnemex.mirror.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CheckUpdateActivityTest {
    @Test
    public void copiesTheAddressAndAnswersOk() {
        Intent intent = new Intent().putExtra("title_key", "PC-1").putExtra("ip_key", "10.0.0.5");
        CheckUpdateActivity activity = Robolectric.buildActivity(CheckUpdateActivity.class, intent).setup().get();
        assertEquals("PC-1", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());

        activity.findViewById(R.id.ll_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        String address = ((TextView) activity.findViewById(R.id.tv_address)).getText().toString();
        assertEquals(address, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        activity.findViewById(R.id.tv_not_update).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }
}
