/*
 * Accepts WebSocket connections from presentation-control clients and keeps at most one client per
 * remote address in a shared static map. doWebSocketConnect reads the device name and version from
 * the Key request parameter, stores a new PptClient under the address and closes any client it
 * replaces. Incoming text or binary frames go to PptMsgProcess.processMessage together with the
 * sending client, while sendMessage broadcasts text to all clients. Each client sends a keep-alive
 * every five minutes, and onClose posts a PPTControlEvent only when the closing client was still
 * the one registered for its address.
 */
package com.pelnemex.mirrorcast.screencast.servlet;

import android.text.TextUtils;
import android.util.Log;

import com.pelnemex.mirrorcast.event.PPTControlEvent;
import com.pelnemex.mirrorcast.screencast.process.PptMsgProcess;
import com.pelnemex.mirrorcast.screencast.process.PptSender;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;

import java.io.IOException;
import java.util.Collection;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpServletRequest;

import org.eclipse.jetty.websocket.WebSocket;
import org.eclipse.jetty.websocket.WebSocketServlet;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 投屏websocket
 */
public class PptSocketServlet extends WebSocketServlet {

    /**
     * Keyed by remote address; the put in doWebSocketConnect and the identity-checked remove in
     * removeClient both synchronize on this map, so an older client's close cannot drop a newer
     * client's entry.
     */
    private static Map<String, PptClient> pptClients = new ConcurrentHashMap<String, PptClient>();

    /**
     * Closes the connection if open, then removes the entry only if it still points at this exact
     * object; after a reconnect from the same address the entry belongs to the new client and
     * stays.
     */
    public static void removeClient(PptClient client) {
        WXCastLog.d("PPTSocketServlet", "removeClient");
        final WebSocket.Connection connection = client.getConnection();
        if (connection != null && connection.isOpen()) {
            connection.close();
        }
        synchronized (pptClients) {
            if (pptClients.get(client.getIp()) == client) {
                pptClients.remove(client.getIp());
            }
        }
    }

    /**
     * Closes every open connection and empties the map; a client whose onClose runs after the
     * clear finds no entry, so no close event is posted for it.
     */
    public static void closeClients() {
        Collection<PptClient> clients = pptClients.values();
        if (clients != null) {
            for (PptClient client : clients) {
                final WebSocket.Connection connection = client.getConnection();
                if (connection != null && connection.isOpen()) {
                    connection.close();
                }
            }
        }
        pptClients.clear();
    }

    /**
     * Empty content is skipped; each client's sendText also ignores missing or closed connections.
     */
    public static void sendMessage(String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }

