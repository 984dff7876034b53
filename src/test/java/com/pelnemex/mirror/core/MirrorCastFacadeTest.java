package com.pelnemex.mirror.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.pelnemex.mirror.GlobalApplication;
import com.pelnemex.mirror.manager.MirrorCastManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;

/** The cast facade as the app starts it: the device search beacons this phone, named at start, until stopped. */
@RunWith(RobolectricTestRunner.class)
public class MirrorCastFacadeTest {

    @Test
    public void deviceSearchBeaconsOnTheBackPortUntilStopped() throws Exception {
        try (DatagramSocket listener = new DatagramSocket(null)) {
            listener.setReuseAddress(true);
            listener.bind(new InetSocketAddress(14486));
            listener.setSoTimeout(5000);
            MirrorCastManager.getInstance().startDiscovery();
            DatagramPacket packet = new DatagramPacket(new byte[2048], 2048);
            listener.receive(packet);
            JSONObject beacon = new JSONObject(new String(packet.getData(), 0, packet.getLength()));
            assertEquals("DeviceDiscovery", beacon.getString("Key"));
            assertEquals(GlobalApplication.deviceName, beacon.getString("NAME"));

            MirrorCastManager.getInstance().stopDiscovery();
            Thread.sleep(1500);
            listener.setSoTimeout(2500);
            boolean heard = true;
            try {
                while (true) {
                    listener.receive(packet);
                }
            } catch (SocketTimeoutException e) {
                heard = false;
            }
            assertFalse(heard);
        } finally {
            MirrorCastManager.getInstance().stopDiscovery();
        }
    }
}
