/*
 * Repeatedly sends a UDP datagram holding this device's description as JSON so that receivers on
 * the local network can find it. startBroadcast builds the payload and starts a thread that runs
 * run(), which calls broadcastData in a loop until stopBroadcast clears the running flag and
 * closes the socket. When the hotspot is on, each send goes to the next host in a fixed /24 range,
 * 20 ms apart; otherwise one packet goes to the broadcast address each second. The payload,
 * socket, packet and flag are shared between the caller's thread and the send thread.
 */
package com.pelnemex.mirrorcast.multicast;

import android.content.Context;
import android.util.Log;

import com.pelnemex.mirrorcast.DeviceModel;
import com.pelnemex.mirrorcast.MirrorCastApplication;
import com.pelnemex.mirrorcast.util.DeviceInfoUtil2;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;
import com.pelnemex.wxcastcommonlib.utils.NetWorkUtil;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketException;

import org.json.JSONException;
import org.json.JSONObject;

public class MulticastServer implements Runnable {
    private final int port;
    /**
     * Defaults to the limited broadcast address unless the mirror.broadcast system property
     * overrides it.
     */
    private final String broadcastAddress = System.getProperty("mirror.broadcast", "255.255.255.255");
    private byte[] payload = null;
    private DatagramSocket socket;
    private DatagramPacket packet;
    private Thread sendThread = null;
    private Context context = null;
    /**
     * Volatile so that the send thread sees the write from stopBroadcast. It starts as true, so
     * isBroadcast reports true even before the first start.
     */
    private volatile boolean running = true;
    /**
     * Last octet of the next hotspot target; it cycles through 2..254.
     */
    private int hostSuffix = 2;


    public MulticastServer(Context context, int port) throws Exception {
        Log.d("MulticastServer", "######## MulticastServer ##########");
        this.context = context;
        this.port = port;
        try {
            // The socket is unbound. If creating it fails, socket stays null and startBroadcast
            // creates a new one.
            socket = new DatagramSocket(null);
        } catch (SocketException e) {
            e.printStackTrace();
        }
    }


    /**
     * One send step: it sleeps, builds the packet and sends it. Every exception is swallowed,
     * including the interrupt from stopBroadcast and a send on the closed socket, so run simply
     * checks running again.
     */
    private void broadcastData() {
        try {
            if (NetWorkUtil.isApOn(MirrorCastApplication.getContext())) {
                // In hotspot mode, send to each address of the hotspot subnet in turn
                Thread.sleep(20);
                packet = new DatagramPacket(payload, payload.length, new InetSocketAddress("192.168.43." + hostSuffix, port));
                hostSuffix++;
                // After .254 the suffix becomes 255 and wraps to 2, so .0, .1 and .255 are never
                // targeted.
                if (hostSuffix > 254) {
                    hostSuffix = 2;
                }
            } else {
                Thread.sleep(1000);
                packet = new DatagramPacket(payload, payload.length, new InetSocketAddress(broadcastAddress, port));
            }
            socket.send(packet);
        } catch (Exception e) {
        }
    }

    /**
     * Must run before the send thread starts, because broadcastData reads payload.length.
     */
    private void initData() throws Exception {
        JSONObject json = new JSONObject();

        try {
            DeviceModel device = DeviceInfoUtil2.createDeviceInfo(context);
            Log.d("MulticastServer","deviceModel:"+device);
            json = device.toJson();
            json.put("Key", "DeviceDiscovery");
            WXCastLog.e("MulticastServer", "initData()" + json);
        } catch (JSONException ex) {
            WXCastLog.e("MulticastServer", "initData() ex" + ex.getMessage());
        }
        // If toJson throws, json stays empty and the payload is "{}". If put throws, the payload
        // lacks "Key".
        String data = json.toString();
        if (data == null) {
            data = "";
        }

        payload = data.getBytes();
        // This packet is replaced by broadcastData before every send.
        packet = new DatagramPacket(payload, payload.length, new InetSocketAddress(broadcastAddress, port));

    }

    public boolean isBroadcast() {
        return running;
    }

    @Override
    public void run() {
        while (running) {
            broadcastData();
        }
    }

    /**
     * If a stopped thread still exists, join waits for it to finish its current sleep and send. A
     * call made while a thread is already running does nothing, because sendThread is non-null.
     * The socket is recreated here because stopBroadcast closes it.
     */
    public void startBroadcast() throws Exception {
        if (!running && sendThread != null) {
            sendThread.join();
            sendThread = null;
        }
        running = true;
        if (sendThread == null) {
            WXCastLog.d("MulticastServer", "startSend");
            if (socket == null || socket.isClosed()) {
                socket = new DatagramSocket(null);
            }
            initData();
            sendThread = new Thread(this);
            sendThread.start();
        }
    }

    public void stopBroadcast() {
        running = false;
        WXCastLog.d("MulticastServer", "stop Send");
        // Interrupting ends the current sleep; the next startBroadcast waits for the old thread to
        // exit, then rebuilds the payload and starts a new thread.
        if (sendThread != null) {
            sendThread.interrupt();
        }
        if (socket != null) {
            socket.close();
        }
    }
}
