/*
 * Opens a WebSocket to a device's VNC endpoint on a background pool thread and reports connection
 * state and authority replies through two callbacks. Creating the object starts the connect at
 * once. When the socket opens, the listener stores the connection, lowers its limits, sends an
 * authority request and reports onConnected. Replies keyed MacVNCAuthorityResponse are routed by
 * error code to AuthorityCallback. A failed or timed-out connect and every socket close stop the
 * factory on a separate thread and report onConnectError or onConnectClose.
 */
package com.pelnemex.mirrorreceiver.vnc.webclient;

import android.text.TextUtils;
import android.util.Log;

import com.pelnemex.common.Thread.ThreadManager;
import com.pelnemex.common.logger.Logger;
import com.pelnemex.mirrorreceiver.vnc.bean.DeviceModel;

import java.io.IOException;
import java.net.URI;
import java.util.Iterator;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.eclipse.jetty.websocket.WebSocket;
import org.eclipse.jetty.websocket.WebSocketClient;
import org.eclipse.jetty.websocket.WebSocketClientFactory;
import org.json.JSONException;
import org.json.JSONObject;

public class VncSocketClient
{
    private WebSocket.Connection connection;
    private ConnectCallback connectCallback;
    private AuthorityCallback authCallback;
    private DeviceModel connectInfo;
    /**
     * Volatile because it is set on the pool thread and cleared by stopFactory from the failure
     * path or the listener's close. stopFactory swaps it to null, so one caller gets a given
     * factory to stop.
     */
    private volatile WebSocketClientFactory factory;

