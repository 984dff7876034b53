/*
 * Receives screen casts pushed by Android senders. It starts the protocol receiver server with a
 * callback object, starts LAN discovery, and turns protocol events into application callbacks. A
 * device IP becomes authorized in onAuthPush, and video-open, video-close and audio events reach
 * the app only for authorized IPs, while video frames are forwarded for any IP. A stream buffer is
 * stored per IP when an SPS frame arrives and dropped when video closes. pendingDevices makes the
 * stream-closed report fire at most once after each authorization. Discovered senders are parsed
 * from their announcement JSON and cached in CastDeviceManager.
 */
package com.pelnemex.amcastreceiver.logic;

import android.text.TextUtils;

import com.pelnemex.WXMedia.H264Decoder;
import com.pelnemex.amcastreceiver.ReceiverApplication;
import com.pelnemex.amcastreceiver.helper.DeviceStreamBuffer;
import com.pelnemex.amcastreceiver.manager.CastDeviceManager;
import com.pelnemex.amcastreceiver.model.AndroidDeviceModel;
import com.pelnemex.wxcastcommonlib.discover.DeviceDiscoverListener;
import com.pelnemex.wxcastcommonlib.discover.DeviceDiscoverSocketServer;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;
import com.melvovan.wxcastprotocol.WxCastProtocolApi;
import com.melvovan.wxcastprotocol.WxCastProtocolCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *   @description：Android推送投屏接收服务
 */
public class PushReceiverLogic {

    /**
     * Maps device IP to the DeviceStreamBuffer made on that device's latest SPS frame; entries are
     * removed in notifyVideoClosed.
     */
    private Map streamBuffers = new HashMap();
    /**
     * Replaced with a fresh instance on every startReceiver call.
     */
    private ReceiverServerCallback serverCallback;

    //服务认证通过的设备
    private List authorizedDevices = new ArrayList();
    //需要上报投屏状态的设备集合
    private List pendingDevices = new ArrayList();

    private void processVideoFrame(byte[] msgData) {

    }

    /**
     * 判断Sps和Pps帧
     */
    private boolean isSpsPpsFrame(byte[] data) {
        // Checks for a 4-byte Annex B start code followed by an H.264 NAL of type 7 (SPS), read
        // from the low 5 bits. Bytes 00 00 00 01 67 give 0x67 & 0x1F = 7, so the result is true. A
        // header byte of 0x68 gives 8, so the result is false. A 3-byte start code such as 00 00
        // 01 67 also gives false. The length check ensures data[4] exists.
        return data != null && data.length > 4
                && data[0] == 0x00 && data[1] == 0x00 && data[2] == 0x00 && data[3] == 0x01
                && (data[4] & 0x1F) == 7;
    }

    /**
     * 通知设备断开连接
     */
    private void notifyDeviceDisconnected(String deviceIp) {
        // Reports an audio stop for the IP; it is used by both the audio-close and cast-close
        // paths, and it is skipped when no cast callback is set.
        if (ReceiverApplication.getInstance().getCastCallback() != null) {
            ReceiverApplication.getInstance().getCastCallback().onAudioStop(deviceIp);
        }
    }

    public static PushReceiverLogic getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * @description：关闭投屏视频连接
     * @param deviceIp 设备IP
     */
    private void notifyVideoClosed(final String deviceIp, int code, String reason) {
        //清理当前设备对应视频缓冲区
        if (streamBuffers.containsKey(deviceIp)) {
            streamBuffers.remove(deviceIp);
        }

        // The report goes out only while the IP is pending. Removing it afterwards means a second
        // close for the same device, such as a video close followed by onCastClose, reports
        // nothing. If no data callback is set, the IP stays pending.
        if (ReceiverApplication.getInstance().getDataCallback() != null && pendingDevices.contains(deviceIp)) {
            // Maps the close code to the reported error type: 1000 gives 0, 1004 gives -2, and any
            // other code gives -1. onCastClose passes 1000, so it reports 0.
            int errorType = -1;
            if (code == 1000) {
                errorType = 0;
            } else if (code == 1004) {
                errorType = -2;
            }
            // A null or empty reason is passed on as "".
            ReceiverApplication.getInstance().getDataCallback().onStreamClosed(deviceIp, errorType, TextUtils.isEmpty(reason) ? ("") : reason);
            pendingDevices.remove(deviceIp);
        }
    }

    /**
     * 关闭所有连接，包括强制停止
     */
    public void closeAllConnections() {
        WxCastProtocolApi.getInstance().closeAllConnection();
    }

    /**
     * 关闭指定设备连接，包括强制停止
     * @param deviceIp 设备IP
     */
    public void closeConnection2(String deviceIp) {
        WxCastProtocolApi.getInstance().closeConnection(deviceIp);
    }

    /**
     * 是否连接传入的Ip
     * @param ip ip
     * @return 是否连接
     */
    public boolean isAuthorized(String ip) {
        // The gate used by most server callbacks; it matches the exact IP string added in
        // onAuthPush.
        return authorizedDevices.contains(ip);
    }

