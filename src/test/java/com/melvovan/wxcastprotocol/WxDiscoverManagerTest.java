package com.melvovan.wxcastprotocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;

import com.pelnemex.sdk.callback.DeviceDiscoveryListener;
import com.pelnemex.wxcastcommonlib.WxCastCommonApplication;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNsdManager;

/**
 * The protocol's DNS-SD part on the platform's NSD (Robolectric's records the calls): this phone
 * is advertised as "_wsraop._tcp" on 25555 with its role, and a device found by discovery is
 * resolved into the device map and told to the listener.
 */
@RunWith(RobolectricTestRunner.class)
public class WxDiscoverManagerTest {

    @Test
    public void advertisesThisPhoneAndResolvesAFoundDevice() throws Exception {
        WxCastCommonApplication.getInstance().init(RuntimeEnvironment.getApplication());
        NsdManager nsd = (NsdManager) RuntimeEnvironment.getApplication().getSystemService(Context.NSD_SERVICE);
        ShadowNsdManager shadowNsd = Shadow.extract(nsd);
        WxDiscoverManager manager = WxDiscoverManager.getInstance();

        Map<String, String> txt = new HashMap<>();
        txt.put("name", "Phone");
        manager.startRegistration(txt, WxDiscoverManager.DEVICE_SENDER, "Phone-1");
        NsdServiceInfo advert = null;
        long end = System.currentTimeMillis() + 5000;
        while (advert == null && System.currentTimeMillis() < end) {
            advert = shadowNsd.getRegisteredServiceInfo(manager.registrationListener);
            Thread.sleep(20);
        }
        assertNotNull(advert);
        assertEquals("Phone-1", advert.getServiceName());
        assertEquals(25555, advert.getPort());
        assertEquals("1", new String(advert.getAttributes().get("servertype"), "UTF-8"));

        BlockingQueue<String> found = new LinkedBlockingQueue<>();
        OnDiscoverDeviceListener listener = new OnDiscoverDeviceListener() {
            @Override
            public void onDeviceFound(String ip, Map<String, String> attributes) {
                found.add(ip + " " + attributes.get("name"));
            }

            @Override
            public void onDeviceLost(String ip, Map<String, String> attributes) {
                found.add("lost " + ip);
            }
        };
        manager.startDiscover(listener);
        List<NsdManager.DiscoveryListener> discovery = shadowNsd.getDiscoveryListeners(WxDiscoverManager.OUR_SERVER_TYPE);
        assertEquals(1, discovery.size());
        NsdServiceInfo tv = new NsdServiceInfo();
        tv.setServiceName("TV");
        tv.setServiceType(WxDiscoverManager.OUR_SERVER_TYPE);
        discovery.get(0).onServiceFound(tv);
        List<NsdManager.ResolveListener> resolving = null;
        end = System.currentTimeMillis() + 5000;
        while ((resolving == null || resolving.isEmpty()) && System.currentTimeMillis() < end) {
            resolving = shadowNsd.getResolveListeners(tv);
            Thread.sleep(20);
        }
        assertEquals(1, resolving.size());
        tv.setHost(InetAddress.getByName("192.168.5.20"));
        tv.setAttribute("name", "Living room");
        resolving.get(0).onServiceResolved(tv);
        assertEquals("192.168.5.20 Living room", found.poll(1, TimeUnit.SECONDS));
        assertTrue(manager.getDeviceInfoMap().containsKey("192.168.5.20"));
        manager.stopDiscover(listener);
    }

    /** Two TVs found at once both reach the list, though the platform resolves one service at a time. */
    @Test
    public void listsTwoDevicesFoundAtOnce() throws Exception {
        WxCastCommonApplication.getInstance().init(RuntimeEnvironment.getApplication());
        ShadowNsdManager shadowNsd = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(Context.NSD_SERVICE));
        com.pelnemex.wxcastcommonlib.discover.WxDiscoverManager manager = com.pelnemex.wxcastcommonlib.discover.WxDiscoverManager.getInstance();
        Set<String> found = new HashSet<>();
        manager.addDeviceDiscoveryListener(new DeviceDiscoveryListener() {
            @Override
            public void onServiceFound(NsdServiceInfo serviceInfo) {
                found.add(serviceInfo.getServiceName());
            }

            @Override
            public void onServiceLost(NsdServiceInfo serviceInfo) {
            }
        });
        manager.startDiscover();
        Thread.sleep(500);
        NsdServiceInfo[] tvs = new NsdServiceInfo[2];
        for (int i = 0; i < 2; i++) {
            tvs[i] = new NsdServiceInfo();
            tvs[i].setServiceName("TV" + i);
            tvs[i].setServiceType(WxDiscoverManager.OUR_SERVER_TYPE);
            tvs[i].setHost(InetAddress.getByAddress("tv" + i, new byte[]{(byte) 192, 0, 2, (byte) (10 + i)}));
            shadowNsd.getDiscoveryListeners(WxDiscoverManager.OUR_SERVER_TYPE).get(0).onServiceFound(tvs[i]);
        }
        // As the platform does: of the resolves asked, the first runs and the others fail as already active.
        Set<NsdManager.ResolveListener> answered = new HashSet<>();
        for (int round = 0; round < 3; round++) {
            Thread.sleep(500);
            List<NsdManager.ResolveListener> asked = new ArrayList<>();
            for (NsdServiceInfo tv : tvs) {
                List<NsdManager.ResolveListener> resolves = shadowNsd.getResolveListeners(tv);
                for (NsdManager.ResolveListener resolve : resolves == null ? new ArrayList<NsdManager.ResolveListener>() : resolves) {
                    if (answered.add(resolve)) {
                        asked.add(resolve);
                    }
                }
            }
            for (int i = asked.size() - 1; i >= 0; i--) {
                NsdServiceInfo tv = shadowNsd.getResolveListenerServiceInfo(asked.get(i));
                if (i > 0) {
                    asked.get(i).onResolveFailed(tv, NsdManager.FAILURE_ALREADY_ACTIVE);
                } else {
                    asked.get(i).onServiceResolved(tv);
                }
            }
        }
        assertEquals(2, found.size());
        manager.stopDiscover();
    }
}
