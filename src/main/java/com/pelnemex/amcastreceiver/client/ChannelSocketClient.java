/*
 * Keeps one WebSocket channel open to a remote device and turns its JSON messages into mirroring,
 * camera, control and custom-message actions on this receiver. The constructor checks the device
 * address, then connects on a per-IP pool thread; messageHandler's callbacks then drive the rest:
 * onOpen registers the client in CastDeviceManager's map keyed by IP, onMessage answers "1"
 * heartbeats and dispatches by the "Action" field, and onClose unregisters and tears down. The
 * state field (0 connecting, 1 open, 2 closed or failed), the closed flag and the heartbeat
 * timestamp are shared between the pool thread, the socket callbacks and the heartbeat Timer
 * thread. The static build methods produce the outgoing JSON messages.
 */
package com.pelnemex.amcastreceiver.client;

import android.text.TextUtils;
import android.util.Log;

import com.pelnemex.amcast.advanced.receiver.bean.ActionBean2;
import com.pelnemex.amcastreceiver.manager.CastDeviceManager;
import com.pelnemex.amcastreceiver.manager.DataChangeManager;
import com.pelnemex.amcastreceiver.manager.DeviceMessageManager;
import com.pelnemex.amcastreceiver.manager.MirrorDisplayManager;
import com.pelnemex.amcastreceiver.manager.PathDispatcher;
import com.pelnemex.amcastreceiver.manager.ThreadPoolManager;
import com.pelnemex.amcastreceiver.model.AndroidDeviceModel;
import com.pelnemex.amcastreceiver.ReceiverApplication;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;
import com.pelnemex.wxcastcommonlib.utils.NetWorkUtil;

