/*
 * Runs the embedded Jetty WebSocket server shared by the sender and receiver roles, and routes
 * outgoing signaling, video and audio to it. startReceiverServer and startSenderServer either
 * attach a callback to a server that is already running or build a new one through startServer.
 * startServer registers three servlets on port 25333 and then blocks in join. serverStatus is set
 * to 1 when a start is requested, 2 once Jetty has started, -1 on failure, and back to 0 in
 * stopServer. Text messages are queued on the short pool through SendMessageTask, while binary
 * media goes to the servlets on the caller's thread.
 */
package com.melvovan.wxcastprotocol;

import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.pelnemex.sdk.manager.CommonThreadManager;
import com.pelnemex.wxcastcommonlib.WxCastCommonApplication;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jetty.server.AbstractConnector;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.nio.SelectChannelConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

public class WxCastProtocol {

    private static final int SERVER_PORT = 25333;
    private static final String TAG = "WxCastProtocol";
    /**
     * Held so that unregisterReceiver can detach the same instance that registerReceiver attached.
     */
    WifiChangeReceiver2 wifiChangeReceiver;
    int serverStatus;//0:未启动 1：启动中 2：已启动 -1:启动失败

    private Server server;
    WxCastSignalWsServlet wxCastSignalWsServlet;
    WxCastVideoWsServlet wxCastVideoWsServlet;
    WxCastAudioWsServlet wxCastAudioWsServlet;

    WxCastProtocolCallback senderProtocolCallback;
    WxCastProtocolCallback receiverProtocolCallback;

    /**
     * Kept here so that a signal servlet created later by startServer, or reached through
     * setCallback, receives the current code as its mirrorCode.
     */
    private String castCode = "";

    WxCastProtocol() {
        serverStatus = 0;

    }

    /**
     * Returns the instance held by WxCastProtocolHolder, so every caller, including
     * WxCastProtocolApi, works on the same server state.
     */
    public static WxCastProtocol getInstance() {
        return WxCastProtocolHolder.protocol;
    }

    /**
     * Each call unregisters any previously registered receiver before creating and registering a
     * new one.
     */
    final void registerReceiver() {
        unregisterReceiver();
        wifiChangeReceiver = new WifiChangeReceiver2();
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction("android.net.wifi.WIFI_AP_STATE_CHANGED");

        WxCastCommonApplication.getContext().registerReceiver(wifiChangeReceiver, filter);
    }

    /**
     * Detaches the callback from all three servlets; servlets not yet created are skipped, so
     * calling this before any start does nothing.
     */
    final void removeCallback(WxCastProtocolCallback protocolCallback) {
        if (wxCastSignalWsServlet != null) {
            if (wxCastSignalWsServlet.callbacks != null) {
                wxCastSignalWsServlet.callbacks.remove(protocolCallback);
            }
        }

        if (wxCastVideoWsServlet != null) {
            if (wxCastVideoWsServlet.callbacks != null) {
                wxCastVideoWsServlet.callbacks.remove(protocolCallback);
            }
        }

        if (wxCastAudioWsServlet != null) {
            if (wxCastAudioWsServlet.callbacks != null) {
                wxCastAudioWsServlet.callbacks.remove(protocolCallback);
            }
        }
    }

    /**
     * Attaches a callback to a server that is already running. onServerStart fires first, as it
     * does after a fresh start, then the callback joins each existing servlet and the signal
     * servlet's mirrorCode is refreshed from castCode.
     */
    final void setCallback(WxCastProtocolCallback protocolCallback) {
        if (protocolCallback != null) {
            protocolCallback.onServerStart();
        }
        if (wxCastSignalWsServlet != null) {
            wxCastSignalWsServlet.addCallback(protocolCallback);
            wxCastSignalWsServlet.mirrorCode = castCode;
        }

        if (wxCastVideoWsServlet != null) {
            wxCastVideoWsServlet.addCallback(protocolCallback);
        }

        if (wxCastAudioWsServlet != null) {
            wxCastAudioWsServlet.addCallback(protocolCallback);
        }
    }

