/*
 * Exposes the screen-casting sender as one singleton facade. init checks activation locally and
 * then online on a worker thread, and sets static feature flags that gate the camera, audio,
 * control and multi-cast calls. startMirrorService starts one of two web services, picked by the
 * startForeground flag, and registers two observers. These observers move server, device and
 * mirror-result events onto the main thread, where they go to the device listeners, the server
 * callback and the per-IP cast callbacks. startMirror and startCameraCast reach a receiver through
 * an open channel socket or a direct IP link, and report failures as MIRROR_FAIL events. init must
 * run first, because it sets the Application and creates the callback map.
 */
package com.pelnemex.mirrorcast.api;

import android.accessibilityservice.AccessibilityService;
import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.accessibility.AccessibilityEvent;

import com.pelnemex.mirrorcast.MirrorCastApplication;
import com.pelnemex.mirrorcast.api.callback.CastCallback;
import com.pelnemex.mirrorcast.api.callback.CastServerCallback;
import com.pelnemex.mirrorcast.api.callback.CustomMsgCallback;
import com.pelnemex.mirrorcast.api.callback.RecordPermissionCallback;
import com.pelnemex.mirrorcast.api.callback.WxAMCastSenderInitCallback;
import com.pelnemex.mirrorcast.cameracast.CameraXHelper;
import com.pelnemex.mirrorcast.event.DiscoverEvent;
import com.pelnemex.mirrorcast.manager.AccessibilityAutoClicker;
import com.pelnemex.mirrorcast.manager.AppConfig2;
import com.pelnemex.mirrorcast.manager.MirrorSettingManager;
import com.pelnemex.mirrorcast.manager.OperateManager;
import com.pelnemex.mirrorcast.manager.StateNotifier;
import com.pelnemex.mirrorcast.multicast.MulticastServer;
import com.pelnemex.mirrorcast.screencast.bean.KeyValuePair;
import com.pelnemex.mirrorcast.screencast.jetty.MirrorWebService;
import com.pelnemex.mirrorcast.screencast.jetty.SamsungMirrorWebService;
import com.pelnemex.mirrorcast.screencast.mgr.MirrorStatusManager;
import com.pelnemex.mirrorcast.screencast.mgr.ThreadPools;
import com.pelnemex.mirrorcast.screencast.mgr.WebStatusManager;
import com.pelnemex.mirrorcast.screencast.servlet.AudioSocketServlet;
import com.pelnemex.mirrorcast.screencast.servlet.CameraSocketServlet;
import com.pelnemex.mirrorcast.screencast.servlet.ChannelSocketServlet;
import com.pelnemex.mirrorcast.screencast.servlet.MirrorSocketServlet;
import com.pelnemex.mirrorcast.service.AudioEncoderService;
import com.pelnemex.mirrorcast.service.IpLinkRunnable;
import com.pelnemex.mirrorcast.service.ListenerService;
import com.pelnemex.mirrorcast.util.CheckHardwareUtil;
import com.pelnemex.sdk.manager.WxActiveManager;
import com.pelnemex.sdk.model.ActiveResult;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;
import com.pelnemex.wxnative.wxprotocol;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public final class MirrorCastSender {
    /**
     * Double-checked locking in getInstance relies on this field being volatile, so another thread
     * never sees a partly built instance.
     */
    private static volatile MirrorCastSender instance = null;
    public static final String TAG = "MirrorCastSender";
    /**
     * Set only by init; the multicast servers and the web services read it, so they need init to
     * have run.
     */
    private static Application application;
    /**
     * Volatile because the online activation result is written to it inside a main-thread
     * runnable, while other threads read it in every hasInit guard.
     */
    private static volatile boolean hasInit = false;
    /**
     * Holds the outcome of the last online activation. When it is true, a later init call skips
     * the online step; a failed local check resets it to false.
     */
    private static boolean onlineActiveSuccess = false;
    private CastServerCallback castServerCallback;
    private List<CustomMsgCallback> customMsgCallbacks;
    private MulticastServer mMulticastServer;
    private MulticastServer mMulticastServerBack;
    private static List<OnDeviceListener> onDeviceListeners;
    private static List<RecordPermissionCallback> recordPermissionCallbacks;
    /**
     * Feature flags read from the activation result. When activation fails they are cleared, so
     * the gated calls become silent no-ops.
     */
    private static boolean canMultiCast = false, canControl = false, canCastCamera = false, canCastAudio = false, canSettingEncode = false;
    /**
     * Default port for direct IP links made by startMirror; setIpLinkPort changes it.
     * startCameraCast passes the literal 15432 instead of reading this field.
     */
    private int ipLinkPort = 15432;
    private CameraXHelper cameraXHelper;
    /**
     * Static map from receiver IP to its pending CastCallback. init creates it, startMirror fills
     * it, and mirrorStatusObserver drains it. Each init call replaces it with an empty map, so
     * pending callbacks are dropped.
     */
    private static Map<String, CastCallback> castCallbackMap;
    /**
     * Chooses MirrorWebService when true and SamsungMirrorWebService when false, both when
     * starting the server and when checking whether it is open.
     */
    private boolean startForeground = false;

    private MirrorCastSender() {
    }

    public static MirrorCastSender getInstance() {
        if (instance == null) {
            synchronized (MirrorCastSender.class) {
                if (instance == null) {
                    instance = new MirrorCastSender();
                }
            }
        }
        return instance;
    }

    /**
     * Activation runs in two stages. The first is a synchronous local check; if it succeeds, the
     * flags are filled and onSuccess fires on the caller's thread. Then, unless an earlier online
     * check succeeded, the online activation runs on the common pool. Its result is applied on the
     * main thread only if local activation had failed, so onSuccess fires at most once per call.
     * onFail can only come from the online stage.
     */
    public static void init(Application application, Intent resultData, String serviceName, String appId, String appKey, WxAMCastSenderInitCallback wxAMCastSenderInitCallback) {
        castCallbackMap = new HashMap<>();
        AppConfig2.value = appKey;
        MirrorCastSender.application = application;
        // Passes the Application, the result Intent and the service name to MirrorCastApplication
        // before the activation check.
        MirrorCastApplication.getInstance().initWithName(application, resultData, serviceName);
        // The same activation check (appKey plus the fixed product string) is repeated after the
        // online step, so both stages judge success the same way.
        ActiveResult activeResult = WxActiveManager.getInstance(application).isActive(appKey, "android-amcast-sender");
        hasInit = activeResult.isSuccess();
        WXCastLog.d(TAG, "local active：" + hasInit);
        if (hasInit) {
            // Each flag asks the activation manager whether one named function is licensed for
            // this key and product.
            canSettingEncode = WxActiveManager.getInstance(application).containsFunction("安卓发射端画面调整", appKey, "android-amcast-sender");
            canMultiCast = WxActiveManager.getInstance(application).containsFunction("一投多", appKey, "android-amcast-sender");
            canControl = WxActiveManager.getInstance(application).containsFunction("安卓无障碍反控", appKey, "android-amcast-sender");
            canCastCamera = WxActiveManager.getInstance(application).containsFunction("安卓投射摄像头", appKey, "android-amcast-sender");
            canCastAudio = WxActiveManager.getInstance(application).containsFunction("安卓投射音频", appKey, "android-amcast-sender");
            WXCastLog.d(TAG, "local active functions：" + canSettingEncode + "" + canMultiCast + canControl + canCastCamera + canCastAudio);
            if (wxAMCastSenderInitCallback != null) {
                wxAMCastSenderInitCallback.onSuccess();
            }
        } else {
            canSettingEncode = false;
            canMultiCast = false;
            canControl = false;
            canCastCamera = false;
            canCastAudio = false;
            onlineActiveSuccess = false;
        }
        // On the first call this is still false, so the online step always runs at least once.
        if (onlineActiveSuccess) {
            return;
        }
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Runs the network activation before isActive is queried again, so the second
                // check sees its result.
                WxActiveManager.getInstance(application).active(application, appId, appKey, "android-amcast-sender", "1.0.1");
                ActiveResult activeResult = WxActiveManager.getInstance(application).isActive(appKey, "android-amcast-sender");
                onlineActiveSuccess = activeResult.isSuccess();
                // Posts to the main looper, so the hasInit update and the init callback run on the
                // UI thread, like the local-success path.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // When local activation already succeeded, the online result changes only
                        // onlineActiveSuccess. The flags stay as they are and no second callback
                        // fires.
                        if (!hasInit) {
                            hasInit = activeResult.isSuccess();
                            if (hasInit) {
                                canSettingEncode = WxActiveManager.getInstance(application).containsFunction("安卓发射端画面调整", appKey, "android-amcast-sender");
                                canMultiCast = WxActiveManager.getInstance(application).containsFunction("一投多", appKey, "android-amcast-sender");
                                canControl = WxActiveManager.getInstance(application).containsFunction("安卓无障碍反控", appKey, "android-amcast-sender");
                                canCastCamera = WxActiveManager.getInstance(application).containsFunction("安卓投射摄像头", appKey, "android-amcast-sender");
                                canCastAudio = WxActiveManager.getInstance(application).containsFunction("安卓投射音频", appKey, "android-amcast-sender");
                                if (wxAMCastSenderInitCallback != null) {
                                    wxAMCastSenderInitCallback.onSuccess();
                                }
                            } else {
                                if (wxAMCastSenderInitCallback != null) {
                                    wxAMCastSenderInitCallback.onFail(activeResult.getFailCode(), activeResult.getFailMsg());
                                }

                            }
                        }
                    }
                });
                // Runs on the worker thread, which may happen before the posted runnable, so it
                // can log the flag values from before the update.
                WXCastLog.d(TAG, "net active" + hasInit + " functions：" + canSettingEncode + "" + canMultiCast + canControl + canCastCamera + canCastAudio);
            }
        };
        ThreadPools.getCommonPool().execute(runnable);
    }

    /**
     * Created on first use and then reused.
     */
    public CameraXHelper getCameraXHelper() {
        if (cameraXHelper == null) {
            cameraXHelper = new CameraXHelper();
        }
        return cameraXHelper;
    }

    /**
     * Receives web-server events whose payload s can be a channel socket, a mirror client, a
     * camera session or an exception. The three casts leave at most one of the socket variables
     * non-null, and each switch case picks the one it needs. All dispatch is posted to the main
     * thread, so listeners and the server callback run there.
     */
    private final WebStatusManager.WebStatusObserver mWebStatusObserver = new WebStatusManager.WebStatusObserver() {
        @Override
        public void onDataChanged(String msgName, Object s) {
            ChannelSocketServlet.ChannelSocket finalChannelSocket = (s instanceof ChannelSocketServlet.ChannelSocket) ? (ChannelSocketServlet.ChannelSocket) s : null;
            MirrorSocketServlet.MirrorClient finalMirrorSocket = (s instanceof MirrorSocketServlet.MirrorClient) ? (MirrorSocketServlet.MirrorClient) s : null;
            CameraSocketServlet.ClientSession finalCameraSocket = (s instanceof CameraSocketServlet.ClientSession) ? (CameraSocketServlet.ClientSession) s : null;
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    switch (msgName) {
                        case "SERVER_ERROR":
                            WXCastLog.d(TAG, "WebStatus SERVER_ERROR");
                            if (castServerCallback != null) {
                                if (s instanceof Exception) {
                                    castServerCallback.onServerError((Exception) s);
                                } else {
                                    // Payloads that are not exceptions are wrapped, so
                                    // onServerError always receives an Exception, built from
                                    // s.toString().
                                    castServerCallback.onServerError(new Exception(s.toString()));
                                }
                            }
                            break;
                        case "SERVER_STARTED":
                            WXCastLog.d(TAG, "WebStatus SERVER_STARTED");
                            if (castServerCallback != null) {
                                castServerCallback.onServerOpen();
                            }
                            break;
                        case "SERVER_STOP":
                            WXCastLog.d(TAG, "WebStatus SERVER_STOP");
                            if (castServerCallback != null) {
                                castServerCallback.onServerClose();
                            }
                            break;
                        case "DEVICE_UP":
                            WXCastLog.d(TAG, "WebStatus DEVICE_UP");
                            // A return here only ends this posted runnable; the event is dropped
                            // when the payload is not a channel socket.
                            if (finalChannelSocket == null) {
                                return;
                            }
                            String up_ip = finalChannelSocket.getIP();
                            if ("127.0.0.1".equals(up_ip)) {
                                return;
                            }
                            if (onDeviceListeners != null) {
                                for (OnDeviceListener onDeviceListener : onDeviceListeners) {
                                    onDeviceListener.onDeviceUp(finalChannelSocket.getDeviceName(), finalChannelSocket.getIP(), finalChannelSocket.getDeviceType());
                                }
                            }
                            break;
                        case "DEVICE_DOWN":
                            WXCastLog.d(TAG, "WebStatus DEVICE_DOWN");
                            if (finalChannelSocket == null) {
                                return;
                            }
                            String down_ip = finalChannelSocket.getIP();
                            // Same loopback filter as DEVICE_UP, so a loopback device is never
                            // reported as going down either.
                            if ("127.0.0.1".equals(down_ip)) {
                                return;
                            }
                            if (onDeviceListeners != null) {
                                for (OnDeviceListener onDeviceListener : onDeviceListeners) {
                                    onDeviceListener.onDeviceDown(finalChannelSocket.getDeviceName(), finalChannelSocket.getIP(), finalChannelSocket.getDeviceType());
                                }
                            }
                            break;
                        case "ALL_DEVICE_DISCONNECT":
                            WXCastLog.d(TAG, "notify ALL_DEVICE_DISCONNECT ");
                            if (onDeviceListeners != null) {
                                WXCastLog.d(TAG, "ALL_DEVICE_DISCONNECT onDeviceListeners != null size" + onDeviceListeners.size());
                                for (OnDeviceListener onDeviceListener : onDeviceListeners) {
                                    onDeviceListener.onAllDeviceDisconnect();
                                }
                            }
                            break;
                        // Fires onDeviceConnect for a mirror client or a camera session. Camera
                        // sessions report getRemoteAddress as their IP.
                        case "DEVICE_CONNECT":
                            WXCastLog.d(TAG, "WebStatus DEVICE_CONNECT");
                            if (finalMirrorSocket != null) {
                                WXCastLog.d(TAG, "DEVICE_CONNECT finalMirrorSocket != null");
                                if (onDeviceListeners != null) {
                                    WXCastLog.d(TAG, "DEVICE_CONNECT onDeviceListeners != null size" + onDeviceListeners.size());
                                    for (OnDeviceListener onDeviceListener : onDeviceListeners) {
                                        onDeviceListener.onDeviceConnect(finalMirrorSocket.deviceName, finalMirrorSocket.getIp(), finalMirrorSocket.deviceType);
                                    }
                                }
                            }
                            if (finalCameraSocket != null) {
                                if (onDeviceListeners != null) {
                                    for (OnDeviceListener onDeviceListener : onDeviceListeners) {
                                        onDeviceListener.onDeviceConnect(finalCameraSocket.deviceName, finalCameraSocket.getRemoteAddress(), finalCameraSocket.deviceType);
                                    }
                                }
                            }
                            break;
                        case "DEVICE_DISCONNECT":
                            WXCastLog.d(TAG, "WebStatus DEVICE_DISCONNECT");
                            if (finalMirrorSocket != null) {
                                WXCastLog.d(TAG, "DEVICE_DISCONNECT finalMirrorSocket != null");
                                if (onDeviceListeners != null) {
                                    WXCastLog.d(TAG, "DEVICE_DISCONNECT onDeviceListeners != null size" + onDeviceListeners.size());
                                    for (OnDeviceListener onDeviceListener : onDeviceListeners) {
                                        int closeCode = finalMirrorSocket.closeCode;
                                        // 1: closed by the remote side, 0: normal close (1000), -1: other
                                        if (finalMirrorSocket.timedOut) {
                                            onDeviceListener.onDeviceDisconnect(finalMirrorSocket.deviceName, finalMirrorSocket.getIp(), finalMirrorSocket.deviceType, 1);
                                        } else if (closeCode == 1000) {
                                            onDeviceListener.onDeviceDisconnect(finalMirrorSocket.deviceName, finalMirrorSocket.getIp(), finalMirrorSocket.deviceType, 0);
                                        } else {
                                            onDeviceListener.onDeviceDisconnect(finalMirrorSocket.deviceName, finalMirrorSocket.getIp(), finalMirrorSocket.deviceType, -1);
                                        }
                                    }
                                }
                            }
                            if (finalCameraSocket != null) {
                                if (onDeviceListeners != null) {
                                    for (OnDeviceListener onDeviceListener : onDeviceListeners) {
                                        // Camera sessions always report code 0, whatever their
                                        // close reason.
                                        onDeviceListener.onDeviceDisconnect(finalCameraSocket.deviceName, finalCameraSocket.getRemoteAddress(), finalCameraSocket.deviceType, 0);
                                    }
                                }
                            }
                            break;
                    }
                }
            });
        }
    };

    /**
     * Resolves the per-IP CastCallback stored by startMirror when a MIRROR_SUCCESS or MIRROR_FAIL
     * event arrives, on the main thread. Each callback fires once and is then removed, so a second
     * event for the same IP is ignored. onFail receives the event name, not the detail text in the
     * pair's value.
     */
    private final MirrorStatusManager.MirrorStatusObserver mirrorStatusObserver = new MirrorStatusManager.MirrorStatusObserver() {
        @Override
        public void onDataChanged(String msgName, KeyValuePair keyValuePair) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    switch (msgName) {
                        case "MIRROR_SUCCESS":
                            // The key of the pair is the receiver IP, which matches the key used
                            // when startMirror stored the callback.
                            if (castCallbackMap.containsKey(keyValuePair.getKey())) {
                                castCallbackMap.get(keyValuePair.getKey()).onSuccess();
                                castCallbackMap.remove(keyValuePair.getKey());
                            }
                            break;
                        case "MIRROR_FAIL":
                            if (castCallbackMap.containsKey(keyValuePair.getKey())) {
                                castCallbackMap.get(keyValuePair.getKey()).onFail(msgName);
                                castCallbackMap.remove(keyValuePair.getKey());
                            }
                            break;
                    }
                }
            });
        }
    };

    /**
     * Add onDeviceListener
     *
     * @param onDeviceListener 监听设备连接与断开的情况
     */
    public void addOnDeviceListener(OnDeviceListener onDeviceListener) {
        // The list is static and created lazily. It does no duplicate check, so a listener added
        // twice is notified twice for each event.
        if (onDeviceListeners == null) {
            onDeviceListeners = new ArrayList<>();
        }
        WXCastLog.d(TAG, "addOnDeviceListener");
        onDeviceListeners.add(onDeviceListener);
    }

    public void addRecordPermissionCallback(RecordPermissionCallback callback) {
        // Like the device listener list, this is static, created lazily and allows duplicates.
        if (recordPermissionCallbacks == null) {
            recordPermissionCallbacks = new ArrayList<>();
        }
        WXCastLog.d(TAG, "addRecordPermissionCallback");
        recordPermissionCallbacks.add(callback);
    }

    /**
     * Close All Connection
     */
    public void closeAllConnection() {
        // Closes channel, mirror and audio clients on the common pool, so the caller does not
        // block; camera sessions are not closed here.
        Runnable action = new Runnable() {
            @Override
            public void run() {
                ChannelSocketServlet.closeClients();
                MirrorSocketServlet.closeClients();
                AudioSocketServlet.closeClients();
            }
        };
        ThreadPools.getCommonPool().execute(action);
    }

    public void correctScreenSize() {
        MirrorCastApplication.getInstance().correctScreenSize();
    }

    /**
     * Set multicast server , which send frequency beacon packet to discover the receiver
     */
    public void discoverReceiver(int port, int backPort) {
        // An existing server is reused, so the port arguments matter only when a server is
        // created. A port of 0 selects the built-in default for each server. Any exception is
        // caught and ignored, so the caller gets no sign of a failure, and DiscoverEvent(true) is
        // posted only when both broadcasts start.
        try {
            if (mMulticastServer == null) {
                int mPort = port;
                if (mPort == 0) {
                    mPort = 4487;
                }
                mMulticastServer = new MulticastServer(application, mPort);
            }
            mMulticastServer.startBroadcast();
            if (mMulticastServerBack == null) {
                int mPort = backPort;
                if (mPort == 0) {
                    mPort = 24486;
                }
                mMulticastServerBack = new MulticastServer(application, mPort);
            }
            mMulticastServerBack.startBroadcast();
            DiscoverEvent discoverEvent = new DiscoverEvent(true);
            EventBus.getDefault().post(discoverEvent);
        } catch (Exception ignored) {
        }

    }

    /**
     * Which enable to send audio or not
     *
     * @param enable 是否打开发送音频功能
     */
    public void enableAudio(boolean enable) {
        // Without the audio feature the call does nothing, not even storing the setting.
        if (!canCastAudio) {
            return;
        }
        MirrorSettingManager.getInstance().setRecordAudio(enable);
        // The encoder is touched only while at least one audio client is connected; otherwise only
        // the stored setting changes.
        if (AudioSocketServlet.getClients().size() > 0) {
            if (enable) {
                // Enabling affects only an encoder that is already running: a reset message goes
                // to the audio clients on the pool, then the encoder restarts. Enabling while it
                // is stopped starts nothing.
                if (AudioEncoderService.running) {
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            AudioSocketServlet.sendMessage("cmd-AudioReset-Resp:");
                        }
                    };
                    ThreadPools.getCommonPool().execute(runnable);
                    AudioEncoderService.restart(MirrorCastApplication.getContext());
                }
            } else {
                if (AudioEncoderService.running) {
                    AudioEncoderService.stop(MirrorCastApplication.getContext());
                }
            }
        }

    }

    public void enableControl(boolean enable) {
        // The setting is stored only when the control feature is licensed; otherwise it is
        // ignored.
        if (canControl) {
            MirrorSettingManager.getInstance().setOpenControlService(enable);
        }
    }

    /**
     * Turns a cast code into an IP through the native protocol library.
     */
    public String getCastIp(String code) {
        return wxprotocol.code2ipEx(code);
    }

    public CastModel getCastModel() {
        // Reverses setCastModel's mapping, 0/1/2 to SMOOTH_FIRST/QUALITY_FIRST/HIGH_QUALITY; any
        // other stored value gives null.
        switch (MirrorSettingManager.getInstance().getCastModel()) {
            case 0:
                return CastModel.SMOOTH_FIRST;
            case 1:
                return CastModel.QUALITY_FIRST;
            case 2:
                return CastModel.HIGH_QUALITY;
            default:
                return null;
        }
    }

    public CastSharpness getCastSharpness() {
        // Reads the quality level that setCastSharpness stores as q / 7, so 0..3 map back to
        // LD..FHD; other values give null.
        int q = MirrorSettingManager.getInstance().getCastQuality();
        switch (q) {
            case 0:
                return CastSharpness.LD;
            case 1:
                return CastSharpness.SD;
            case 2:
                return CastSharpness.HD;
            case 3:
                return CastSharpness.FHD;
            default:
                return null;

        }
    }

    public Resolution getCastWidth() {
        int res = MirrorSettingManager.getInstance().getCastWidth();
        switch (res) {
            case 480:
                return Resolution.CAST_WIDTH_480;
            case 720:
                return Resolution.CAST_WIDTH_720;
            // Any width not listed returns null.
            case 540:
                return Resolution.CAST_WIDTH_540;
            case 1080:
                return Resolution.CAST_WIDTH_1080;
            case 1440:
                return Resolution.CAST_WIDTH_1440;
            default:
                return null;

        }
    }

    public int getControlServiceStatus() {
        // Reads isOpenControllerService and returns 1 when it is true, 0 otherwise.
        return MirrorSettingManager.getInstance().isOpenControllerService() ? 1 : 0;
    }

    public List<CustomMsgCallback> getCustomMsgCallbacks() {
        // Returns the live list, which is null until the first registerCustomMsgCallback call.
        return customMsgCallbacks;
    }

    public List<DeviceBean> getDiscoveredDevices() {

        // Builds a new list on each call from the current channel clients, so changing it does not
        // touch the servlet's map.
        List<DeviceBean> deviceBeans = new ArrayList<>();
        for (ChannelSocketServlet.ChannelSocket channelSocket : ChannelSocketServlet.getClients().values()) {
            DeviceBean deviceBean = new DeviceBean(channelSocket.getDeviceName(), channelSocket.getIP(), channelSocket.getDeviceType());
            deviceBeans.add(deviceBean);
        }
        return deviceBeans;
    }

    public List<RecordPermissionCallback> getRecordPermissionCallbacks() {
        // Unlike getCustomMsgCallbacks, this creates the list when it is missing, so it never
        // returns null.
        if (recordPermissionCallbacks == null) {
            recordPermissionCallbacks = new ArrayList<>();
        }
        return recordPermissionCallbacks;
    }

    public boolean isCasting() {
        return MirrorSocketServlet.isCasting;
    }

    public boolean isControlOpen() {
        return MirrorSettingManager.getInstance().isOpenControlService();
    }

    public boolean isMultiCast() {
        // The multi-cast state is kept in the screen-locked setting, the same one setMultiCast
        // writes.
        return MirrorSettingManager.getInstance().isScreenLocked();
    }

    public boolean isServerOpen() {
        // Checks only the service matching the current startForeground value, so changing the flag
        // after start makes this look at the other service.
        if (startForeground) {
            return MirrorWebService.isStarted();
        } else {
            return SamsungMirrorWebService.isStarted();
        }
    }

    public void registerControl(AccessibilityService service) {
        OperateManager.getInstance().register(service);
    }

    public void registerCustomMsgCallback(CustomMsgCallback customMsgCallback) {
        // Instance-level list, created lazily, with no duplicate check.
        if (customMsgCallbacks == null) {
            customMsgCallbacks = new ArrayList<>();
        }
        customMsgCallbacks.add(customMsgCallback);
    }

    public void removeAllDeviceListener() {
        if (onDeviceListeners != null) {
            onDeviceListeners.clear();
        }
        WXCastLog.d(TAG, "removeAllDeviceListener");
    }

    public void removeAllRecorPermissionCallback() {
        if (recordPermissionCallbacks != null) {
            recordPermissionCallbacks.clear();
        }
        WXCastLog.d(TAG, "removeAllRecorPermissionCallback");
    }

    public void removeDeviceListener(OnDeviceListener onDeviceListener) {
        // A null listener is ignored. Otherwise List.remove drops only the first matching entry.
        if (onDeviceListener == null) {
            return;
        }
        if (onDeviceListeners != null) {
            onDeviceListeners.remove(onDeviceListener);
        }
        WXCastLog.d(TAG, "removeDeviceListener");
    }

    public void removeRecordPermissionCallback(RecordPermissionCallback callback) {
        if (callback == null) {
            return;
        }
        if (recordPermissionCallbacks != null) {
            recordPermissionCallbacks.remove(callback);
        }
        WXCastLog.d(TAG, "removeRecordPermissionCallback");
    }

    public void screenCastPause() {
        StateNotifier.getInstance().notifyOpened();
    }

    public void screenCastPmsAutoClick(AccessibilityService service, AccessibilityEvent event) {
        AccessibilityAutoClicker.getInstance().onAccessibilityEvent(service, event);
    }

    public void screenCastResume() {
        StateNotifier.getInstance().notifyClosed();
    }

    public void sendControlOpenState(int isServiceOpen) {
        MirrorSocketServlet.sendControlOpenResp(isServiceOpen);
    }

    public void sendCustomMsg(String ip, String msg) {
        // Does nothing before activation succeeds. The send runs on the short pool and returns no
        // result to the caller.
        if (!hasInit) {
            return;
        }
        Runnable action = new Runnable() {
            @Override
            public void run() {
                // Sets the high-quality flag before sending, as startMirror and startCameraCast
                // do.
                MirrorSettingManager.getInstance().isHighQuality = true;
                ChannelSocketServlet.sendMessage(ip, ChannelSocketServlet.getCustomMsgJson(msg));
            }
        };
        ThreadPools.getShortPool().execute(action);
    }

    public void setAudioMode(int mode) {
        AudioEncoderService.setMode(mode);
    }

    public void setCastFps(int fps) {
        MirrorSettingManager.getInstance().setCastFps(fps);
    }

    public void setCastIFrame(int iFrame) {
        MirrorSettingManager.getInstance().setIFrame(iFrame);
    }

    public boolean setCastModel(CastModel model) {
        // Starts at 0, so any enum value without a case is treated as SMOOTH_FIRST. A null model
        // throws NullPointerException from the enum switch.
        int m = 0;
        switch (model) {
            case SMOOTH_FIRST:
                m = 0;
                break;
            case QUALITY_FIRST:
                m = 1;
                break;
            case HIGH_QUALITY:
                m = 2;
                break;
        }
        // The model is stored only when the hardware encoder supports it. On false the previous
        // setting stays.
        if (CheckHardwareUtil.isHardwareEncoderSupported(m)) {
            MirrorSettingManager.getInstance().setCastModel(m);
            return true;
        } else {
            return false;
        }
    }

    public void setCastSharpness(CastSharpness sharpness) {
        // Each level gets a raw value q that sets both the bit value and the quality level. For
        // example, HD gives q = 14, so the bit value is 14 / 21 * 25 ≈ 16.67 and the quality is 14
        // / 7 = 2. For LD, q = 1 gives ≈ 1.19 and quality 0, because of integer division. For FHD,
        // q = 25 gives ≈ 29.76 and quality 3.
        int q = 0;
        switch (sharpness) {
            case LD:
                q = 1;
                break;
            case SD:
                q = 7;
                break;
            case HD:
                q = 14;
                break;
            case FHD:
                q = 25;
                break;
        }
        MirrorSettingManager.getInstance().setCastBit(q / 21.0F * 25.0F);
        MirrorSettingManager.getInstance().setCastQuality(q / 7);
    }

    public boolean setCastWidth(Resolution width) {
        // An enum value without a case would store width 0; the method returns true either way.
        int w = 0;
        switch (width) {
            case CAST_WIDTH_480:
                w = 480;
                break;
            case CAST_WIDTH_720:
                w = 720;
                break;
            case CAST_WIDTH_540:
                w = 540;
                break;
            case CAST_WIDTH_1080:
                w = 1080;
                break;
            case CAST_WIDTH_1440:
                w = 1440;
                break;
        }
        // Stored as the plain pixel width, which getCastWidth maps back to the enum.
        MirrorSettingManager.getInstance().setCastWidth(w);
        return true;
    }

    public void setDeviceType(int deviceType) {
        MirrorCastApplication.getInstance().setDeviceType(deviceType);
    }

    public void setFpsControl(boolean open) {
        MirrorSettingManager.getInstance().setUseNewDecode(open);
    }

    public void setHeartBeatTimeOut(long timeOut) {
        MirrorCastApplication.getInstance().setHeartBeatTimeOut(timeOut);
    }

    public void setIpLinkPort(int ipLinkPort) {
        // Read by startMirror's direct-link path only.
        this.ipLinkPort = ipLinkPort;
    }

    public boolean setMultiCast(boolean multiCast) {
        WXCastLog.d("setMultiCast", " canMultiCast:" + canMultiCast + "multiCast :" + multiCast);
        // Without the multi-cast feature the setting is left unchanged and false is returned.
        if (canMultiCast) {
            MirrorSettingManager.getInstance().setScreenLocked(multiCast);
            return true;
        } else {
            return false;
        }
    }

    public void setStartForeground(boolean startForeground) {
        // Must be set before startMirrorService, because it decides which web service starts and
        // which one isServerOpen checks.
        this.startForeground = startForeground;
    }

    public void setTableDevice(boolean isTableDevice) {
        MirrorCastApplication.getInstance().setTableDevice(isTableDevice);
    }

    public void startCameraCast(String ip) {
        // Both activation and the camera feature are required; otherwise the call does nothing and
        // no failure event is raised.
        if (!hasInit) {
            return;
        }
        if (!canCastCamera) {
            return;
        }
        Runnable action = new Runnable() {
            @Override
            public void run() {
                // Sends the start-camera message through an existing channel socket. When sending
                // fails, MIRROR_FAIL is raised for the IP, which reaches a CastCallback only if
                // startMirror stored one for that IP.
                MirrorSettingManager.getInstance().isHighQuality = true;
                if (!ChannelSocketServlet.sendMessage(ip, ChannelSocketServlet.getStartCameraCastJson())) {
                    MirrorStatusManager.getInstance().notifyDataChanged("MIRROR_FAIL", new KeyValuePair(ip, "send channel msg fail"));
                }
            }
        };
        // Uses the channel socket only when one is registered for this IP and still open;
        // otherwise it falls back to a direct link.
        if (ChannelSocketServlet.getClients().containsKey(ip) && ChannelSocketServlet.getClients().get(ip).isOpen()) {
            WXCastLog.d(TAG, "搜索连接");
            ThreadPools.getCommonPool().execute(action);
        } else {
            WXCastLog.d(TAG, "ip直连");
            // last argument 1: camera link
            IpLinkRunnable ipLinkRunnable = new IpLinkRunnable(ip, 15432, 3000, "", 1);
            // Only link failure is reported, as MIRROR_FAIL. Success does nothing here, and the
            // link runnable carries on from there.
            ipLinkRunnable.setListener(new IpLinkRunnable.LinkListener() {
                @Override
                public void linkFail() {
                    MirrorStatusManager.getInstance().notifyDataChanged("MIRROR_FAIL", new KeyValuePair(ip, "ip Link Fail"));
                }

                @Override
                public void linkSuccess() {
                }
            });
            ThreadPools.getCommonPool().execute(ipLinkRunnable);
        }
    }


    public void startMirror(String ip, String extraData) {
        // Passes no callback, so any callback already stored for this IP stays in place.
        startMirror(ip, extraData, null);
    }


    public void startMirrorService(int port) {
        // Passes no server callback, so any previously set one is kept.
        startMirrorService(port, null);
    }

    public void stopAllMirror() {
        // Does nothing before activation. It closes mirror, audio and camera clients but leaves
        // channel sockets open, unlike closeAllConnection.
        if (!hasInit) {
            return;
        }
        WXCastLog.d(TAG, "结束所有投屏");
        ThreadPools.getCommonPool().execute(new Runnable() {
            @Override
            public void run() {
                MirrorSocketServlet.closeClients();
                AudioSocketServlet.closeClients();
                CameraSocketServlet.closeClients();
            }
        });
    }

    public void stopCameraCast(String ip) {
        if (!hasInit) {
            return;
        }
        Runnable action = new Runnable() {
            @Override
            public void run() {
                // Closes only the camera session for this IP, on the common pool.
                CameraSocketServlet.closeClientByIP(ip);
            }
        };
        ThreadPools.getCommonPool().execute(action);
    }

    /**
     * Stop auto detector
     */
    public void stopDiscoverReceiver() {
        // Each server is stopped and dropped, so the next discoverReceiver creates new ones and
        // applies the given ports again.
        if (mMulticastServer != null) {
            mMulticastServer.stopBroadcast();
            mMulticastServer = null;
        }
        if (mMulticastServerBack != null) {
            mMulticastServerBack.stopBroadcast();
            mMulticastServerBack = null;
        }
        // DiscoverEvent(false) is posted even when no server was running.
        DiscoverEvent discoverEvent = new DiscoverEvent(false);
        EventBus.getDefault().post(discoverEvent);
    }

    public void stopMirror(String ip) {
        if (!hasInit) {
            return;
        }
        WXCastLog.d(TAG, "结束投屏 ：" + ip);
        ThreadPools.getCommonPool().execute(new Runnable() {
            @Override
            public void run() {
                // Closes the mirror and audio clients for this IP, but not its camera session or
                // channel socket.
                MirrorSocketServlet.closeClientByIP(ip);
                AudioSocketServlet.closeClientByIP(ip);
            }
        });
    }

    /**
     * Stop mirror service
     */
    public void stopMirrorService() {
        // Client sockets are closed on the pool, while the web services are stopped on the
        // caller's thread, so the two steps may finish in either order.
        ThreadPools.getCommonPool().execute(new Runnable() {
            @Override
            public void run() {
                MirrorSocketServlet.closeClients();
                AudioSocketServlet.closeClients();
            }
        });

        // Both services are checked, whatever startForeground is now, so whichever one was started
        // gets stopped.
        if (MirrorWebService.isStarted()) {
            MirrorWebService.stopWebService(application);
        }
        if (SamsungMirrorWebService.isStarted()) {
            SamsungMirrorWebService.stopWebService(application);
        }
        MirrorSocketServlet.isCasting = false;
        WXCastLog.d(TAG, "isCasting false");
        ListenerService.stopListener(application);
        // Both observers are removed, so events raised after this point no longer reach listeners
        // or cast callbacks until startMirrorService runs again.
        if (MirrorStatusManager.getInstance().isObserverRegisted(mirrorStatusObserver)) {
            MirrorStatusManager.getInstance().unRegisterObserver(mirrorStatusObserver);
        }
        if (WebStatusManager.getInstance().isObserverRegistered(mWebStatusObserver)) {
            WebStatusManager.getInstance().unRegisterObserver(mWebStatusObserver);
            WXCastLog.d(TAG, "unRegister WebStatus Observer");
        }
    }

    public void unRegisterControl(AccessibilityService service) {
        OperateManager.getInstance().unregister(service);
    }

    public void unRegisterCustomMsgCallback(CustomMsgCallback customMsgCallback) {
        if (customMsgCallbacks != null) {
            customMsgCallbacks.remove(customMsgCallback);
        }
    }

    /**
     * 与startMirrorService（）配合使用,用来触发发送端与接收端的连接
     *
     * @param ip              接收端的IP
     * @param extraData       随投屏请求发送的参数
     * @param castCallback    投屏成功或失败的回调
     */
    public void startMirror(String ip, String extraData, CastCallback castCallback) {
        if (!hasInit) {
            return;
        }
        // A new callback replaces any earlier one stored for the same IP; it is resolved later by
        // mirrorStatusObserver.
        if (castCallback != null) {
            castCallbackMap.put(ip, castCallback);
        }
        Runnable action = new Runnable() {
            @Override
            public void run() {
                MirrorSettingManager.getInstance().isHighQuality = true;
                // Sends the start-cast message with extraData through the open channel socket. On
                // failure it raises MIRROR_FAIL, which runs the stored callback's onFail and
                // removes it.
                if (!ChannelSocketServlet.sendMessage(ip, ChannelSocketServlet.getStartCastWithMsgJson(extraData))) {
                    MirrorStatusManager.getInstance().notifyDataChanged("MIRROR_FAIL", new KeyValuePair(ip, "send channel msg fail"));
                }
            }
        };
        // Same routing as startCameraCast: an open channel socket is used directly, otherwise a
        // direct link is made to ipLinkPort.
        if (ChannelSocketServlet.getClients().containsKey(ip) && ChannelSocketServlet.getClients().get(ip).isOpen()) {
            WXCastLog.d(TAG, "搜索连接");
            ThreadPools.getCommonPool().execute(action);
        } else {
            WXCastLog.d(TAG, "ip直连");
            // last argument 0: mirror link
            IpLinkRunnable ipLinkRunnable = new IpLinkRunnable(ip, ipLinkPort, 3000, extraData, 0);
            ipLinkRunnable.setListener(new IpLinkRunnable.LinkListener() {
                @Override
                public void linkFail() {
                    MirrorStatusManager.getInstance().notifyDataChanged("MIRROR_FAIL", new KeyValuePair(ip, "ip Link Fail"));
                }

                @Override
                public void linkSuccess() {
                }
            });
            ThreadPools.getCommonPool().execute(ipLinkRunnable);
        }
    }

    /**
     * 配合startMirror()使用,启动服务端,来互相连接请求建立投屏连接
     *
     * @param port               需要启动的本地端口号
     * @param castServerCallback 服务开启、关闭与出错的回调
     */
    public void startMirrorService(int port, CastServerCallback castServerCallback) {
        // The callback is stored before the activation check, so it is kept even when the call
        // returns early. Passing null keeps the previous callback.
        if (castServerCallback != null) {
            this.castServerCallback = castServerCallback;
        }
        if (!hasInit) {
            return;
        }
        // The mirror-result observer is registered before the started check, so cast callbacks
        // work even when the server was already running.
        if (!MirrorStatusManager.getInstance().isObserverRegisted(mirrorStatusObserver)) {
            MirrorStatusManager.getInstance().registerObserver(mirrorStatusObserver);
        }
        // When either service is already running, onServerOpen is called directly on the caller's
        // thread, not through the web observer, and nothing is started again.
        if (MirrorWebService.isStarted() || SamsungMirrorWebService.isStarted()) {
            if (castServerCallback != null) {
                castServerCallback.onServerOpen();
            }
            return;
        }
        if (startForeground) {
            MirrorWebService.startWebService(application, port);
        } else {
            SamsungMirrorWebService.startWebService(application, port);
        }
        // The listener service starts together with the web service, and stopMirrorService stops
        // it.
        ListenerService.startListener(application);
        // The web status observer is registered after the service starts, and only once, because
        // of the registration check.
        if (!WebStatusManager.getInstance().isObserverRegistered(mWebStatusObserver)) {
            WebStatusManager.getInstance().registerObserver(mWebStatusObserver);
        }
    }
}
