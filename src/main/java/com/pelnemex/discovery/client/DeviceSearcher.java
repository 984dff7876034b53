package com.pelnemex.discovery.client;

import android.content.Context;

import com.pelnemex.common.logger.Logger;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * Looks for receivers on the LAN: sends the search request (this phone's description, as the
 * receivers' discovery reads it) as one broadcast to each discovery port. A receiver that hears
 * it links to this phone's web service, and shows up among the web server's devices.
 */
public class DeviceSearcher {

    private static final int[] SEARCH_PORTS = {4486, 14486};
    private static final String BROADCAST_ADDRESS = "255.255.255.255";

    private static DeviceSearcher instance;

    private Context context;
    private DatagramSocket socket;

    private DeviceSearcher() {
    }

    public static synchronized DeviceSearcher getInstance() {
        if (instance == null) {
            instance = new DeviceSearcher();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Sends the request on the calling thread; stop() ends a search still sending. */
    public void search(String param) {
        if (context == null || param == null) {
            return;
        }
        byte[] data = param.getBytes();
        try {
            DatagramSocket searchSocket = new DatagramSocket();
            searchSocket.setBroadcast(true);
            synchronized (this) {
                socket = searchSocket;
            }
            InetAddress address = InetAddress.getByName(BROADCAST_ADDRESS);
            for (int port : SEARCH_PORTS) {
                searchSocket.send(new DatagramPacket(data, data.length, address, port));
            }
        } catch (IOException e) {
            Logger.e("DeviceSearcher", "search failed: " + e);
        } finally {
            stop();
        }
    }

    public synchronized void stop() {
        if (socket != null) {
            socket.close();
            socket = null;
        }
    }
}