    /**
     * 获取当前正在连接设备Ip列表
     */
    public List getConnectedDeviceIps() {
        return WxCastProtocolApi.getInstance().getDeviceIpList();
    }

    /**
     * 获取当前正在连接设备个数
     * @return 个数
     */
    public int getCastDeviceCount() {
        // MirrorDisplayManager adds this count into its total client count.
        return WxCastProtocolApi.getInstance().getCastDeviceSize();
    }


    /**
     * 传送控制信息
     * @param msg 控制信息
     * @param ip 目标设备ip
     */
    public void sendControlMessage(String ip, String msg) {
        // Arguments are passed to the protocol in the order IP, then message.
        WxCastProtocolApi.getInstance().sendControlMsg(ip, msg);
    }

    /**
     * 设置投屏码率
     * @param deviceIp 设备IP
     * @param quality 码率参数
     */
    public void setStreamQuality(String deviceIp, int quality) {
        WxCastProtocolApi.getInstance().setQuality(deviceIp, quality);
    }

    /**
     * Private so that only the holder class creates the instance.
     */
    private PushReceiverLogic() {
    }

    /**
     * Starts the protocol server first, then sets up discovery with the app id, UI mode and fixed
     * values, the screen size and the receiver role, and finally starts it after the listener is
     * attached.
     */
    public void startReceiver(int openPort) {
        serverCallback = new ReceiverServerCallback();
        WxCastProtocolApi.getInstance().startReceiverServer(serverCallback);
        //局域网广播发现
        DeviceDiscoverSocketServer.getInstance()
                .setUp(ReceiverApplication.getInstance().getAppId(),
                        ReceiverApplication.getInstance().getUiMode(),
                        1, 25333, 25555)
                .setScreenSize(ReceiverApplication.screenWidth, ReceiverApplication.screenHeight)
                .setReceiver(true)
                .addDeviceDiscoverListener(new DeviceDiscoverListener() {
                    @Override
                    public void onDeviceFound(String ip, String data) {
                        // Any existing client and model for this IP are removed first, closing the
                        // old connection, so a re-announced sender starts fresh.
                        CastDeviceManager.getInstance().removeDevice(ip);
                        AndroidDeviceModel device = new AndroidDeviceModel();
                        // NAME, DEVICETYPE, VERSION and PORT are required. A missing or mistyped
                        // one throws, and the device is not cached; the removal above has already
                        // happened by then.
                        try {
                            final JSONObject dataJson = new JSONObject(data);
                            device.setName(dataJson.getString("NAME"));
                            device.setDeviceType(dataJson.getInt("DEVICETYPE"));
                            device.setVersion(dataJson.getInt("VERSION"));
                            device.setIp(ip);
                            device.setPort(dataJson.getInt("PORT"));
                            // The size is stored only when both HEIGHT and WIDTH are present.
                            if (dataJson.has("HEIGHT") && dataJson.has("WIDTH")) {
                                device.setHeight(dataJson.getInt("HEIGHT"));
                                device.setWidth(dataJson.getInt("WIDTH"));
                            }

                            if (dataJson.has("MIRRORPORT")) {
                                device.setControlPort(dataJson.getInt("MIRRORPORT"));
                            }

                            if (dataJson.has("FEATURES")) {
                                // The FEATURES value is stored as the group id.
                                device.setGroupId(dataJson.getInt("FEATURES"));
                            }
                            device.setState(1);
                            device.setEnabled(true);

                            // The cache is keyed by IP, so a later announcement from the same IP
                            // overwrites this model.
                            CastDeviceManager.getInstance().cacheDeviceModel(device);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onDeviceLost(String ip, String data) {

                    }

                    @Override
                    public void onOpen() {

                    }

                    @Override
                    public void onClose() {

                    }

                    @Override
                    public void onError(Exception ex) {

                    }
                }).start();
    }

    /**
     * Stops the protocol server and discovery; the authorized and pending lists are left as they
     * are.
     */
    public void stopReceiver() {
        WxCastProtocolApi.getInstance().stopReceiverServer();
        DeviceDiscoverSocketServer.getInstance().closeReceiverDiscover();
    }

    /**
     * Each override calls the protocol's base handler. onAudioConnectOpen and onCastClose call it
     * after their own work; the others call it first.
     */
    public class ReceiverServerCallback extends WxCastProtocolCallback {

        @Override
        public void onServerStart() {
            super.onServerStart();
        }

        @Override
        public void onServerError(Exception e) {
            super.onServerError(e);
        }

        @Override
        public void onSignalConnectOpen(String deviceIp) {
            super.onSignalConnectOpen(deviceIp);
        }

        @Override
        public void onVideoConnectOpen(String deviceIp) {
            super.onVideoConnectOpen(deviceIp);
            WXCastLog.d("PushReceiverServerLogic", "onVideoConnectOpen " + deviceIp);
            // A stream start is reported only for IPs that passed onAuthPush.
            if (isAuthorized(deviceIp)) {
                if (ReceiverApplication.getInstance().getDataCallback() != null) {
                    ReceiverApplication.getInstance().getDataCallback().onStreamStart(deviceIp);
                }
            }
        }

        @Override
        public void onVideoData(String deviceIp, byte[] data) {
            super.onVideoData(deviceIp, data);
            processVideoFrame(data);

            //新设备接入，根据SPS/PPS帧获取分辨率
            if (isSpsPpsFrame(data)) {
                WXCastLog.d("PushReceiverServerLogic", "onVideoData SpsPps");
                int width = H264Decoder.GetWidth(data, data.length);
                int height = H264Decoder.GetHeight(data, data.length);
                DeviceStreamBuffer streamBuffer = new DeviceStreamBuffer(deviceIp);

                streamBuffers.put(deviceIp, streamBuffer);
                if (ReceiverApplication.getInstance().getDataCallback() != null) {
                    ReceiverApplication.getInstance().getDataCallback().onResolutionChanged(deviceIp, width, height, 0);
                }
                ReceiverApplication.getInstance().getServiceCallback();
            }

            // Every frame is forwarded, including the SPS frame just handled, whether or not the
            // IP is authorized.
            if (ReceiverApplication.getInstance().getDataCallback() != null) {
                ReceiverApplication.getInstance().getDataCallback().onVideoFrame(data, deviceIp);
            }
        }

        @Override
        public void onVideoConnectClose(String deviceIp, int code, String reason) {
            super.onVideoConnectClose(deviceIp, code, reason);
            WXCastLog.d("PushReceiverServerLogic", "onVideoConnectClose " + deviceIp + " " + code + " " + reason);
            // Video closes from unauthorized IPs are only logged.
            if (isAuthorized(deviceIp)) {
                //关闭投屏中状态
                notifyVideoClosed(deviceIp, code, reason);
            }
        }

        @Override
        public void onAudioConnectOpen(String ip) {
            WXCastLog.d("PushReceiverServerLogic", "onAudioConnectOpen " + ip);
            // The audio start is reported to the cast callback only for authorized IPs.
            if (isAuthorized(ip)) {
                if (ReceiverApplication.getInstance().getCastCallback() != null) {
                    ReceiverApplication.getInstance().getCastCallback().onAudioStart(ip);
                }
            }
            super.onAudioConnectOpen(ip);
        }
        @Override
        public void onAudioData(String ip, byte[] data) {
            super.onAudioData(ip, data);
            // Audio data from IPs not yet authorized is dropped.
            if (isAuthorized(ip)) {
                if (ReceiverApplication.getInstance().getCastCallback() != null) {
                    ReceiverApplication.getInstance().getCastCallback().onAudioData(data, ip);
                }
            }
        }
        @Override
        public void onAudioConnectClose(String ip, int code, String reason) {
            super.onAudioConnectClose(ip, code, reason);
            WXCastLog.d("PushReceiverServerLogic", "onAudioConnectClose " + ip + " " + code + " " + reason);
            // An authorized device's audio close is reported as an audio stop.
            if (isAuthorized(ip)) {
                //关闭连接
                notifyDeviceDisconnected(ip);
            }
        }

        @Override
        public void onAuthPush(String deviceIp) {
            super.onAuthPush(deviceIp);
            WXCastLog.d("PushReceiverServerLogic", "onAuthPush " + deviceIp);
            // Removing before adding keeps one entry per IP, so a repeated authorization does not
            // duplicate it.
            authorizedDevices.remove(deviceIp);
            authorizedDevices.add(deviceIp);

            // Re-adding re-arms the one-time stream-closed report for this device.
            pendingDevices.remove(deviceIp);
            pendingDevices.add(deviceIp);

            if (ReceiverApplication.getInstance().getDataCallback() != null) {
                // The data callback receives onStreamStop for the newly authorized IP.
                ReceiverApplication.getInstance().getDataCallback().onStreamStop(deviceIp);
            }
        }

        @Override
        public void onCastClose(String deviceIp) {
            WXCastLog.d("PushReceiverServerLogic", "onCastClose " + deviceIp);
            // Closes video with code 1000 (reported as error type 0), reports the audio stop, and
            // then drops the authorization, so later close events for this IP are ignored.
            if (isAuthorized(deviceIp)) {
                //关闭连接
                notifyVideoClosed(deviceIp, 1000, "default close");
                notifyDeviceDisconnected(deviceIp);

                authorizedDevices.remove(deviceIp);
            }
            super.onCastClose(deviceIp);
        }

        @Override
        public void onServerClose() {
            super.onServerClose();
        }
    }

    private static abstract class InstanceHolder {
        static final PushReceiverLogic INSTANCE = new PushReceiverLogic();
    }
}
