/*
 * Runs a TCP server that answers device-discovery requests: a peer connects and sends its own
 * device description, then receives this device's description as JSON before the connection is
 * closed. start() binds the listening socket on the DeviceSocketServer pool and blocks there in
 * the accept loop. Each accepted socket becomes a SocketClient that runs on a pool named after the
 * peer IP and is tracked in mSocketMap by host address. Listeners hear onOpen, onDeviceFound,
 * onDeviceLost, onError and onClose. The sender and receiver flags together set discoverType, and
 * closeSenderDiscover or closeReceiverDiscover shut the server down when neither role remains.
 */
package com.pelnemex.wxcastcommonlib.discover;

import android.text.TextUtils;

import com.pelnemex.sdk.manager.CommonThreadManager;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;
import com.pelnemex.wxcastcommonlib.utils.NetWorkUtil;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备信息发现服务
 */
public class DeviceDiscoverSocketServer {

    private final String TAG = "DeviceSocketServer";

    ServerSocket serverSocket;
    /**
     * Keyed by the peer's host address, so a new connection from the same IP replaces the older
     * entry; the concurrent map lets the accept thread and client threads add and remove entries
     * at the same time.
     */
    final Map<String, SocketClient> mSocketMap = new ConcurrentHashMap<String, SocketClient>();//保持当前的客户的连接
    /**
     * Keeps the accept loop in startServer() running; closeServer() clears it so the loop exits
     * after accept() fails on the closed socket.
     */
    private boolean open = true;

    /**
     * Only non-null listeners are added here, and closeServer() empties the list, so listeners
     * must be added again before a later start().
     */
    private List<DeviceDiscoverListener> deviceDiscoverListeners = new ArrayList<>();


    /**
     * Handles one accepted connection: it reads the peer's description, reports it to the
     * listeners, replies with getMyDeviceJson() and then closes.
     */
    public class SocketClient {

        /**
         * Counts empty polls in start() and is never reset; once it passes ten, the client gives
         * up and closes.
         */
        private int sleepCount = 0;

        DataInputStream is;
        OutputStream os;
        byte[] text;
        boolean isStop = false;
        String host;

        Socket sock;

        /**
         * Last description the peer sent; it is handed to onDeviceLost and then reset to an empty
         * string on close.
         */
        private String deviceInfo;
        private boolean isGetData;

        public SocketClient(Socket socket) {
            WXCastLog.d(TAG, "SocketClient new");
            sock = socket;
            host = sock.getInetAddress().getHostAddress();
        }

        /**
         * May run more than once, because start() calls it after replying and again in its finally
         * block; the null and isClosed checks on sock let the repeat pass without error.
         */
        public void close(boolean isRightNow) {
            WXCastLog.d(TAG, "SocketClient close isRightNow:" + isRightNow);
            try {
                // Set first so the read loop in start() stops at its next check.
                isStop = true;
                if (sock != null && !sock.isClosed()) {
                    sock.close();
                }
                for (DeviceDiscoverListener listener : deviceDiscoverListeners) {
                    if(listener != null) {
                        listener.onDeviceLost(host, deviceInfo);
                    }
                }
                deviceInfo = "";
                // The pool name must match the one built in startServer(). A newer client of this
                // host, mapped in its place, waits in that pool, so the pool is then kept.
                if (mSocketMap.get(host) == this) {
                    CommonThreadManager.closeSinglePool("ConnectSocketThread" + host);
                }
                sock = null;
                text = null;
                WXCastLog.d(TAG, "socket close over!");
                // Removes this client only, not a newer one mapped to the same host.
                mSocketMap.remove(host, this);
                WXCastLog.d(TAG, "socket mSocketMap remove over!");
            } catch (IOException e) {
                WXCastLog.e(e, TAG + "close over!");
            }
        }

