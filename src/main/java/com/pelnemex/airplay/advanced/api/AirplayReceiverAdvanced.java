/*
 * Public entry point of the AirPlay receiver. The static init stores the Application and
 * initialises the shared SDK. It then runs a local license check that sets feature flags on
 * AirPlayReceiverCore, and queues an ActivationTask on the "init" executor. Instance methods,
 * reached through a lazily created singleton, forward to AirPlayManager, AirplayMirrorManager,
 * AudioMirrorManager, AirplayDisplay and fields of SdkHolder.sdk. init must run before
 * startAirplayReceiver, and initPlayer supplies the context and view callback that mirror layouts
 * are built with. Several setters take effect only when init found the matching feature licensed.
 */
package com.pelnemex.airplay.advanced.api;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.pelnemex.airplay.AirplayDisplay;
import com.pelnemex.airplay.advanced.api.callback.AirplayCallBack;
import com.pelnemex.airplay.advanced.api.callback.AirplayViewCallback;
import com.pelnemex.airplay.advanced.api.callback.WxAirplayInitCallback;
import com.pelnemex.airplay.advanced.receiver.AirPlayManager;
import com.pelnemex.airplay.advanced.receiver.AirplayMirrorManager;
import com.pelnemex.airplayreceiver.api.ActivationTask;
import com.pelnemex.airplayreceiver.api.AirPlayReceiverCore;
import com.pelnemex.airplayreceiver.api.callback.AudioChannelCallback;
import com.pelnemex.airplayreceiver.api.callback.OnlineVideoChannelCallback;
import com.pelnemex.airplayreceiver.api.callback.VideoChannelCallback;
import com.pelnemex.airplayreceiver.SdkHolder;
import com.pelnemex.airplayreceiver.manager.ExecutorHolder;
import com.pelnemex.airplayreceiver.manager.ExecutorRegistry;
import com.pelnemex.decoder.audio.AudioMirrorManager;
import com.pelnemex.sdk.manager.WxActiveManager;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;

public final class AirplayReceiverAdvanced {

    /**
     * 获取Application Context
     */
    private static Application application;

    /**
     * 单例模式
     */
    private volatile static AirplayReceiverAdvanced instance;

    private AirplayReceiverAdvanced() {

    }

    /**
     * Double-checked locking: the volatile field lets the unlocked first check see a fully built
     * object, and the lock ensures only one instance is created when threads race.
     */
    public static AirplayReceiverAdvanced getInstance() {
        if (instance == null) {
            synchronized (AirplayReceiverAdvanced.class) {
                if (instance == null) {
                    instance = new AirplayReceiverAdvanced();
                }
            }
        }
        return instance;
    }

    /**
     * 注册SDK
     *
     * @param application 全局Context
     * @param channel     渠道名称
     * @param callback    初始化监听事件
     */
    public static void init(Application application, String channel, String mac, String license, WxAirplayInitCallback callback) {
        // Kept in a static field so startAirplayReceiver can later take the application context
        // from it; a second init call replaces it.
        AirplayReceiverAdvanced.application = application;

        //wxcastsdk初始化
        SdkHolder.sdk.init2(application, channel);

        //sdk是否已授权
        WXCastLog.d("AirPlayReceiver", "init android-airplay-receiver version 1.0.1");
        // When the local license check succeeds, the core is marked activated, and each optional
        // feature is looked up by its function name for this license. callback.onSuccess then
        // fires at once on the calling thread.
        if (WxActiveManager.getInstance(application).isActive(license, "android-airplay-receiver").isSuccess()) {
            AirPlayReceiverCore.activated = true;
            AirPlayReceiverCore.qualityAdjustSupported = WxActiveManager.getInstance(application).containsFunction("安卓接收IOS画质调整", license, "android-airplay-receiver");
            AirPlayReceiverCore.sourceDataCallbackSupported = WxActiveManager.getInstance(application).containsFunction("源数据回调", license, "android-airplay-receiver");
            AirPlayReceiverCore.multiCastSupported = WxActiveManager.getInstance(application).containsFunction("接收多投", license, "android-airplay-receiver");
            // The two flags are concatenated with no separator, so both supported prints as
            // "truetrue"; the multi-cast flag is not logged.
            WXCastLog.d("AirPlayReceiver", "local active functions：" + AirPlayReceiverCore.qualityAdjustSupported + AirPlayReceiverCore.sourceDataCallbackSupported);
            if (callback != null) {
                callback.onSuccess();
            }
        }
        // Runs whatever the local check returned, and the ActivationTask receives the same mac,
        // license and callback.
        ExecutorRegistry.getExecutor("init").execute(new ActivationTask(application, mac, license, callback));
    }

    public void addAirplayCallBack(AirplayCallBack callBack) {
        AirPlayManager.getInstance().addAirplayCallBack(callBack);
    }

    public void clearAirplayCallBack() {
        AirPlayManager.getInstance().clearAirplayCallBack();
    }

