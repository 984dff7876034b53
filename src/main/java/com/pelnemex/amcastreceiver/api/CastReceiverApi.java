/*
 * Public entry point of the receiver. The static init sets up ReceiverApplication, reads the
 * activation state and feature flags, and may start an online activation in the background; the
 * instance methods then act on the connection, display and service managers. The static flags are
 * shared with ActivateTask and ActivateResultTask, which update them from a pool thread and from
 * the main thread. closeConnect, startService, startServiceWithSize and release return at once
 * while active is false. getClientWidth, getClientHeight, sendClientMessage and the callback
 * setters run without that check.
 */
package com.pelnemex.amcastreceiver.api;

import android.app.Application;
import android.text.TextUtils;

import com.pelnemex.amcastreceiver.ReceiverApplication;
import com.pelnemex.amcastreceiver.api.callback.CastCallback2;
import com.pelnemex.amcastreceiver.api.callback.ReceiverCallback;
import com.pelnemex.amcastreceiver.api.callback.StateListener;
import com.pelnemex.amcastreceiver.api.callback.SuccessListener;
import com.pelnemex.amcastreceiver.client.ChannelSocketClient;
import com.pelnemex.amcastreceiver.client.DeviceClient;
import com.pelnemex.amcastreceiver.logic.PushReceiverLogic;
import com.pelnemex.amcastreceiver.manager.CastDeviceManager;
import com.pelnemex.amcastreceiver.manager.MirrorDisplayManager;
import com.pelnemex.amcastreceiver.manager.MirrorDisplayManager2;
import com.pelnemex.amcastreceiver.manager.SignalChannelManager;
import com.pelnemex.amcastreceiver.manager.ThreadPoolManager;
import com.pelnemex.amcastreceiver.service.AndroidDisplayService;
import com.pelnemex.sdk.manager.WxActiveManager;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;
import com.melvovan.wxcastprotocol.WxCastAction;

public final class CastReceiverApi {

    /**
     * Volatile because ActivateResultTask writes it on the main thread, while callers may read it
     * on other threads.
     */
    static volatile boolean active = false;
    /**
     * 是否开放了源数据回调功能
     */
    static boolean dataCallbackSupported = false;
    static boolean multiScreenSupported = false;
    /**
     * Set by ActivateTask from its activation check; init does not start another ActivateTask
     * while it is true.
     */
    static boolean activePending = false;
    private static volatile CastReceiverApi instance = null;
    private static Application application;

    private CastReceiverApi() {
    }

    /**
     * 获取单例模式CastReceiverApi对象
     */
    public static CastReceiverApi getInstance() {
        // Double-checked locking; the volatile instance field keeps the second check from seeing a
        // partly built object.
        if (instance == null) {
            synchronized (CastReceiverApi.class) {
                if (instance == null) {
                    instance = new CastReceiverApi();
                }
            }
        }
        return instance;
    }

    public static void init(Application application2, String licenseId,
                            String negotiationPassword, String activeId, SuccessListener successListener) {
        application = application2;
        ReceiverApplication.getInstance().init2(application2, licenseId);
        // Checks the activation manager's current state for this activeId. On success the two
        // feature flags are read and successListener is called on this thread, before any
        // background activation is submitted.
        active = WxActiveManager.getInstance(application2).isActive(activeId, "android-amcast-receiver").isSuccess();
        if (active) {
            dataCallbackSupported = WxActiveManager.getInstance(application2).containsFunction("源数据回调",
                    activeId, "android-amcast-receiver");
            multiScreenSupported = WxActiveManager.getInstance(application2).containsFunction("接收多投",
                    activeId, "android-amcast-receiver");
            if (successListener != null) {
                successListener.onSuccess();
            }
        } else {
            // When not active all flags are cleared, including activePending, so the code below
            // always submits an ActivateTask in this case.
            activePending = false;
            dataCallbackSupported = false;
            multiScreenSupported = false;
        }
        // activePending is true here only when active is true and an earlier ActivateTask saw a
        // successful check, for example on a second init call after a first one succeeded. In that
        // case no new activation is submitted.
        if (activePending) {
            return;
        }

        // The negotiationPassword is passed as ActivateTask's appKey.
        ThreadPoolManager.getPool("init").execute(new ActivateTask(application2,
                negotiationPassword, activeId, successListener));
    }

    public static boolean isDataCallbackSupported() {
        return dataCallbackSupported;
    }

