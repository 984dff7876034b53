/*
 * Bridges a native AirPlay receiver library to the app's receiver SDK. startNDSService runs
 * nativeInit on the "Airplay_Service" executor and advertises the returned port through NSD,
 * falling back to JmDNS if NSD registration fails; exitAirplayService tears all of that down
 * again. The public static entry points take a numeric session id, convert it to a decimal string,
 * and forward video, audio and online-playback events to whichever SdkHolder.sdk listeners are
 * set. Shared static state (idList, mOnlinePlayMap, format, the delayed-stop timer) decides which
 * listeners get each event.
 */
package com.pelnemex.airplay;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.pelnemex.airplay.advanced.api.AirplayDataSourceFormat;
import com.pelnemex.airplay.advanced.receiver.AirPlayManager;
import com.pelnemex.airplayreceiver.api.callback.AirplayServiceCallback;
import com.pelnemex.airplayreceiver.api.callback.AudioChannelCallback;
import com.pelnemex.airplayreceiver.api.callback.OnlineVideoChannelCallback;
import com.pelnemex.airplayreceiver.api.callback.VideoChannelCallback;
import com.pelnemex.airplayreceiver.SdkHolder;
import com.pelnemex.airplayreceiver.AirPlayReceiverSdk;
import com.pelnemex.airplayreceiver.dns.RegistrationCallback;
import com.pelnemex.airplayreceiver.dns.NsdAirPlayServer;
import com.pelnemex.airplayreceiver.dns.JmdnsCallback;
import com.pelnemex.airplayreceiver.dns.JmdnsAirPlayServer;
import com.pelnemex.airplayreceiver.manager.SessionRegistry;
import com.pelnemex.airplayreceiver.manager.TaskExecutor;
import com.pelnemex.airplayreceiver.manager.ExecutorRegistry;
import com.pelnemex.airplayreceiver.utils.MacAddressUtils;
import com.pelnemex.decoder.callback.SourceDataCallback;
import com.pelnemex.decoder.video.H264SourceDecoder;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;
import com.pelnemex.wxcastcommonlib.utils.NetWorkUtil;
import com.pelnemex.wxcastcommonlib.utils.WxCastStorageUtil;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class AirplayDisplay {

    static {
        // Runs once, on first use of the class; the native methods below throw
        // UnsatisfiedLinkError if this library cannot be loaded.
        System.loadLibrary("wxairplayjni");
    }

    public static final int LOW_RESOLUTION_TYPE = 0;
    public static final int HIGH_RESOLUTION_TYPE = 1;
    public static boolean bAutoClose = true;

    private static final String TAG = "AirplayDisplay";

    static int mScreenWidth = 0;
    static int mScreenHeight = 0;
    /**
     * Kept so exitAirplayService can remove the NSD registration callback that nativeAirplayInit
     * created.
     */
    private static RegistrationCallback registerCallback;

    public static int count = 0;

    private static AudioTrack audioTrack;


    /**
     * Holder idiom: INSTANCE is built lazily by JVM class initialisation the first time
     * getInstance is called.
     */
    public static class Instance {
        public static final AirplayDisplay INSTANCE = new AirplayDisplay();

        private Instance() {
        }
    }

    public static final int AIRPLAY_ONLY_START_SERVICE = 0;
    public static final int AIRPLAY_RESET_SOCKET = 1;


    public static AirplayDisplay getInstance() {
        return Instance.INSTANCE;
    }

    private AirplayDisplay() {
    }

    /**
     * At most one pending one-shot timer; non-null means a delayed onMirrorStop may still be
     * scheduled.
     */
    private static Timer timer;
    /**
     * H264 forwards raw frames to videoCallback; NV21 makes videoInit create a per-session decoder
     * that videoWriteByteBuffer feeds instead.
     */
    private static AirplayDataSourceFormat format = AirplayDataSourceFormat.H264;

    /**
     * Active session ids as decimal strings, e.g. id 42 is stored as "42"; contains checks before
     * each add keep entries unique, and the list being empty means no session is active.
     */
    public static List<String> idList = new ArrayList<String>();
    /**
     * Presence of a key, whose value is always true, marks that session as online playback; mirror
     * stops and mirror frame writes are ignored for it.
     */
    public static Map<String, Boolean> mOnlinePlayMap = new HashMap<String, Boolean>();

    private static Handler mHandler = new Handler(Looper.getMainLooper()) {
    };

    /**
     * Resets count, then starts native init and discovery asynchronously.
     */
    public void startNDSService() {
        count = 0;
        WXCastLog.d(TAG, "startNDSService");
        startInit();
    }

    public static native void stopAirplay();


    public static int getMaxDeviceNumber() {
        return 1; //最多连接1台设备
    }

    /**
     * Only stops the native side; idList, mOnlinePlayMap and isSocketStart are left as they are.
     */
    public static void exitSocket() {
        stopAirplay();
    }

    public static native int nativeInit(String deviceId, String channelName);

    public static native void DisconnectAirplayMirror(long id);

    /**
     * Set true only by an NSD or JmDNS registration success; exitAirplayService does nothing while
     * it is false.
     */
    public static boolean isSocketStart = false;
    static Object lock = new Object();


    /**
     * Work runs on the named executor, so the native init and discovery setup don't block the
     * caller.
     */
    public static void startInit() {
        WXCastLog.d(TAG, "startInit");
        ExecutorRegistry.getExecutor("Airplay_Service").execute(new Runnable() {
            @Override
            public void run() {
                nativeAirplayInit();
            }
        });
    }


    /**
     * Each stored id is parsed back to the long it came from, then both session tables are
     * emptied.
     */
    public static void disconnectAirplay() {
        WXCastLog.d(TAG, "disconnectAirplay");
        for (String id : idList) {
            DisconnectAirplayMirror(Long.parseLong(id));
        }
        idList.clear();
        mOnlinePlayMap.clear();

    }

    /**
     * Path bytes are encoded with the platform default charset.
     */
    public static byte[] getCacheDir() {
        return WxCastStorageUtil.CACHE_DIR.getBytes();
    }

    @Deprecated
    public static byte[] getLogPath() {
        return WxCastStorageUtil.LOG_DIR.getBytes();
    }

    /**
     * Order matters: state is cleared and the NSD callback detached before the native side stops.
     * Next both discovery servers stop, creating instances if needed so stopService is never
     * called on null. The executors are shut down last.
     */
    public static void exitAirplayService() {
        WXCastLog.d(TAG, "exitAirplayService");
        if (!isSocketStart) {
            WXCastLog.d(TAG, "exitAirplayService isSocketStart false");
            return;
        }
        idList.clear();
        mOnlinePlayMap.clear();
        if (registerCallback != null) {
            if (NsdAirPlayServer.instance == null) {
                NsdAirPlayServer.instance = new NsdAirPlayServer();
            }
            NsdAirPlayServer server = NsdAirPlayServer.instance;
            // Removal happens under the same lock used when the callback was added in
            // startDiscoverServer.
            synchronized (server.callbacks) {
                server.callbacks.remove(registerCallback);
            }
        }
        stopAirplay();
        isSocketStart = false;
        if (NsdAirPlayServer.instance == null) {
            NsdAirPlayServer.instance = new NsdAirPlayServer();
        }
        NsdAirPlayServer.instance.stopService();

        if (JmdnsAirPlayServer.instance == null) {
            JmdnsAirPlayServer.instance = new JmdnsAirPlayServer();
        }
        JmdnsAirPlayServer.instance.stopService();

        TaskExecutor serviceExecutor = ExecutorRegistry.getExecutor("Airplay_Service");
        // shutdownNow interrupts running tasks; it runs when the pool exists and is either not yet
        // shut down or still terminating.
        if (serviceExecutor.executor != null && (!serviceExecutor.executor.isShutdown() || serviceExecutor.executor.isTerminating())) {
            serviceExecutor.executor.shutdownNow();
        }
        TaskExecutor serverExecutor = ExecutorRegistry.getExecutor("airPlayServer");
        if (serverExecutor.executor != null && (!serverExecutor.executor.isShutdown() || serverExecutor.executor.isTerminating())) {
            serverExecutor.executor.shutdownNow();
        }


    }

    /**
     * JmDNS fallback advertising the same port. Success only sets isSocketStart and does not call
     * onOpenSuccess. Failure reports onOpenFail.
     */
    private static void startJmdnsDiscoverServer(final int port) {

        if (JmdnsAirPlayServer.instance == null) {
            JmdnsAirPlayServer.instance = new JmdnsAirPlayServer();
        }
        JmdnsAirPlayServer.instance.obtainNsdManager(SdkHolder.sdk.appContext);
        JmdnsAirPlayServer.instance.port = port;
        JmdnsCallback cb = new JmdnsCallback() {
            @Override
            public void success(int id) {
                WXCastLog.d(TAG, "开启AirPlay发现服务成功");

                isSocketStart = true;
            }

            @Override
            public void fail(int id) {
                WXCastLog.d(TAG, "开启AirPlay发现服务失败");
                AirplayServiceCallback serviceCallback = SdkHolder.sdk.mirrorManager;
                if (serviceCallback != null) {
                    serviceCallback.onOpenFail();
                }
                isSocketStart = false;
            }
        };
        synchronized (JmdnsAirPlayServer.instance.callbacks) {
            if (!JmdnsAirPlayServer.instance.callbacks.contains(cb)) {
                JmdnsAirPlayServer.instance.callbacks.add(cb);
            }
        }

        // The server object itself is the Runnable, so port and callbacks must be set before it is
        // submitted.
        ExecutorRegistry.getExecutor("airPlayServer").execute(JmdnsAirPlayServer.instance);
    }

    /**
     * NSD advertising. The caller's callback is registered once per instance, under the callbacks
     * lock, before the server is run on the "airPlayServer" executor.
     */
    private static void startDiscoverServer(final int port, RegistrationCallback callback) {

        if (NsdAirPlayServer.instance == null) {
            NsdAirPlayServer.instance = new NsdAirPlayServer();
        }
        NsdAirPlayServer.instance.initNsdManager(SdkHolder.sdk.appContext);
        NsdAirPlayServer.instance.port = port;
        synchronized (NsdAirPlayServer.instance.callbacks) {
            if (!NsdAirPlayServer.instance.callbacks.contains(callback)) {
                NsdAirPlayServer.instance.callbacks.add(callback);
            }
        }

        ExecutorRegistry.getExecutor("airPlayServer").execute(NsdAirPlayServer.instance);
    }

    public static void logCallback(String key, String data) {
    }

    /**
     * Notifies mirrorManager, if set, that the session with this id string has stopped.
     */
    private static void callbackStop(String ip) {
        AirplayServiceCallback serviceCallback = SdkHolder.sdk.mirrorManager;
        if (serviceCallback != null) {
            serviceCallback.onMirrorStop(ip);
        }
    }

    /**
     * Schedules callbackStop once, 1000 ms later. If a timer is already pending, nothing is
     * scheduled and the earlier id wins. The field stays non-null after the task fires, so a new
     * schedule needs stopTimer to run first.
     */
    private static void startTimer(final long id) {
        WXCastLog.d(TAG, "startTimer");
        if (timer == null) {
            WXCastLog.d(TAG, "start timer suc!");
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    callbackStop(String.valueOf(id));
                }
            }, 1000);
        }
    }

    /**
     * Cancels any pending delayed onMirrorStop and clears the field so startTimer can schedule
     * again.
     */
    private static void stopTimer() {
        WXCastLog.d(TAG, "stopTimer");
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Removal must come before videoQuit: once the id is no longer in idList, videoQuit takes its
     * quit branch and notifies the video listeners. AirPlayManager is then told whether no
     * sessions remain. Untracked ids do nothing.
     */
    public static void stopAirplayMirror(long id) {
        String ip = String.valueOf(id);
        WXCastLog.d(TAG, "stopAirplayMirror ip:" + ip);
        if (mOnlinePlayMap.containsKey(ip)) {
            return;
        }
        if (idList.contains(ip)) {
            // String argument, so this is List.remove(Object), not removal by index.
            idList.remove(ip);
            videoQuit(id);
            callbackStop(ip);
            AirPlayManager.getInstance().disturbWaitActivityInit(idList.isEmpty());
        }
    }

    /**
     * Runs the same steps as stopAirplayMirror.
     */
    public static void userStopAirplayMirror(long id) {
        String ip = String.valueOf(id);
        WXCastLog.d(TAG, "stopAirplayMirror ip:" + ip);
        if (mOnlinePlayMap.containsKey(ip)) {
            return;
        }
        if (idList.contains(ip)) {
            idList.remove(ip);
            videoQuit(id);
            callbackStop(ip);
            AirPlayManager.getInstance().disturbWaitActivityInit(idList.isEmpty());
        }

    }

    public static native void setResolution(int type);

    /**
     * Both dimensions zero means "no video" and is ignored, but a single zero still proceeds. If
     * the id is already tracked, its old video is quit first so the listener sees a fresh init.
     */
    public static void videoInit(int videoW, int videoH, int dataLength, long id) {
        String ip = String.valueOf(id);

        if (videoW == 0 && videoH == 0) {
            return;
        }

        if (idList.contains(ip)) {
            VideoChannelCallback callback = SdkHolder.sdk.videoCallback;
            if (callback != null) {
                callback.videoQuit(ip);
            }
        }

        // A new init cancels any pending delayed stop.
        stopTimer();
        // onMirrorStart fires only for the first session; later ids are added silently.
        if (idList.isEmpty()) {
            idList.add(ip);
            AirplayServiceCallback serviceCallback = SdkHolder.sdk.mirrorManager;
            if (serviceCallback != null) {
                serviceCallback.onMirrorStart(ip);
            }
        } else {
            if (!idList.contains(ip)) {
                idList.add(ip);

            }
        }

        WXCastLog.d(TAG, "videoInit ip: " + ip + "videoW:" + videoW + "videoH:" + videoH);
        if (!idList.contains(ip)) {
            return;
        }

        AirPlayReceiverSdk sdk = SdkHolder.sdk;
        if (sdk.videoManager != null) {
            // videoManager is driven only while AirPlayManager reports rendering; videoCallback is
            // always initialised.
            if (AirPlayManager.getInstance().isRender()) {
                sdk.videoManager.videoInit(videoW, videoH, ip);
            }
        }
        VideoChannelCallback callback = sdk.videoCallback;
        if (callback != null) {
            callback.videoInit(videoW, videoH, ip);
            if (format != AirplayDataSourceFormat.H264) {
                switch (format) {
                    case NV21:

                        // Decoded NV21 frames are delivered through whichever videoCallback is set
                        // when each frame arrives, not the one set at init.
                        SourceDataCallback sourceDataCallback =  new SourceDataCallback() {
                            @Override
                            public void onSourceData(byte[] data) {
                                VideoChannelCallback videoCallback = SdkHolder.sdk.videoCallback;
                                if (videoCallback != null) {
                                    videoCallback.videoWriteByteBuffer(data, ip);
                                }
                            }

                            @Override
                            public void onError() {

                            }
                        };

                        H264SourceDecoder h264Decoder = new H264SourceDecoder();
                        h264Decoder.prepare(videoW, videoH, H264SourceDecoder.NV21);
                        h264Decoder.setSourceDataCallback(sourceDataCallback);
                        // Keyed by id string; a re-init for the same id replaces the earlier
                        // decoder in the registry.
                        SessionRegistry.sessions.put(ip, h264Decoder);
                        break;
                    default:
                        break;
                }

            }
        }

    }

    /**
     * Online-playback ids are ignored. In NV21 mode, frames for an id without a registered decoder
     * are dropped, and decoding is skipped while videoCallback is null.
     */
    public static void videoWriteByteBuffer(byte[] bytes, int dataLength, long id) {
        String ip = String.valueOf(id);
        if (mOnlinePlayMap.containsKey(ip)) {
            return;
        }

        AirPlayReceiverSdk sdk = SdkHolder.sdk;
        VideoChannelCallback callback = sdk.videoCallback;
        if (callback != null) {
            if (format == AirplayDataSourceFormat.H264) {
                callback.videoWriteByteBuffer(bytes, ip);
            } else {
                if (SessionRegistry.sessions.containsKey(ip)) {
                    H264SourceDecoder h264Decoder = (H264SourceDecoder) SessionRegistry.sessions.get(ip);
                    h264Decoder.putDataToList(bytes);
                }
            }

        }
        if (sdk.videoManager != null) {
            if (AirPlayManager.getInstance().isRender()) {
                sdk.videoManager.videoWriteByteBuffer(bytes, ip);
            }
        }

    }

    /**
     * Acts only when the id is online or no longer tracked. For example, id 7 present in idList
     * and not online is a no-op. This is why stopAirplayMirror removes the id first.
     */
    public static void videoQuit(long id) {
        WXCastLog.d(TAG, "videoQuit");
        String ip = String.valueOf(id);
        if (mOnlinePlayMap.containsKey(ip)
                || !idList.contains(ip)) {
            WXCastLog.d(TAG, "videoQuit Callback");
            AirPlayReceiverSdk sdk = SdkHolder.sdk;
            VideoChannelCallback callback = sdk.videoCallback;
            if (callback != null) {
                callback.videoQuit(ip);
            }
            if (sdk.videoManager != null) {
                sdk.videoManager.videoQuit(ip);
            }
        }

    }

    public static void airplayPictureDataBuffer(byte[] bytes, int dataLength, byte[] id) {

        WXCastLog.d(TAG, "airplayPictureDataBuffer");
    }

    /**
     * Plays 16-bit PCM in stream mode with the minimum buffer size and starts playback at once;
     * channel counts other than 1 and 2 keep the mono setting.
     */
    public static void createTrack(int sampleRate, int channels) {
        //创建AudioTrack对象
        int channelConfig = AudioFormat.CHANNEL_OUT_MONO;//单声道
        if (channels == 1) {
            channelConfig = AudioFormat.CHANNEL_OUT_MONO;
        } else if (channels == 2) {
            channelConfig = AudioFormat.CHANNEL_IN_STEREO;
        }
        int minBufferSize = AudioTrack.getMinBufferSize(sampleRate, channelConfig, AudioFormat.ENCODING_PCM_16BIT);
        //AudioManager.STREAM_MUSIC是音频流类型，下面是AudioTrack的构造函数
        audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
                sampleRate,
                channelConfig,
                AudioFormat.ENCODING_PCM_16BIT, //通道中的字节，每个样本16位
                minBufferSize,
                AudioTrack.MODE_STREAM);//流模式
        //开始播放
        audioTrack.play();
    }

    public static void playTrack(short[] data, int dataLength) {
        if (audioTrack != null) {
            if (audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
            }
        }
    }

    /**
     * Starts at 0, takes audioManager's value, then lets onlineVideoCallback override it when not
     * rendering.
     */
    public static int getVideoCurTime(long id) {
        String ip = String.valueOf(id);
        int ret = 0;
        AirPlayReceiverSdk sdk = SdkHolder.sdk;
        if (sdk.audioManager != null) {
            ret = sdk.audioManager.getVideoCurTime(ip);
        }
        if (sdk.onlineVideoCallback != null) {
            if (!AirPlayManager.getInstance().isRender()) {
                ret = sdk.onlineVideoCallback.getVideoCurTime(ip);
            }
        }

        return ret;
    }

    /**
     * Same precedence as getVideoCurTime: onlineVideoCallback wins over audioManager when not
     * rendering; 0 if neither is set.
     */
    public static int getVideoTotalTime(long id) {
        String ip = String.valueOf(id);
        int ret = 0;
        AirPlayReceiverSdk sdk = SdkHolder.sdk;
        if (sdk.audioManager != null) {
            ret = sdk.audioManager.getVideoTotalTime(ip);
        }
        if (sdk.onlineVideoCallback != null) {
            if (!AirPlayManager.getInstance().isRender()) {
                ret = sdk.onlineVideoCallback.getVideoTotalTime(ip);
            }
        }

        return ret;
    }

    /**
     * Same precedence as getVideoCurTime; 0 when no listener is set.
     */
    public static int isPlaying(long id) {
        String ip = String.valueOf(id);
        int ret = 0;
        AirPlayReceiverSdk sdk = SdkHolder.sdk;
        if (sdk.audioManager != null) {
            ret = sdk.audioManager.isPlaying(ip);
        }
        if (sdk.onlineVideoCallback != null) {
            if (!AirPlayManager.getInstance().isRender()) {
                ret = sdk.onlineVideoCallback.isPlaying(ip);
            }
        }
        return ret;
    }


    public static void onlineVideoInit(String videoId, String audioId, long id) {
        WXCastLog.d(TAG, "onlineYoutubeInit videoUrl:" + videoId);
        WXCastLog.d(TAG, "onlineYoutubeInit audioUrl:" + audioId);
        WXCastLog.d(TAG, "onlineVideoInit id:" + id);
        String ip = String.valueOf(id);
        // Marked online before videoQuit, so videoQuit's online check passes and any mirror video
        // for this id is quit.
        mOnlinePlayMap.put(ip, true);
        videoQuit(id);
        stopTimer();
        // Unlike videoInit, onMirrorStart fires for every id not yet tracked, not only the first
        // session.
        if (!idList.contains(ip)) {
            idList.add(ip);
            AirplayServiceCallback serviceCallback = SdkHolder.sdk.mirrorManager;
            if (serviceCallback != null) {
                serviceCallback.onMirrorStart(ip);
            }
        }

        // Null or empty video and audio ids are each skipped; each non-empty one is sent to both
        // listeners.
        if (!TextUtils.isEmpty(videoId)) {
            AirPlayReceiverSdk sdk = SdkHolder.sdk;
            if (sdk.onlineVideoCallback != null) {
                sdk.onlineVideoCallback.onlineVideoInit(videoId, ip);
            }
            if (sdk.audioManager != null) {
                sdk.audioManager.onlineVideoInit(videoId, ip);
            }
        }
        if (!TextUtils.isEmpty(audioId)) {
            AirPlayReceiverSdk sdk = SdkHolder.sdk;
            if (sdk.onlineVideoCallback != null) {
                sdk.onlineVideoCallback.onlineAudioInit(audioId, ip);
            }
            if (sdk.audioManager != null) {
                sdk.audioManager.onlineAudioInit(audioId, ip);
            }
        }
    }


    /**
     * Only the online mark is removed; the id stays in idList, so a later stopAirplayMirror can
     * still remove it.
     */
    public static void onlineVideoQuit(long id) {
        String ip = String.valueOf(id);
        mOnlinePlayMap.remove(ip);
        AirPlayReceiverSdk sdk = SdkHolder.sdk;
        if (sdk.onlineVideoCallback != null) {
            sdk.onlineVideoCallback.onlineVideoQuit(ip);
        }
        if (sdk.audioManager != null) {
            sdk.audioManager.onlineVideoQuit(ip);
        }
        WXCastLog.d(TAG, "onlineVideoQuit ip:" + ip);
    }

    /**
     * Forwards the seek to both online listeners when set.
     */
    public static void onlineVideoSeekTo(int pos, long id) {
        WXCastLog.d(TAG, "onlineVideoSeekTo position:" + pos);
        String ip = String.valueOf(id);
        AirPlayReceiverSdk sdk = SdkHolder.sdk;
        if (sdk.onlineVideoCallback != null) {
            sdk.onlineVideoCallback.onlineVideoSeekTo(pos, ip);
        }
        if (sdk.audioManager != null) {
            sdk.audioManager.onlineVideoSeekTo(pos, ip);
        }
    }

    /**
     * Forwards the play-state value unchanged to both online listeners.
     */
    public static void onlineVideoSetPlayState(int state, long id) {
        WXCastLog.d(TAG, "onlineVideoSetPlayState state:" + state);
        String ip = String.valueOf(id);
        AirPlayReceiverSdk sdk = SdkHolder.sdk;
        if (sdk.onlineVideoCallback != null) {
            sdk.onlineVideoCallback.onlineVideoSetPlayState(state, ip);
        }
        if (sdk.audioManager != null) {
            sdk.audioManager.onlineVideoSetPlayState(state, ip);
        }

    }


    /**
     * Decoders are built in videoInit, but frame routing reads this per frame, so a change
     * mid-session changes where later frames go.
     */
    public static void setFormat(AirplayDataSourceFormat format) {
        AirplayDisplay.format = format;
    }


    /**
     * Creates the MacAddressUtils singleton on first use.
     */
    public static byte[] getMacAddress() {
        if (MacAddressUtils.instance == null) {
            MacAddressUtils.instance = new MacAddressUtils();
        }
        return MacAddressUtils.instance.getMacAddressBytes();
    }

    /**
     * nativeInit returns the port to advertise; -1 and -2 are treated as failure and reported
     * through onOpenFail. Only NSD success calls onOpenSuccess.
     */
    private static void nativeAirplayInit() {

        AirPlayReceiverSdk sdk = SdkHolder.sdk;
        int raopPort = nativeInit(sdk.deviceId, sdk.channelName);
        WXCastLog.e("nativeInit：", "result " + raopPort);

        if (raopPort != -1 && raopPort != -2) {
            startDiscoverServer(raopPort, registerCallback = new RegistrationCallback() {
                @Override
                public void success(int id) {
                    isSocketStart = true;
                    AirplayServiceCallback serviceCallback = SdkHolder.sdk.mirrorManager;
                    if (serviceCallback != null) {
                        serviceCallback.onOpenSuccess();
                    }
                    WXCastLog.d(TAG, "开启AirPlay成功");
                }

                @Override
                public void fail(int id) {
                    // fall back to JmDNS discovery when the NSD registration fails
                    startJmdnsDiscoverServer(raopPort);
                }
            });
        } else {
            WXCastLog.d(TAG, "AirPlay底层启动失败");
            AirplayServiceCallback serviceCallback = sdk.mirrorManager;
            if (serviceCallback != null) {
                serviceCallback.onOpenFail();
            }
        }
    }

    /**
     * Returns the SDK's state field as the resolution value.
     */
    public static int getResolution() {
        return SdkHolder.sdk.state;

    }

    /**
     * onAudioStart fires only when no video session is tracked. The result comes from
     * onlineManager, but audioCallback's result replaces it while isMuteAudio is true; it is 0 if
     * neither runs.
     */
    public static int audioInit(int sampleRate, boolean is16Bit, boolean isStereo, int desiredFrames, long id) {
        WXCastLog.d(TAG, "audioInit sampleRate" + sampleRate
                + "is16Bit" + is16Bit + "isStereo" + isStereo + "desiredFrames" + desiredFrames + "id" + id);

        String ip = String.valueOf(id);
        int ret = 0;

        AirPlayReceiverSdk sdk = SdkHolder.sdk;
        if (sdk.mirrorManager != null && idList.size() == 0) {
            sdk.mirrorManager.onAudioStart(ip);
        }
        if (sdk.onlineManager != null) {
            ret = sdk.onlineManager.audioInit(sampleRate, is16Bit, isStereo, desiredFrames, ip);
        }

        if (sdk.audioCallback != null) {
            if (AirPlayManager.getInstance().isMuteAudio()) {
                ret = sdk.audioCallback.audioInit(sampleRate, is16Bit, isStereo, desiredFrames, ip);
            }
        }
        WXCastLog.d(TAG, "audioInit result " + ret);
        return ret;
    }

    public static void audioWriteByteBuffer(byte[] bytes, long id) {
        String ip = String.valueOf(id);
        AirPlayReceiverSdk sdk = SdkHolder.sdk;
        if (sdk.audioCallback != null) {
            // When isMuteAudio is false, the callback gets a copy, so changes it makes cannot
            // reach the buffer later passed to onlineManager.
            byte[] callbackData = AirPlayManager.getInstance().isMuteAudio() ? bytes : bytes.clone();
            sdk.audioCallback.audioWriteByteBuffer(callbackData, ip);
        }

        if (sdk.onlineManager != null) {
            sdk.onlineManager.audioWriteByteBuffer(bytes, ip);
        }
    }

    public static void audioWriteShortBuffer(short[] bytes, long id) {
        String ip = String.valueOf(id);
        AirPlayReceiverSdk sdk = SdkHolder.sdk;
        if (sdk.audioCallback != null) {
            // Same copy rule as audioWriteByteBuffer, for 16-bit sample arrays.
            short[] callbackData = AirPlayManager.getInstance().isMuteAudio() ? bytes : bytes.clone();
            sdk.audioCallback.audioWriteShortBuffer(callbackData, ip);
        }

        if (sdk.onlineManager != null) {
            sdk.onlineManager.audioWriteShortBuffer(bytes, ip);
        }
    }

    /**
     * Both audio listeners are told to quit. onAudioQuit fires only when idList is empty, matching
     * the audio-only case in audioInit.
     */
    public static void audioQuit(long id) {
        WXCastLog.d(TAG, "audioQuit");
        String ip = String.valueOf(id);
        AirPlayReceiverSdk sdk = SdkHolder.sdk;

        if (sdk.audioCallback != null) {
            sdk.audioCallback.audioQuit(ip);
        }
        if (sdk.onlineManager != null) {
            sdk.onlineManager.audioQuit(ip);
        }
        if (sdk.mirrorManager != null && idList.size() == 0) {
            sdk.mirrorManager.onAudioQuit(ip);
        }
    }

    /**
     * The single volume value is passed to both audio listeners.
     */
    public static void setAudioVolume(float left, long id) {
        String ip = String.valueOf(id);
        AirPlayReceiverSdk sdk = SdkHolder.sdk;
        if (sdk.audioCallback != null) {
            sdk.audioCallback.setAudioVolume(left, ip);
        }
        if (sdk.onlineManager != null) {
            sdk.onlineManager.setAudioVolume(left, ip);
        }
    }

    /**
     * Binds JmDNS to the device's current IP and registers the service with weight and priority
     * 65535 and the given text bytes. The returned JmDNS object is what unregisterDNS expects; any
     * exception is logged and null is returned.
     */
    public static Object registerDNS(String type, String name, int port, byte[] data) {
        try {
            AirPlayReceiverSdk sdk = SdkHolder.sdk;
            InetAddress inetAddress = InetAddress.getByName(NetWorkUtil.getIpAddress(sdk.appContext));
            javax.jmdns.JmDNS jmdnsService = javax.jmdns.JmDNS.create(inetAddress, inetAddress.getHostName() + "-jmdns");
            jmdnsService.registerService(javax.jmdns.ServiceInfo.create(type, name, port, 65535, 65535, data));
            return jmdnsService;
        } catch (Exception e) {
            Log.e("airplayjni", e.toString());
        }
        return null;
    }

    /**
     * close unregisters the services and stops the JmDNS instance; a null or wrong-typed argument
     * throws inside the try and is swallowed.
     */
    public static void unregisterDNS(Object serviceObj) {
        try {
            javax.jmdns.JmDNS jmdnsService = (javax.jmdns.JmDNS) serviceObj;
            jmdnsService.close();
        } catch (Exception e) {
        }

    }

    /**
     * Decodes only the first dataLength bytes with the default charset; dataLength greater than
     * bytes.length throws StringIndexOutOfBoundsException.
     */
    public static void reportWXCastLog(byte[] bytes, int dataLength) {
        String message = new String(bytes, 0, dataLength);
        Log.e("AirPlayJni", "reportWXCastLog:" + message);
    }

    /**
     * Returns 1 while the SDK reports running, otherwise 0.
     */
    public static int isAppForeground() {
        int ret = 1;
        AirPlayReceiverSdk sdk = SdkHolder.sdk;
        if (sdk.running) {
            //前台进程
            ret = 1;
        } else {
            ret = 0;
        }
        return ret;

    }

}