    /**
     * On the main thread the disconnect is handed to the task executor, so disconnectMirror never
     * runs on the UI thread. From any other thread it runs inline before this method returns.
     */
    public void closeAirplayConnection(final String ip) {
        if (isMainThread()) {
            ExecutorHolder.taskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    AirPlayReceiverCore.getInstance().disconnectMirror(ip);
                }
            });
        } else {
            AirPlayReceiverCore.getInstance().disconnectMirror(ip);
        }
    }

    public void closeAllAirplayConnection() {
        // Each id in AirplayDisplay.idList goes through closeAirplayConnection, so a call from the
        // main thread queues one executor task per id.
        for (String ip : AirplayDisplay.idList) {
            closeAirplayConnection(ip);
        }
    }

    public void enablePlayAudio(boolean enable) {
        // The flag is inverted: enable=true stores muteAudio=false, which lets AirPlayManager pass
        // audio buffers on, and it also updates every existing layout.
        AirPlayManager.getInstance().setMuteAudio(!enable);
    }

    /**
     * 是否允许画面回显
     * @param enableRender false：不渲染，可以只获取音视频数据
     */
    public void enableRender(boolean enableRender) {
        AirPlayManager.getInstance().enableRender(enableRender);
    }

    /**
     * Order matters: init stores the new context after clearing the old one, and initView then
     * passes that stored context and the callback to AirplayMirrorManager. Reversed, initView
     * would pass a null context.
     */
    public void initPlayer(Context context, AirplayViewCallback airplayViewCallback) {
        AirPlayManager.getInstance().init(context);
        AirPlayManager.getInstance().initView(airplayViewCallback);
    }

    public boolean isCanAddDevice() {
        return AirplayMirrorManager.getInstance().isCanAddDevice();
    }

    public boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    public boolean isSoftDecode() {
        return AirPlayManager.getInstance().isSoftDecode();
    }

    /**
     * Mutes one client in two places, the audio decoder for that ip and the mirror layout state.
     * AirplayMirrorManager also records the state for a layout that does not exist yet.
     */
    public void muteAudio(String ip, boolean mute) {
        AudioMirrorManager.getInstance().setMuteAudio(ip, mute);
        AirplayMirrorManager.getInstance().setMuteAudio(ip, mute);
    }

    public void releasePlayer() {
        AirPlayManager.getInstance().releasePlayer();
    }

    public void removeAirplayCallBack(AirplayCallBack airplayCallBack) {
        AirPlayManager.getInstance().removeAirplayCallBack(airplayCallBack);

    }

    /**
     * The display resolution changes only when quality adjustment is licensed, but the value is
     * stored in SdkHolder.sdk.state in every case.
     */
    public void setAirplayResolution(int resolution) {
        if (AirPlayReceiverCore.getInstance().qualityAdjustSupported) {
            AirplayDisplay.setResolution(resolution);
        }
        SdkHolder.sdk.state = resolution;
    }

    /**
     * Has no effect unless multi-cast is licensed; canAddDevice then stays false, and addDevice
     * closes any new source while a layout already exists.
     */
    public void setCanAddDevice(boolean enable) {
        if (AirPlayReceiverCore.getInstance().multiCastSupported) {
            AirplayMirrorManager.getInstance().setCanAddDevice(enable);
        }
    }

    public void setDeviceName(String name) {
        SdkHolder.sdk.channelName = name;
    }

    /**
     * Like the two video setters below, the callback is stored only when source data callbacks are
     * licensed, and otherwise the call is ignored.
     */
    public void setIAudioChannelCallback(AudioChannelCallback iAudioChannelCallback) {
        if (AirPlayReceiverCore.getInstance().sourceDataCallbackSupported) {
            SdkHolder.sdk.audioCallback = iAudioChannelCallback;
        }
    }

    public void setIOnlineVideoChannelCallback(OnlineVideoChannelCallback iOnlineVideoChannelCallback) {
        if (AirPlayReceiverCore.getInstance().sourceDataCallbackSupported) {
            SdkHolder.sdk.onlineVideoCallback = iOnlineVideoChannelCallback;
        }
    }

    public void setIVideoChannelCallback(VideoChannelCallback iVideoChannelCallback) {
        if (AirPlayReceiverCore.getInstance().sourceDataCallbackSupported) {
            SdkHolder.sdk.videoCallback = iVideoChannelCallback;
        }
    }

    public void setSoftDecode(boolean softDecode) {
        AirPlayManager.getInstance().setSoftDecode(softDecode);
    }

    public void setSourceDataFormat(AirplayDataSourceFormat dataFormat) {
        AirplayDisplay.setFormat(dataFormat);
    }

    /**
     * Reads the Application saved by init, so init must have run first or this throws
     * NullPointerException.
     */
    public void startAirplayReceiver() {
        AirPlayManager.getInstance().initReceiver(application.getApplicationContext());
    }

    /**
     * Always queued on the task executor, so this returns before the service has been exited.
     */
    public void stopAirplay() {
        ExecutorHolder.taskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                AirPlayManager.getInstance().stopAirplay();
            }
        });
    }
}
