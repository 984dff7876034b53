/*
 * Runs a Jetty WebSocket control channel in which each remote peer is tracked by its remote IP
 * address. doWebSocketConnect reads the peer's "Key" query parameter, replaces any older socket
 * from the same IP and returns a new ChannelSocket. That socket's onOpen adds it to the shared
 * static clients and clientsData maps. Incoming text and binary frames go to ChannelMsgProcess,
 * while two per-socket timers send "1" pings and drop peers whose own "1" pings stop arriving. The
 * static builders return JSON command strings that carry this device's IP, port, name and version,
 * and the sendMessage overloads deliver them to one peer or to all peers.
 */
package com.pelnemex.mirrorcast.screencast.servlet;

import android.text.TextUtils;
import android.util.Log;

import com.pelnemex.mirrorcast.MirrorCastApplication;
import com.pelnemex.mirrorcast.api.MirrorCastSender;
import com.pelnemex.mirrorcast.event.RequestAuthorizationEvent;
import com.pelnemex.mirrorcast.manager.ConfigManager;
import com.pelnemex.mirrorcast.screencast.bean.ClientData;
import com.pelnemex.mirrorcast.screencast.jetty.MirrorWebService;
import com.pelnemex.mirrorcast.screencast.mgr.WebStatusManager;
import com.pelnemex.mirrorcast.screencast.process.ChannelMsgProcess;
import com.pelnemex.mirrorcast.util.DeviceInfoUtil2;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;
import com.pelnemex.wxcastcommonlib.utils.NetWorkUtil;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpServletRequest;

import org.eclipse.jetty.websocket.WebSocket;
import org.eclipse.jetty.websocket.WebSocket.Connection;
import org.eclipse.jetty.websocket.WebSocket.OnBinaryMessage;
import org.eclipse.jetty.websocket.WebSocket.OnTextMessage;
import org.eclipse.jetty.websocket.WebSocketServlet;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ChannelSocket is an inner (non-static) class, so the sockets are created through a servlet
 * instance, but every registry and helper here is static and shared by all servlet instances.
 */
public class ChannelSocketServlet extends WebSocketServlet {
    /**
     * volatile because setBluetoothNameProvider and ChannelSocket.sendStartCast can run on
     * different threads; the reader copies it into a local so it reads the field only once.
     */
    private static volatile BluetoothNameProvider bluetoothNameProvider;
    /**
     * Holds the live sockets keyed by remote IP, so there is at most one socket per IP. Entries
     * are added in ChannelSocket.onOpen and removed by removeClient, doWebSocketConnect and
     * closeClients. ConcurrentHashMap lets timer threads, Jetty threads and callers iterate and
     * modify the map at the same time.
     */
    private static Map<String, ChannelSocket> clients = new ConcurrentHashMap<String, ChannelSocket>();
    /**
     * Holds per-IP metadata captured when a socket opens; it is removed together with the clients
     * entry in removeClient and doWebSocketConnect, but closeClients does not clear it.
     */
    private static Map<String, ClientData> clientsData = new ConcurrentHashMap<String, ClientData>();