        /**
         * Runs on the per-IP pool thread and polls without blocking: available() sizes the buffer,
         * so with no data pending readFully gets a zero-length array, returns at once and yields
         * an empty message.
         */
        public void start() {
            try {
                is = new DataInputStream(sock.getInputStream());
                os = sock.getOutputStream();
                isStop = false;
                while (!isStop && !sock.isClosed()) {
                    // 读取sock信息
                    text = new byte[is.available()];
                    is.readFully(text);
                    String message = new String(text);
                    // Waits in 100 ms steps. sleepCount goes from 0 to 11 over eleven sleeps, so
                    // the twelfth empty poll, about 1.1 s in, closes the client, and the continue
                    // then leaves the loop because isStop is now set.
                    if (TextUtils.isEmpty(message)) {
                        if(sleepCount > 10) {
                            close(true);
                            continue;
                        }
                        Thread.sleep(100);
                        sleepCount++;
                        continue;
                    }
                    //有对方发数据，就把发送发现自己

                    isGetData = true;
                    deviceInfo = message;
                    WXCastLog.e(TAG, "HostAddress:" + sock.getInetAddress().getHostAddress());
                    WXCastLog.d(TAG, message);

                    for (DeviceDiscoverListener listener : deviceDiscoverListeners) {
                        if(listener != null) {
                            listener.onDeviceFound(host, deviceInfo);
                        }
                    }

                    // Replies once per connection and closes, which ends the loop.
                    os.write(getMyDeviceJson().getBytes());
                    close(true);
                }
            } catch (Exception e) {
                WXCastLog.e(e, TAG + "start error:");
                for (DeviceDiscoverListener listener : deviceDiscoverListeners) {
                    if(listener != null) {
                        listener.onError(e);
                    }
                }
            } finally{
                close(true);
            }
        }

    }

