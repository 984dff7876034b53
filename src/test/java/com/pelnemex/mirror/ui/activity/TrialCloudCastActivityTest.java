package com.pelnemex.mirror.ui.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.dratalor.commondata.bean.VipInfo;
import com.pelnemex.mirror.R;
import com.pelnemex.mirror.account.VipManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TrialCloudCastActivityTest {

    @After
    public void tearDown() {
        VipManager.getInstance().clearVipInfo();
    }

    private TrialCloudCastActivity openWithQuota(long seconds) {
        VipInfo info = new VipInfo();
        info.setQuota(seconds);
        VipManager.getInstance().setVipInfo(info);
        return Robolectric.buildActivity(TrialCloudCastActivity.class).setup().get();
    }

    @Test
    public void remainingCloudQuotaShowsAsMinutesAndSeconds() {
        TrialCloudCastActivity activity = openWithQuota(125);
        assertEquals("2", ((TextView) activity.findViewById(R.id.tv_minute)).getText().toString());
        assertEquals("5", ((TextView) activity.findViewById(R.id.tv_second_time)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_second_time).getVisibility());

        TrialCloudCastActivity whole = openWithQuota(180);
        assertEquals("3", ((TextView) whole.findViewById(R.id.tv_minute)).getText().toString());
        assertEquals(View.GONE, whole.findViewById(R.id.tv_second_time).getVisibility());
    }
}
