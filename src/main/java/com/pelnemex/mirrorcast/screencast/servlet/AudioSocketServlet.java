/*
 * Runs a WebSocket endpoint that pushes audio bytes to connected receivers and manages their
 * lifecycle. doWebSocketConnect creates an AudioClient per request, first evicting any earlier
 * client from the same remote address. Jetty then calls onOpen, which registers the client in the
 * shared static clients and ipList lists, trims them to one connection when the screen is not
 * locked, sends device info and may restart AudioEncoderService. broadcastBytes and sendMessage
 * push data to every open connection. A client answers PING with PONG and a per-client timer
 * closes the link when pings stop; onClose unregisters the client and stops the audio service once
 * none remain.
 */
package com.pelnemex.mirrorcast.screencast.servlet;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.pelnemex.mirrorcast.MirrorCastApplication;
import com.pelnemex.mirrorcast.manager.MirrorSettingManager;
import com.pelnemex.mirrorcast.service.AudioEncoderService;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;

import java.io.IOException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.servlet.http.HttpServletRequest;

import org.eclipse.jetty.websocket.WebSocket;
import org.eclipse.jetty.websocket.WebSocketServlet;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 投屏websocket
 */
public class AudioSocketServlet extends WebSocketServlet {

    /**
     * Shared by every servlet instance and by timer and Jetty threads; copy-on-write lets the
     * loops below iterate a snapshot while other threads add or remove entries. Entries are added
     * in onOpen, not in doWebSocketConnect.
     */
    private static List<AudioClient> clients = new CopyOnWriteArrayList<AudioClient>();
    /**
     * Remote addresses of registered clients, kept in step with clients: onOpen adds, removeClient
     * and the reconnect path remove one occurrence, and closeClients clears both lists.
     */
    private static List<String> ipList = new CopyOnWriteArrayList<>();

    static List getClientList() {
        return clients;
    }

    /**
     * Closes only the first client whose address matches and leaves both lists untouched, so the
     * entry is dropped later when Jetty reports the close through onClose.
     */
    public static void closeClientByIP(String ip) {
        for (AudioClient mirrorClient : clients) {
            if (mirrorClient.getIp().equals(ip)) {
                mirrorClient.closeConnection();
                break;
            }
        }
    }

    public static void closeClients() {
        WXCastLog.d("MirrorAudioSocket", "closeClients !");
        // Iteration runs over a snapshot, so clearing both lists afterwards does not disturb it; a
        // failure closing one connection is logged and the loop goes on to the next client.
        for (AudioClient mirrorClient : clients) {
            try {
                final WebSocket.Connection connection = mirrorClient.getConnection();
                if (connection != null && connection.isOpen()) {

                    Log.d("MirrorAudioSocket", "closeClients:" + connection);
                    connection.close();
                }
            } catch (Exception e) {
                WXCastLog.d("MirrorAudioSocket", " close " + e.toString());
            }
        }
        clients.clear();
        ipList.clear();
    }

    public static List<AudioClient> getClients() {
        return clients;
    }

    public static List getIpList() {
        return ipList;
    }

    public static void notifyRemoteClosed() {
        WXCastLog.d("MirrorAudioSocket", "remoteCloseCallback");
        AudioEncoderService.stop(MirrorCastApplication.getContext());
    }

    /**
     * Closes the connection if it is still open, then unregisters the client; ipList.remove drops
     * only the first matching address.
     */
    public static void removeClient(AudioClient client) {
        WXCastLog.d("MirrorAudioSocket", "removeClient");
        try {
            final WebSocket.Connection connection = client.getConnection();
            if (connection != null && connection.isOpen()) {
                connection.close();
            }
        } catch (Exception e) {
            WXCastLog.d("MirrorAudioSocket", " close ip" + e.toString());
        }

        clients.remove(client);
        ipList.remove(client.getIp());
    }

    private void startAudioService() {
        AudioEncoderService.start(MirrorCastApplication.getContext());
    }

    /**
     * Sends the same buffer as one binary frame to each client whose connection is set and open;
     * an IOException on one client is logged and the remaining clients still receive the data.
     */
    public static void broadcastBytes(final byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return;
        }


