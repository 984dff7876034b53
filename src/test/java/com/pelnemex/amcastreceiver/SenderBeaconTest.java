package com.pelnemex.amcastreceiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.pelnemex.amcastreceiver.api.CastReceiverApi;
import com.pelnemex.amcastreceiver.client.ChannelSocketClient;
import com.pelnemex.amcastreceiver.client.MulticastClient;
import com.pelnemex.amcastreceiver.manager.CastDeviceManager;
import com.pelnemex.amcastreceiver.manager.MirrorDisplayManager;
import com.pelnemex.amcastreceiver.logic.PushReceiverLogic;
import com.pelnemex.amcastreceiver.service.AndroidDisplayService;
import com.pelnemex.mirrorcast.MirrorCastApplication;
import com.pelnemex.mirrorcast.multicast.MulticastServer;
import com.pelnemex.mirrorcast.screencast.jetty.SamsungMirrorWebService;
import com.pelnemex.wxcastcommonlib.utils.NetWorkUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The receiver for the app's own Android sender, started behind the licence check
 * (AndroidDisplayService.startWithPorts, as CastReceiverApi.startServiceWithSize does), hears the
 * sender's beacon (mirrorcast MulticastServer on 4486) on loopback, lists the sender in
 * CastDeviceManager and opens the control channel to the sender's /channel.do.
 */
@RunWith(RobolectricTestRunner.class)
public class SenderBeaconTest {

    @Test
    public void senderBeaconIsHeardAndItsChannelOpens() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the sender: its web server (as MirrorCastSender.startMirrorService starts it; the
        // service the intent asks for is run by hand), then its beacon describing it at 127.0.0.1
        MirrorCastApplication.getInstance().initWithName(app, null, "TestPhone");
        int port = SamsungMirrorWebService.port;
        if (!SamsungMirrorWebService.isStarted()) {
            try (java.net.ServerSocket free = new java.net.ServerSocket(0)) {
                port = free.getLocalPort();
            }
            SamsungMirrorWebService.startWebService(app, port);
            Robolectric.buildService(SamsungMirrorWebService.class).create().startCommand(0, 1);
        }
        for (int i = 0; i < 100 && !SamsungMirrorWebService.isStarted(); i++) {
            Thread.sleep(100);
        }
        assertTrue(SamsungMirrorWebService.isStarted());
        NetWorkUtil.localIp = "127.0.0.1";
        MulticastServer beacon = new MulticastServer(app, 4486);
        beacon.startBroadcast();
        // the receiver is this host's LAN address, so the sender is not taken for itself
        NetWorkUtil.localIp = "";

        ReceiverApplication.getInstance().init2(app, "");
        AndroidDisplayService.getInstance().startWithPorts(4486, 14486, 15432);
        ChannelSocketClient client = null;
        for (int i = 0; i < 100 && (client == null || !client.isConnected()); i++) {
            Thread.sleep(100);
            client = CastDeviceManager.getInstance().getDeviceClients().get("127.0.0.1");
        }
        beacon.stopBroadcast();
        assertNotNull(client);
        assertEquals(port, SamsungMirrorWebService.port);
        assertEquals(port, client.getDevice().getPort());
        assertEquals("TestPhone", client.getDevice().getName());
        assertTrue(client.isConnected());
        AndroidDisplayService.getInstance().destroy();
        // the push server on 25333 is stopped by the API's release (CastReceiverApi.release), not
        // by the service: stop it the same way, so later tests find the port free
        PushReceiverLogic.getInstance().stopReceiver();
        for (int i = 0; i < 100; i++) {
            try (java.net.ServerSocket probe = new java.net.ServerSocket(25333)) {
                break;
            } catch (java.io.IOException inUse) {
                Thread.sleep(50);
            }
        }
    }

