package com.pelnemex.mirrorcast.screencast.servlet;

import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjection;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.pelnemex.mirrorcast.MirrorCastApplication;
import com.pelnemex.mirrorcast.event.ConnectEvent;
import com.pelnemex.mirrorcast.event.ScreenBrightnessEvent;
import com.pelnemex.mirrorcast.manager.InputMethodChangeManager;
import com.pelnemex.mirrorcast.manager.MirrorSettingManager;
import com.pelnemex.mirrorcast.manager.OperateManager;
import com.pelnemex.mirrorcast.manager.StateNotifier;
import com.pelnemex.mirrorcast.screencast.bean.CastConfig;
import com.pelnemex.mirrorcast.screencast.bean.KeyValuePair;
import com.pelnemex.mirrorcast.screencast.mgr.MirrorStatusManager;
import com.pelnemex.mirrorcast.screencast.mgr.ThreadPools;
import com.pelnemex.mirrorcast.screencast.mgr.WebStatusManager;
import com.pelnemex.mirrorcast.screencast.mirror.ScreenReaderManager;
import com.pelnemex.mirrorcast.screencast.mirror.ScreenSizeUtil;
import com.pelnemex.mirrorcast.screencast.mirror.shotmirror.ScreenReaderController;
import com.pelnemex.mirrorcast.screencast.process.ChannelMsgSender;
import com.pelnemex.mirrorcast.screencast.process.PointRecorder;
import com.pelnemex.mirrorcast.service.AudioEncoderService;
import com.pelnemex.mirrorcast.service.CastScreenService;
import com.pelnemex.mirrorcast.ui.MpHostActivity;
import com.pelnemex.mirrorcast.util.ScreenUtil;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;
import com.pelnemex.wxcastcommonlib.utils.NetWorkUtil;

import java.io.IOException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.servlet.http.HttpServletRequest;

