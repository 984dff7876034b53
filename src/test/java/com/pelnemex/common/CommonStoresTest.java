package com.pelnemex.common;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CommonStoresTest {

    @Test
    public void deviceIdIsMadeOnceAndKeptInTheBaseInfoStore() {
        Context context = RuntimeEnvironment.getApplication();
        // a new process: no id held in memory from an earlier test
        org.robolectric.util.ReflectionHelpers.setStaticField(DeviceUtil.class, "DEVICE_HASH", null);
        String id = DeviceUtil.getDeviceId(context);
        assertEquals(32, id.length());
        assertEquals(id, DeviceUtil.getDeviceId(context));
        assertEquals(id, context.getSharedPreferences("base_info", Context.MODE_PRIVATE).getString("KEY_DEVICE_HASH", ""));
    }
}