    /**
     * 启动服务器
     */
    final void startServer(WxCastProtocolCallback protocolCallback) {
        // The join at the end blocks the calling thread for the whole life of the server.
        try {
            WXCastLog.d(TAG, "服务器启动");
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(new RegisterReceiverTask(this));

            server = new Server();

            AbstractConnector htmlConnector = new SelectChannelConnector();
            htmlConnector.setPort(SERVER_PORT);
            htmlConnector.setReuseAddress(true);
            server.addConnector(htmlConnector);
            // A limit of -1, set here and on the context, removes Jetty's cap on form content
            // size.
            server.setAttribute("org.eclipse.jetty.server.Request.maxFormContentSize", -1);
            ServletContextHandler htmlContext = new ServletContextHandler(ServletContextHandler.SESSIONS);
            htmlContext.setContextPath("/");
            htmlContext.setMaxFormContentSize(-1);
            server.setHandler(htmlContext);

            // Each channel has its own servlet and path: signaling on /channel.do, video on
            // /mirror.do and audio on /mirrorVoice.do; all three receive the same start callback.
            wxCastSignalWsServlet = new WxCastSignalWsServlet();
            wxCastSignalWsServlet.addCallback(protocolCallback);
            wxCastSignalWsServlet.mirrorCode = castCode;
            htmlContext.addServlet(new ServletHolder(wxCastSignalWsServlet), "/channel.do");

            wxCastVideoWsServlet = new WxCastVideoWsServlet();
            wxCastVideoWsServlet.addCallback(protocolCallback);
            htmlContext.addServlet(new ServletHolder(wxCastVideoWsServlet), "/mirror.do");

            wxCastAudioWsServlet = new WxCastAudioWsServlet();
            wxCastAudioWsServlet.addCallback(protocolCallback);
            htmlContext.addServlet(new ServletHolder(wxCastAudioWsServlet), "/mirrorVoice.do");

            server.start();
            WXCastLog.d(TAG, "WXCast 投屏服务启动成功！");
            if (protocolCallback != null) {
                protocolCallback.onServerStart();
            }
            // The status becomes 2 only after onServerStart returns, so a start request made
            // during that callback still sees 1.
            serverStatus = 2;
            server.join();

        } catch (Exception e) {
            if (protocolCallback != null) {
                protocolCallback.onServerError(e);
            }
            // A failure at any step leaves the status at -1, so the next start request falls into
            // the branch that builds a new server.
            serverStatus = -1;
            e.printStackTrace();
        }

    }

