/*
 * Connects to a device's VNC service over a WebSocket and reports the connection state and the
 * server's authority reply through two callback interfaces. The constructor starts the connection
 * on a background pool thread and returns at once. Once the socket opens, the listener saves the
 * connection, sends an authority request and reports success. The reply is then mapped to a
 * MsgCallback method or to an error. The factory and connection fields are written from pool and
 * socket threads. A callback set after an event has fired never receives that event.
 */
package com.pelnemex.vnc.webclient;

import android.text.TextUtils;
import android.util.Log;

import com.pelnemex.common.Thread.ThreadManager;
import com.pelnemex.common.logger.Logger;
import com.pelnemex.mirrorcast.ConnectParams;

import java.io.IOException;
import java.net.URI;
import java.net.URLEncoder;
import java.util.concurrent.TimeUnit;

import org.eclipse.jetty.websocket.WebSocket;
import org.eclipse.jetty.websocket.WebSocketClient;
import org.eclipse.jetty.websocket.WebSocketClientFactory;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主要是Mac VNC websocket客户端
 */
public class VNCSocketClient {

    private static final String TAG = "VNCSocketClient";

    //无错误
    public static final int VNC_ERROR_NO_ERROR = 0;
    //已超额连接
    public static final int VNC_ERROR_EXCESS_CONNECT = 1;
    //已有镜像连接
    public static final int VNC_ERROR_MIRROR_OCCUPY = 2;
    //连接密码错误
    public static final int VNC_ERROR_PASSWORD_ERROR = 3;

    //未没有打开VNC
    public static final int VNC_ERROR_VNC_SERVER_NOT_OPEN = 4;

    //连接超时
    public static final int VNC_ERROR_CONNECT_TIMEOUT = 5;
    //未知错误
    public static final int VNC_ERROR_UNKNOWN = 6;

    /**
     * Its IP is read on the pool thread to build the socket URI, and getDeviceModel hands it back
     * unchanged.
     */
    private ConnectParams mDeviceModel;
    /**
     * Null until onOpen runs, so isOpen returns false and sendMsg and close do nothing before the
     * socket has opened.
     */
    private WebSocket.Connection mConnection;
    /**
     * Read only at the moment an event fires, on a pool thread or a socket thread; a null callback
     * means the event is dropped.
     */
    private ConnClientCallback mConnClientCallback;
    private MsgCallback mMsgCallback;
    /**
     * Holds the running factory until stopFactory takes it and clears the field, so each factory
     * is stopped at most once.
     */
    private WebSocketClientFactory mFactory;

