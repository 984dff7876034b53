package com.pelnemex.mirror.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.pelnemex.mirror.GlobalApplication;
import com.pelnemex.mirror.agora.AgoraSocketListener;
import com.pelnemex.mirror.eventbus.event.WebSocketEvent;
import com.pelnemex.mirror.manager.RtcWebSocketManager;

import org.greenrobot.eventbus.EventBus;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONObject;

/**
 * Keeps the cloud-cast gateway connection of a signed-in user while it runs: connects
 * RtcWebSocketManager on create and closes it on destroy. Each gateway message
 * {"status":..,"message":..,"data":{..}} is posted as a WebSocketEvent.
 */
public class RtcSocketService extends Service {
    public static boolean isRunning = false;

    private final AgoraSocketListener listener = new AgoraSocketListener() {
        @Override
        public void onOpen(ServerHandshake handshakedata) {
        }

        @Override
        public void onMessage(String message) {
            if ("PONG".equals(message)) {
                return;
            }
            try {
                JSONObject json = new JSONObject(message);
                Object data = json.opt("data");
                EventBus.getDefault().post(new WebSocketEvent(json.optInt("status"), json.optString("message"),
                        data == null ? "" : data.toString()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onClose(int code, String reason, boolean remote) {
        }

        @Override
        public void onError(Exception ex) {
        }
    };

    public static void start() {
        GlobalApplication.getContext().startService(new Intent(GlobalApplication.getContext(), RtcSocketService.class));
    }

    public static void stop() {
        GlobalApplication.getContext().stopService(new Intent(GlobalApplication.getContext(), RtcSocketService.class));
    }

    /** Closes the gateway connection (on logout) by stopping the service. */
    public static void disconnect() {
        stop();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        isRunning = true;
        RtcWebSocketManager.getInstance().resume();
        RtcWebSocketManager.getInstance().connect(listener);
    }

    @Override
    public void onDestroy() {
        isRunning = false;
        RtcWebSocketManager.getInstance().disconnect();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