        for (AudioClient client : clients) {
            final WebSocket.Connection connection = client.getConnection();
            if (connection != null) {
                try {
                    if (connection.isOpen()) {
                        connection.sendMessage(bytes, 0, bytes.length);
                    }
                } catch (IOException e) {
                    Log.e("IOException", "sendMessage() exception : ");
                    e.printStackTrace();
                }
            }
        }
    }

    public static void sendMessage(String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        // The text is converted with the platform default charset and sent through broadcastBytes,
        // so it arrives as binary frames, not text frames.
        broadcastBytes(content.getBytes());
    }

    @Override
    public WebSocket doWebSocketConnect(HttpServletRequest request, String s) {
        String ip = request.getRemoteAddr();
        // When this address is already registered, the previous client is detached before the new
        // one is created: the loop keeps the last match, both lists lose the entry, then the old
        // connection is closed.
        if (ipList.contains(ip)) {
            WXCastLog.d("MirrorAudioSocket", "mIPList contains ip:" + ip + " closeClientByIP");
            // 同一IP重新连接时，移除旧的连接
            AudioClient oldClient = null;
            for (AudioClient client : clients) {
                if (client.getIp().equals(ip)) {
                    oldClient = client;
                }
            }
            ipList.remove(ip);
            clients.remove(oldClient);
            if (oldClient != null) {
                oldClient.closeConnection();
            }
        }
        WXCastLog.d("MirrorAudioSocket", "doWebSocketConnect ip:" + ip);
        // The client is returned unregistered; onOpen adds it to the lists once Jetty completes
        // the handshake.
        AudioClient client = new AudioClient();
        client.setIp(ip);
        return client;
    }


    /**
     * One receiver connection: connection is null until onOpen and again after closeConnection
     * closes an open link, while alive and lastPingTime track the PING heartbeat.
     */
    public class AudioClient implements WebSocket.OnBinaryMessage, WebSocket.OnTextMessage {

        private String ip;

        private WebSocket.Connection connection;
        Timer heartbeatTimer;
        int counter = 0;
        public boolean alive = true;
        private boolean firstPing = true;
        /**
         * Milliseconds since the last PING, recomputed by the heartbeat timer on each one-second
         * tick.
         */
        long heartbeatElapsed = 0L;


        private void handleMessage(String text) {
            if (TextUtils.isEmpty(text))
                return;

            // Only text starting with PING is acted on; any other message is ignored.
            if (text.startsWith("PING")) {
                alive = true;
                // sendMessage here is the outer static method, so the PONG goes as a binary frame
                // to every registered client, not only to the sender.
                sendMessage("PONG");
                // The timestamp is taken after the reply; the first PING also starts the timeout
                // check, so a client that never pings is never timed out by it.
                lastPingTime = System.currentTimeMillis();
                if (firstPing) {
                    firstPing = false;
                    startHeartbeat();
                }
                return;
            }
        }


        public void setIp(String pIp) {
            ip = pIp;
        }

        public String getIp() {
            return ip;
        }

        /**
         * Builds a reply of the form cmd-Phone-Info-Resp: followed by a JSON object holding
         * manufacturer, model and brand from android.os.Build.
         */
        private String buildPhoneInfo() {
            JSONObject objects = new JSONObject();
            String manufacturer = Build.MANUFACTURER;
            String model = Build.MODEL;
            String brand = Build.BRAND;
            try {
                objects.put("manufacturer", manufacturer);
                objects.put("model", model);
                objects.put("brand", brand);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return "cmd-Phone-Info-Resp:" + objects.toString();
        }


        /**
         * Stops the heartbeat first so no further ticks run; connection is cleared only when it
         * was open, and close errors are logged rather than thrown.
         */
        public void closeConnection() {
            stopHeartbeat();

            try {
                if (connection != null && connection.isOpen()) {
                    connection.close();
                    connection = null;
                }
            } catch (Exception e) {
                WXCastLog.d("MirrorAudioSocket", " close ip" + ip + e.toString());
            }
        }

        public WebSocket.Connection getConnection() {
            return connection;
        }

        /**
         * Sends a text frame to this client alone, skipping silently when no connection is set or
         * it is closed.
         */
        public void sendText(String content) {
            WebSocket.Connection connection = getConnection();
            if (connection != null) {
                try {
                    if (connection.isOpen()) {
                        connection.sendMessage(content);
                    }
                } catch (IOException e) {
                    WXCastLog.e(e, "sendMessage() exception : ");
                    e.printStackTrace();
                }
            }
        }


        private void startHeartbeat() {
            // Cancelling any existing timer first means the null check below always passes and
            // exactly one timer runs per client.
            stopHeartbeat();
            if (heartbeatTimer == null) {
                heartbeatTimer = new Timer();
                heartbeatTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        heartbeatElapsed = System.currentTimeMillis() - lastPingTime;
                        // Example: with a timeout of 5000 ms and a last PING at t=10000, the tick
                        // at t=15001 computes 5001 and marks the client dead. The connection is
                        // closed only when the mirror servlet also lists this address; otherwise
                        // only alive changes and the timer keeps ticking.
                        if (heartbeatElapsed > MirrorCastApplication.getInstance().getHeartBeatTimeOut()) {
                            WXCastLog.d("MirrorAudioSocket", ip + "heartBeat TIMEOUT" + System.currentTimeMillis());
                            alive = false;
                            if (MirrorSocketServlet.getClientIps().contains(ip)) {
                                closeConnection();
                            }
                        }
                    }
                }, 0, 1000);
            }
        }

        /**
         * Called from closeConnection, onClose and startHeartbeat; cancel stops future ticks and
         * nulling lets startHeartbeat create a fresh timer.
         */
        private void stopHeartbeat() {
            if (heartbeatTimer != null) {
                heartbeatTimer.cancel();
                heartbeatTimer = null;
            }
        }

        private long lastPingTime;


        @Override
        public void onClose(int closeCode, String message) {
            WXCastLog.d("MirrorAudioSocket", "onClose closeCode:"
                    + closeCode + "msg:" + message);
            // Unregisters this client; when the list is then empty, notifyRemoteClosed stops the
            // audio encoder service.
            stopHeartbeat();
            removeClient(this);
            if (AudioSocketServlet.getClients().size() < 1) {
                notifyRemoteClosed();
            }
        }

        @Override
        public void onMessage(byte[] data, int offset, int length) {
            // Binary frames are decoded with the default charset and handled like text, so PING
            // may arrive in either frame type.
            String text = new String(data, offset, length);
            handleMessage(text);
        }

        @Override
        public void onMessage(String text) {
            handleMessage(text);
        }


        @Override
        public void onOpen(WebSocket.Connection connection) {
            // Registration happens first so the size checks below count this client.
            getClientList().add(this);//将连接加入到列表中
            ipList.add(this.ip);
            // While the screen is locked, existing connections are kept and the list may hold
            // several clients.
            if (MirrorSettingManager.getInstance().isScreenLocked()) {//屏幕关闭的时候，不能把链接关闭
            } else {
                // With more than one client, all are closed and both lists cleared, then only this
                // client is re-added; its own connection is not yet stored, so closeClients does
                // not close it.
                if (getClientList().size() > 1) {//为了保证画面的稳定，每次画面切换的时候，先把画面关闭。
                    closeClients();
                    getClientList().add(this);
                    ipList.add(this.ip);
                }
                // Blocks this Jetty thread in 50 ms steps until the list holds at most one client.
                while (getClientList().size() > 1) {//保证只有一个链接
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }


            WXCastLog.d("MirrorAudioSocket", "onOpen MaxIdleTime : " + connection.getMaxIdleTime());
            this.connection = connection;
            // Limits each binary and text message to 512000 bytes; the idle timeout below is
            // 10*60*1000*60 = 36,000,000 ms, that is ten hours.
            connection.setMaxBinaryMessageSize(512000);
            this.connection.setMaxTextMessageSize(512000);
            this.connection.setMaxIdleTime(10 * 60 * 1000 * 60);//设置心跳时间长
            WXCastLog.d("MirrorAudioSocket", "mirror audio socket连接完成！");

            /*
            启动音频的服务
             */

            sendText(buildPhoneInfo());
            // Audio starts only when a mirror client is connected, RECORD_AUDIO is granted and
            // recording is enabled in settings.
            if (MirrorSocketServlet.getClients().size() > 0//前提镜像已经启动
                    && ContextCompat.checkSelfPermission(MirrorCastApplication.getContext(), Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED//获取到了录音权限
                    && MirrorSettingManager.getInstance().isRecordAudio()//勾选了录音选项
            ) {
                // When the list does not hold exactly this one client, the service is stopped on
                // the main thread first and this thread polls every 100 ms until
                // AudioEncoderService.bRecordStoped is true.
                if (getClientList().size() != 1) {//每次音频切换的时候，强制重启音频服务
                    WXCastLog.d("MirrorAudioSocket", "启动音频服务！");
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            AudioEncoderService.stop(MirrorCastApplication.getContext());//先停止
                        }
                    });
                    //等待服务停止完成
                    while (!AudioEncoderService.bRecordStoped) {
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // The start is posted to the main looper, then this thread waits in 100 ms steps
                // until AudioEncoderService.encoder is set, so onOpen returns only after the
                // encoder exists.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        startAudioService();//再启动
                    }
                });
                //等待编码器初始化完成
                while (AudioEncoderService.encoder == null) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                WXCastLog.d("MirrorAudioSocket", "启动音频服务完成！");
            }

        }

    }
}