import org.eclipse.jetty.websocket.WebSocket;
import org.eclipse.jetty.websocket.WebSocketServlet;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MirrorSocketServlet extends WebSocketServlet {

    private static List<MirrorClient> clients = new CopyOnWriteArrayList<MirrorClient>();
    private static List clientIps = new CopyOnWriteArrayList();
    public static boolean mediaRequesting;
    public static boolean mediaOpen;
    public static boolean mirrorEnabled = true;


    static List getClientList() {
        return clients;
    }

    public static List<MirrorClient> getClients() {
        return clients;
    }

    public static void closeClientByIP(String ip) {
        for (com.pelnemex.mirrorcast.screencast.servlet.MirrorSocketServlet.MirrorClient mirrorClient : clients) {
            if (mirrorClient.getIp().equals(ip)) {
                mirrorClient.closeConnection();
                break;
            }
        }
    }


    public static boolean isCasting = true;

    public static void closeClients() {
        WXCastLog.d("MirrorSocketServlet", "closeClients !");
        for (com.pelnemex.mirrorcast.screencast.servlet.MirrorSocketServlet.MirrorClient mirrorClient : clients) {
            WebSocket.Connection connection = mirrorClient.getConnection();
            if (connection != null && connection.isOpen()) {
                WXCastLog.d("MirrorSocketServlet", "closeClients:" + mirrorClient.getIp());
                mirrorClient.closeConnection();
            }
        }
        clients.clear();
        clientIps.clear();
        stopCasting();
        WXCastLog.d("MirrorSocketServlet", "closeClients notify ALL_DEVICE_DISCONNECT");
        WebStatusManager.getInstance().notifyDataChanged("ALL_DEVICE_DISCONNECT", null);
    }


    public static List getClientIps() {
        return clientIps;
    }

    public static void notifyEncodeFail() {
        for (com.pelnemex.mirrorcast.screencast.servlet.MirrorSocketServlet.MirrorClient mirrorClient : clients) {
            MirrorStatusManager.getInstance().notifyDataChanged("MIRROR_FAIL", new KeyValuePair(mirrorClient.getIp(), "encode Fail!"));
        }
    }

    public static void stopCasting() {
        ScreenReaderController.getInstance().stopReader();
        ScreenReaderManager.getInstance().release();
        mediaOpen = false;
        mediaRequesting = false;
        isCasting = false;
        WXCastLog.d("MirrorSocketServlet", "isCasting false");
    }


    public static void removeClient(com.pelnemex.mirrorcast.screencast.servlet.MirrorSocketServlet.MirrorClient client) {
        WXCastLog.d("MirrorSocketServlet", "removeClient");
        clients.remove(client);
        clientIps.remove(client.getIp());
    }


    public static void sendControlOpenResp(final int resp) {
        WXCastLog.d("MirrorSocketServlet", "sendControlOpenResp " + resp);
        ThreadPools.getShortPool().execute(new Runnable() {
            @Override
            public void run() {
                sendMessage("cmd_control_action_task_resp:" + resp);
            }
        });
    }


    public static void broadcast(byte[] bytes) {
        broadcastBytes(bytes, bytes.length);
    }

    public static void broadcastBytes(byte[] bytes, int length) {
        if (bytes == null || bytes.length == 0) {
            return;
        }
        for (com.pelnemex.mirrorcast.screencast.servlet.MirrorSocketServlet.MirrorClient mirrorClient : clients) {
            WebSocket.Connection connection = mirrorClient.getConnection();
            if (connection != null) {
                try {
                    if (connection.isOpen()) {
                        connection.sendMessage(bytes, 0, length);
                    }
                } catch (IOException e) {
                    WXCastLog.e(e, "sendMessage() exception : ");
                    e.printStackTrace();
                }
            }
        }
    }

    public static void sendMessage(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        byte[] bytes = msg.getBytes();
        broadcast(bytes);
    }

    @Override
    public WebSocket doWebSocketConnect(HttpServletRequest httpServletRequest, String key) {
        com.pelnemex.mirrorcast.screencast.servlet.MirrorSocketServlet.MirrorClient mirrorClient;
        String currentClientIp = httpServletRequest.getRemoteAddr();
        WXCastLog.d("MirrorSocketServlet", "doWebSocketConnect ip:" + currentClientIp);

        //先判断是否已经有了连接，有的话先关掉并清理，做唯一检测
        if (clientIps.contains(currentClientIp)) {
            WXCastLog.d("MirrorSocketServlet", "mIPList contains ip:" + currentClientIp + " closeClientByIP");
            com.pelnemex.mirrorcast.screencast.servlet.MirrorSocketServlet.MirrorClient noUseClient = null;
            for (com.pelnemex.mirrorcast.screencast.servlet.MirrorSocketServlet.MirrorClient client : clients) {
                if (client.getIp().equals(currentClientIp)) {
                    noUseClient = client;
                }
            }
            clientIps.remove(currentClientIp);
            clients.remove(noUseClient);
            if (noUseClient != null) {
                noUseClient.closeConnection();
            }
        }
        int collectVideo = 0, pcScreenWidth = 0, pcScreenHeight = 0;
        boolean isFull = false;
        String mDeviceName = "";
        int deviceType = 0;
        boolean hevcDecodeEnable = false;
        String keyJson;
        if (httpServletRequest.getParameter("Key") != null
                && !TextUtils.isEmpty(keyJson = httpServletRequest.getParameter("Key"))) {

            try {
                JSONObject object = new JSONObject(keyJson);
                if (object.has("CollectVideoMode")) {
                    collectVideo = object.getInt("CollectVideoMode");
                }
                if (object.has("deviceName")) {
                    mDeviceName = object.getString("deviceName");
                }
                if (object.has("deviceType")) {
                    deviceType = object.getInt("deviceType");
                }

                if (object.has("ScreenWidth")) {
                    pcScreenWidth = object.getInt("ScreenWidth");
                }

                if (object.has("ScreenHeight")) {
                    pcScreenHeight = object.getInt("ScreenHeight");
                }

                if (object.has("IsFull")) {
                    isFull = object.getBoolean("IsFull");
                }
                if (object.has("HevcDecodeEnable")) {
                    hevcDecodeEnable = object.getBoolean("HevcDecodeEnable");
                }
                WXCastLog.d("MirrorSocketServlet", "hevcDecodeEnable :" + hevcDecodeEnable);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        WXCastLog.d("MirrorSocketServlet", "doWebSocketConnect ip:" + currentClientIp +
                " pcScreenWidth:" + pcScreenWidth +
                " pcScreenHeight:" + pcScreenHeight +
                " isFull:" + isFull +
                " deviceName:" + mDeviceName +
                " deviceType:" + deviceType);
        mirrorClient = new com.pelnemex.mirrorcast.screencast.servlet.MirrorSocketServlet.MirrorClient(collectVideo, pcScreenWidth, pcScreenHeight, isFull, mDeviceName, deviceType, hevcDecodeEnable);
        mirrorClient.setIp(currentClientIp);

        try {
            String ports = MirrorSettingManager.getInstance().getPcControlPorts();
            JSONObject object = new JSONObject(ports);
            JSONArray idleArray = object.getJSONArray("IdlePorts");
            for (int i = 0; i < idleArray.length(); i++) {
                JSONObject joj = idleArray.getJSONObject(i);
                int port = joj.getInt("port");
                if (!NetWorkUtil.isLoclePortUsing(port)) {
                    WXCastLog.d("MirrorSocketServlet", port + "port is not using,maybe control process is be killed!");
                }
            }
        } catch (Exception e) {
        }
        return mirrorClient;
    }

    public class MirrorClient implements WebSocket.OnBinaryMessage, WebSocket.OnTextMessage {
        public int closeCode;
        Timer heartBeatTimer;
        private String ip;
        public boolean timedOut;
        private WebSocket.Connection connection;
        private long lastHeartbeatTime;
        long heartbeatElapsed = 0L;
        public int collectVideoMode;
        public int screenWidth;
        public int screenHeight;
        public boolean isFull;
        public String deviceName;
        public int deviceType;
        public boolean hevcEnabled;
        public String codecType = "video/avc";

        public MirrorClient(int collectVideoMode, int screenWidth, int screenHeight, boolean isFull, String deviceName, int deviceType, boolean hevcEnabled) {
            this.collectVideoMode = collectVideoMode;
            this.screenWidth = screenWidth;
            this.screenHeight = screenHeight;
            this.isFull = isFull;
            this.deviceName = deviceName;
            this.deviceType = deviceType;
            this.hevcEnabled = hevcEnabled;
            if (hevcEnabled) {
                if (MirrorSettingManager.getInstance().isUseH265()) {
                    codecType = "video/hevc";
                } else {
                    codecType = "video/avc";
                }
            } else {
                codecType = "video/avc";
            }
        }

        private void handleMessage(String data) {

            if (!data.startsWith("PING")) {
                if (!data.startsWith("cmd_control")) {
                    WXCastLog.d("MirrorSocketServlet", "onMessage ：" + data + "ip " + getIp());
                }
            }
            if (TextUtils.isEmpty(data)) {
                return;
            } else if (data.startsWith("cmd_control_action_down_req:")) {
                String _p = data.replace("cmd_control_action_down_req:", "");
                PointRecorder.getInstance().start(_p);
            } else if (data.startsWith("cmd_control_action_move_req:")) {
                String _p = data.replace("cmd_control_action_move_req:", "");
                PointRecorder.getInstance().move(_p);
            } else if (data.startsWith("cmd_control_action_up_req:")) {
                String _p = data.replace("cmd_control_action_up_req:", "");
                PointRecorder.getInstance().end(_p);
            } else if (data.startsWith("cmd_control_action_back_req:")) {
                OperateManager.getInstance().performAction(1);
            } else if (data.startsWith("cmd_control_action_home_req:")) {
                OperateManager.getInstance().performAction(2);
            } else if (data.startsWith("cmd_control_action_task_req:")) {
                OperateManager.getInstance().performAction(3);
            } else if (data.startsWith("cmd-Refresh-Req:")) {
                startMediaProjection();
            } else if (data.startsWith("cmd-HeartBeat-Req:")) {
                data = data.replace("cmd-HeartBeat-Req:", "");
                sendMessage("cmd-HeartBeat-Resp:" + data);
            } else if (data.startsWith("cmd_abs_start_req:")) {
                int abs = MirrorSettingManager.getInstance().isOpenControllerService() ? 1 : 0;
                sendMessage("cmd_abs_start_resp:" + abs);
            } else if (data.startsWith("cmd_jump_abs_set_req")) {
                int result = openAccessibilitySettings(MirrorCastApplication.getInstance().getContext()) ? 1 : 0;
                sendMessage("cmd_jump_abs_set_resp" + result);
            } else if (data.startsWith("cmd_CastSuccess_Req:")) {
                isCasting = true;
                WXCastLog.d("MirrorSocketServlet", "isCasting true");
            } else if (data.startsWith("PING")) {
                lastHeartbeatTime = System.currentTimeMillis();
                MirrorSocketServlet.sendMessage("PONG");
                if (firstMessage) {
                    firstMessage = false;
                    startHeartbeat();
                }
            } else if (data.startsWith("cmd_Recast_req")) {
                StateNotifier.getInstance().notifyClosed();
            } else if (data.startsWith("cmd_Pause_req")) {
                StateNotifier.getInstance().notifyOpened();
            }
        }

        private String buildPhoneInfo() {
            String manufacturer = Build.MANUFACTURER;//获取制造商
            String strModel = Build.MODEL;
            String strBrand = Build.BRAND;

            JSONObject object = new JSONObject();
            try {
                object.put("manufacturer", manufacturer);
                object.put("model", strModel);
                object.put("brand", strBrand);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String json = object.toString();
            return "cmd-Phone-Info-Resp:" + json;
        }

        private void requestProjectionForAudio() {
            if (mediaRequesting || mediaOpen) {
                return;
            }
            mediaRequesting = true;
            MpHostActivity.launch(MirrorCastApplication.getContext(), new MpHostActivity.ProjectionCallback() {

                @Override
                public void onDenied() {
                    mediaOpen = false;
                    mediaRequesting = false;
                }

                @Override
                public void onSuccess(final int resultCode, final Intent resultIntent) {
                    ThreadPools.getNamedPool("MirrorCast").execute(new Runnable() {
                        @Override
                        public void run() {
                            if (resultIntent == null) {
                                return;
                            }
                            Intent intent = (Intent) resultIntent.clone();
                            CastScreenService.startCastService(resultCode, intent, 0, 0, 0.0F, deviceType, true, codecType);
                        }
                    });
                }

                @Override
                public void onNoSupport() {
                    mediaOpen = false;
                    mediaRequesting = false;
                }
            });
        }


        private void notifyProjectionIdle() {
            MirrorSocketServlet.sendMessage("cmd-GetMP-Resp:0");
        }

        private void notifyProjectionFailed() {
            MirrorSocketServlet.sendMessage("cmd-GetMP-Resp:-1");
        }

        private boolean firstMessage = true;

        private void startHeartbeat() {
            cancelHeartbeat();
            if (heartBeatTimer == null) {
                heartBeatTimer = new Timer();
                heartBeatTimer.schedule(new TimerTask() {

                    @Override
                    public void run() {
                        heartbeatElapsed = System.currentTimeMillis() - lastHeartbeatTime;
                        if (heartbeatElapsed > MirrorCastApplication.getInstance().getHeartBeatTimeOut()) {
                            WXCastLog.d("MirrorSocketServlet", ip + "heartBeat TIMEOUT" + System.currentTimeMillis());
                            // only give up when no audio connection from the same IP is still alive
                            boolean isOpen = false;
                            if (AudioSocketServlet.getIpList().contains(ip)) {
                                for (AudioSocketServlet.AudioClient client : AudioSocketServlet.getClients()) {
                                    if (client.getIp().equals(ip)) {
                                        isOpen = client.alive;
                                        break;
                                    }
                                }
                            }
                            if (!isOpen) {
                                timedOut = true;
                                WXCastLog.d("MirrorSocketServlet", "投屏连接全部异常超时");
                                AudioSocketServlet.closeClientByIP(ip);
                                cancelHeartbeat();
                                closeConnection();
                            }
                        }
                    }
                }, 0, 1000);
            }
        }

        private void startMediaProjection() {
            WXCastLog.d("MirrorSocketServlet", "startMediaProjection Clients.size():" + getClientList().size() + " mediaRequesting:" + mediaRequesting + "  mediaOpen:" + mediaOpen);
            if (mediaRequesting || mediaOpen) {
                // wait for the pending request to finish before deciding
                while (true) {
                    if (!mediaRequesting) {
                        if (mediaOpen) {
                            try {
                                Thread.sleep(500);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            StateNotifier.getInstance().notifyClosed();
                            return;
                        } else {
                            WXCastLog.e("MirrorSocketServlet", "get MediaProjection Fail");
                            return;
                        }
                    }
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            mediaRequesting = true;
            MpHostActivity.launch(MirrorCastApplication.getContext(), new MpHostActivity.ProjectionCallback() {

                @Override
                public void onDenied() {
                    mediaOpen = false;
                    mediaRequesting = false;
                    ThreadPools.getCommonPool().execute(new Runnable() {
                        @Override
                        public void run() {
                            notifyProjectionIdle();
                            WebStatusManager.getInstance().notifyDataChanged("MEDIA_PROJECTION_STOP", null);
                            closeClients();
                            AudioSocketServlet.closeClients();
                        }
                    });
                    MirrorStatusManager.getInstance().notifyDataChanged("MIRROR_FAIL", new KeyValuePair(getIp(), "getMediaProjection Fail"));
                }

                @Override
                public void onSuccess(int resultCode, Intent resultIntent) {
                    WXCastLog.d("MirrorSocketServlet", "getMediaProjection Success");
                    startCasting(resultCode, resultIntent);
                    MirrorStatusManager.getInstance().notifyDataChanged("MIRROR_SUCCESS", new KeyValuePair(getIp(), "success"));
                }

                @Override
                public void onNoSupport() {
                    mediaOpen = false;
                    mediaRequesting = false;
                    ThreadPools.getCommonPool().execute(new Runnable() {
                        @Override
                        public void run() {
                            notifyProjectionFailed();
                            WebStatusManager.getInstance().notifyDataChanged("MEDIA_PROJECTION_STOP", null);
                            closeClients();
                            AudioSocketServlet.closeClients();
                        }
                    });
                    MirrorStatusManager.getInstance().notifyDataChanged("MIRROR_FAIL", new KeyValuePair(getIp(), "not support MediaProjection"));
                }
            });
        }

        private MediaProjection.Callback projectionCallback = new MediaProjection.Callback() {
            @Override
            public void onStop() {
                super.onStop();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        WebStatusManager.getInstance().notifyDataChanged("MEDIA_PROJECTION_STOP", null);
                        closeClients();
                    }
                }).start();
            }
        };

        private void startCasting(int resultCode, Intent resultIntent) {

            CastConfig mCastConfig = new CastConfig(screenWidth,
                    screenHeight,
                    isFull);

            int currentRotation = MirrorCastApplication.getDisplayRotation();
            int baseWidth = MirrorCastApplication.screenWidth;
            int baseHeight = MirrorCastApplication.screenHeight;

            // a quarter turn away from the initial rotation swaps width and height
            int rotationDiff = Math.abs(MirrorCastApplication.initRotation - currentRotation);
            if (rotationDiff != 0 && rotationDiff != 2) {
                baseWidth = MirrorCastApplication.screenHeight;
                baseHeight = MirrorCastApplication.screenWidth;
            }

            int mWidth = MirrorSettingManager.getInstance().getCastWidth();
            int landscapeWidth = ScreenSizeUtil.widthFor16by9(mWidth);
            if (baseWidth > baseHeight) {
                WXCastLog.d("MirrorSocketServlet", "reset size  baseWidth: " + landscapeWidth + " baseHeight:" + mWidth);
                mWidth = landscapeWidth;
            }
            int mHeight = mWidth * baseHeight / baseWidth;
            WXCastLog.d("MirrorSocketServlet", "投屏分辨率 w:" + mWidth + "h:" + mHeight);
            if (mHeight * mWidth > baseHeight * baseWidth) {
                mWidth = baseWidth;
                mHeight = baseHeight;
            }

            if (screenWidth > 0 && screenHeight > 0) {
                if (mWidth > mHeight) {
                    if (mWidth > screenWidth) {
                        mWidth = screenWidth;
                    }
                } else {
                    if (mHeight > screenHeight) {
                        mWidth = (int) ((float) (screenHeight * mWidth) / mHeight);
                    }
                }
            }

            mWidth = mWidth / 16 * 16;
            mHeight = (int) (baseHeight * 1.0f * mWidth / baseWidth);
            WXCastLog.d("MirrorSocketServlet", "mWidth " + mWidth + "mHeight " + mHeight);
            if (!mediaOpen) {
                WXCastLog.d("MirrorSocketServlet", "ScreenReaderManager startCast");
                ScreenReaderManager.getInstance().startCapture(mWidth, mHeight, mCastConfig, MirrorCastApplication.screenDpi);
                CastScreenService.startCastService(resultCode, resultIntent,
                        mWidth,
                        mHeight,
                        MirrorSettingManager.getInstance().getCastBit(), deviceType, collectVideoMode == 1, codecType);
            }
        }

        private void cancelHeartbeat() {
            if (heartBeatTimer != null) {
                heartBeatTimer.cancel();
                heartBeatTimer = null;
            }
        }

        public void closeConnection() {
            try {
                WXCastLog.d("MirrorSocketServlet", ip + " close check connection open");
                if (connection != null && connection.isOpen()) {
                    WXCastLog.d("MirrorSocketServlet", ip + " close open connection");
                    connection.close();
                    connection = null;
                }
            } catch (Exception e) {
                WXCastLog.d("MirrorSocketServlet", " close ip" + ip + e.toString());
            }
            getClientList().remove(this);
            clientIps.remove(ip);
        }

        public WebSocket.Connection getConnection() {
            return connection;
        }

        public String getIp() {
            return ip;
        }

        public void sendText(String text) {
            WebSocket.Connection connection = getConnection();
            if (connection != null) {
                try {
                    if (connection.isOpen()) {
                        connection.sendMessage(text);
                    }
                } catch (IOException e) {
                    WXCastLog.e(e, "sendMessage() exception : ");
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onClose(int code, String message) {
            WXCastLog.d("MirrorSocketServlet", "onClose closeCode:" + code + "msg:" + message + " ip" + ip);
            closeCode = code;
            EventBus.getDefault().post(new ScreenBrightnessEvent(false));
            WebStatusManager.getInstance().notifyDataChanged("DEVICE_DISCONNECT", this);
            EventBus.getDefault().post(new ConnectEvent(false, false));
            MirrorSettingManager.getInstance().isHighQuality = false;
            if (getClients().size() > 0) {
                removeClient(this);
                if (getClients().size() == 0) {
                    WXCastLog.d("MirrorSocketServlet", "onClose notify ALL_DEVICE_DISCONNECT");
                    stopCasting();
                    WebStatusManager.getInstance().notifyDataChanged("ALL_DEVICE_DISCONNECT", this);
                }
            }
            if (InputMethodChangeManager.getInstance().isOurInputDefault(MirrorCastApplication.getContext()))
                InputMethodChangeManager.getInstance().restoreOldInput(MirrorCastApplication.getContext());
            cancelHeartbeat();
        }

        @Override
        public void onMessage(byte[] data, int offset, int length) {
            handleMessage(new String(data, offset, length));
        }

        @Override
        public void onOpen(WebSocket.Connection connection) {
            MirrorSocketServlet.getClientList().add(MirrorSocketServlet.MirrorClient.this);
            clientIps.add(ip);
            timedOut = false;
            if (!MirrorSettingManager.getInstance().isScreenLocked() && MirrorSocketServlet.getClientList().size() > 1) {
                WXCastLog.d("MirrorSocketServlet", "mClients.size() > 1 : closeClients");
                MirrorStatusManager.getInstance().notifyDataChanged("MIRROR_FAIL", new KeyValuePair(getIp(), "mClients.size() > 1 : closeClients"));
                closeClientByIP(getIp());
                while (MirrorSocketServlet.getClientList().size() > 1) {
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                return;
            }
            if (ip.startsWith("127")) {
                MirrorSettingManager.getInstance().isHighQuality = false;
            } else {
                MirrorSettingManager.getInstance().isHighQuality = true;
            }
            WXCastLog.d("MirrorSocketServlet", "onOpen isFromWifi : " + MirrorSettingManager.getInstance().isHighQuality);

            if (!MirrorSettingManager.getInstance().isHighQuality) {
                while (!MirrorCastApplication.getInstance().isReady()) {
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                EventBus.getDefault().postSticky(new ConnectEvent(true, true));
            } else {
                EventBus.getDefault().postSticky(new ConnectEvent(false, true));
            }

            if (!MirrorSettingManager.getInstance().isHighQuality) {
                EventBus.getDefault().post(new ConnectEvent(true, true));
            } else {
                EventBus.getDefault().post(new ConnectEvent(false, true));
            }

            WXCastLog.d("MirrorSocketServlet", "onOpen MaxIdleTime : " + connection.getMaxIdleTime());
            this.connection = connection;
            this.connection.setMaxBinaryMessageSize(512 * 1000);
            this.connection.setMaxTextMessageSize(512 * 1000);
            this.connection.setMaxIdleTime(60 * 60 * 1000);
            if (ScreenUtil.isScreenOff(MirrorCastApplication.getContext())) {
                Log.d("MirrorSocketServlet", "黑屏发送数据给PC!!");
                JSONObject object = new JSONObject();
                try {
                    object.put("Action", "ScreenStateNotify");
                    object.put("State", 0);
                    ChannelMsgSender.getInstance().sendDelayed(object.toString(), 1200);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            try {
                if (!TextUtils.isEmpty(ip)) {
                    MirrorSettingManager.getInstance().setCastType(ChannelSocketServlet.getClients().get(ip).getCastType());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (MirrorSettingManager.getInstance().isSavePowerModel()) {
                EventBus.getDefault().post(new ScreenBrightnessEvent(true));
            }
            if (collectVideoMode == 1) {
                if (AudioEncoderService.audioState == 2) {
                    requestProjectionForAudio();
                }
                return;
            }
            startMediaProjection();
            WXCastLog.d("MirrorSocketServlet", "mirror socket连接完成！");
            sendText(buildPhoneInfo());
            WebStatusManager.getInstance().notifyDataChanged("DEVICE_CONNECT", this);
        }


        public void sendScreenStateChange(int state) {
            WXCastLog.d("MirrorSocketServlet", "sendScreenStateChangeMessage " + state);
            sendMessage("cmd_ScreenStateNotify_req:" + state);
        }

        public void setIp(String ip) {
            this.ip = ip;
        }


        public boolean openAccessibilitySettings(Context context) {
            try {
                Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception e) {
                WXCastLog.e(e, "跳转无障碍失败");
                return false;
            }
            return true;
        }


        @Override
        public void onMessage(String data) {
            handleMessage(data);
        }
    }
}