    @Test
    public void aDatagramThatIsNotJsonDoesNotStopDiscovery() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        startSender(app);
        startReceiver(app);
        // another app's datagram on the discovery port, before the sender's beacon
        byte[] junk = "hello".getBytes();
        try (java.net.DatagramSocket other = new java.net.DatagramSocket()) {
            other.setBroadcast(true);
            other.send(new java.net.DatagramPacket(junk, junk.length,
                    new java.net.InetSocketAddress(System.getProperty("mirror.broadcast"), 4486)));
        }
        NetWorkUtil.localIp = "127.0.0.1";
        MulticastServer beacon = new MulticastServer(app, 4486);
        beacon.startBroadcast();
        NetWorkUtil.localIp = "";
        ChannelSocketClient client = awaitSender();
        beacon.stopBroadcast();
        boolean connected = client != null && client.isConnected();
        stopReceiver();
        assertTrue(connected);
    }

    @Test
    public void aLinkMessageArrivingInTwoPartsAddsTheSender() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        int port = startSender(app);
        startReceiver(app);
        // the sender's link message (IpLinkRunnable) to port 15432, split in two TCP segments
        String message = "{\"IP\":\"127.0.0.1\",\"PORT\":" + port + ",\"NAME\":\"TestPhone\",\"MIRRORTYPE\":1}\r\n";
        try (java.net.Socket link = new java.net.Socket("127.0.0.1", 15432)) {
            link.setTcpNoDelay(true);
            link.getOutputStream().write(message.substring(0, 20).getBytes("gbk"));
            link.getOutputStream().flush();
            Thread.sleep(1500);
            link.getOutputStream().write(message.substring(20).getBytes("gbk"));
            link.getOutputStream().flush();
            Thread.sleep(1000);
        }
        ChannelSocketClient client = awaitSender();
        boolean connected = client != null && client.isConnected();
        stopReceiver();
        assertTrue(connected);
    }

    @Test
    public void clientWidthAndHeightAreTheSendersOwn() throws Exception {
        ReceiverApplication.getInstance().init2(RuntimeEnvironment.getApplication(), "");
        // the sender's mirror.do, which reports its screen as 1080 wide and 2400 high
        java.util.concurrent.CountDownLatch started = new java.util.concurrent.CountDownLatch(1);
        org.java_websocket.server.WebSocketServer sender = new org.java_websocket.server.WebSocketServer(
                new java.net.InetSocketAddress("127.0.0.1", 0)) {
            @Override public void onOpen(org.java_websocket.WebSocket conn, org.java_websocket.handshake.ClientHandshake h) {
                conn.send("cmd-OriginalResolution-Resp:1080_2400".getBytes());
            }
            @Override public void onClose(org.java_websocket.WebSocket conn, int code, String reason, boolean remote) { }
            @Override public void onMessage(org.java_websocket.WebSocket conn, String message) { }
            @Override public void onError(org.java_websocket.WebSocket conn, Exception ex) { }
            @Override public void onStart() { started.countDown(); }
        };
        sender.start();
        started.await(5, java.util.concurrent.TimeUnit.SECONDS);
        MirrorDisplayManager.getInstance().addDisplayClient("127.0.0.1", sender.getPort(), false);
        CastReceiverApi api = CastReceiverApi.getInstance();
        for (int i = 0; i < 50 && api.getClientWidth("127.0.0.1") == 0; i++) {
            Thread.sleep(100);
        }
        int width = api.getClientWidth("127.0.0.1");
        int height = api.getClientHeight("127.0.0.1");
        MirrorDisplayManager.getInstance().releaseAll();
        sender.stop(1000);
        assertEquals(1080, width);
        assertEquals(2400, height);
    }

    @Test
    public void discoveryStoppedAndStartedAgainReceivesOnOneThread() throws Exception {
        int port;
        try (java.net.DatagramSocket free = new java.net.DatagramSocket(0)) {
            port = free.getLocalPort();
        }
        MulticastClient discovery = new MulticastClient(RuntimeEnvironment.getApplication(), port);
        java.util.Set<Thread> earlier = Thread.getAllStackTraces().keySet();
        discovery.start2();
        Thread.sleep(300);
        // stopped while its thread waits for a packet, then started again
        discovery.stop();
        discovery.start2();
        int receiving = 0;
        java.net.InetSocketAddress to = new java.net.InetSocketAddress("127.0.0.1", port);
        try (java.net.DatagramSocket other = new java.net.DatagramSocket()) {
            for (int i = 0; i < 5; i++) {
                other.send(new java.net.DatagramPacket(new byte[0], 0, to));
                Thread.sleep(200);
            }
            for (java.util.Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
                for (StackTraceElement frame : thread.getValue()) {
                    if (!earlier.contains(thread.getKey()) && frame.getClassName().equals(MulticastClient.class.getName())
                            && frame.getMethodName().equals("run")) {
                        receiving++;
                    }
                }
            }
            discovery.stop();
            for (int i = 0; i < 3; i++) {
                other.send(new java.net.DatagramPacket(new byte[0], 0, to));
            }
        }
        assertEquals(1, receiving);
    }

    /** The sender: its web server (as MirrorCastSender.startMirrorService starts it; the service
     *  the intent asks for is run by hand); returns its port. */
    private static int startSender(Application app) throws Exception {
        MirrorCastApplication.getInstance().initWithName(app, null, "TestPhone");
        int port = SamsungMirrorWebService.port;
        if (!SamsungMirrorWebService.isStarted()) {
            try (java.net.ServerSocket free = new java.net.ServerSocket(0)) {
                port = free.getLocalPort();
            }
            SamsungMirrorWebService.startWebService(app, port);
            Robolectric.buildService(SamsungMirrorWebService.class).create().startCommand(0, 1);
        }
        for (int i = 0; i < 100 && !SamsungMirrorWebService.isStarted(); i++) {
            Thread.sleep(100);
        }
        return port;
    }

    /** The receiver, on this host's LAN address, so the sender is not taken for itself. */
    private static void startReceiver(Application app) throws Exception {
        NetWorkUtil.localIp = "";
        ReceiverApplication.getInstance().init2(app, "");
        AndroidDisplayService.getInstance().startWithPorts(4486, 14486, 15432);
        Thread.sleep(1000);
    }

    private static ChannelSocketClient awaitSender() throws Exception {
        ChannelSocketClient client = null;
        for (int i = 0; i < 100 && (client == null || !client.isConnected()); i++) {
            Thread.sleep(100);
            client = CastDeviceManager.getInstance().getDeviceClients().get("127.0.0.1");
        }
        return client;
    }

    /** The push server on 25333 is stopped by the API's release (CastReceiverApi.release), not by
     *  the service: stop it the same way, so later tests find the port free. */
    private static void stopReceiver() throws Exception {
        AndroidDisplayService.getInstance().destroy();
        PushReceiverLogic.getInstance().stopReceiver();
        for (int i = 0; i < 100; i++) {
            try (java.net.ServerSocket probe = new java.net.ServerSocket(25333)) {
                break;
            } catch (java.io.IOException inUse) {
                Thread.sleep(50);
            }
        }
    }
}
