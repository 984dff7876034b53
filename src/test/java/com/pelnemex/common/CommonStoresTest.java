package com.pelnemex.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;

import com.pelnemex.common.business.api.AppConfig;
import com.pelnemex.common.business.cache.CommonTestConfig;
import com.pelnemex.common.event.LiveEventBus;
import com.pelnemex.common.storage.PreferenceUtil;
import com.pelnemex.common.storage.SerializeUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class CommonStoresTest {

    @After
    public void clearServer() {
        System.clearProperty("mirror.server");
    }

    @Test
    public void deviceIdIsMadeOnceAndKeptInTheBaseInfoStore() {
        Context context = RuntimeEnvironment.getApplication();
        // a new process: no id held in memory from an earlier test
        org.robolectric.util.ReflectionHelpers.setStaticField(DeviceUtil.class, "DEVICE_HASH", null);
        String id = DeviceUtil.getDeviceId(context);
        assertEquals(32, id.length());
        assertEquals(id, DeviceUtil.getDeviceId(context));
        assertEquals(id, context.getSharedPreferences("base_info", Context.MODE_PRIVATE).getString("KEY_DEVICE_HASH", ""));
        PreferenceUtil.getInstance().putLong("other_store", "LAST_CHECK_TIME_KEY", 7L);
        assertEquals(7L, PreferenceUtil.getInstance().getLong("other_store", "LAST_CHECK_TIME_KEY", 0L));
        assertEquals(0L, PreferenceUtil.getInstance().getLong("base_info", "LAST_CHECK_TIME_KEY", 0L));
    }

    @Test
    public void serializedListsComeBackAndMissingFilesReadAsNull() {
        Context context = RuntimeEnvironment.getApplication();
        assertNull(SerializeUtil.readList(context, "none.cache"));
        assertTrue(SerializeUtil.saveList(context, new ArrayList<>(Arrays.asList("a", "b")), "list.cache"));
        List<String> back = SerializeUtil.readList(context, "list.cache");
        assertEquals(Arrays.asList("a", "b"), back);
    }

    @Test
    public void serverUrlsFollowTheMirrorServerSettingAtEachCall() {
        String before = System.getProperty("mirror.server");
        System.clearProperty("mirror.server");
        assertNull(CommonTestConfig.urlPrefix().getPassportUrl());
        assertTrue(AppConfig.getCommonHost().startsWith("https://"));
        System.setProperty("mirror.server", "http://127.0.0.1:1234");
        assertEquals("http://127.0.0.1:1234", AppConfig.getCommonHost());
        assertEquals("http://127.0.0.1:1234/base/passport", CommonTestConfig.urlPrefix().getPassportUrl());
        assertEquals("http://127.0.0.1:1234/base/payment", CommonTestConfig.urlPrefix().getPaymentUrl());
        assertEquals("http://127.0.0.1:1234/base/vip", CommonTestConfig.urlPrefix().getVipUrl());
        if (before != null) System.setProperty("mirror.server", before);
    }

    @Test
    public void busObserversGetOnlyEventsPostedAfterThey() {
        LiveEventBus.BusMutableLiveData<String> channel = LiveEventBus.get().with("test_channel", String.class);
        channel.postValue("before");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        List<String> seen = new ArrayList<>();
        channel.myObserveForever(seen::add);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertFalse(seen.contains("before"));
        channel.postValue("after");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("after"), seen);
    }
}
