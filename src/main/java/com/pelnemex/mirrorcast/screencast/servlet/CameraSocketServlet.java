/*
 * Accepts WebSocket connections from casting clients, tracks them in static lists shared by every
 * servlet instance, and pushes data to them. doWebSocketConnect reads optional device details from
 * the Key parameter and registers a ClientSession; Jetty then calls onOpen on it. onOpen evicts
 * older sessions unless the screen is locked, tunes the connection and announces the device.
 * Static helpers broadcast to or close sessions, and onClose posts disconnect events and
 * unregisters the session, signalling when none remain.
 */
package com.pelnemex.mirrorcast.screencast.servlet;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.pelnemex.mirrorcast.MirrorCastApplication;
import com.pelnemex.mirrorcast.event.ConnectEvent;
import com.pelnemex.mirrorcast.event.ScreenBrightnessEvent;
import com.pelnemex.mirrorcast.manager.MirrorSettingManager;
import com.pelnemex.mirrorcast.screencast.mgr.WebStatusManager;
import com.pelnemex.mirrorcast.screencast.process.ChannelMsgSender;
import com.pelnemex.mirrorcast.util.ScreenUtil;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.servlet.http.HttpServletRequest;

import org.eclipse.jetty.websocket.WebSocket;
import org.eclipse.jetty.websocket.WebSocketServlet;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class CameraSocketServlet extends WebSocketServlet {
    /**
     * Copy-on-write lists let broadcasts iterate over a snapshot while sessions are added or
     * removed on other threads, without ConcurrentModificationException.
     */
    private static List<ClientSession> clients = new CopyOnWriteArrayList<ClientSession>();
    /**
     * One address per registered session, kept in step with clients; List.remove(Object) deletes
     * only the first equal entry, so two sessions from one host leave one entry after the first is
     * removed.
     */
    private static List<String> clientAddresses = new CopyOnWriteArrayList<String>();


    /**
     * Key is parsed as JSON such as {"deviceName":"Tab","deviceType":1}; a missing field keeps its
     * default ("" or 3), and malformed JSON is only printed, so the session is still created. The
     * session is registered before it opens, and broadcasts skip it until onOpen stores its
     * connection.
     */
    @Override
    public WebSocket doWebSocketConnect(HttpServletRequest request, String protocol) {
        String remoteAddr = request.getRemoteAddr();
        WXCastLog.d("CameraSocketServlet", "doWebSocketConnect ip:" + remoteAddr);

        String deviceName = "";
        int deviceType = 3;

        String key = request.getParameter("Key");
        if (key != null && !TextUtils.isEmpty(request.getParameter("Key"))) {
            try {
                JSONObject jsonObject = new JSONObject(request.getParameter("Key"));
                if (jsonObject.has("deviceName")) {
                    deviceName = jsonObject.getString("deviceName");
                }
                if (jsonObject.has("deviceType")) {
                    deviceType = jsonObject.getInt("deviceType");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        ClientSession clientSession = new ClientSession(deviceName, deviceType);
        clientSession.setRemoteAddress(remoteAddr);
        clients.add(clientSession);
        clientAddresses.add(remoteAddr);
        return clientSession;
    }

    /**
     * Both accessors return the live shared list, not a copy; onOpen and onClose use them to count
     * sessions.
     */
    static List<ClientSession> getClients() {
        return clients;
    }

    public static List<ClientSession> getClientList() {
        return clients;
    }

    public static void onNoClients() {

    }

    /**
     * Closes the first session whose address matches and stops there; it leaves both lists
     * unchanged.
     */
    public static void closeClientByIP(String ip) {
        for (ClientSession clientSession : clients) {
            if (clientSession.getRemoteAddress().equals(ip)) {
                clientSession.closeConnection();
                break;
            }
        }
    }

    /**
     * Sessions whose connection is still null or already closed are dropped from the lists without
     * a close call.
     */
    public static void closeClients() {
        WXCastLog.d("CameraSocketServlet", "closeClients !");

        for (ClientSession clientSession : clients) {
            WebSocket.Connection connection = clientSession.getConnection();
            if (connection != null && connection.isOpen()) {
                Log.d("CameraSocketServlet", "closeClients:" + connection);
                connection.close();
            }
        }
        clients.clear();
        clientAddresses.clear();
    }

    /**
     * Calling this for a session that is no longer listed leaves the lists unchanged, since
     * List.remove then just returns false.
     */
    public static void removeClient(ClientSession clientSession) {
        WXCastLog.d("CameraSocketServlet", "removeClient");

        WebSocket.Connection connection = clientSession.getConnection();
        if (connection != null && connection.isOpen()) {
            connection.close();
        }
        clients.remove(clientSession);
        clientAddresses.remove(clientSession.getRemoteAddress());
    }

    /**
     * Sends the bytes as one binary message to every session with an open connection; an
     * IOException on one client is logged and the loop goes on to the next.
     */
    public static void broadcastBytes(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return;
        }
        for (ClientSession clientSession : clients) {


            WebSocket.Connection connection = clientSession.getConnection();
            if (connection != null) {

                try {
                    if (connection.isOpen()) {
                        connection.sendMessage(bytes, 0, bytes.length);
                    }
                } catch (IOException e) {
                    WXCastLog.e(e, "sendMessage() exception : ");
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * use as broadcast
     */
    public static void sendMessage(String msg) {
        // The text is encoded with the platform default charset and goes out as binary frames
        // through broadcastBytes, not as text frames.
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        Log.d("CameraSocketServlet", "sendMessage msg:" + msg);
        broadcastBytes(msg.getBytes());
    }

    /**
     * connection is null from construction until onOpen and is set back to null by
     * closeConnection, so every sender checks it before use.
     */
    public class ClientSession implements WebSocket.OnBinaryMessage, WebSocket.OnTextMessage {

        private WebSocket.Connection connection;
        private String remoteAddress;
        int retryCount = 0;
        int failureCount = 0;
        final int pingInterval = 25;

        public int deviceType;
        public String deviceName;


        public ClientSession(String deviceName, int deviceType) {

            this.deviceName = deviceName;
            this.deviceType = deviceType;
        }

        /**
         * Both onMessage overloads end here, and binary data is first decoded with the default
         * charset; messages are only logged.
         */
        private void handleMessage(String msg) {
            WXCastLog.d("CameraSocketServlet", "onMessage \uff1a" + msg);
            if (TextUtils.isEmpty(msg)) {
                return;
            }
        }


        /**
         * Builds the reply this client gets once it opens: cmd-Phone-Info-Resp: followed by JSON
         * with the manufacturer, model and brand fields of android.os.Build.
         */
        private String getPhoneInfo() {
            String manufacturer = Build.MANUFACTURER;
            String model = Build.MODEL;
            String brand = Build.BRAND;

            JSONObject json = new JSONObject();
            try {
                json.put("manufacturer", manufacturer);
                json.put("model", model);
                json.put("brand", brand);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            return "cmd-Phone-Info-Resp:" + json.toString();
        }


        /**
         * Only an open connection is closed and cleared; one already closed keeps its reference.
         */
        public void closeConnection() {
            if (connection != null && connection.isOpen()) {
                connection.close();
                connection = null;
            }
        }

        public WebSocket.Connection getConnection() {
            return connection;
        }

        public String getRemoteAddress() {
            return remoteAddress;
        }


        /**
         * Sends a text frame to this session alone; before onOpen it does nothing, and an
         * IOException is logged, not thrown.
         */
        public void sendText(String dataString) {


            WebSocket.Connection connection = getConnection();
            if (connection != null) {
                try {
                    if (connection.isOpen()) {
                        connection.sendMessage(dataString);

                    }
                } catch (IOException e) {
                    WXCastLog.e(e, "sendMessage() exception : ");
                    e.printStackTrace();
                }

            }
        }

        @Override
        public void onMessage(String message) {
            handleMessage(message);
        }

        public void setRemoteAddress(String remoteAddress) {
            this.remoteAddress = remoteAddress;
        }

        /**
         * Posts the brightness-off event, DEVICE_DISCONNECT and a disconnect ConnectEvent, and
         * resets isHighQuality before unregistering. When the list is empty afterwards it also
         * reports ALL_DEVICE_DISCONNECT.
         */
        @Override
        public void onClose(int closeCode, String message) {
            WXCastLog.d("CameraSocketServlet", "onClose closeCode:" + closeCode + "msg:" + message);


            EventBus.getDefault().post(new ScreenBrightnessEvent(false));
            WebStatusManager.getInstance().notifyDataChanged("DEVICE_DISCONNECT", this);
            EventBus.getDefault().post(new ConnectEvent(false, false));

            MirrorSettingManager.getInstance().isHighQuality = false;

            removeClient(this);
            if (getClientList().size() < 1) {
                WebStatusManager.getInstance().notifyDataChanged("ALL_DEVICE_DISCONNECT", this);
                WXCastLog.d("CameraSocketServlet", "notify ALL_DEVICE_DISCONNECT");
                onNoClients();
            }

        }

        @Override
        public void onMessage(byte[] data, int offset, int length) {
            handleMessage(new String(data, offset, length));
        }

        @Override
        public void onOpen(WebSocket.Connection connection) {
            if (!MirrorSettingManager.getInstance().isScreenLocked()) {
                // With other sessions registered, closeClients closes them and clears both lists,
                // then this session is re-added. Its own connection is skipped because
                // this.connection is still null here, so the assignment below must stay after this
                // block. While the screen is locked, existing sessions are kept.
                if (getClients().size() > 1) {
                    closeClients();
                    clients.add(this);
                    clientAddresses.add(remoteAddress);
                }

                // wait until the other sessions are gone
                while (getClients().size() > 1) {
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                }
            }

            if (MirrorSettingManager.getInstance().isHighQuality) {
                EventBus.getDefault().post(new ConnectEvent(false, true));
            } else {
                EventBus.getDefault().post(new ConnectEvent(true, true));
            }

            WXCastLog.d("CameraSocketServlet", "onOpen MaxIdleTime : " + connection.getMaxIdleTime());


            // Storing the connection makes this session reachable by broadcastBytes and sendText.
            this.connection = connection;
            // Messages are limited to 1024 * 500 = 512000 bytes, and the idle timeout is 1000 * 60
            // * 30 = 1800000 ms, which is 30 minutes.
            connection.setMaxBinaryMessageSize(1024 * 500);
            connection.setMaxTextMessageSize(1024 * 500);
            connection.setMaxIdleTime(1000 * 60 * 30);

            // While the phone screen is off, a ScreenStateNotify with State 0 is queued on the
            // channel sender with a 1200 ms delay.
            if (ScreenUtil.isScreenOff(MirrorCastApplication.getContext())) {
                Log.d("CameraSocketServlet", "\u9ed1\u5c4f\u53d1\u9001\u6570\u636e\u7ed9PC!!");
                try {
                    JSONObject json = new JSONObject();
                    json.put("Action", "ScreenStateNotify");
                    json.put("State", 0);
                    ChannelMsgSender.getInstance().sendDelayed(json.toString(), 1200L);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            try {
                if (!TextUtils.isEmpty(remoteAddress)) {
                    // Copies the cast type from the ChannelSocketServlet socket registered under
                    // the same remote address; any exception from the lookup is printed and leaves
                    // the cast type as it was.
                    ChannelSocketServlet.ChannelSocket clientSocket = ChannelSocketServlet.getClients().get(remoteAddress);
                    MirrorSettingManager.getInstance().setCastType(clientSocket.getCastType());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (MirrorSettingManager.getInstance().isSavePowerModel()) {
                EventBus.getDefault().post(new ScreenBrightnessEvent(true));
            }

            // DEVICE_CONNECT is reported only after the connection is configured, and then this
            // client alone is sent the phone info.
            WebStatusManager.getInstance().notifyDataChanged("DEVICE_CONNECT", this);
            sendText(getPhoneInfo());
        }


    }


}