import java.io.IOException;
import java.net.URI;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.eclipse.jetty.websocket.WebSocket;
import org.eclipse.jetty.websocket.WebSocketClient;
import org.eclipse.jetty.websocket.WebSocketClientFactory;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChannelSocketClient {
    private static final String TAG = "AndChannelSocketClient";
    private ConnectionListener listener;

    private AndroidDeviceModel device;
    private WebSocket.Connection connection;
    /**
     * Set true on every "1" heartbeat and false when the heartbeat gap exceeds the app timeout; it
     * starts true so a new client counts as alive.
     */
    public boolean alive = true;
    private long lastHeartBeatTime;
    /**
     * Set only by close(): true when close() ran while still connecting (state 0), so onOpen,
     * onMessage and the heartbeat task close the connection as soon as they next run.
     */
    private boolean closed;
    private int state;
    private WebSocketClientFactory factory;

    public ChannelSocketClient(final AndroidDeviceModel deviceModel) {
        device = deviceModel;

        // The device is rejected when its IP is empty, its port is 0 or 20001, or its IP equals
        // this device's own address; no connection is attempted then.
        if ((TextUtils.isEmpty(deviceModel.getIp()))
                || device.getPort() == 0
                || device.getPort() == 20001
                || device.getIp().equals(NetWorkUtil.getIpAddress())) {
            WXCastLog.d(TAG, "currentIp " +NetWorkUtil.getIpAddress());
            if (listener != null) {
                listener.onConnectError();
            }
            WXCastLog.d(TAG, "参数异常");
            return;
        }

        // Field initializers such as messageHandler have already run before this body, so the task
        // below can hand messageHandler to open() safely; the pool is looked up by the same
        // "AndroidChannelSocket"+IP name that the close paths shut down.
        ThreadPoolManager.getPool("AndroidChannelSocket" + device.getIp()).execute(new Runnable() {
            @Override
            public void run() {
                try {
                    state = 0;
                    WXCastLog.d(TAG, "开启连接线程");

                    // The query ends with "Key=" so the URL-encoded JSON parameters appended below
                    // become its value.
                    String channelAddress = "ws://" + device.getIp() + ":" + device.getPort() + "/channel.do?pkg=com.pelnemex.mirror&module=mirror&Key=";
                    JSONObject params = new JSONObject();
                    params.put("deviceName", ReceiverApplication.getInstance().getAppId());
                    params.put("castType", 1);
                    params.put("linkType", deviceModel.getLinkType());
                    params.put("version", ReceiverApplication.getInstance().getVersionCode());
                    params.put("deviceType", ReceiverApplication.getInstance().getUiMode());
                    params.put("DEVICE_ID", ReceiverApplication.getInstance().getDeviceId());

                    channelAddress += urlEncode(params.toString());
                    factory = new WebSocketClientFactory();
                    factory.start();
                    WebSocketClient webSocketClient = factory.newWebSocketClient();
                    webSocketClient.setOrigin(channelAddress);
                    webSocketClient.setProtocol("ApowerMirror");
                    webSocketClient.setMaxBinaryMessageSize(512000);
                    webSocketClient.setMaxTextMessageSize(102400);
                    // Idle time is 1800000 ms, which is 30 minutes; the frame size limits match
                    // the ones reapplied to the connection in onOpen.
                    webSocketClient.setMaxIdleTime(1800000);
                    WXCastLog.d(TAG, "开始连接channel!");

                    // get() waits at most 3 seconds for the handshake; a timeout throws and lands
                    // in the catch below like any other connect failure.
                    webSocketClient.open(new URI(channelAddress), messageHandler).get(3, TimeUnit.SECONDS);

                } catch (Exception e) {
                    // Failure cleanup: mark failed, stop the factory, drop any registration for
                    // this IP, notify the listener and shut down this IP's pool.
                    state = 2;
                    stopFactory();
                    CastDeviceManager.getInstance().getDeviceClients().remove((deviceModel.getIp()));
                    WXCastLog.e(TAG, e.toString());
                    if (listener != null) {
                        listener.onConnectError();
                    }

                    ThreadPoolManager.getPool("AndroidChannelSocket" + device.getIp()).shutdown();
                } catch (Error e) {
                    state = 2;
                    stopFactory();
                    CastDeviceManager.getInstance().getDeviceClients().remove((deviceModel.getIp()));
                    WXCastLog.e(TAG, e.toString());
                    if (listener != null) {
                        listener.onConnectError();
                    }

                    ThreadPoolManager.getPool("AndroidChannelSocket" + device.getIp()).shutdown();
                }
            }
        });
    }

    /**
     * Returns "" for null, empty or unencodable input, otherwise the UTF-8 URL-encoded form; for
     * example {"a":1} becomes %7B%22a%22%3A1%7D.
     */
    public static String urlEncode(String source) {
        String result = source;
        if (source != null && !source.equals("")) {
            try {
                result = URLEncoder.encode(new String(source.getBytes(), "UTF-8"), "UTF-8");
            } catch (Exception e) {
                result = "";
                Log.d(TAG, "toURLEncoded error:" + source, e);
            }
        } else {
            Log.d(TAG, "toURLEncoded error:" + source);
            result = "";
        }
        return result;
    }

    Timer heartBeatTimer;

    /**
     * Callbacks arrive on the WebSocket library's threads, not on the thread that called the
     * constructor.
     */
    private WebSocket messageHandler = new WebSocket.OnTextMessage() {
        @Override
        public void onOpen(WebSocket.Connection connection) {
            WXCastLog.d(TAG, "与服务器相连的webSocket onOpen!");
            ChannelSocketClient.this.connection = connection;
            ChannelSocketClient.this.connection.setMaxBinaryMessageSize(512000);
            ChannelSocketClient.this.connection.setMaxTextMessageSize(102400);
            state = 1;
            // close() was requested while the handshake was in flight, so the now-open connection
            // is closed at once instead of being announced.
            if (closed) {
                close();
                return;
            }
            DataChangeManager.getInstance().notifyDataChanged("DEVICE_UP", ChannelSocketClient.this);
            if (listener != null) {
                listener.onConnected(ChannelSocketClient.this);
            }

            // Registration keeps an existing entry for the same IP instead of replacing it.
            if (!CastDeviceManager.getInstance().getDeviceClients().containsKey(device.getIp())) {
                CastDeviceManager.getInstance().getDeviceClients().put(device.getIp(), ChannelSocketClient.this);
            }
        }

        @Override
        public void onMessage(String message) {

            if (closed) {
                close();
                return;
            }
            // "1" is the heartbeat: it refreshes the timestamp, starts the timer on the first one
            // only, and is echoed back without JSON parsing.
            if ("1".equals(message)) {
                lastHeartBeatTime = System.currentTimeMillis();
                alive = true;
                if (firstHeartBeat) {
                    firstHeartBeat = false;
                    startHeartBeat();
                }
                sendMessage("1");
                return;
            }

            WXCastLog.d(TAG, "client onMessage:" + message);
            String ip;
            int port;
            JSONObject jSonData;
            try {
                jSonData = new JSONObject(message);
                // Messages without an "Action" key are ignored; malformed JSON is caught at the
                // end and only printed.
                if (!jSonData.has("Action")) {
                    return;
                }

                String Action = jSonData.getString("Action");
                switch (Action) {
                    case "StartCast":
                        WXCastLog.d("StartCast", jSonData.toString());
                        // When canShowFirstDisplay() returns true the cast is refused with a
                        // StartCastError reply and no display client is added.
                        if (MirrorDisplayManager.getInstance().canShowFirstDisplay()) {
                            JSONObject dataJson = new JSONObject();
                            dataJson.put("Action", "StartCastError");
                            sendMessage(dataJson.toString());
                            return;
                        }

                        ip = jSonData.getString("IP");
                        port = jSonData.getInt("Port");
                        String msg = "";
                        if (jSonData.has("Msg")) {
                            msg = jSonData.getString("Msg");
                        }

                        // UseH265 defaults to false when the key is missing or not a boolean.
                        boolean useH265 = false;
                        try {
                            useH265 = jSonData.getBoolean("UseH265");
                        } catch (Exception e) {
                            // UseH265 is optional; fall back to H.264
                        }
                        MirrorDisplayManager.getInstance().addDisplayClient(ip, port, useH265);

                        ReceiverApplication.getInstance().getServiceCallback();
                        break;
                    case "StartCameraCast":
                        Log.e("StartCameraCast", "StartCameraCast");
                        if (MirrorDisplayManager.getInstance().canShowFirstDisplay()) {
                            JSONObject dataJson = new JSONObject();
                            dataJson.put("Action", "StartCastError");
                            sendMessage(dataJson.toString());
                            return;
                        }
                        ip = jSonData.getString("IP");
                        port = jSonData.getInt("Port");
                        MirrorDisplayManager.getInstance().addStreamClients(ip, port);
                        ReceiverApplication.getInstance().getServiceCallback();
                        break;

                    // IP is required here; a missing CustomMsg is passed on as "", and nothing is
                    // delivered when no data callback is set.
                    case "SendCustomMsg":

                        ip = jSonData.getString("IP");
                        String customMsg = "";
                        if (jSonData.has("CustomMsg")) {
                            customMsg = jSonData.getString("CustomMsg");
                        }
                        if (ReceiverApplication.getInstance().getDataCallback() != null) {
                            ReceiverApplication.getInstance().getDataCallback().onReceiveCustomMsg(ip, customMsg);
                        }
                        break;
                    case "Connect":
                        WXCastLog.e(TAG, jSonData.toString());
                        sendMessage(buildConnectedMsg());
                        break;
                    case "AccessibilityControl":
                        try {
                            // Operation errors are caught locally so a bad gesture payload is
                            // logged without reaching the outer JSONException handler.
                            handleOperation(jSonData);
                        } catch (Exception e) {
                            WXCastLog.e(TAG, e.toString());
                        }
                        break;
                    // These control actions are forwarded unparsed, as the raw message string,
                    // together with this client's device.
                    case "RequestMirrorControl":
                    case "RequestMirrorToPc":
                        DeviceMessageManager.getInstance().dispatchMessage(device, message);
                        break;
                    case "CancelMirrorControl":
                        DeviceMessageManager.getInstance().dispatchMessage(device, message);
                        break;
                    case "ControlActionBack":
                        DeviceMessageManager.getInstance().dispatchMessage(device, message);
                        break;
                    case "ControlActionHome":
                        DeviceMessageManager.getInstance().dispatchMessage(device, message);
                        break;
                    case "ControlActionTask":
                        DeviceMessageManager.getInstance().dispatchMessage(device, message);
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onClose(int closeCode, String message) {
            // The listener and the DEVICE_DOWN observers hear of the close before the map entry,
            // timer, factory and pool are torn down.
            state = 2;
            if (listener != null) {
                listener.onConnectClose();
            }
            DataChangeManager.getInstance().notifyDataChanged("DEVICE_DOWN", ChannelSocketClient.this);

            CastDeviceManager.getInstance().getDeviceClients().remove((device.getIp()));
            stopHeartBeat();
            stopFactory();
            ThreadPoolManager.getPool("AndroidChannelSocket" + device.getIp()).shutdown();

            WXCastLog.d(TAG, "与服务器相连的webSocket onClose! addDevice");
            // If a display client for this IP is still registered, the device is handed back to
            // CastDeviceManager.addDevice.
            if (MirrorDisplayManager.getInstance().getDisplayClients().containsKey(device.getIp())) {
                CastDeviceManager.getInstance().addDevice(device, null);
            }
            WXCastLog.d(TAG, "与服务器相连的webSocket onClose! code:" + closeCode + " message:" + message + " ip:" + device.getIp());
        }
    };

    /**
     * Operation holds a JSON document as a string, so it is parsed a second time; for example
     * {"startTime":1,"endTime":2,"points":[{"x":10,"y":20}]} yields one Point2(10, 20, 0). A
     * missing key throws JSONException to the caller.
     */
    private void handleOperation(JSONObject jSonData) throws JSONException {
        String Operation = jSonData.getString("Operation");
        JSONObject operationData = new JSONObject(Operation);
        ActionBean2 actionBean = new ActionBean2();
        actionBean.setStartTime(operationData.getLong("startTime"));
        actionBean.setEndTime(operationData.getLong("endTime"));
        List<ActionBean2.Point2> pointList = new ArrayList<>();
        JSONArray jsonArray = operationData.getJSONArray("points");
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject object = jsonArray.getJSONObject(i);
            ActionBean2.Point2 point = new ActionBean2.Point2(object.getInt("x"), object.getInt("y"), 0);
            pointList.add(point);
        }
        actionBean.setPoints(pointList);
        PathDispatcher.getInstance().dispatchPath(actionBean);

    }

    /**
     * The cmd argument is sent in the "Port" field, alongside this device's IP, app id and version
     * code.
     */
    public static String buildAgreeMirrorControlMsg(int cmd) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Action", "AgreeMirrorControl");
            jsonObject.put("IP", NetWorkUtil.getIpAddress());
            jsonObject.put("Port", cmd);
            jsonObject.put("Name", ReceiverApplication.getInstance().getAppId());
            jsonObject.put("VersionCode",ReceiverApplication.getInstance().getVersionCode());
            WXCastLog.d(TAG, "RequestMirrorControl msg:" + jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Sent in reply to a "Connect" action to identify this receiver.
     */
    public static String buildConnectedMsg() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Action", "Connected");
            jsonObject.put("IP", NetWorkUtil.getIpAddress());
            jsonObject.put("Name", ReceiverApplication.getInstance().getAppId());
            jsonObject.put("VersionCode",ReceiverApplication.getInstance().getVersionCode());
            WXCastLog.d(TAG, "Channel msg:" + jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Unlike the other builders, this message has no VersionCode field.
     */
    public static String buildCustomMsg(String msg) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Action", "SendCustomMsg");
            jsonObject.put("IP", NetWorkUtil.getIpAddress());
            jsonObject.put("Name", ReceiverApplication.getInstance().getAppId());
            jsonObject.put("CustomMsg", msg);
            WXCastLog.d(TAG, "StartCameraCast msg:" + jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    public static String buildRefuseMirrorControlMsg() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Action", "RefuseMirrorControl");
            jsonObject.put("IP", NetWorkUtil.getIpAddress());
            jsonObject.put("Name", ReceiverApplication.getInstance().getAppId());
            jsonObject.put("VersionCode",ReceiverApplication.getInstance().getVersionCode());
            WXCastLog.d(TAG, "RequestMirrorControl msg:" + jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }


    /**
     * Ensures the heartbeat timer is started by the first "1" received and not by later ones.
     */
    private boolean firstHeartBeat = true;

    /**
     * Last computed gap between now and the previous heartbeat, in milliseconds.
     */
    long heartBeatDelay = 0;

    /**
     * Runs on the Timer's own thread, first at once and then every 1000 ms; lastHeartBeatTime is
     * already set because the timer only starts after a heartbeat arrives.
     */
    private void startHeartBeat() {
        if (heartBeatTimer == null) {
            heartBeatTimer = new Timer();
            heartBeatTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (closed) {
                        close();
                        return;
                    }

                    heartBeatDelay = System.currentTimeMillis() - lastHeartBeatTime;
                    // For example, with a 5000 ms timeout and the last heartbeat at t=10000, the
                    // check at t=15500 sees a 5500 ms gap and marks the client dead.
                    if (heartBeatDelay > ReceiverApplication.getInstance().getTimeoutMillis()) {
                        WXCastLog.d(TAG, "heartBeat TIMEOUT" + System.currentTimeMillis());
                        alive = false;
                        // A timed-out client is only closed when this IP has neither a display
                        // client nor a screen client; otherwise it stays open with alive false.
                        if (!MirrorDisplayManager.getInstance().getDisplayClients().containsKey(device.getIp())
                                && !MirrorDisplayManager.getInstance().getScreenClients().containsKey(device.getIp())) {
                            close();
                        }
                    }
                }
            }, 0, 1000L);
        }
    }

    private void stopFactory() {
        // The field is cleared before stopping so a second call finds null and does nothing;
        // stop() runs on a new thread so the caller does not wait for it.
        final WebSocketClientFactory f = factory;
        factory = null;
        if (f != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        f.stop();
                    } catch (Exception e) {
                        WXCastLog.e(TAG, e.toString());
                    }
                }
            }).start();
        }
    }

    /**
     * Safe to call repeatedly: the timer is cancelled once and the field cleared.
     */
    private void stopHeartBeat() {
        if (heartBeatTimer != null) {
            heartBeatTimer.cancel();
            heartBeatTimer = null;
        }
    }

    public void close() {
        // Records whether close() came during the connect phase; from state 1 or 2 it resets
        // closed to false.
        closed = state == 0;

        stopHeartBeat();
        CastDeviceManager.getInstance().getDeviceClients().remove((device.getIp()));
        boolean open = connection != null && connection.isOpen();
        // When the connection is open, closing it leads to onClose, which notifies the listener;
        // otherwise the listener is told directly below.
        if (open) {
            connection.close();
        }

        if (!open && listener != null) {
            listener.onConnectClose();
        }
        ThreadPoolManager.getPool("AndroidChannelSocket" + device.getIp()).shutdown();
    }

    public AndroidDeviceModel getDevice() {
        return device;
    }

    /**
     * False before onOpen has stored a connection, and after that connection closes.
     */
    public boolean isConnected() {
        if (connection != null) {
            return connection.isOpen();
        } else {
            return false;
        }
    }

    /**
     * Messages are silently dropped while not connected; send failures are only logged. Heartbeat
     * echoes are not logged, to keep the log quiet.
     */
    public void sendMessage(String msg) {
        if (!msg.equals("1"))
            WXCastLog.d(TAG, " sendMsg:" + msg);
        if (connection != null && isConnected()) {
            try {
                connection.sendMessage(msg);
            } catch (IOException e) {
                Log.d(TAG, "IOException:" + e.toString());
                e.printStackTrace();
            }
        }
    }

    public void setListener(ConnectionListener listener) {
        this.listener = listener;
    }

    /**
     * The constructor's connect task and the socket callbacks call these; the listener must be set
     * before the connection finishes to hear onConnected.
     */
    public interface ConnectionListener {
        void onConnected(ChannelSocketClient client);

        void onConnectError();

        void onConnectClose();
    }
}