    /**
     * Reached from the finally block of the server task in start(), and from the close*Discover
     * methods once neither role remains.
     */
    private void closeServer() {
        try {
            WXCastLog.d(TAG, "closeServer");
            // Cleared before the socket is closed, so the accept loop, woken by the exception from
            // close, does not go round again.
            open = false;

            CommonThreadManager.closeSinglePool("DeviceSocketServer");

            closeAllClients();

            if (serverSocket != null) {
                serverSocket.close();
                serverSocket = null;
            }

            for (DeviceDiscoverListener listener : deviceDiscoverListeners) {
                // No null check is needed here because addDeviceDiscoverListener() skips nulls.
                listener.onClose();
            }
            deviceDiscoverListeners.clear();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the single instance lazily on the first call; the private constructor stops any
     * other construction.
     */
    public static DeviceDiscoverSocketServer getInstance() {
        if (instance == null) {
            instance = new DeviceDiscoverSocketServer();
        }
        return instance;
    }

    private String getSelfIp() {
        return NetWorkUtil.getIpAddress();
    }

    private static DeviceDiscoverSocketServer instance = null;

    private DeviceDiscoverSocketServer() {
    }

    /**
     * Blocks the calling pool thread; accept() failures are logged and the loop tries again while
     * open stays true.
     */
    private void startServer() {
        open = true;
        while (open) {
            try {
                Socket socket = serverSocket.accept();
                final String ip = socket.getInetAddress().getHostAddress();
                final SocketClient socketClient = new SocketClient(socket);
                // Mapped before the task is queued, so close() can tell whether this client is
                // still the current one for its IP.
                mSocketMap.put(ip, socketClient);
                // The pool name is built from the IP in the same way as in close(), which shuts
                // the pool down by that name.
                CommonThreadManager.getSinglePool("ConnectSocketThread" + ip).execute(new Runnable() {
                    @Override
                    public void run() {
                        // Serves the client accepted for this task, and skips it if
                        // closeAllClients() has already closed it.
                        if (socketClient.sock == null) {
                            return;
                        }
                        socketClient.start();
                    }
                });
            } catch (Exception e) {
                WXCastLog.d(TAG, e.toString());
            }
        }
    }

    private int version;
    /**
     * Port that the discovery ServerSocket binds to; unlike port, it is not sent in the JSON
     * reply.
     */
    private int serverPort;
    private int port;
    private String deviceName;
    private int deviceType;
    private int discoverType;
    private int width;
    private int height;
    private int encodeType;

    private boolean isReceiver;
    private boolean isSender;
    /**
     * Encodes the roles as bits, sender 1 and receiver 2: setSender(true) and then
     * setReceiver(true) gives 3, and clearing both gives 0.
     */
    private void updateDiscoverType() {
        if(isSender && isReceiver) {
            this.discoverType = 3;
        } else if(isSender) {
            this.discoverType = 1;
        } else if(isReceiver) {
            this.discoverType = 2;
        } else {
            this.discoverType = 0;
        }
    }

    public DeviceDiscoverSocketServer addDeviceDiscoverListener(DeviceDiscoverListener deviceDiscoverListener) {
        if(deviceDiscoverListener != null) {
            deviceDiscoverListeners.add(deviceDiscoverListener);
        }
        return this;
    }

    public void closeAllClients() {
        WXCastLog.d(TAG, "closeAllClients");
        for (SocketClient client : mSocketMap.values()) {
            if (client != null) {
                client.close(true);
            }
        }
        mSocketMap.clear();
    }

    /**
     * If the sender role is still set, discoverType falls to 1 and the server keeps running; only
     * 0 closes it.
     */
    public void closeReceiverDiscover() {
        isReceiver = false;
        updateDiscoverType();
        if(discoverType== 0) {
            closeServer();
        }
    }

    public void closeSenderDiscover() {
        isSender = false;
        updateDiscoverType();
        if(discoverType== 0) {
            closeServer();
        }
    }

    public String getDeviceName() {
        return deviceName;
    }

    /**
     * Built fresh on each call from the fields set by setUp and the setters; PORT and MIRRORPORT
     * both carry port, and an empty string comes back if a JSONException occurs.
     */
    public String getMyDeviceJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("IP", getSelfIp());
            jsonObject.put("PORT", port);
            jsonObject.put("MIRRORPORT", port);
            jsonObject.put("NAME", deviceName);
            jsonObject.put("VERSION", version);
            jsonObject.put("DEVICETYPE", deviceType);
            jsonObject.put("DISCOVERTYPE", discoverType);
            jsonObject.put("WIDTH", width);
            jsonObject.put("HEIGHT", height);
            jsonObject.put("ENCODETYPE", encodeType);

            // FEATURES is sent only after setFeatures() has stored a value other than the -1
            // default.
            if(mFeatures!= -1) {
                jsonObject.put("FEATURES", mFeatures);
            }

            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * -1 marks features as not set, so the FEATURES key is left out of the JSON.
     */
    private int mFeatures = -1;

    public DeviceDiscoverSocketServer setDeviceName(String deviceName) {
        this.deviceName = deviceName;
        return this;
    }

    public DeviceDiscoverSocketServer setEncodeType(int encodeType) {
        this.encodeType = encodeType;
        return this;
    }

    public DeviceDiscoverSocketServer setFeatures(int features) {
        mFeatures = features;
        return this;
    }

    public DeviceDiscoverSocketServer setReceiver(boolean isReceiver) {
        this.isReceiver = isReceiver;
        updateDiscoverType();
        return this;
    }

    public DeviceDiscoverSocketServer setScreenSize(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    public DeviceDiscoverSocketServer setSender(boolean isSender) {
        this.isSender = isSender;
        updateDiscoverType();
        return this;
    }

    /**
     * serverPort is read when start() binds, so this must be called first; the other values only
     * feed getMyDeviceJson().
     */
    public DeviceDiscoverSocketServer setUp(String deviceName, int deviceType, int version, int port, int serverPort) {
        this.deviceName = deviceName;
        this.deviceType = deviceType;
        this.version = version;
        this.port = port;
        this.serverPort = serverPort;
        return this;
    }

    /**
     * Runs the whole server lifetime on the DeviceSocketServer pool thread: setup, the blocking
     * accept loop, and then closeServer() in the finally block.
     */
    public void start() {

        CommonThreadManager.getSinglePool("DeviceSocketServer").execute(new Runnable() {
            @Override
            public void run() {

                try {
                    // A socket left open by an earlier run is closed before a new one is bound to
                    // the same port; the task then waits 100 ms, and any failure in this step is
                    // ignored.
                    if (serverSocket != null && !serverSocket.isClosed()) {
                        WXCastLog.d(TAG, "发现旧的 ServerSocket 未关闭，正在强制关闭...");
                        serverSocket.close();
                        serverSocket = null;
                    }
                    Thread.sleep(100);
                } catch (Exception e) {
                }

                if (serverSocket == null) {
                    WXCastLog.d(TAG, "DeviceDiscoverSocketServer start ");
                    try {
                        //与设备进行特定信息的交互
                        serverSocket = new ServerSocket();
                        // Reuse address lets the port be bound again while earlier connections on
                        // it are still in TIME_WAIT.
                        serverSocket.setReuseAddress(true);
                        serverSocket.setReceiveBufferSize(65536);
                        serverSocket.bind(new InetSocketAddress(serverPort));
                        WXCastLog.d(TAG, "TCP 设备信息交互服务启动  " + serverPort);
                        for (DeviceDiscoverListener listener : deviceDiscoverListeners) {
                            if (listener != null) {
                                listener.onOpen();
                            }
                        }
                        // Blocks here until open is cleared; the finally block then tears
                        // everything down, and it also runs when binding failed.
                        startServer();
                    } catch (Exception e) {
                        WXCastLog.e(e, TAG + "DeviceDiscoverSocketServer start error");
                        for (DeviceDiscoverListener listener : deviceDiscoverListeners) {
                            if(listener != null) {
                                listener.onError(e);
                            }
                        }
                    } finally {
                        closeServer();
                    }
                }
            }
        });
    }

}