    /**
     * Builds the StartCast command. extraMsg and bluetoothName are both optional: with a null
     * extraMsg, org.json's put leaves no "Msg" key, and the Bluetooth name is added only when it
     * has non-blank text.
     */
    private static String buildStartCastJson(String extraMsg, String bluetoothName) {
        JSONObject json = new JSONObject();
        try {
            json.put("Action", "StartCast");
            json.put("IP", NetWorkUtil.getIpAddress(MirrorCastApplication.getContext()));
            json.put("Port", MirrorWebService.port);
            json.put("Name", MirrorCastApplication.getInstance().getDeviceName());
            // This builder sends a fixed literal, while the other builders read
            // MirrorCastApplication's getVersionCode().
            json.put("VersionCode", 1816);
            json.put("Msg", extraMsg);
            // The log is written before the optional BluetoothName key is added, so it never shows
            // that key.
            WXCastLog.d("ChannelSocketServlet", "start Cast msg:" + json.toString());
            if (bluetoothName != null && !bluetoothName.trim().isEmpty()) {
                json.put("BluetoothName", bluetoothName);
            }
        } catch (JSONException e) {
            // If a put fails, the exception is printed and the partly filled object is still
            // serialized and returned.
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * Closes the first socket whose IP key matches. It does not remove the map entry itself; the
     * entry stays until removeClient runs for that socket, for example from onClose. An IP that is
     * not in the map does nothing.
     */
    public static void closeClientByIP(String ip) {
        Iterator<Map.Entry<String, ChannelSocket>> iter = clients.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, ChannelSocket> entry = iter.next();
            String clientIp = entry.getKey();
            if (clientIp.equals(ip)) {
                ChannelSocket socket = entry.getValue();
                socket.close();
                break;
            }
        }
    }

    /**
     * Closes every open connection, sends DEVICE_DOWN for each socket and then empties clients. If
     * one step throws, the catch ends the loop early, but clear() still runs, so the map always
     * ends empty. clientsData is left as it is.
     */
    public static void closeClients() {
        try {
            Collection<ChannelSocket> sockets = clients.values();
            // values() of a ConcurrentHashMap is never null; iterating it while onClose callbacks
            // remove entries does not throw ConcurrentModificationException.
            if(sockets != null){
                Iterator<ChannelSocket> iterator = sockets.iterator();
                while (iterator.hasNext()) {
                    ChannelSocket socket = iterator.next();
                    Connection connection = socket.getConnection();
                    if (connection != null && connection.isOpen()) {
                        connection.close();
                    }
                    WebStatusManager.getInstance().notifyDataChanged("DEVICE_DOWN", socket);
                }
            }
        }catch (Exception e){
            WXCastLog.d("ChannelSocketServlet"," close ip" + e.toString());
        }
        clients.clear();
    }

    /**
     * Like the other get*Json builders, this returns an object made of an "Action" name plus the
     * local IP, the web service port, the device name and the version code, ready to pass to a
     * sendMessage overload.
     */
    public static String getAllowAuthorizationJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("Action", "Accept");
            json.put("IP", NetWorkUtil.getIpAddress(MirrorCastApplication.getContext()));
            json.put("Port", MirrorWebService.port);
            json.put("Name", MirrorCastApplication.getInstance().getDeviceName());
            json.put("VersionCode", MirrorCastApplication.getInstance().getVersionCode());
            WXCastLog.d("ChannelSocketServlet", "allow authority msg:" + json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public static String getCancelAuthorizationJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("Action", "Cancel");
            json.put("IP", NetWorkUtil.getIpAddress(MirrorCastApplication.getContext()));
            json.put("Port", MirrorWebService.port);
            json.put("Name", MirrorCastApplication.getInstance().getDeviceName());
            json.put("VersionCode", MirrorCastApplication.getInstance().getVersionCode());
            WXCastLog.d("ChannelSocketServlet", "cancel authority msg:" + json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public static String getCancelMirrorControlJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("Action", "CancelMirrorControl");
            json.put("IP", NetWorkUtil.getIpAddress(MirrorCastApplication.getContext()));
            json.put("Port", MirrorWebService.port);
            json.put("Name", MirrorCastApplication.getInstance().getDeviceName());
            json.put("VersionCode", MirrorCastApplication.getInstance().getVersionCode());
            WXCastLog.d("ChannelSocketServlet", "CancelMirrorControlJson msg:" + json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * Unlike most of its siblings, this builder writes no log line. The key order differs from the
     * others, which does not matter in a JSON object.
     */
    public static String getCancelMirrorToPcJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("Action", "CancelMirrorToPc");
            json.put("IP", NetWorkUtil.getIpAddress(MirrorCastApplication.getContext()));
            json.put("Name", MirrorCastApplication.getInstance().getDeviceName());
            json.put("Port", MirrorWebService.port);
            json.put("VersionCode", MirrorCastApplication.getInstance().getVersionCode());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public static String getCancelMirrorToPhoneJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("Action", "CancelMirrorToPhone");
            json.put("IP", NetWorkUtil.getIpAddress(MirrorCastApplication.getContext()));
            json.put("Port", MirrorWebService.port);
            json.put("Name", MirrorCastApplication.getInstance().getDeviceName());
            json.put("VersionCode", MirrorCastApplication.getInstance().getVersionCode());
            WXCastLog.d("ChannelSocketServlet", "CancelMirrorToPhoneJson msg:" + json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public static String getChekChannelConnectJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("Action", "Connect");
            json.put("IP", NetWorkUtil.getIpAddress(MirrorCastApplication.getContext()));
            json.put("Port", MirrorWebService.port);
            json.put("Name", MirrorCastApplication.getInstance().getDeviceName());
            json.put("VersionCode", MirrorCastApplication.getInstance().getVersionCode());
            WXCastLog.d("ChannelSocketServlet", "Connect msg:" + json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * Returns the live map itself, not a copy, so callers' changes affect registration directly.
     */
    public static Map<String, ChannelSocket> getClients() {
        return clients;
    }

    /**
     * Returns the live map itself; entries exist only for IPs whose socket has reached onOpen.
     */
    public static Map<String, ClientData> getClientsData() {
        return clientsData;
    }

    public static String getControlActionBackJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("Action", "ControlActionBack");
            json.put("IP", NetWorkUtil.getIpAddress(MirrorCastApplication.getContext()));
            json.put("Port", MirrorWebService.port);
            json.put("Name", MirrorCastApplication.getInstance().getDeviceName());
            json.put("VersionCode", MirrorCastApplication.getInstance().getVersionCode());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public static String getControlActionHomeJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("Action", "ControlActionHome");
            json.put("IP", NetWorkUtil.getIpAddress(MirrorCastApplication.getContext()));
            json.put("Port", MirrorWebService.port);
            json.put("Name", MirrorCastApplication.getInstance().getDeviceName());
            json.put("VersionCode", MirrorCastApplication.getInstance().getVersionCode());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public static String getControlActionTaskJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("Action", "ControlActionTask");
            json.put("IP", NetWorkUtil.getIpAddress(MirrorCastApplication.getContext()));
            json.put("Port", MirrorWebService.port);
            json.put("Name", MirrorCastApplication.getInstance().getDeviceName());
            json.put("VersionCode", MirrorCastApplication.getInstance().getVersionCode());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * The caller's text is carried unchanged under "CustomMsg" next to the usual identity fields.
     */
    public static String getCustomMsgJson(String msg) {
        JSONObject json = new JSONObject();
        try {
            json.put("Action", "SendCustomMsg");
            json.put("IP", NetWorkUtil.getIpAddress(MirrorCastApplication.getContext()));
            json.put("Port", MirrorWebService.port);
            json.put("Name", MirrorCastApplication.getInstance().getDeviceName());
            json.put("VersionCode", MirrorCastApplication.getInstance().getVersionCode());
            json.put("CustomMsg", msg);
            WXCastLog.d("ChannelSocketServlet", "StartCameraCast msg:" + json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * This builder and getPcClientConnectJson are the only ones that add "Type" set to 1.
     */
    public static String getDisconnectPcClientJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("Type", 1);
            json.put("Action", "DisConnectPcClient");
            json.put("IP", NetWorkUtil.getIpAddress(MirrorCastApplication.getContext()));
            json.put("Port", MirrorWebService.port);
            json.put("Name", MirrorCastApplication.getInstance().getDeviceName());
            json.put("VersionCode", MirrorCastApplication.getInstance().getVersionCode());
            WXCastLog.d("ChannelSocketServlet", "disconnect pc client msg:" + json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public static String getPcClientConnectJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("Type", 1);
            json.put("Action", "PcClientConnect");
            json.put("IP", NetWorkUtil.getIpAddress(MirrorCastApplication.getContext()));
            json.put("Port", MirrorWebService.port);
            json.put("Name", MirrorCastApplication.getInstance().getDeviceName());
            json.put("VersionCode", MirrorCastApplication.getInstance().getVersionCode());
            WXCastLog.d("ChannelSocketServlet", "start Cast msg:" + json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public static String getRefuseAuthorizationJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("Action", "Refuse");
            json.put("IP", NetWorkUtil.getIpAddress(MirrorCastApplication.getContext()));
            json.put("Port", MirrorWebService.port);
            json.put("Name", MirrorCastApplication.getInstance().getDeviceName());
            json.put("VersionCode", MirrorCastApplication.getInstance().getVersionCode());
            WXCastLog.d("ChannelSocketServlet", "refuse authority msg:" + json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public static String getRequestAuthorizationJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("Action", "Authority");
            json.put("IP", NetWorkUtil.getIpAddress(MirrorCastApplication.getContext()));
            json.put("Port", MirrorWebService.port);
            json.put("Name", MirrorCastApplication.getInstance().getDeviceName());
            json.put("VersionCode", MirrorCastApplication.getInstance().getVersionCode());
            WXCastLog.d("ChannelSocketServlet", "request authority msg:" + json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public static String getRequestMirrorControlJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("Action", "RequestMirrorControl");
            json.put("IP", NetWorkUtil.getIpAddress(MirrorCastApplication.getContext()));
            json.put("Port", MirrorWebService.port);
            json.put("Name", MirrorCastApplication.getInstance().getDeviceName());
            json.put("VersionCode", MirrorCastApplication.getInstance().getVersionCode());
            WXCastLog.d("ChannelSocketServlet", "RequestMirrorControl msg:" + json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public static String getRequestMirrorToPcJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("Action", "RequestMirrorToPc");
            json.put("IP", NetWorkUtil.getIpAddress(MirrorCastApplication.getContext()));
            json.put("Port", MirrorWebService.port);
            json.put("Name", MirrorCastApplication.getInstance().getDeviceName());
            json.put("VersionCode", MirrorCastApplication.getInstance().getVersionCode());
            WXCastLog.d("ChannelSocketServlet", "RequestMirrorToPc msg:" + json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public static String getRequestMirrorToPhoneJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("Action", "RequestMirrorToPhone");
            json.put("IP", NetWorkUtil.getIpAddress(MirrorCastApplication.getContext()));
            json.put("Port", MirrorWebService.port);
            json.put("Name", MirrorCastApplication.getInstance().getDeviceName());
            json.put("VersionCode", MirrorCastApplication.getInstance().getVersionCode());
            WXCastLog.d("ChannelSocketServlet", "RequestMirrorToPhoneJson msg:" + json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public static String getStartCameraCastJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("Action", "StartCameraCast");
            json.put("IP", NetWorkUtil.getIpAddress(MirrorCastApplication.getContext()));
            json.put("Port", MirrorWebService.port);
            json.put("Name", MirrorCastApplication.getInstance().getDeviceName());
            json.put("VersionCode", MirrorCastApplication.getInstance().getVersionCode());
            WXCastLog.d("ChannelSocketServlet", "StartCameraCast msg:" + json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * Sends no Msg and no Bluetooth name. To include the Bluetooth name, use sendStartCast, which
     * looks it up per socket.
     */
    public static String getStartCastJson() {
        return buildStartCastJson(null, null);
    }

    public static String getStartCastWithMsgJson(String msg) {
        return buildStartCastJson(msg, null);
    }

    /**
     * This builder, together with the StartSocketClient, StartPPT and StopSocketClient builders,
     * leaves out the "Name" field.
     */
    public static String getStartConnectJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("Action", "StartConnect");
            json.put("IP", NetWorkUtil.getIpAddress(MirrorCastApplication.getContext()));
            json.put("Port", MirrorWebService.port);
            json.put("VersionCode", MirrorCastApplication.getInstance().getVersionCode());
            WXCastLog.d("ChannelSocketServlet", "start connect msg:" + json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public static String getStartH264SocketJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("Action", "StartSocketClient");
            json.put("IP", NetWorkUtil.getIpAddress(MirrorCastApplication.getContext()));
            json.put("Port", MirrorWebService.port);
            json.put("VersionCode", MirrorCastApplication.getInstance().getVersionCode());
            WXCastLog.d("ChannelSocketServlet", "getStartH264SocketJson:" + json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public static String getStartMacMirrorJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("Action", "StartMacMirror");
            json.put("IP", NetWorkUtil.getIpAddress(MirrorCastApplication.getContext()));
            json.put("Port", MirrorWebService.port);
            json.put("Name", MirrorCastApplication.getInstance().getDeviceName());
            json.put("VersionCode", MirrorCastApplication.getInstance().getVersionCode());
            WXCastLog.d("ChannelSocketServlet", "start mac mirror msg:" + json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public static String getStartPPTJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("Action", "StartPPT");
            json.put("IP", NetWorkUtil.getIpAddress(MirrorCastApplication.getContext()));
            json.put("Port", MirrorWebService.port);
            json.put("VersionCode", MirrorCastApplication.getInstance().getVersionCode());
            WXCastLog.d("ChannelSocketServlet", "start PPT msg:" + json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public static String getStopH264SocketJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("Action", "StopSocketClient");
            json.put("IP", NetWorkUtil.getIpAddress(MirrorCastApplication.getContext()));
            json.put("Port", MirrorWebService.port);
            json.put("VersionCode", MirrorCastApplication.getInstance().getVersionCode());
            WXCastLog.d("ChannelSocketServlet", "getStopH264SocketJson:" + json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public static String getStopMacMirrorJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("Action", "StopMacMirror");
            json.put("IP", NetWorkUtil.getIpAddress(MirrorCastApplication.getContext()));
            json.put("Port", MirrorWebService.port);
            json.put("Name", MirrorCastApplication.getInstance().getDeviceName());
            json.put("VersionCode", MirrorCastApplication.getInstance().getVersionCode());
            WXCastLog.d("ChannelSocketServlet", "stop mac mirror msg:" + json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public static String getVncConnectErrorJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("Action", "VncConnectError");
            json.put("IP", NetWorkUtil.getIpAddress(MirrorCastApplication.getContext()));
            json.put("Port", MirrorWebService.port);
            json.put("Name", MirrorCastApplication.getInstance().getDeviceName());
            json.put("VersionCode", MirrorCastApplication.getInstance().getVersionCode());
            WXCastLog.d("ChannelSocketServlet", "getVncConnectErrorJson:" + json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public static void removeClient(ChannelSocket socket) {
        WXCastLog.d("ChannelSocketServlet", "removeClient");
        Connection connection = socket.getConnection();
        if (connection != null && connection.isOpen()) {
            connection.close();
        }
        if (clients.get(socket.getIP()) == socket) {
            clients.remove(socket.getIP());
            clientsData.remove(socket.getIP());
        }
        WebStatusManager.getInstance().notifyDataChanged("DEVICE_DOWN", socket);
    }

    /**
     * Broadcasts to every registered socket. Empty or null text is dropped, and a failed send to
     * one socket does not stop the loop.
     */
    public static void sendMessage(String message) {
        if (!TextUtils.isEmpty(message)) {
            for (ChannelSocket socket : clients.values()) {
                socket.sendMessage(message);
            }
        }
    }

    public static void setBluetoothNameProvider(final BluetoothNameProvider provider) {
        bluetoothNameProvider = provider;
    }

    /**
     * Returns false for an empty IP or an IP with no registered socket; otherwise returns the
     * socket's send result.
     */
    public static boolean sendStartCast(final String ip, final String msg) {
        if (TextUtils.isEmpty(ip)) {
            return false;
        }
        ChannelSocket socket = clients.get(ip);
        if (socket != null) {
            return socket.sendStartCast(msg);
        }
        return false;
    }

    @Override
    public WebSocket doWebSocketConnect(HttpServletRequest request, String key) {
        WXCastLog.d("ChannelSocketServlet", "doWebSocketConnect");
        String ip = request.getRemoteAddr();
        ChannelSocket socket = null;
        // "Key" is expected to be URL-encoded JSON such as {"deviceName":"x","linkType":1}. The
        // one-argument decode uses the platform default charset.
        String parameter = request.getParameter("Key");
        if (!TextUtils.isEmpty(parameter)) {
            parameter = URLDecoder.decode(parameter);
        }
        // Any earlier socket from the same IP is unregistered and shut down first, so its timers
        // cannot time it out or ping through it, and the new socket can take over the IP key.
        ChannelSocket previous = clients.get(ip);
        if (previous != null) {
            clients.remove(ip);
            clientsData.remove(ip);
            previous.stopHeartBreakTimer();
            previous.stopLiveTimer();
            previous.close();
            WXCastLog.d("ChannelSocketServlet", "mIPList contains " + "ip:" + ip + " closeClientByIP");
        }
        WXCastLog.d("ChannelSocketServlet", "IP:" + ip + " Parameter:" + parameter);
        // Defaults used when the parameter or a field is missing: linkType 0, deviceType 0,
        // version 1, wifiConnectType 0.
        int linkType = 0, deviceType = 0, version = 1, wifiConnectType = 0;
        String deviceName = null;
        if (!TextUtils.isEmpty(parameter)) {
            JSONObject json;
            try {
                json = new JSONObject(parameter);
                // optString falls back to the IP when deviceName is missing, so deviceName is only
                // empty here if the key is present with an empty value.
                deviceName = json.optString("deviceName", ip);
                if (json.has("linkType")) {
                    linkType = json.getInt("linkType");
                }
                if (json.has("deviceType")) {
                    deviceType = json.getInt("deviceType");
                }
                if (json.has("version")) {
                    version = json.getInt("version");
                }
                if (json.has("wifiConnectType")) {
                    wifiConnectType = json.getInt("wifiConnectType");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Fallback for a non-JSON "{deviceName:...}" parameter
                if (parameter.startsWith("{deviceName:") && parameter.length() > 13) {
                    deviceName = parameter.substring(12, parameter.length() - 1);
                }
            }
        }
        // If no name was parsed, the name of the socket just replaced is reused, or else the IP. A
        // name equal to the IP later makes onOpen ask for authorization when linkType is 0 or
        // above 4.
        if (TextUtils.isEmpty(deviceName)) {
            socket = previous;
            if ((null != socket) && (!TextUtils.isEmpty(socket.getDeviceName()))) {
                deviceName = socket.getDeviceName();
            } else {
                deviceName = ip;
            }
        }
        // castType is always set to 1 for sockets created here.
        socket = new ChannelSocket();
        socket.setData(ip, deviceName, 1, linkType, deviceType, version, wifiConnectType);
        WXCastLog.d("ChannelSocketServlet", "notify DEVICE_UP " + ip);
        return socket;
    }

    /**
     * Returns false and logs "noClient" when the socket is null or the message is empty; otherwise
     * returns the socket's own send result.
     */
    public static boolean sendMessage(ChannelSocket socket, String message) {
        if ((socket == null) || (TextUtils.isEmpty(message))) {
            WXCastLog.d("ChannelSocketServlet", "noClient");
            return false;
        }
        WXCastLog.d("ChannelSocketServlet", "sendMsg msg: " + message
                + "device:" + socket.getDeviceName() + "ip:" + socket.getIP());
        return socket.sendMessage(message);
    }

    /**
     * Looks up the registered socket by IP; an unknown IP gives a null socket and therefore false.
     */
    public static boolean sendMessage(String ip, String message) {
        if (TextUtils.isEmpty(ip) || TextUtils.isEmpty(message)) {
            return false;
        }
        ChannelSocket socket = clients.get(ip);
        return sendMessage(socket, message);
    }

    public interface BluetoothNameProvider {
        String getBluetoothName();
    }


    /**
     * One peer's connection. It holds the handshake data passed to setData, the Jetty Connection
     * set in onOpen, and two timers: liveTimer sends "1" every second, and heartBeatTimer drops
     * the peer when its own "1" messages stop.
     */
    public class ChannelSocket implements OnTextMessage, OnBinaryMessage {
        /**
         * Set false by the heartbeat timeout and back to true by each incoming "1".
         */
        public boolean alive = true;
        Timer heartBeatTimer;
        Timer liveTimer;
        /**
         * Milliseconds since the last received "1", recomputed on each heartbeat tick.
         */
        long heartBeatElapsed = 0;
        /**
         * True until the first "1" arrives, so the timeout check starts only after a peer has
         * pinged once; a peer that never sends "1" is never timed out by it.
         */
        private boolean heartBeatPending = true;
        private Connection connection;
        private String ip;
        private String deviceName;
        private int castType;
        private int linkType;
        private int deviceType;
        private int version;
        private int wifiConnectType;
        /**
         * Time of the last received "1" in epoch milliseconds; it stays 0 until then, which is why
         * the check must not start earlier.
         */
        private long lastHeartBeatTime;

        public ChannelSocket() {
        }

        /**
         * Adds the Bluetooth name only for deviceType 0 peers, and only when a provider has been
         * set; otherwise it sends the plain StartCast command.
         */
        private boolean sendStartCast(String msg) {
            BluetoothNameProvider provider = bluetoothNameProvider;
            String bluetoothName = null;
            if (deviceType == 0 && provider != null) {
                bluetoothName = provider.getBluetoothName();
            }
            return sendMessage(buildStartCastJson(msg, bluetoothName));
        }

        /**
         * Checks once per second, starting at once. With a timeout of 10000 ms, for example, a
         * peer last heard at t=0 is removed on the first tick after t=10000. The null check stops
         * a second timer from being created.
         */
        private void startHeartBreakTimer() {
            if (heartBeatTimer == null) {
                heartBeatTimer = new Timer();
                heartBeatTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        heartBeatElapsed = System.currentTimeMillis() - lastHeartBeatTime;
                        if (heartBeatElapsed > MirrorCastApplication.getInstance().getHeartBeatTimeOut()) {
                            WXCastLog.d("ChannelSocketServlet", ip + "heartBeat TIMEOUT" + System.currentTimeMillis());
                            alive = false;
                            // removeClient closes the connection and unregisters the socket; this
                            // task does not cancel its own timer.
                            removeClient(ChannelSocket.this);
                        }
                    }
                }, 0, 1000);
            }
        }

        /**
         * Sends this side's "1" ping every second, starting after one second. Sends fail quietly
         * once the connection is closed.
         */
        private void startLiveTimer() {
            if (liveTimer == null) {
                liveTimer = new Timer();
                liveTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        sendMessage("1");
                    }
                }, 1000, 1000);
            }
        }

        /**
         * Setting the field to null lets startHeartBreakTimer create a new timer later.
         */
        private void stopHeartBreakTimer() {
            if (heartBeatTimer != null) {
                heartBeatTimer.cancel();
                heartBeatTimer = null;
            }
        }

        /**
         * Setting the field to null lets startLiveTimer create a new timer later.
         */
        private void stopLiveTimer() {
            if (liveTimer != null) {
                liveTimer.cancel();
                liveTimer = null;
            }
        }

        /**
         * Closes only an open connection and then drops the reference; a closed connection keeps
         * its reference. Exceptions are logged and not rethrown, so callers in loops keep going.
         */
        public void close() {
            try {
                WXCastLog.d("ChannelSocketServlet", ip + " close check connection open");
                if (connection != null && connection.isOpen()) {
                    WXCastLog.d("ChannelSocketServlet", ip + " close open connection");
                    connection.close();
                    connection = null;
                }
            }catch (Exception e){
                WXCastLog.d("ChannelSocketServlet"," close ip" + ip + e.toString());
            }
        }

        @Override
        public boolean equals(Object o) {
            if (o instanceof ChannelSocket) {
                if (TextUtils.isEmpty(ip)) {
                    return false;
                } else {
                    ChannelSocket socket = (ChannelSocket) o;
                    if (TextUtils.isEmpty(socket.getIP())) {
                        return false;
                    } else {
                        return socket.getIP().equals(ip);
                    }
                }
            } else {
                return false;
            }
        }

        public int getCastType() {
            return castType;
        }

        public Connection getConnection() {
            return connection;
        }

        public String getDeviceName() {
            return deviceName;
        }

        public int getDeviceType() {
            return deviceType;
        }

        public String getIP() {
            return ip;
        }

        public int getLinkType() {
            return linkType;
        }

        public int getmVersion() {
            return version;
        }

        /**
         * This check has a side effect: a socket found closed is unregistered at once through
         * removeClient.
         */
        public boolean isOpen() {
            if (connection != null && connection.isOpen()) {
                return true;
            } else {
                removeClient(this);
                return false;
            }
        }

        @Override
        public void onClose(int closeCode, String message) {
            WXCastLog.d("ChannelSocketServlet", "onClose closeCode:" + closeCode + "message:" + message);
            stopHeartBreakTimer();
            removeClient(this);
            stopLiveTimer();

            // If this IP is also listed by MirrorSocketServlet, receiver discovery is started and
            // then stopped 1.5 s later by a one-shot timer that cancels itself so its thread ends.
            if (MirrorSocketServlet.getClientIps().contains(ip)) {
                MirrorCastSender.getInstance().discoverReceiver(0, 0);

                final Timer discoverTimer = new Timer();
                discoverTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        MirrorCastSender.getInstance().stopDiscoverReceiver();
                        discoverTimer.cancel();
                    }
                }, 1500);
            }
        }

        @Override
        public void onMessage(String message) {
            if (message.equals("1")) {
                lastHeartBeatTime = System.currentTimeMillis();
                alive = true;
                if (heartBeatPending) {
                    heartBeatPending = false;
                    startHeartBreakTimer();
                }
            }
            //处理请求 ip  _socket   message
            ChannelMsgProcess.processMessage(this, message);
        }

        @Override
        public void onOpen(Connection connection) {
            WebStatusManager.getInstance().notifyDataChanged("DEVICE_UP", this);
            clients.put(ip, this);
            if (!clientsData.containsKey(ip)) {
                WXCastLog.d("ChannelSocketServlet", "mClientDataMap containsKey " +
                        "ipAddress:" + ip + " castType:" + castType);
                clientsData.put(ip, new ClientData(deviceName, castType, linkType, deviceType, version, ip, wifiConnectType));//保存客户数据
            }
            WXCastLog.d("ChannelSocketServlet", "onOpen " + "MaxIdleTime : " + connection.getMaxIdleTime());
            /**
             * 进到这里依然是长连接状态。
             * 最后需要对connection本身进行一个保存，是为了后面的使用，
             *      主要用途：1.给对方发送消息，2.通过对象知道握手的是谁，IP、deviceName等。
             */
            this.connection = connection;
            // Binary frames are limited to 2048 bytes; the idle timeout is 30 × 60 × 1000 =
            // 1,800,000 ms, that is 30 minutes.
            this.connection.setMaxBinaryMessageSize(2048);
            this.connection.setMaxIdleTime(30 * 60 * 1000);

            startLiveTimer();

            // Sends NotifyDeviceInfo after a 500 ms delay on its own thread, so this callback
            // returns without waiting.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    try {
                        JSONObject json = DeviceInfoUtil2.createDeviceInfo(MirrorCastApplication.getContext()).toJson();
                        json.put("Action", "NotifyDeviceInfo");
                        ChannelSocket.this.sendMessage(json.toString());//发送设备信息
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }).start();

            // linkType 1 or 2 start casting directly after 500 ms; 3 and 4 ask for authorization
            // as deviceType 0 or 1. These overwrite deviceType after clientsData has already
            // stored the handshake value. Any other value asks for authorization only for unnamed
            // peers, and otherwise starts casting at once only when wifiConnectType is 1.
            if (linkType == 1 || linkType == 2) {//直接发送StartCast
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        ConfigManager.getInstance().directLinkStarted = true;
                        sendStartCast(null);
                    }
                }).start();
            } else if (linkType == 3) {
                deviceType = 0;
                EventBus.getDefault().post(new RequestAuthorizationEvent(ip, deviceName, deviceType));
            } else if (linkType == 4) {
                deviceType = 1;
                EventBus.getDefault().post(new RequestAuthorizationEvent(ip, deviceName, deviceType));
            } else {
                if (deviceName.equals(ip)) {
                    EventBus.getDefault().post(new RequestAuthorizationEvent(ip, deviceName, deviceType));
                } else {
                    if (wifiConnectType == 1) {
                        sendStartCast(null);
                    }
                }
            }
        }

        /**
         * Returns true for empty input, since there is nothing to send, and false when there is no
         * connection or it is closed. An IOException unregisters the socket and returns false.
         */
        public boolean sendMessage(String jsonMessage) {
            if (TextUtils.isEmpty(jsonMessage)) {
                return true;
            }
            Connection connection = getConnection();
            if (connection != null) {
                try {
                    if (connection.isOpen()) {
                        connection.sendMessage(jsonMessage);
                        return true;
                    }
                } catch (IOException e) {
                    removeClient(this);
                    WXCastLog.e("sendMessage() exception : " + e.toString());
                    e.printStackTrace();
                }
            }
            return false;
        }

        /**
         * Called by doWebSocketConnect before the socket is returned to Jetty; onOpen and the
         * timers read these values.
         */
        public void setData(String ip, String deviceName, int castType, int linkType, int deviceType, int version, int wifiConnectType) {
            this.ip = ip;
            this.deviceName = deviceName;
            this.castType = castType;
            this.linkType = linkType;
            this.deviceType = deviceType;
            this.version = version;
            this.wifiConnectType = wifiConnectType;
        }

        /**
         * Changes only the field. It does not change the ClientData already saved, and it has an
         * effect only if called before onOpen picks a branch.
         */
        public void setLinkType(int linkType) {
            this.linkType = linkType;
        }

        @Override
        public void onMessage(byte[] data, int offset, int length) {
            Log.d("ChannelSocketServlet", "onMessage bytes:" + data.length);
            ChannelMsgProcess.processMessage(this, new String(data, offset, length));
        }
    }
}
