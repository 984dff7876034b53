package com.pelnemex.mirror.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pelnemex.mirror.GlobalApplication;
import com.pelnemex.mirror.manager.MirrorCastManager;
import com.pelnemex.mirrorcast.MirrorCastApplication;
import com.pelnemex.mirrorcast.api.MirrorCastSender;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;

/** The cast facade as the app starts it: the sender is initialised, the licence refused, calls routed. */
@RunWith(RobolectricTestRunner.class)
public class MirrorCastFacadeTest {

    @Test
    public void startInitialisesTheSenderWhichTheLicenceServerRefuses() {
        // the facade's init handed this phone's name to the sender
        assertTrue(MirrorCastApplication.getInstance().isReady());
        assertEquals(GlobalApplication.deviceName, MirrorCastApplication.getInstance().getDeviceName());
        // refused: the facade enabled control at init, but the paid features stay closed
        assertFalse(MirrorCastSender.getInstance().isControlOpen());
        MirrorCastManager.getInstance().enableControl2(true);
        assertFalse(MirrorCastManager.getInstance().isControlOpen2());
        assertFalse(MirrorCastSender.getInstance().setMultiCast(true));
    }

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
