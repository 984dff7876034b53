/*
 * Acts as the single handler of the receiver SDK's callbacks: initReceiver registers it as the
 * mirror, video, audio and online manager on SdkHolder.sdk. Video and online-video events are
 * routed by client ip to AirplayMirrorLayout entries in AirplayMirrorManager's device map, and an
 * entry is created on first use. Audio data goes to AudioMirrorManager, and connection events are
 * fanned out to every registered AirplayCallBack. Shared state includes the mute, render and
 * soft-decode flags and mContext. videoInit and onlineVideoInit wait for mContext until init
 * supplies it or disturbWaitActivityInit breaks the wait.
 */
package com.pelnemex.airplay.advanced.receiver;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.pelnemex.airplay.AirplayDisplay;
import com.pelnemex.airplay.advanced.api.callback.AirplayCallBack;
import com.pelnemex.airplay.advanced.api.callback.AirplayViewCallback;
import com.pelnemex.airplayreceiver.api.AirPlayReceiverCore;
import com.pelnemex.airplayreceiver.api.callback.AirplayServiceCallback;
import com.pelnemex.airplayreceiver.api.callback.AudioChannelCallback;
import com.pelnemex.airplayreceiver.api.callback.OnlineVideoChannelCallback;
import com.pelnemex.airplayreceiver.api.callback.VideoChannelCallback;
import com.pelnemex.airplayreceiver.SdkHolder;
import com.pelnemex.airplayreceiver.AirPlayReceiverSdk;
import com.pelnemex.decoder.audio.AudioMirrorManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class AirPlayManager implements AirplayServiceCallback, VideoChannelCallback, OnlineVideoChannelCallback, AudioChannelCallback {

    /**
     * Context set by init and cleared by initialize. While it is null, videoInit and
     * onlineVideoInit block in waitActivityInit.
     */
    private volatile Context mContext;
    private Context context;

    private boolean softDecode;

    private boolean muteAudio;

    /**
     * When false, online-video events are dropped and the playback queries report 0.
     */
    private boolean render = true;

    AirplayViewCallback airplayViewCallback;

    private AirPlayManager() {
    }

    private static volatile AirPlayManager instance;

    public static AirPlayManager getInstance() {
        // 双重检查锁定
        if (instance == null) {
            synchronized (AirPlayManager.class) {
                if (instance == null) {
                    instance = new AirPlayManager();
                }
            }
        }
        return instance;
    }

    /**
     * Main-looper handler passed to AirplayMirrorManager, which posts layout creation and removal
     * on it so those view changes happen on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
    };

    public static void disconnectAirplay() {
        AirPlayReceiverCore.getInstance();
        AirplayDisplay.disconnectAirplay();
    }

    private boolean portrait = false;

    public void setPortrait(boolean mIsPortrait) {
        this.portrait = mIsPortrait;
    }

    /**
     * Volatile because disturbWaitActivityInit sets it from a different thread than the one
     * looping in waitActivityInit.
     */
    private volatile boolean disturb = false;

    /**
     * Blocks the calling SDK thread, polling every 100 ms, until init has supplied a context or
     * disturb is raised. disturb is then reset so the next wait starts fresh. An interrupt is only
     * logged and the loop keeps going.
     */
    private void waitActivityInit() {
        while (mContext == null && !disturb) {
            try {
                Log.d("AirPlayManager", "waitActivityInit: ");
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        disturb = false;
    }

    public void addAirplayCallBack(AirplayCallBack airplayCallBack) {
        airplayCallBacks.add(airplayCallBack);
    }

    /**
     * CopyOnWriteArrayList lets listeners be added or removed while an event loop walks its own
     * snapshot, without ConcurrentModificationException.
     */
    public List<AirplayCallBack> airplayCallBacks = new CopyOnWriteArrayList<>();

    /**
     * The value returned by AudioMirrorManager for this stream goes straight back to the SDK.
     */
    @Override
    public int audioInit(int sampleRate, boolean bigEndian, boolean signed, int bit, String ip) {
        return AudioMirrorManager.getInstance().addAudio(sampleRate, bigEndian, signed, bit, ip);
    }

    @Override
    public void audioQuit(String ip) {
        AudioMirrorManager.getInstance().removeAudio(ip);
    }

    /**
     * While muteAudio is set, buffers are discarded here and never reach AudioMirrorManager; the
     * short-buffer path below does the same.
     */
    @Override
    public void audioWriteByteBuffer(byte[] bytes, String ip) {
        if (muteAudio) {
            return;
        }
        AudioMirrorManager.getInstance().audioWriteByteBuffer(bytes, ip);
    }

    @Override
    public void audioWriteShortBuffer(short[] shorts, String ip) {
        if (muteAudio) {
            return;
        }
        AudioMirrorManager.getInstance().audioWriteShortBuffer(shorts, ip);
    }

    public void clearAirplayCallBack() {
        airplayCallBacks.clear();
    }

    /**
     * tag=true raises disturb only while no context is set, since a wait with a context present
     * ends by itself. tag=false clears it, so a later wait is not cut short.
     */
    public void disturbWaitActivityInit(boolean tag) {
        if (tag) {
            if (mContext == null) {
                disturb = true;
            }
        } else {
            disturb = false;
        }
    }

    public void enableRender(boolean enableRender) {
        render = enableRender;
    }

    public List<AirplayCallBack> getAirplayCallBacks() {
        return airplayCallBacks;
    }

    /**
     * Returns 0 both when rendering is off and when no layout exists for the ip; otherwise the
     * layout's own position is passed through. getVideoTotalTime and isPlaying follow the same
     * rule.
     */
    @Override
    public int getVideoCurTime(String ip) {
        if (!render) {
            return 0;
        }
        if (AirplayMirrorManager.getInstance().getDeviceMap().containsKey(ip)) {
            return AirplayMirrorManager.getInstance().getDeviceMap().get(ip).getVideoCurTime();
        }
        return 0;
    }

    @Override
    public int getVideoTotalTime(String ip) {
        if (!render) {
            return 0;
        }
        if (AirplayMirrorManager.getInstance().getDeviceMap().containsKey(ip)) {
            return AirplayMirrorManager.getInstance().getDeviceMap().get(ip).getVideoTotalTime();
        }
        return 0;
    }

    /**
     * Clears old state first and then stores the context, which also releases any thread blocked
     * in waitActivityInit. initView must follow to pass the context on to AirplayMirrorManager.
     */
    public void init(Context mContext) {
        initialize();
        this.mContext = mContext;
    }

    /**
     * Registers this object for all four callback roles on the shared SDK, and does so before the
     * service start call below.
     */
    public void initReceiver(Context context) {
        this.context = context;

        // 配置Airplay的各个功能模块
        AirPlayReceiverCore.getInstance();
        AirPlayReceiverSdk sdk = SdkHolder.sdk;
        sdk.mirrorManager = this;
        sdk.videoManager = this;
        sdk.audioManager = this;
        sdk.onlineManager = this;

        // 启动所需服务
        AirPlayReceiverCore.startNdsIfSupported();
    }

    /**
     * Uses mContext as set by init, so this must come after init for the mirror manager to receive
     * a non-null context.
     */
    public void initView(AirplayViewCallback airplayViewCallback) {
        this.airplayViewCallback = airplayViewCallback;
        AirplayMirrorManager.getInstance().init(mContext, airplayViewCallback);
    }

    /**
     * With mContext null again, later video starts wait until init is called anew.
     */
    public void initialize() {
        mContext = null;
        airplayViewCallback = null;
    }

    public boolean isMuteAudio() {
        return muteAudio;
    }

    @Override
    public int isPlaying(String ip) {
        if (!render) {
            return 0;
        }
        if (AirplayMirrorManager.getInstance().getDeviceMap().containsKey(ip)) {
            return AirplayMirrorManager.getInstance().getDeviceMap().get(ip).isPlaying();
        }
        return 0;
    }

    public boolean isPortrait() {
        return portrait;
    }

    public boolean isRender() {
        return render;
    }

    public boolean isSoftDecode() {
        return softDecode;
    }

    @Override
    public void onAudioQuit(String ip) {
        for (AirplayCallBack listener : airplayCallBacks) {
            listener.onAudioQuit(ip);
        }
    }

    @Override
    public void onAudioStart(String ip) {
        for (AirplayCallBack listener : airplayCallBacks) {
            listener.onAudioStart(ip);
        }
    }

    public void onConfigurationChanged() {
        Map<String, AirplayMirrorLayout> deviceMap = AirplayMirrorManager.getInstance().getDeviceMap();
        for (final AirplayMirrorLayout airplayMirrorLayout : deviceMap.values()) {
            airplayMirrorLayout.resetSurface();
        }
    }

    @Override
    public void onMirrorStart(String ip) {
        for (AirplayCallBack listener : airplayCallBacks) {
            listener.onMirrorStart(ip);
        }
    }

    /**
     * Listeners hear the stop even for an ip without a layout; only a known layout is then removed
     * through the main-thread handler.
     */
    @Override
    public void onMirrorStop(String ip) {
        for (AirplayCallBack listener : airplayCallBacks) {
            listener.onMirrorStop(ip);
        }
        if (!AirplayMirrorManager.getInstance().getDeviceMap().containsKey(ip)) {
            return;
        }
        AirplayMirrorManager.getInstance().removeDevice(ip, mHandler);
    }

    @Override
    public void onOpenFail() {
        for (AirplayCallBack listener : airplayCallBacks) {
            listener.onOpenFail();
        }
    }

    @Override
    public void onOpenSuccess() {
        for (AirplayCallBack listener : airplayCallBacks) {
            listener.onOpenSuccess();
        }
    }

    @Override
    public void onWaitTimeOut() {
        for (AirplayCallBack listener : airplayCallBacks) {
            listener.onWaitTimeOut();
        }
    }

    /**
     * Unlike onlineVideoInit, this neither checks render nor waits for a context. The mute state
     * is recorded before addDevice so a new layout starts with it, then set on the layout again.
     * addDevice returns only after the posted layout's surface is available or the ip has left
     * AirplayDisplay.idList.
     */
    @Override
    public void onlineAudioInit(String url, String ip) {
        AirplayMirrorManager.getInstance().setMuteAudio(ip, muteAudio);
        if (!AirplayMirrorManager.getInstance().getDeviceMap().containsKey(ip)) {
            AirplayMirrorManager.getInstance().addDevice(ip, mHandler);
        }
        AirplayMirrorManager.getInstance().getDeviceMap().get(ip).setMuteAudio(muteAudio);
        AirplayMirrorManager.getInstance().getDeviceMap().get(ip).onlineAudioInit(url);
    }

    /**
     * Dropped entirely when rendering is off; otherwise it waits for a context because the layout
     * is built with it.
     */
    @Override
    public void onlineVideoInit(String url, String ip) {
        if (!render) {
            return;
        }
        waitActivityInit();
        AirplayMirrorManager.getInstance().setMuteAudio(ip, muteAudio);
        if (!AirplayMirrorManager.getInstance().getDeviceMap().containsKey(ip)) {
            AirplayMirrorManager.getInstance().addDevice(ip, mHandler);
        }
        AirplayMirrorManager.getInstance().getDeviceMap().get(ip).onlineVideoInit(url);
        AirplayMirrorManager.getInstance().getDeviceMap().get(ip).setMuteAudio(muteAudio);
    }

    @Override
    public void onlineVideoQuit(String ip) {
        if (!render) {
            return;
        }
        if (AirplayMirrorManager.getInstance().getDeviceMap().containsKey(ip)) {
            AirplayMirrorManager.getInstance().getDeviceMap().get(ip).onlineVideoQuit();
        }
    }

    @Override
    public void onlineVideoSeekTo(int dur, String ip) {
        if (!render) {
            return;
        }
        if (AirplayMirrorManager.getInstance().getDeviceMap().containsKey(ip)) {
            AirplayMirrorManager.getInstance().getDeviceMap().get(ip).onlineVideoSeekTo(dur);
        }
    }

    @Override
    public void onlineVideoSetPlayState(int play, String ip) {
        if (!render) {
            return;
        }
        if (AirplayMirrorManager.getInstance().getDeviceMap().containsKey(ip)) {
            AirplayMirrorManager.getInstance().getDeviceMap().get(ip).onlineVideoSetPlayState(play);
        }
    }

    /**
     * Removes every layout and audio stream, then clears the context and view callback, so
     * initPlayer has to be called again before new video can be shown.
     */
    public void releasePlayer() {
        AirplayMirrorManager.getInstance().removeAllDevices(mHandler);
        AudioMirrorManager.getInstance().removeAllAudio();
        getInstance().initialize();
    }

    public void removeAirplayCallBack(AirplayCallBack airplayCallBack) {
        airplayCallBacks.remove(airplayCallBack);
    }

    @Override
    public void setAudioVolume(float volume, String ip) {
        AudioMirrorManager.getInstance().setAudioVolume(volume, ip);
    }

    /**
     * The stored flag governs incoming audio buffers and the online inits; the loop pushes it to
     * every existing layout, and AirplayMirrorManager also records it per ip.
     */
    public void setMuteAudio(boolean muteAudio) {
        this.muteAudio = muteAudio;
        for (String mirrorManagerKey : AirplayMirrorManager.getInstance().getDeviceMap().keySet()) {
            AirplayMirrorManager.getInstance().setMuteAudio(mirrorManagerKey, muteAudio);
        }
    }

    public void setSoftDecode(boolean softDecode) {
        this.softDecode = softDecode;
    }

    public void stopAirplay() {
        AirPlayReceiverCore.getInstance();
        AirplayDisplay.exitAirplayService();
    }

    /**
     * Waits for a context, then ignores an ip that is no longer in AirplayDisplay.idList, such as
     * a client that left during the wait. A first start builds a layout and calls videoInit, while
     * a repeat for a known ip only resets the format to the new width and height. Unlike the
     * online path, the render flag is not checked here.
     */
    @Override
    public void videoInit(int width, int height, String ip) {
        waitActivityInit();
        if (!AirplayDisplay.idList.contains(ip)) {
            return;
        }
        AirplayMirrorManager.getInstance().setMuteAudio(ip, muteAudio);
        if (!AirplayMirrorManager.getInstance().getDeviceMap().containsKey(ip)) {
            AirplayMirrorManager.getInstance().addDevice(ip, mHandler);
            AirplayMirrorManager.getInstance().getDeviceMap().get(ip).videoInit(width, height);
        } else {
            AirplayMirrorManager.getInstance().getDeviceMap().get(ip).resetFormat(width, height);
        }
    }

    @Override
    public void videoQuit(String ip) {
        if (AirplayMirrorManager.getInstance().getDeviceMap().containsKey(ip)) {
            AirplayMirrorManager.getInstance().getDeviceMap().get(ip).videoQuit();
        }
    }

    /**
     * Frames for an ip without a layout are dropped; the whole array length is passed as the valid
     * byte count.
     */
    @Override
    public void videoWriteByteBuffer(byte[] bytes, String ip) {
        if (AirplayMirrorManager.getInstance().getDeviceMap().containsKey(ip)) {
            AirplayMirrorManager.getInstance().getDeviceMap().get(ip).videoWriteByteBuffer(bytes, bytes.length);
        }
    }

}
