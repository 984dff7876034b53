/*
 * Opens a WebSocket control channel to the host in ConnectInfo on port 16620 from a pool thread,
 * and on open sends an authority request and reports onConnected. JSON replies are decoded in
 * onMessage, and an authority error type is routed to AuthorityListener or, for other values, to
 * ConnectCallback.onConnectError. Connect failure and close both stop the client factory off the
 * calling thread through stopFactory. The connection field is null until onOpen, and until then
 * sendMessage and disconnect do nothing and isConnected returns false.
 */
package com.pelnemex.mirrorreceiver.vnc.webclient;

import android.text.TextUtils;
import android.util.Log;

import com.pelnemex.common.Thread.ThreadManager;
import com.pelnemex.common.logger.Logger;
import com.pelnemex.mirrorreceiver.vnc.bean.ConnectInfo;

import java.io.IOException;
import java.net.URI;
import java.util.concurrent.TimeUnit;

import org.eclipse.jetty.websocket.WebSocket;
import org.eclipse.jetty.websocket.WebSocketClient;
import org.eclipse.jetty.websocket.WebSocketClientFactory;
import org.json.JSONException;
import org.json.JSONObject;

public class VncWebSocketClient {
    private ConnectInfo connectInfo;
    private WebSocket.Connection connection;
    private ConnectCallback callback;
    private AuthorityListener authorityListener;
    /**
     * Volatile because it is written on the pool thread and swapped to null by stopFactory from
     * socket callbacks.
     */
    private volatile WebSocketClientFactory factory;

    public VncWebSocketClient(ConnectInfo connInfo) {
        connectInfo = connInfo;
        // An empty host never starts a connection; the error is reported when setCallback attaches
        // a callback.
        if (TextUtils.isEmpty(connInfo.getHost())) {
            if (callback != null) {
                callback.onConnectError();
            }
            return;
        }

        ThreadManager.getSinglePool().execute(new Runnable() {
            @Override
            public void run() {
                try {

                    final String mURI = "ws://" + connectInfo.getHost() + ":16620/";
                    Log.d("VNCSocketClient", "channel uri:" + mURI);
                    factory = new WebSocketClientFactory();
                    factory.start();
                    WebSocketClient mClient = factory.newWebSocketClient();
                    mClient.setOrigin(mURI);
                    mClient.setProtocol("ApowerMirrorVNC");
                    // 1800000 ms is a 30-minute idle limit for the client; onOpen lowers it to 10
                    // minutes on the connection.
                    mClient.setMaxIdleTime(1800000);
                    // Blocks the pool thread for up to 8 seconds waiting for the handshake; a
                    // timeout or refusal throws into the catch below, which stops the factory and
                    // reports onConnectError.
                    mClient.open(new URI(mURI), socketHandler).get(8, TimeUnit.SECONDS);
                } catch (Exception e) {
                    Logger.e("VNCSocketClient", "connect server exception:" + e.getLocalizedMessage());
                    stopFactory();
                    if (callback != null) {
                        callback.onConnectError();
                    }
                } catch (Error e) {
                    Logger.e("VNCSocketClient", "connect server error:" + e.getLocalizedMessage());
                    stopFactory();
                    if (callback != null) {
                        callback.onConnectError();
                    }
                }
            }
        });
    }