    /**
     * 停止服务器
     */
    final void stopServer(boolean isSender) {
        // Tears down the server shared by both roles, whichever role asks: connections on all
        // three servlets are closed first, then Jetty stops, and only the asking role's callback
        // is notified and dropped.
        if (server != null) {
            try {
                if (wxCastSignalWsServlet != null) {
                    wxCastSignalWsServlet.closeAll();
                    wxCastSignalWsServlet.mirrorCode = "";
                }
                if (wxCastVideoWsServlet != null) {
                    wxCastVideoWsServlet.closeAll();
                }
                if (wxCastAudioWsServlet != null) {
                    wxCastAudioWsServlet.closeAll();
                }

                server.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (isSender) {
                if (senderProtocolCallback != null) {
                    senderProtocolCallback.onServerClose();
                    senderProtocolCallback = null;
                }
            } else {
                if (receiverProtocolCallback != null) {
                    receiverProtocolCallback.onServerClose();
                    receiverProtocolCallback = null;
                }
            }
            // Both role pools are closed regardless of isSender, and the status returns to 0 so
            // that the next start builds a new server.
            serverStatus = 0;
            CommonThreadManager.closeSinglePool("WxCastReceiverServer");
            CommonThreadManager.closeSinglePool("WxCastSenderServer");
            server = null;
        }
    }

    /**
     * 停止wifi监听
     */
    final void unregisterReceiver() {
        // Any failure from the context, such as the receiver not being registered, is logged and
        // swallowed; the field is nulled only after a successful unregister.
        try {
            if (wifiChangeReceiver != null) {
                WxCastCommonApplication.getContext().unregisterReceiver(wifiChangeReceiver);
                wifiChangeReceiver = null;
            }
        } catch (Exception e) {
            WXCastLog.e(TAG, "unregisterReceiver error: " + e.getMessage());
        }
    }


    /**
     * Builds the accept reply for the screen id and queues it on the short pool, so the caller
     * returns before it is sent; refuseCast and acceptPullCast follow the same pattern.
     */
    public void acceptCast(String clientIp, String screenId) {
        if (wxCastSignalWsServlet != null) {
            String msg = WxCastAction.getAcceptCastMsg(screenId);
            CommonThreadManager.getShortPool().execute(new SendMessageTask(wxCastSignalWsServlet, clientIp, msg));
        }
    }

    public void acceptPullCast(String clientIp, String screenId) {
        if (wxCastSignalWsServlet != null) {
            String msg = WxCastAction.getAcceptPullCastMsg(screenId);
            CommonThreadManager.getShortPool().execute(new SendMessageTask(wxCastSignalWsServlet, clientIp, msg));
        }
    }

    public void closeAllConnection() {
        // Only clients with a video connection are listed, so a client connected on signaling
        // alone is not passed to closeConnection.
        List<String> ipList = getDeviceIpList();
        for (String ip : ipList) {
            closeConnection(ip);
        }
    }

    public void closeConnection(String clientIp) {
        // Closing runs on the short pool, so the connection may still be listed when this method
        // returns.
        CommonThreadManager.getShortPool().execute(new CloseClientConnectionsTask(this, clientIp));
    }

    public int getCastDeviceSize() {
        if (wxCastVideoWsServlet == null) {
            return 0;
        }
        return wxCastVideoWsServlet.connections.size();
    }

    public List<String> getDeviceIpList() {
        // Copies the video servlet's client IPs into a new list that callers can iterate while
        // connections change; an empty list means there is no server or no client.
        List list = new ArrayList();
        if (wxCastVideoWsServlet != null) {
            list.addAll(wxCastVideoWsServlet.connections.keySet());
        }
        return list;
    }

    public void refuseCast(String clientIp, String screenId) {
        if (wxCastSignalWsServlet != null) {
            String msg = WxCastAction.getRefuseCastMsg(screenId);
            CommonThreadManager.getShortPool().execute(new SendMessageTask(wxCastSignalWsServlet, clientIp, msg));
        }
    }


    /**
     * Unlike text messages, binary media is handed to the servlet on the caller's thread without
     * being queued.
     */
    public void sendAudioData(String clientIp, byte[] mesg, int length) {
        if (wxCastAudioWsServlet != null) {
            wxCastAudioWsServlet.sendBinary(clientIp, mesg, length);
        }
    }

    public void sendControlMsg(String clientIp, String msg) {
        if (wxCastSignalWsServlet != null) {
            String newMsg = WxCastAction.getControlMsg(msg);
            CommonThreadManager.getShortPool().execute(new SendMessageTask(wxCastSignalWsServlet, clientIp, newMsg));
        }
    }


    public void sendVideoData(String clientIp, byte[] mesg, int length) {
        if (wxCastVideoWsServlet != null) {
            wxCastVideoWsServlet.sendBinary(clientIp, mesg, length);
        }
    }


    /**
     * Pushes the code to a running signal servlet at once; stopServer empties that servlet's copy,
     * but castCode itself is kept.
     */
    public void setCastCode(String code) {
        castCode = code;
        if (wxCastSignalWsServlet != null) {
            wxCastSignalWsServlet.mirrorCode = castCode;
        }
    }

    public void setQuality(String clientIp, int quality) {
        if (wxCastSignalWsServlet != null) {
            // A null or empty IP broadcasts to every client on the signal channel with one queued
            // task per client; for example, three signal clients produce three SendMessageTask
            // runs.
            if (TextUtils.isEmpty(clientIp)) {
                for (String ip : wxCastSignalWsServlet.connections.keySet()) {
                    CommonThreadManager.getShortPool().execute(new SendMessageTask(wxCastSignalWsServlet, ip, WxCastAction.getSetQualityMsg(quality)));
                }
            } else {
                CommonThreadManager.getShortPool().execute(new SendMessageTask(wxCastSignalWsServlet, clientIp, WxCastAction.getSetQualityMsg(quality)));
            }

        }
    }

    public void startReceiverServer(WxCastProtocolCallback protocolCallback) {
        // The callback is stored before the status check, so stopServer(false) can notify it even
        // while the start is still pending.
        receiverProtocolCallback = protocolCallback;
        // When running (2), the callback is attached at once. When starting (1), a follow-up task
        // on the short pool waits for the start to end. Otherwise the status is marked starting and
        // a new server is built.
        if (serverStatus == 2) {
            setCallback(protocolCallback);

        } else if (serverStatus == 1) {
            CommonThreadManager.getShortPool().execute(new ReceiverStartTask(this));
        } else {
            serverStatus = 1;
            CommonThreadManager.getSinglePool("WxCastReceiverServer").execute(new ReceiverServerStartTask(this));
        }
    }

    /**
     * Mirrors startReceiverServer for the sender role with its own pool and tasks; both roles
     * share the one server, so starting the sender while the receiver is running only attaches the
     * callback.
     */
    public void startSenderServer(WxCastProtocolCallback protocolCallback) {
        senderProtocolCallback = protocolCallback;
        if (serverStatus == 2) {

            setCallback(protocolCallback);
        } else if (serverStatus == 1) {

            CommonThreadManager.getShortPool().execute(new SenderStartTask(this));
        } else {
            serverStatus = 1;

            CommonThreadManager.getSinglePool("WxCastSenderServer").execute(new SenderServerStartTask(this));
        }
    }

    public void stopReceiverServer() {

        // Stopping the receiver also posts UnregisterReceiverTask to the main looper, a step the
        // sender stop path does not take.
        CommonThreadManager.getShortPool().execute(new ReceiverStopTask(this));
        new Handler(Looper.getMainLooper()).post(new UnregisterReceiverTask(this));
    }

    public void stopSenderServer() {
        CommonThreadManager.getShortPool().execute(new SenderStopTask(this));
    }


}