        Collection<PptClient> clients = pptClients.values();
        for (PptClient client : clients) {
            client.sendText(content);
        }


    }


    public class PptClient implements WebSocket.OnBinaryMessage, WebSocket.OnTextMessage {
        private String ip;
        private int version;
        private String deviceName;

        private WebSocket.Connection connection;
        Timer keepAliveTimer;

        /**
         * Sends the text 1 every 300,000 ms, first after one full interval, which is half of the
         * 600,000 ms idle timeout set in onOpen.
         */
        private void startKeepAlive() {
            if (keepAliveTimer == null) {
                keepAliveTimer = new Timer();
                keepAliveTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        sendText("1");
                    }
                }, 60 * 5 * 1000, 60 * 5 * 1000);
            }
        }

        private void stopKeepAlive() {
            if (keepAliveTimer != null) {
                keepAliveTimer.cancel();
                keepAliveTimer = null;
            }
        }

        public WebSocket.Connection getConnection() {
            return connection;
        }


        public String getDeviceName() {
            return deviceName;
        }


        public String getIp() {
            return ip;
        }


        public void sendText(String content) {
            if (TextUtils.isEmpty(content)) {
                return;
            }

            WebSocket.Connection connection = getConnection();
            if (connection != null) {
                try {
                    if (connection.isOpen()) {
                        connection.sendMessage(content);
                    }
                } catch (IOException e) {
                    WXCastLog.e("sendMessage() exception : " + e.toString());
                    e.printStackTrace();
                }
            }
        }

        public void setClientInfo(String ip, String deviceName, int version) {
            this.ip = ip;
            this.deviceName = deviceName;
            this.version = version;
        }

        /**
         * 重写equals方法用于对比
         */
        @Override
        public boolean equals(Object obj) {
            // Two clients are equal only when both addresses are non-empty and identical;
            // deviceName and version are not compared.
            if (obj instanceof PptClient) {
                if (TextUtils.isEmpty(ip)) {
                    return false;
                }
                if (TextUtils.isEmpty(((PptClient) obj).getIp())) {
                    return false;
                }
                String ip = ((PptClient) obj).getIp();
                if (ip.equals(this.ip)) {
                    return true;
                }
                return false;
            } else {
                return false;
            }
        }

        @Override
        public void onOpen(WebSocket.Connection connection) {
            WXCastLog.d("PPTSocketServlet", "onOpen MaxIdleTime : " + connection.getMaxIdleTime());
            this.connection = connection;
            // Binary messages are limited to 2048 bytes, and the idle timeout is 60*1000*10 =
            // 600,000 ms, ten minutes.
            connection.setMaxBinaryMessageSize(2048);
            this.connection.setMaxIdleTime(60 * 1000 * 10);
            startKeepAlive();
            PptSender.getInstance().sendPhoneInfo();
        }

        @Override
        public void onMessage(byte[] data, int offset, int length) {
            Log.d("PPTSocketServlet", "onMessage bytes:" + data.length);
            // Decoded with the default charset, then handled exactly like a text message.
            String content = new String(data, offset, length);
            PptMsgProcess.processMessage(this, content);
        }

        @Override
        public void onMessage(String message) {
            PptMsgProcess.processMessage(this, message);
        }

        @Override
        public void onClose(int closeCode, String message) {
            WXCastLog.d("PPTSocketServlet", "onClose closeCode:"
                    + closeCode + "message:" + message);
            // Evaluated before removeClient: if the map no longer holds this object for its
            // address, the client was superseded or cleared, and the event with code 3 is not
            // posted.
            boolean replaced = pptClients.get(ip) != this;
            removeClient(this);
            stopKeepAlive();
            if (!replaced) {
                EventBus.getDefault().post(new PPTControlEvent(3));
            }
        }
    }

    /**
     * websocket连接
     */
    @Override
    public WebSocket doWebSocketConnect(HttpServletRequest request, String protocol) {
        WXCastLog.d("PPTSocketServlet", "doWebSocketConnect");
        String deviceName = null;
        int version = 1;
        String ip = request.getRemoteAddr();
        // Key holds JSON such as {"deviceName":"Pad","version":2}; an absent deviceName defaults
        // to the address and an absent version stays 1.
        String param = request.getParameter("Key");
        Log.d("PPTSocketServlet", "IP:" + ip + " Parameter:" + param);
        if (!TextUtils.isEmpty(param)) {
            try {
                JSONObject jsonObject = new JSONObject(param);
                deviceName = jsonObject.optString("deviceName", ip);

                if (jsonObject.has("version")) {
                    version = jsonObject.getInt("version");
                }

            } catch (JSONException e) {
                e.printStackTrace();
                //旧版本
                if (param.startsWith("{deviceName:")) {
                    // The legacy form {deviceName:Pad} is not valid JSON; the name is the text
                    // after the 12-character prefix up to the last character, so length 16 gives
                    // substring(12, 15) = Pad.
                    if (param.length() > 13) {
                        deviceName = param.substring(12, param.length() - 1);
                    }
                }
            }
        }

        // When no name was obtained, the name last stored for this address is reused, otherwise
        // the address itself.
        if (TextUtils.isEmpty(deviceName)) {//兼容老版本
            PptClient pptClient = pptClients.get(ip);

            if (pptClient != null && !TextUtils.isEmpty(pptClient.getDeviceName())) {
                deviceName = pptClient.getDeviceName();
            } else {
                deviceName = ip;
            }
        }

        PptClient client = new PptClient();
        client.setClientInfo(ip, deviceName, version);
        PptClient previous;
        synchronized (pptClients) {
            // put returns the replaced client, which is then closed and its keep-alive stopped;
            // because the map already holds the new client, removeClient leaves the entry in place
            // and the old client's onClose posts no event.
            previous = pptClients.put(ip, client);
        }
        if (previous != null) {
            removeClient(previous);
            previous.stopKeepAlive();
        }

        return client;
    }


}