    public void closeConnect(final String ip) {
        if (!active) {
            WXCastLog.d("AMCastReceiver", "调用closeConnect hasInit false");
            return;
        }
        WXCastLog.d("AMCastReceiver", "调用closeConnect ip：" + (TextUtils.isEmpty(ip) ? "" : ip));
        ThreadPoolManager.getShortPool().execute(new Runnable() {
            @Override
            public void run() {

                // A null or empty ip closes every connection; otherwise only the connection for
                // that ip is torn down in the same managers.
                if (TextUtils.isEmpty(ip)) {
                    MirrorDisplayManager.getInstance().releaseAll();
                    PushReceiverLogic.getInstance().closeAllConnections();
                    // Stop-cast messages go out over every signal channel before closeAll runs.
                    for (String ip : SignalChannelManager.getInstance().getChannels().keySet()) {
                        SignalChannelManager.getInstance().getChannels().get(ip).sendMessage(WxCastAction.getStopCastMsg(""));
                    }
                    SignalChannelManager.getInstance().closeAll();
                    MirrorDisplayManager2.getInstance().clear();
                    com.pelnemex.amcast.advanced.receiver.MirrorDisplayManager.getInstance().removeAllDevices();
                } else {
                    MirrorDisplayManager.getInstance().removeClient(ip);
                    PushReceiverLogic.getInstance().closeConnection2(ip);
                    // Only an ip with an open signal channel gets the stop-cast message.
                    if (SignalChannelManager.getInstance().getChannels().get(ip) != null) {
                        SignalChannelManager.getInstance().getChannels().get(ip).sendMessage(WxCastAction.getStopCastMsg(""));
                    }
                    MirrorDisplayManager2.getInstance().removeDisplay(ip);
                    com.pelnemex.amcast.advanced.receiver.MirrorDisplayManager.getInstance().removeDevice(ip, 0, "");
                }
            }
        });
    }

    /**
     * Returns 0 for a null or empty key or for a key with no display client; otherwise returns the
     * client's original width.
     */
    public int getClientWidth(String service) {
        if (TextUtils.isEmpty(service)) {
            return 0;
        }
        DeviceClient client = MirrorDisplayManager.getInstance().getDisplayClients().get(service);
        if (client == null) {
            return 0;
        }
        return client.getOriginalWidth();
    }

    /**
     * Same lookup as getClientWidth, returning the original height or 0.
     */
    public int getClientHeight(String service) {
        if (TextUtils.isEmpty(service)) {
            return 0;
        }
        DeviceClient client = MirrorDisplayManager.getInstance().getDisplayClients().get(service);
        if (client == null) {
            return 0;
        }
        return client.getOriginalHeight();
    }

    /**
     * Runs on the short pool and does not check active. The message is wrapped by
     * ChannelSocketClient.buildCustomMsg and is dropped silently if no device client is registered
     * for the ip.
     */
    public void sendClientMessage(String ip, String msg) {
        ThreadPoolManager.getShortPool().execute(new Runnable() {
            @Override
            public void run() {
                if (CastDeviceManager.getInstance().getDeviceClients().get(ip) != null) {
                    CastDeviceManager.getInstance().getDeviceClients().get(ip).sendMessage(ChannelSocketClient.buildCustomMsg(msg));
                }
            }
        });
    }

    public void setCastCallback(CastCallback2 castCallback) {
       ReceiverApplication.getInstance().setCastCallback(castCallback);

    }


    public void setStateListener(StateListener stateListener) {
       ReceiverApplication.getInstance().setServiceCallback(stateListener);
    }

    public void setReceiverCallback(ReceiverCallback receiverCallback) {
       ReceiverApplication.getInstance().setDataCallback(receiverCallback);
    }

    /**
     * The port goes straight to AndroidDisplayService. Nothing starts before activation succeeds,
     * and only a log line records the refusal.
     */
    public void startService(int port) {
        if (!active) {
            WXCastLog.d("AMCastReceiver", "not active startAMCastService fail");
            return;
        }
        AndroidDisplayService.getInstance().start(port);
    }

    public void startServiceWithSize(int dataPort, int controlPort, int wifiDirectPort) {
        if (!active) {
            WXCastLog.d("AMCastReceiver", "not active startAMCastService fail");
            return;
        }
        AndroidDisplayService.getInstance().startWithPorts(dataPort, controlPort, wifiDirectPort);
    }

    /**
     * Clears the three callbacks before destroying the display service and stopping the push
     * receiver, and does nothing when not active.
     */
    public void release() {
        if (!active) {
            return;
        }
        setCastCallback(null);
        setReceiverCallback(null);
        setStateListener(null);
        AndroidDisplayService.getInstance().destroy();
        PushReceiverLogic.getInstance().stopReceiver();
    }

}
