package com.pelnemex.airplayservice.dns;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.pelnemex.common.logger.Logger;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;

/**
 * Listens on the LAN's multicast DNS (224.0.0.251:5353) for a device looking up the AirPlay
 * services (_airplay._tcp / _raop._tcp.local); each such query is reported to DnsManager as a
 * connection. The services themselves are announced by the AirPlay receiver's registration.
 */
public class DnsServer implements Runnable {
    private static final String MDNS_GROUP = "224.0.0.251";
    private static final int MDNS_PORT = 5353;

    private Context context;
    private MulticastSocket socket;
    private WifiManager.MulticastLock multicastLock;
    private volatile boolean running;

    public static DnsServer getInstance() {
        return Holder.INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * A second start while listening changes nothing.
     */
    public synchronized void start() throws IOException {
        if (running) {
            return;
        }
        MulticastSocket multicastSocket = new MulticastSocket(null);
        try {
            multicastSocket.setReuseAddress(true);
            multicastSocket.bind(new InetSocketAddress(MDNS_PORT));
            multicastSocket.joinGroup(InetAddress.getByName(MDNS_GROUP));
        } catch (IOException e) {
            multicastSocket.close();
            throw e;
        }
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        multicastLock = wifiManager.createMulticastLock("DnsServer");
        multicastLock.acquire();
        socket = multicastSocket;
        running = true;
        new Thread(this, "DnsServer").start();
        Logger.d("DnsServer", "listening on " + MDNS_PORT);
        DnsManager.getInstance().notifyStart();
    }

    public synchronized void stop() {
        running = false;
        if (socket != null) {
            socket.close();
            socket = null;
        }
        if (multicastLock != null && multicastLock.isHeld()) {
            multicastLock.release();
        }
    }

    @Override
    public void run() {
        MulticastSocket multicastSocket = socket;
        byte[] buffer = new byte[9000];
        while (running) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                multicastSocket.receive(packet);
            } catch (IOException e) {
                // stop closed the socket
                return;
            }
            if (asksForAirplay(packet.getData(), packet.getLength())) {
                Logger.d("DnsServer", "AirPlay lookup from " + packet.getAddress());
                DnsManager.getInstance().notifyConnected();
            }
        }
    }

    /**
     * A DNS query (QR bit clear) with a question for an AirPlay service type. Question names are
     * read label by label; a compressed name ends the reading.
     */
    private static boolean asksForAirplay(byte[] data, int length) {
        if (length < 12 || (data[2] & 0x80) != 0) {
            return false;
        }
        int questions = ((data[4] & 0xff) << 8) | (data[5] & 0xff);
        int offset = 12;
        for (int i = 0; i < questions; i++) {
            StringBuilder name = new StringBuilder();
            while (offset < length) {
                int labelLength = data[offset] & 0xff;
                if (labelLength == 0 || (labelLength & 0xc0) != 0 || offset + 1 + labelLength > length) {
                    break;
                }
                name.append(new String(data, offset + 1, labelLength)).append('.');
                offset += 1 + labelLength;
            }
            String qname = name.toString().toLowerCase();
            if (qname.endsWith("_airplay._tcp.local.") || qname.endsWith("_raop._tcp.local.")) {
                return true;
            }
            if (offset >= length || (data[offset] & 0xc0) != 0) {
                return false;
            }
            // the name's end byte, then type and class
            offset += 1 + 4;
        }
        return false;
    }

    private static abstract class Holder {
        static final DnsServer INSTANCE = new DnsServer();
    }
}