    /**
     * The device's IP builds the URL. An empty or null IP ends construction without starting any
     * connection.
     */
    public VncSocketClient(final DeviceModel deviceInfo)
    {
        this.connectInfo = deviceInfo;
        if (TextUtils.isEmpty(deviceInfo.getIp()))
        {
            if (connectCallback != null)
            {
                connectCallback.onConnectError();
            }
            return;
        }
        // Runs the connect on the pool so the constructor returns at once; the blocking wait for
        // the handshake happens there.
        ThreadManager.getSinglePool().execute(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    String websocketUrl = "ws://" + connectInfo.getIp() + ":16620/";
                    Log.d(TAG, "channel uri:" + websocketUrl);

                    // Each client gets its own factory. It must be started before
                    // newWebSocketClient can open connections, and stopFactory releases it.
                    factory = new WebSocketClientFactory();
                    factory.start();
                    WebSocketClient client =
                            factory.newWebSocketClient();
                    client.setOrigin(websocketUrl);
                    client.setProtocol("ApowerMirrorVNC");
                    // Idle limit of 1800000 ms (30 minutes) applies until onOpen sets a shorter
                    // one on the live connection.
                    client.setMaxIdleTime(1800000);
                    Future<WebSocket.Connection> futureConnection = client.open(new URI(websocketUrl), socketListener);
                    // Waits up to 8 seconds. A timeout or refused connect throws, and the catch
                    // below turns that into onConnectError. The returned connection is not kept;
                    // the field is filled in onOpen.
                    futureConnection.get(8, TimeUnit.SECONDS);
                }
                catch (Exception e)
                {
                    Logger.e(TAG, "connect server exception:" + e.getLocalizedMessage());
                    stopFactory();
                    if (connectCallback != null)
                    {
                        connectCallback.onConnectError();
                    }
                }
                catch (Error e)
                {
                    Logger.e(TAG, "connect server error:" + e.getLocalizedMessage());
                    stopFactory();
                    if (connectCallback != null)
                    {
                        connectCallback.onConnectError();
                    }
                }
            }
        });

    }

    private final static String TAG = "VNCSocketClient";

    /**
     * Clears the field before stopping the captured factory on a new thread, so the calling thread
     * is not held up by the stop. A second call finds null and does nothing.
     */
    private void stopFactory()
    {
        final WebSocketClientFactory f = factory;
        factory = null;
        if (f == null) return;
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    f.stop();
                }
                catch (Exception e)
                {
                    Logger.e(TAG, "factory stop error:" + e.getLocalizedMessage());
                }
            }
        }).start();
    }

    /**
     * Does nothing when no connection has opened yet or it is already closed.
     */
    public void disconnect()
    {
        if (connection != null && connection.isOpen())
        {
            connection.close();
        }

    }

    /**
     * False until onOpen has stored a connection.
     */
    public boolean isConnected()
    {
        if (connection == null)
        {
            return false;
        }
        return connection.isOpen();
    }

    /**
     * Every message is logged, then dropped without notice when not connected. A send IOException
     * is printed and not reported to any callback.
     */
    public void sendMessage(String sendMsg)
    {
        Logger.d(TAG, "sendMsg:" + sendMsg);
        if (connection == null || !isConnected()) return;
        try
        {
            connection.sendMessage(sendMsg);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    public void setConnectCallback(ConnectCallback connectCallback)
    {
        this.connectCallback = connectCallback;
    }

    /**
     * The listener passed to open writes the connection field that disconnect, isConnected and
     * sendMessage read.
     */
    private WebSocket socketListener = new WebSocket.OnTextMessage()
    {
        @Override
        public void onOpen(WebSocket.Connection connection)
        {
            Log.d(TAG, "与服务器相连的webSocket onOpen!");
            VncSocketClient.this.connection = connection;
            // Once open, the idle limit drops to 600000 ms (10 minutes) and binary messages are
            // capped at 2048 bytes.
            VncSocketClient.this.connection.setMaxIdleTime(600000);
            VncSocketClient.this.connection.setMaxBinaryMessageSize(2048);
            try
            {
                JSONObject jsonObject = new JSONObject();
                // Sends {"MacVNCAuthorityRequest":""}; the server's answer is handled in
                // onMessage.
                jsonObject.put("MacVNCAuthorityRequest", "");
                sendMessage(jsonObject.toString());
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
            if (connectCallback != null)
            {
                connectCallback.onConnected(VncSocketClient.this);
            }
        }

        @Override
        public void onMessage(String data)
        {
            Logger.d(TAG, "client onMessage:" + data);
            try
            {
                // Text that is not JSON throws JSONException, and the message is printed and
                // dropped.
                JSONObject jsonObject = new JSONObject(data);
                String key;
                String msgType = null;
                Iterator iterator = jsonObject.keys();
                // only the first key of the message is handled
                if (iterator.hasNext())
                {
                    key = (String) iterator.next();
                    msgType = key;
                    // Messages whose first key is anything else are ignored.
                    switch (msgType)
                    {
                        case "MacVNCAuthorityResponse":
                            JSONObject json = jsonObject.getJSONObject(msgType);
                            int errorType = json.getInt("MacVNCErrorType");
                            // 0 means the link is allowed, 1 too many connections, 2 mirroring
                            // occupied. Other codes are reported as onConnectError. A missing code
                            // throws JSONException and the message is dropped.
                            switch (errorType)
                            {
                                case 0:
                                    if (authCallback != null)
                                    {
                                        authCallback.canLink();
                                    }
                                    break;

                                case 1:
                                    if (authCallback != null)
                                    {
                                        authCallback.excessConnect();
                                    }

                                    break;

                                case 2:
                                    if (authCallback != null)
                                    {
                                        authCallback.mirrorOccupy();
                                    }

                                    break;
                                default:
                                    // A refusal such as a password error or no VNC server open
                                    // is a connect failure.
                                    if (connectCallback != null)
                                    {
                                        connectCallback.onConnectError();
                                    }
                                    break;
                            }
                            break;
                    }

                }


            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }

        }

        @Override
        public void onClose(int closeCode, String message)
        {
            // The factory is stopped on every close, so this client cannot reconnect; a new
            // instance is needed.
            stopFactory();
            if (connectCallback != null)
            {
                connectCallback.onConnectClose();
            }
            Log.d(TAG, "与服务器相连的webSocket onClose! code:" + closeCode + " message:" + message);
        }
    };

    public void setAuthCallback(AuthorityCallback authCallback)
    {
        this.authCallback = authCallback;
    }


    /**
     * onConnected fires after the authority request is sent. onConnectError covers connect
     * failures and unrecognized authority codes, and onConnectClose covers socket close.
     */
    public interface ConnectCallback
    {
        void onConnected(VncSocketClient client);

        void onConnectClose();

        void onConnectError();
    }

    /**
     * Maps MacVNCErrorType codes: canLink to 0, excessConnect to 1, mirrorOccupy to 2.
     */
    public interface AuthorityCallback
    {

        void canLink();

        void mirrorOccupy();

        void excessConnect();
    }
}
