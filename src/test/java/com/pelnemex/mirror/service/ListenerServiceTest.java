package com.pelnemex.mirror.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.pelnemex.discovery.event.AirplayStateEvent;
import com.pelnemex.discovery.model.DeviceInfo;
import com.pelnemex.mirror.ui.activity.LoadingActivity;
import com.pelnemex.mirrorcast.manager.MirrorSettingManager;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.ByteArrayOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;

/**
 * The LAN listener as started by its callers: it beacons this device on 4486, and when a sender
 * asks to mirror over AirPlay it starts the AirPlay receive service and, once the sender looks
 * the AirPlay service up on multicast DNS, opens the loading screen with the sender's name.
 */
@RunWith(RobolectricTestRunner.class)
public class ListenerServiceTest {

    @Test
    public void beaconsThenOpensLoadingScreenWhenTheAirplaySenderLooksUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ListenerService.startListener(app);
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(ListenerService.class.getName(), start.getComponent().getClassName());

        try (DatagramSocket listener = new DatagramSocket(null)) {
            listener.setReuseAddress(true);
            listener.bind(new InetSocketAddress(4486));
            listener.setSoTimeout(5000);
            ServiceController<ListenerService> service =
                    Robolectric.buildService(ListenerService.class, start).create().startCommand(0, 1);
            // this device's beacon (other senders may beacon on the LAN too)
            String id = MirrorSettingManager.getInstance().getDeviceId();
            JSONObject device = new JSONObject();
            while (!id.equals(device.optString("DEVICE_ID"))) {
                DatagramPacket beacon = new DatagramPacket(new byte[2048], 2048);
                listener.receive(beacon);
                device = new JSONObject(new String(beacon.getData(), 0, beacon.getLength()));
            }
            assertEquals("DeviceDiscovery", device.getString("Key"));

            DeviceInfo sender = new DeviceInfo();
            sender.setName("Test iPhone");
            EventBus.getDefault().post(new AirplayStateEvent(0, sender));
            Intent receive = null;
            for (int i = 0; i < 100 && receive == null; i++) {
                Thread.sleep(50);
                receive = shadowOf(app).getNextStartedService();
            }
            assertNotNull(receive);
            assertEquals(AirPlayNDSService.class.getName(), receive.getComponent().getClassName());

            sendAirplayLookup();
            Intent loading = null;
            for (int i = 0; i < 100 && loading == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                loading = shadowOf(app).getNextStartedActivity();
            }
            assertNotNull(loading);
            assertEquals(LoadingActivity.class.getName(), loading.getComponent().getClassName());
            assertEquals("Test iPhone", loading.getStringExtra("DeviceName"));
            service.destroy();
        }
    }

    /** A multicast DNS query for the AirPlay service type, sent to this host's port 5353. */
    private static void sendAirplayLookup() throws Exception {
        ByteArrayOutputStream query = new ByteArrayOutputStream();
        query.write(new byte[]{0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0});
        for (String label : "_airplay._tcp.local".split("\\.")) {
            query.write(label.length());
            query.write(label.getBytes());
        }
        query.write(new byte[]{0, 0, 12, 0, 1});
        byte[] data = query.toByteArray();
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.send(new DatagramPacket(data, data.length, InetAddress.getLoopbackAddress(), 5353));
        }
    }
}
