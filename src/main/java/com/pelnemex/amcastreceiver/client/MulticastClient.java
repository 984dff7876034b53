/*
 * Listens on a UDP port for JSON discovery datagrams and registers each sending device with
 * CastDeviceManager. The constructor binds the socket with address reuse and creates a Wi-Fi
 * multicast lock. start2 records the local IP and starts one receive thread, which makes sure the
 * lock is held and loops while running is true and it is still the current receiveThread. stop
 * clears both flags, but the thread only notices after its blocking receive returns. At the end of
 * the loop the lock is released, unless a newer thread owns it.
 */
package com.pelnemex.amcastreceiver.client;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.pelnemex.amcastreceiver.ReceiverApplication;
import com.pelnemex.amcastreceiver.manager.CastDeviceManager;
import com.pelnemex.amcastreceiver.model.AndroidDeviceModel;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;
import com.pelnemex.wxcastcommonlib.utils.NetWorkUtil;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;

import org.json.JSONException;
import org.json.JSONObject;

public class MulticastClient implements Runnable {

    private DatagramSocket socket;

    private volatile boolean running = false;
    private volatile Thread receiveThread = null;

    private String localIp;

    private Context context;
    private WifiManager.MulticastLock multicastLock;

    /**
     * The socket is created unbound so that address reuse can be set before bind. If reuse is not
     * active after binding, an IOException is thrown and no lock is created.
     */
    public MulticastClient(Context context, int udpPort) throws IOException {
        this.context = context;
        WXCastLog.d("MulticastClient", "######## MulticastClient #########");
        //SO_REUSEADDR is enabled
        socket = new DatagramSocket(null);
        socket.setReuseAddress(true);
        socket.bind(new InetSocketAddress(udpPort));
        boolean isSoReuseAddress = socket.getReuseAddress();
        System.out.println("REUSEADDR is enabled: " + isSoReuseAddress);
        if (!isSoReuseAddress) {
            throw new IOException("bind socket error");
        }
        createLock();
    }

    /**
     * The lock is only created here; scanAndReceive acquires it.
     */
    private void createLock() {
        WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        multicastLock = manager.createMulticastLock("MulticastLock");
    }

    private void scanAndReceive() {
        WXCastLog.d("MulticastClient", "MulticastClient scanRecv");
        try {
            // Makes sure the lock is held before receiving; lock errors are printed and receiving
            // goes on anyway.
            if (multicastLock.isHeld()) {
                multicastLock.release();
            }
            if (!multicastLock.isHeld()) {
                multicastLock.acquire();
            }
        } catch (UnsupportedOperationException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Both conditions are checked only between packets, so a stopped or replaced thread
            // leaves the loop after its next datagram arrives.
            while (running && receiveThread == Thread.currentThread()) {
                // Datagrams longer than 512 bytes are cut to 512, and truncated JSON fails to
                // parse.
                byte[] buf = new byte[512];
                DatagramPacket lastPacket = new DatagramPacket(buf, buf.length);
                socket.receive(lastPacket);
                String msg = new String(lastPacket.getData(), 0, lastPacket.getLength());
                // Packets are ignored while the application is disabled, and then the one-second
                // pause below is skipped too.
                if (!TextUtils.isEmpty(msg) && ReceiverApplication.getInstance().isEnabled()) {
                    //接收的数据格式有问题 会导致异常
                    try {
                        JSONObject jsonObject = new JSONObject(msg);
                        if (jsonObject.has("Key")) {
                            String key = jsonObject.getString("Key");
                            if ("DeviceDiscovery".equals(key)) {
                                AndroidDeviceModel deviceModel = new AndroidDeviceModel();
                                deviceModel.fillFromJson(jsonObject);
                                // 本机或无效地址直接接收下一个包
                                if (TextUtils.isEmpty(localIp) || TextUtils.isEmpty(deviceModel.getIp()) || deviceModel.getIp().equals(localIp)) {
                                    continue;
                                }
                                WXCastLog.d("MulticastClient", "scanRecv deviceModel:" + deviceModel);
                                // A device type of 0 is replaced by 3 before the device is
                                // registered.
                                if (deviceModel.getDeviceType() == 0) {
                                    deviceModel.setDeviceType(3);
                                }
                                CastDeviceManager.getInstance().addDevice(deviceModel, null);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // After each packet that is handled, the thread sleeps one second; packets
                    // arriving meanwhile wait in the socket buffer.
                    Thread.sleep(1000);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Opens a multicast socket on the wlan0 interface and closes it at once through
        // try-with-resources; errors such as a missing interface are only printed.
        try (MulticastSocket multicastSocket = new MulticastSocket()) {
            NetworkInterface in = NetworkInterface.getByName("wlan0");
            multicastSocket.setNetworkInterface(in);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The lock is released once the loop ends, unless a later start2 gave it to a new thread.
            if ((receiveThread == null || receiveThread == Thread.currentThread()) && multicastLock.isHeld()) {
                multicastLock.release();
            }
        } catch (UnsupportedOperationException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates a thread only when none is recorded, so repeated calls while running reuse the
     * thread and only refresh localIp.
     */
    public void start2() {
        running = true;
        if (context != null) {
            localIp = NetWorkUtil.getIpAddress(context);
        }
        if (null == receiveThread) {
            receiveThread = new Thread(this);
            receiveThread.start();
        }
    }

    /**
     * Does not close the socket; a thread blocked in receive stays blocked until a datagram
     * arrives.
     */
    public void stop() {
        running = false;
        receiveThread = null;
    }

    @Override
    public void run() {
        scanAndReceive();
    }
}