    private WebSocket socketHandler = new WebSocket.OnTextMessage() {

        @Override
        public void onClose(int code, String message) {
            // Stopping the factory here also covers a close started by disconnect.
            stopFactory();
            if (callback != null) {
                callback.onConnectClose();
            }
            Log.d("VNCSocketClient", "与服务器相连的webSocket onClose!" + " code:" + code + " message:" + message);
        }

        @Override
        public void onMessage(String data) {
            Logger.d("VNCSocketClient", "client onMessage:" + data);
            try {
                JSONObject msgObj = new JSONObject(data);
                // A message is one JSON object whose single key names its type; only the first key
                // is read. Unknown types and a disconnect response are ignored; error types other
                // than 0 to 2 are reported as onConnectError.
                if (msgObj.keys().hasNext()) {
                    String msgWrapper = msgObj.keys().next();
                    switch (msgWrapper) {
                        case "MacVNCAuthorityResponse":
                            // Example: {"MacVNCAuthorityResponse":{"MacVNCErrorType":1}} calls
                            // excessConnect; a missing inner object or type field throws
                            // JSONException, which is printed and dropped.
                            int errorType = msgObj.getJSONObject(msgWrapper).getInt("MacVNCErrorType");
                            switch (errorType) {
                                case 2:
                                    if (authorityListener != null) {
                                        authorityListener.mirrorOccupy();
                                    }
                                    break;
                                case 1:
                                    if (authorityListener != null) {
                                        authorityListener.excessConnect();
                                    }
                                    break;
                                case 0:
                                    if (authorityListener != null) {
                                        authorityListener.canLink();
                                    }
                                    break;
                                default:
                                    // a refusal (password error, no VNC server open) is a
                                    // connect failure
                                    if (callback != null) {
                                        callback.onConnectError();
                                    }
                                    break;
                            }
                            break;
                        case "kMacVNCDisconnectResponse":
                            break;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        @Override
        public void onOpen(WebSocket.Connection conn) {
            Log.d("VNCSocketClient", "与服务器相连的webSocket onOpen!");
            // Stored before the request is sent, since sendMessage silently drops messages while
            // connection is null.
            connection = conn;
            connection.setMaxIdleTime(10 * 60 * 1000);
            connection.setMaxBinaryMessageSize(2048);
            try {
                JSONObject obj = new JSONObject();
                // The request is the object {"MacVNCAuthorityRequest":""}; the reply arrives in
                // onMessage.
                obj.put("MacVNCAuthorityRequest", "");
                sendMessage(obj.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // onConnected fires right after the request is sent, so it does not wait for the
            // authority reply.
            if (callback != null) {
                callback.onConnected(VncWebSocketClient.this);
            }
        }
    };

    public void disconnect() {
        if (connection != null && connection.isOpen()) {
            connection.close();
        }
    }

    public boolean isConnected() {
        if (connection == null) {
            return false;
        }
        return connection.isOpen();
    }

    public void sendMessage(String message) {
        Logger.d("VNCSocketClient", "sendMsg:" + message);
        // Messages sent before onOpen or after close are dropped rather than queued; a send
        // IOException is printed and not reported to the callback.
        if (connection == null || !isConnected()) {
            return;
        }
        try {
            connection.sendMessage(message);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    public void setCallback(ConnectCallback callback) {
        this.callback = callback;
        if (callback != null && TextUtils.isEmpty(connectInfo.getHost())) {
            callback.onConnectError();
        }
    }

    private void stopFactory() {
        // The field is cleared before stopping, so repeated calls stop a given factory at most
        // once.
        final WebSocketClientFactory f = factory;
        factory = null;
        if (f == null) {
            return;
        }
        // stop runs as a pool task so the caller, such as a socket callback, is not blocked by
        // shutdown.
        ThreadManager.getSinglePool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    f.stop();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }



    /**
     * onConnectError has three sources: a connect failure or timeout, an empty host when
     * setCallback runs, and the default branch of onMessage.
     */
    public interface ConnectCallback {
        void onConnected(VncWebSocketClient client);

        void onConnectError();

        void onConnectClose();
    }

    /**
     * Error types 2, 1 and 0 of an authority response map to mirrorOccupy, excessConnect and
     * canLink in that order.
     */
    public interface AuthorityListener {
        void mirrorOccupy();

        void excessConnect();

        void canLink();
    }

    /**
     * Authority replies that arrive while no listener is set are dropped.
     */
    public void setAuthorityListener(AuthorityListener authorityListener) {
        this.authorityListener = authorityListener;
    }
}
