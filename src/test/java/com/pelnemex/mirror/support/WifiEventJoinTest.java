package com.pelnemex.mirror.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;


import com.pelnemex.mirror.bean.event.WifiEvent;
import com.pelnemex.mirror.eventbus.event.WifiChangeEvent;
import com.pelnemex.mirror.receiver.WifiChangeReceiver;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The Wi-Fi receiver's one event reaches the listener service's WifiChangeEvent subscriber and
 * the QR screen's WifiEvent subscriber.
 */
@RunWith(RobolectricTestRunner.class)
public class WifiEventJoinTest {

    private final List<Boolean> changeEvents = new ArrayList<>();
    private final List<Boolean> qrEvents = new ArrayList<>();

    @Subscribe
    public void onWifiChange(WifiChangeEvent event) {
        changeEvents.add(event.connected);
    }

    @Subscribe
    public void onQrWifi(WifiEvent event) {
        qrEvents.add(event.isConnect);
    }

    @Test
    public void hotspotOnReachesEveryWifiSubscriber() {
        EventBus.getDefault().register(this);
        try {
            Intent intent = new Intent("android.net.wifi.WIFI_AP_STATE_CHANGED");
            intent.putExtra("wifi_state", 13);
            new WifiChangeReceiver().onReceive(RuntimeEnvironment.getApplication(), intent);
        } finally {
            EventBus.getDefault().unregister(this);
        }
        assertEquals(1, changeEvents.size());
        assertTrue(changeEvents.get(0));
        assertEquals(1, qrEvents.size());
        assertTrue(qrEvents.get(0));
    }
}