    /**
     * Returns before any network work is done; the outcome arrives later through the callbacks.
     */
    public VNCSocketClient(ConnectParams deviceModel) {
        this.mDeviceModel = deviceModel;

        // With no IP, no factory is created, and the error is reported from the pool rather than
        // inline, so a callback set right after construction can still receive it.
        if (TextUtils.isEmpty(deviceModel.getIp())) {

            ThreadManager.getSinglePool().execute(new Runnable() {
                @Override
                public void run() {
                    if (mConnClientCallback != null) {
                        mConnClientCallback.onConnectError();
                    }
                }
            });

            return;
        }

        ThreadManager.getSinglePool().execute(
                new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The URI uses the device IP and a fixed port 16620, with a trailing
                            // slash; the same string is also sent as the origin.
                            String hostIPaddress = "ws://" + mDeviceModel.getIp() + ":16620/";
                            Log.d(TAG, "channel uri:" + hostIPaddress);

                            String protocol = "ApowerMirrorVNC";

                            WebSocketClientFactory factory = new WebSocketClientFactory();
                            // Saved before start so that the catch blocks below, or a later
                            // onClose, can stop this factory.
                            mFactory = factory;
                            factory.start();

                            WebSocketClient client = factory.newWebSocketClient();
                            client.setOrigin(hostIPaddress);
                            client.setProtocol(protocol);
                            // 1800000 ms is 30 minutes for the client; onOpen later sets the open
                            // connection to 600000 ms, which is 10 minutes.
                            client.setMaxIdleTime(1800000);

                            // Blocks this pool thread for at most 8 seconds; a timeout or a failed
                            // open throws, which the catch below turns into onConnectError.
                            client.open(new URI(hostIPaddress), mWebSocket)
                                    .get(8L, TimeUnit.SECONDS);
                        } catch (Exception e) {
                            Logger.e(TAG, "connect server exception:" + e.getLocalizedMessage());
                            stopFactory();

                            if (mConnClientCallback != null) {
                                mConnClientCallback.onConnectError();
                            }
                        } catch (Error e) {
                            Logger.e(TAG, "connect server error:" + e.getLocalizedMessage());
                            stopFactory();

                            if (mConnClientCallback != null) {
                                mConnClientCallback.onConnectError();
                            }
                        }
                    }
                }
        );
    }

    private WebSocket mWebSocket = new WebSocket.OnTextMessage() {
        @Override
        public void onClose(int code, String message) {
            // The factory is stopped before the caller hears of the close, whether the close came
            // from close() or from the server.
            stopFactory();
            if (mConnClientCallback != null) {
                mConnClientCallback.onConnectClose();
            }
            Log.d(TAG, "与服务器相连的webSocket onClose! code:" + code + " message:" + message);
        }

        @Override
        public void onMessage(String message) {
            Logger.d(TAG, "client onMessage:" + message);

            try {
                JSONObject command = new JSONObject(message);

                // A message whose object has no keys is ignored, and only the first key returned
                // by keys() is used to pick the case.
                if (!command.keys().hasNext()) {
                    return;
                }

                String key = command.keys().next();

                switch (key) {
                    // A disconnect response is accepted with no action; any key not listed here is
                    // also ignored.
                    case "kMacVNCDisconnectResponse":

                        break;

                    case "MacVNCAuthorityResponse":
                        JSONObject dataObj = command.getJSONObject(key);

                        // If MacVNCErrorType is missing, a JSONException is thrown and the message
                        // is dropped. Other error codes are reported as onConnectError.
                        int state = dataObj.getInt("MacVNCErrorType");

                        switch (state) {
                            // Example: {"MacVNCAuthorityResponse":{"MacVNCErrorType":1}} calls
                            // excessConnect, while a type of 3 reaches the default case.
                            case VNC_ERROR_NO_ERROR:
                                if (mMsgCallback != null) {
                                    mMsgCallback.canLink();
                                }
                                break;

                            case VNC_ERROR_EXCESS_CONNECT:
                                if (mMsgCallback != null) {
                                    mMsgCallback.excessConnect();
                                }
                                break;

                            case VNC_ERROR_MIRROR_OCCUPY:
                                if (mMsgCallback != null) {
                                    mMsgCallback.mirrorOccupy();
                                }
                                break;

                            default:
                                // A refusal such as a password error or no VNC server open is a
                                // connect failure.
                                if (mConnClientCallback != null) {
                                    mConnClientCallback.onConnectError();
                                }
                                break;
                        }
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onOpen(Connection connection) {
            Log.d(TAG, "与服务器相连的webSocket onOpen!");
            // Set before sendMsg below, because sendMsg only sends while mConnection is non-null
            // and open.
            mConnection = connection;
            mConnection.setMaxIdleTime(600000);
            // Binary messages are capped at 2048 bytes; this listener handles text messages only.
            mConnection.setMaxBinaryMessageSize(2048);
            try {
                JSONObject jsonObject = new JSONObject();
                // Sends {"MacVNCAuthorityRequest":""}, and the reply is handled in onMessage.
                jsonObject.put("MacVNCAuthorityRequest", "");

                sendMsg(jsonObject.toString());

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Fires right after the request is sent, before any reply, so success means the socket
            // is open, not that access was granted; a later refusal still arrives as
            // onConnectError.
            if (mConnClientCallback != null) {
                mConnClientCallback.onConnectSuc(VNCSocketClient.this);
            }
        }
    };

    /**
     * Null or "" gives "". Otherwise the string is passed through UTF-8 and URL-encoded, so "a
     * b&c" becomes "a+b%26c"; any exception also gives "".
     */
    public static String toURLEncoded(String paramString) {
        if (paramString == null || paramString.equals("")) {
            Log.d(TAG, "toURLEncoded error:" + paramString);
            return "";
        }

        try {
            String str = new String(paramString.getBytes(), "UTF-8");
            str = URLEncoder.encode(str, "UTF-8");
            return str;
        } catch (Exception localException) {
            Log.d(TAG, "toURLEncoded error:" + paramString, localException);
        }

        return "";

    }

    /**
     * Does nothing before open or after close; a successful close leads to onClose, which stops
     * the factory.
     */
    public void close() {
        if (mConnection != null && mConnection.isOpen()) {
            mConnection.close();
        }
    }

    public ConnectParams getDeviceModel() {
        return mDeviceModel;
    }

    /**
     * The field is swapped to null before the check, so a repeat call finds nothing to stop. The
     * stop itself runs on the pool instead of the calling socket or pool thread.
     */
    private void stopFactory() {
        final WebSocketClientFactory factory = mFactory;
        mFactory = null;
        if (factory == null) {
            return;
        }
        ThreadManager.getSinglePool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    factory.stop();
                } catch (Exception e) {
                    Logger.e(TAG, "stop factory exception:" + e.getLocalizedMessage());
                }
            }
        });
    }

    public boolean isOpen() {
        if (mConnection == null) {
            return false;
        }

        return mConnection.isOpen();
    }

    /**
     * When the socket is not open the message is only logged and dropped; an IOException during
     * send is printed and not passed on.
     */
    public void sendMsg(String message) {
        Logger.d(TAG, "sendMsg:" + message);
        if (null != mConnection && isOpen()) {
            try {
                mConnection.sendMessage(message);

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void setConnClientCallback(ConnClientCallback connClientCallback) {
        this.mConnClientCallback = connClientCallback;
    }


    public void setMsgCallback(MsgCallback msgCallback) {
        this.mMsgCallback = msgCallback;
    }

    /**
     * onConnectError can follow onConnectSuc, because an authority refusal is reported here as
     * well as empty-IP and open failures.
     */
    public interface ConnClientCallback {
        public void onConnectSuc(VNCSocketClient socketClient);

        public void onConnectError();

        public void onConnectClose();
    }


    /**
     * Receives only the authority replies of types 0, 1 and 2.
     */
    public interface MsgCallback {
        public void canLink();

        public void excessConnect();

        public void mirrorOccupy();
    }
}
