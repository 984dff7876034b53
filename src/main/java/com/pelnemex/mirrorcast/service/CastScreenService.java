/*
 * Captures the screen through a MediaProjection into a virtual display whose surface feeds a
 * hardware video encoder, then broadcasts each encoded output buffer to MirrorSocketServlet
 * clients in chunks with 4-byte headers. startCastService packs the capture parameters into an
 * intent, and onStartCommand obtains the projection, enters the foreground and calls release then
 * openEncode. openEncode runs castScreenRun on the "castScreen" pool: it configures the codec in
 * prepareEncoder, creates or re-targets the virtual display, and drains output in
 * recordVirtualDisplay until bStop is set. A rotation change, seen either in encodeToVideoTrack or
 * through StateNotifier, triggers resetCast, which recomputes the size and restarts. The static
 * projection, bStop and mWidth/mHeight are shared by the service thread and the pool thread.
 */
package com.pelnemex.mirrorcast.service;

import android.Manifest;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.hardware.display.VirtualDisplay;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;
import android.view.Surface;

import androidx.core.content.ContextCompat;

import com.pelnemex.mirrorcast.MirrorCastApplication;
import com.pelnemex.mirrorcast.api.MirrorCastSender;
import com.pelnemex.mirrorcast.facade.NotificationHelper;
import com.pelnemex.mirrorcast.glec.EglEncodeSurface;
import com.pelnemex.mirrorcast.manager.MirrorSettingManager;
import com.pelnemex.mirrorcast.manager.StateNotifier;
import com.pelnemex.mirrorcast.receiver.ScreenReceiver;
import com.pelnemex.mirrorcast.screencast.bean.CastConfig;
import com.pelnemex.mirrorcast.screencast.mgr.ThreadPools;
import com.pelnemex.mirrorcast.screencast.mirror.ScreenReaderManager;
import com.pelnemex.mirrorcast.screencast.mirror.ScreenSizeUtil;
import com.pelnemex.mirrorcast.screencast.servlet.AudioSocketServlet;
import com.pelnemex.mirrorcast.screencast.servlet.MirrorSocketServlet;
import com.pelnemex.mirrorcast.util.CheckHardwareUtil;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;

import java.io.IOException;
import java.nio.ByteBuffer;

public class CastScreenService extends Service {
    /**
     * Intent extra keys that startCastService writes and onStartCommand reads back; the result
     * code and data intent together form the projection permission result.
     */
    private static final String DATA_KEY = "data_key";
    private static final String CODE_KEY = "code_key";
    /**
     * The process id serves as the foreground notification id, so the value stays fixed for the
     * life of the process.
     */
    public static final int NOTIFY_ID = android.os.Process.myPid();

    private final String TAG = "CastScreenService";
    private MediaCodec mVideoCodec;
    private VirtualDisplay mVirtualDisplay;
    /**
     * Static, so it outlives a single service instance; setMediaProjection can supply it,
     * onStartCommand creates it only while it is null, and stopMediaProjection stops and clears
     * it.
     */
    private static MediaProjection mMediaProjection;
    private int mWidth;
    private int mHeight;
    /**
     * The default is replaced in onStartCommand by the ENCODE_TYPE_KEY extra; castScreenRun
     * announces a codec name to clients only for "video/avc" or "video/hevc".
     */
    private String mimeType = "video/avc";    // H.264 Advanced Video
    private int IFRAME_INTERVAL = 1; // I-frames interval in seconds
    /**
     * Filled by dequeueOutputBuffer in recordVirtualDisplay; startEncode uses the separate
     * mBufferInfo below.
     */
    private MediaCodec.BufferInfo mVideoBufferInfo = new MediaCodec.BufferInfo();
    private int mOldRotation;
    /**
     * Screen height and width in the current orientation: the application's values, exchanged when
     * the rotation differs from the initial rotation by one or three quarter turns.
     */
    int mScreenH;
    int mScreenW;
    long spaceTime;
    /**
     * True from onCreate until onDestroy finishes.
     */
    public static boolean isOpen = false;
    private static final String WIDTH_KEY = "width_key";
    private static final String HEIGHT_KEY = "height_key";
    private static final String BIT_KEY = "bit_key";
    private static final String DEVICE_TYPE_KEY = "device_type_key";
    private static final String ENCODE_TYPE_KEY = "encode_type_key";
    private static final String ONLY_CAST_SYSTEM_AUDIO_KEY = "onlyCastSystemAudioKey";
    public static final String START_CAST_ACTION = "start_cast_action";

    /**
     * Start of the current one-second statistics window in encodeToVideoTrack; zero means no
     * window has started yet.
     */
    long time;
    /**
     * Encoded bytes counted in the current window, logged in kilobytes and reset each second.
     */
    long sendBiteRate;
    private int mDeviceType;
    private Surface mSurface;
    /**
     * Output buffers counted in the current window.
     */
    int sendFrame;
    private boolean onlyCastSystemAudio;
    /**
     * Bytes of the current output buffer still waiting to be chunked and sent.
     */
    int encodedDataLength;
    /**
     * Limits the per-second statistics logging to 50 windows; openEncode resets it.
     */
    int logSize;

    /**
     * Passed to dequeueOutputBuffer in microseconds, so each dequeue waits only 20 µs;
     * recordVirtualDisplay sleeps 10 ms itself when nothing is ready.
     */
    private final int TIMEOUT_US = 20;
    int mCurrentRotation;

    private MediaCodec.BufferInfo mBufferInfo = new MediaCodec.BufferInfo();

    /**
     * Loop flag for recordVirtualDisplay: true at start and after release, false only once
     * prepareEncoder has succeeded in castScreenRun.
     */
    boolean bStop = true;

    /**
     * Multiplier on the configured bitrate, kept between 0.3 and 1.0 by updateBitrate.
     */
    float bitrateF = 1.0f;


    /**
     * The service is only started, never bound, so no binder is returned.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Message 1 restarts the capture after a rotation event and message 2 tears the encoder down.
     * For message 1, both branches call resetCast; they differ only in the extra log line when the
     * rotation changed by an odd number of quarter turns.
     */
    private StateNotifier.StateListener castNotifyObserver = new StateNotifier.StateListener() {
        @Override
        public void onStateChanged(int msg) {
            switch (msg) {
                case 1://处理旋转事件
                    int rotation = MirrorCastApplication.getDisplayRotation();
                    int spaceRotation = Math.abs(rotation - mCurrentRotation);
                    mCurrentRotation = rotation;
                    if (spaceRotation == 0 || spaceRotation == 2) {
                        resetCast();
                    } else {
                        WXCastLog.d(TAG, "角度切换 目前rotation：" + rotation + ",之前Rotation" + mCurrentRotation);
                        resetCast();
                    }
                    break;
                case 2:
                    release();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Runs on the caller's side: each argument travels as an extra in one intent. On Android 8 and
     * later, startForegroundService is used, and the service must then call startForeground, which
     * onStartCommand does through createNotificationChannel.
     */
    public static void startCastService(int resultCode, Intent data, int width, int height, float bit, int deviceType, boolean onlyCastSystemAudio, String mimeType) {
        WXCastLog.d("CastScreenService", "startCastService width:" + width + "height:" + height + "bit:" + bit);
        Intent intent = new Intent(MirrorCastApplication.getContext(), CastScreenService.class);
        intent.putExtra(HEIGHT_KEY, height);
        intent.putExtra(WIDTH_KEY, width);
        intent.putExtra(BIT_KEY, bit);
        intent.putExtra(CODE_KEY, resultCode);
        intent.putExtra(DATA_KEY, data);
        intent.putExtra(DEVICE_TYPE_KEY, deviceType);
        intent.putExtra(ONLY_CAST_SYSTEM_AUDIO_KEY, onlyCastSystemAudio);
        intent.putExtra(ENCODE_TYPE_KEY, mimeType);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            MirrorCastApplication.getContext().startForegroundService(intent);
        } else {
            MirrorCastApplication.getContext().startService(intent);
        }
    }

    public static void pause() {
    }

    /**
     * When a projection is supplied here, onStartCommand skips creating one from the intent's
     * result code and data.
     */
    public static void setMediaProjection(MediaProjection mediaProjection) {
        mMediaProjection = mediaProjection;
    }

    /**
     * Synchronized because it is called from the pool thread (castScreenRun's finally, and
     * resetCast inside encodeToVideoTrack) and from the listener and service callbacks. Setting
     * bStop first makes recordVirtualDisplay leave its loop. Flush, stop and release each have
     * their own try, so a failure in one still lets the later steps run, and the codec is always
     * nulled.
     */
    public synchronized void release() {
        WXCastLog.d(TAG, "release");
        bStop = true;
        if (mVideoCodec != null) {
            try {
                mVideoCodec.flush();
            } catch (Exception e) {
                WXCastLog.e(e, "mVideoCodec flush error:");
            }
            try {
                mVideoCodec.stop();
            } catch (Exception e) {
                WXCastLog.e(e, "mVideoCodec stop error:");
            }
            try {
                mVideoCodec.release();
            } catch (Exception e) {
                WXCastLog.e(e, "mVideoCodec stop error:");
            }
            mVideoCodec = null;
        }
        // Stops the GL render loop when prepareEncoder created one.
        if (eglRender != null) {
            eglRender.stop();
        }

        // On Android 14 and later, a MediaProjection does not allow a second createVirtualDisplay
        // call, so the display is kept here and castScreenRun re-targets it with setSurface and
        // resize; onDestroy releases it on every version.
        if (Build.VERSION.SDK_INT < 34) {
            try {
                if (mVirtualDisplay != null) {
                    mVirtualDisplay.release();
                    mVirtualDisplay = null;
                }
            } catch (Exception e) {
                WXCastLog.e(TAG, "mVirtualDisplay flush error:" + e.toString());
                e.printStackTrace();
                mVirtualDisplay = null;
            }
        }
        WXCastLog.d(TAG, "CastScreenService release over");
    }


    /**
     * Recomputes the encode size for the current orientation, then restarts the capture through
     * openEncode. Example: a portrait screen of 1080x2400 with base width 720 gives height
     * 720*2400/1080 = 1600. With maxHeight 1280 that is capped to 576x1280. The width stays 576
     * after rounding to 16, and the height is recomputed as 2400*576/1080 = 1280.
     */
    public void resetCast() {
        release();
        mScreenW = MirrorCastApplication.screenWidth;
        mScreenH = MirrorCastApplication.screenHeight;
        int spaceRotation = Math.abs(MirrorCastApplication.initRotation - mCurrentRotation);
        // A difference of one or three quarter turns from the initial rotation swaps the axes, so
        // width and height are exchanged.
        if (spaceRotation != 0 && spaceRotation != 2) {
            mScreenW = MirrorCastApplication.screenHeight;
            mScreenH = MirrorCastApplication.screenWidth;
        }
        int baseWidth = MirrorSettingManager.getInstance().getCastWidth();
        int baseHeight = ScreenSizeUtil.widthFor16by9(baseWidth);
        //用横屏算出最合适的分辨率
        if (mScreenW > mScreenH) {
            int temp = baseHeight;
            baseHeight = baseWidth;
            baseWidth = temp;
            WXCastLog.d(TAG, "reset size  baseWidth: " + baseWidth + " baseHeight:" + baseHeight);
        }
        mWidth = baseWidth;
        // The height follows the screen's aspect ratio from the chosen width; integer division
        // truncates.
        mHeight = mWidth * mScreenH / mScreenW;
        WXCastLog.d(TAG, "投屏分辨率 w:" + mWidth + "h:" + mHeight);
        // If the encode area would exceed the screen's pixel count, the native screen size is used
        // instead.
        if (mWidth * mHeight >
                mScreenH * mScreenW) {
            // 防止超出屏幕分辨率
            mWidth = mScreenW;
            mHeight = mScreenH;
        }
        CastConfig config = ScreenReaderManager.getInstance().getConfig();
        if (config != null) {
            int maxWidth = config.maxWidth;
            int maxHeight = config.maxHeight;

            // Limits apply only when both are positive: a landscape frame is capped on width and a
            // portrait frame on height, with the other side scaled in float to keep the ratio.
            if (maxWidth > 0 && maxHeight > 0) {//横屏
                if (mWidth > mHeight) {
                    if (mWidth > maxWidth) {
                        mHeight = (int) ((float) (mHeight * maxWidth) / mWidth);
                        mWidth = maxWidth;
                    }
                } else {//竖屏
                    if (mHeight > maxHeight) {
                        mWidth = (int) ((float) (mWidth * maxHeight) / mHeight);
                        mHeight = maxHeight;
                    }
                }
            }
        }
        // The width is rounded down to a multiple of 16 (for example 1000 becomes 992), then the
        // height is recomputed from the screen ratio so that it matches the rounded width.
        mWidth = mWidth / 16 * 16;
        mHeight = (int) (mScreenH * 1.0f * mWidth / mScreenW);
        WXCastLog.d(TAG, "mWidth " + mWidth + "mHeight " + mHeight);
        openEncode();
    }


    /**
     * Registers the rotation/release listener and a receiver for screen on, screen off and
     * user-present broadcasts; onDestroy undoes both. A registration failure is only printed.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        isOpen = true;
        StateNotifier.getInstance().registerObserver(castNotifyObserver);
        mScreenReceiver = new ScreenReceiver();
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_USER_PRESENT);
            registerReceiver(mScreenReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        WXCastLog.d(TAG, "onTrimMemory level:" + level);
    }

    ScreenReceiver mScreenReceiver;

    /**
     * release keeps the virtual display on Android 14 and later, so it is released here on every
     * version before the receiver is removed and the projection is stopped.
     */
    @Override
    public void onDestroy() {
        WXCastLog.d(TAG, "onDestroy");
        release();
        try {
            if (mVirtualDisplay != null) {
                mVirtualDisplay.release();
                mVirtualDisplay = null;
            }
        } catch (Exception e) {
            WXCastLog.e(TAG, "mVirtualDisplay flush error:" + e.toString());
            e.printStackTrace();
            mVirtualDisplay = null;
        }
        try {
            if (mScreenReceiver != null) {
                unregisterReceiver(mScreenReceiver);
                mScreenReceiver = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        stopMediaProjection();
        isOpen = false;
        StateNotifier.getInstance().unregisterObserver(castNotifyObserver);
        super.onDestroy();
    }


    /**
     * A null intent only stops the service. The encode size comes directly from the WIDTH_KEY and
     * HEIGHT_KEY extras here, not from resetCast's computation. Any exception while obtaining the
     * projection or starting the encoder stops the service after 500 ms.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        WXCastLog.d(TAG, "onStartCommand");
        if (intent == null) {
            stopCastService();
            return super.onStartCommand(intent, flags, startId);
        }
        //8.0以上需要特殊处理
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // This enters the foreground before getMediaProjection below; on Android 14 and later,
            // the projection may only be obtained while a media-projection foreground service is
            // running.
            createNotificationChannel();
        }
        mCurrentRotation = MirrorCastApplication.getDisplayRotation();
        mScreenW = MirrorCastApplication.screenWidth;
        mScreenH = MirrorCastApplication.screenHeight;
        // Same orientation rule as in resetCast: an odd quarter-turn difference from the initial
        // rotation swaps the screen axes.
        int spaceRotation = Math.abs(MirrorCastApplication.initRotation - mCurrentRotation);
        if (spaceRotation != 0 && spaceRotation != 2) {
            mScreenW = MirrorCastApplication.screenHeight;
            mScreenH = MirrorCastApplication.screenWidth;
        }
        // Cancels queued or running castScreenRun tasks from an earlier start before a new one is
        // scheduled.
        ThreadPools.getNamedPool("castScreen").cancelAll();
        WXCastLog.d(TAG, "START_CAST_ACTION");
        try {
            mWidth = intent.getIntExtra(WIDTH_KEY, 0);
            mHeight = intent.getIntExtra(HEIGHT_KEY, 0);
            mDeviceType = intent.getIntExtra(DEVICE_TYPE_KEY, 0);
            onlyCastSystemAudio = intent.getBooleanExtra(ONLY_CAST_SYSTEM_AUDIO_KEY, false);
            mimeType = intent.getStringExtra(ENCODE_TYPE_KEY);

            if (mMediaProjection == null) {
                mMediaProjection = ((MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE))
                        .getMediaProjection(intent.getIntExtra(CODE_KEY, 0), (Intent) intent.getParcelableExtra(DATA_KEY));
                // When the system ends the projection, every mirror session is stopped through
                // MirrorCastSender.
                mMediaProjection.registerCallback(new MediaProjection.Callback() {
                    @Override
                    public void onStop() {
                        super.onStop();
                        WXCastLog.d(TAG, "mMediaProjection onStop");
                        MirrorCastSender.getInstance().stopAllMirror();
                    }
                }, new Handler(Looper.getMainLooper()));

                WXCastLog.d(TAG, "getMediaProjection success ");
                if (mMediaProjection != null) {
                    AudioEncoderService.setProjection(mMediaProjection);
                    MirrorSocketServlet.mediaOpen = true;
                    // The audio encoder starts only if an audio client is connected, RECORD_AUDIO
                    // is granted, audio recording is enabled in settings and the app is in the
                    // foreground.
                    if (!AudioSocketServlet.getClients().isEmpty()) {
                        WXCastLog.d(TAG, "音频连接>0");

                        if (ContextCompat.checkSelfPermission(MirrorCastApplication.getContext(), Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                            if (MirrorSettingManager.getInstance().isRecordAudio() && MirrorCastApplication.getInstance().isAppForeground()) {
                                WXCastLog.d(TAG, "启动音频服务");
                                AudioEncoderService.startEncoder(MirrorCastApplication.getContext());
                            }
                        }
                    }
                }
                MirrorSocketServlet.mediaRequesting = false;
                MirrorSocketServlet.mediaOpen = true;
            }
            // In system-audio-only mode, the projection is kept for audio but no video encoder is
            // started.
            if (onlyCastSystemAudio) {
                return super.onStartCommand(intent, flags, startId);
            }

            // release first, so a previous codec is torn down and bStop is set before openEncode
            // starts a new run.
            release();
            openEncode();
        } catch (Exception e) {
            WXCastLog.d(TAG, " mMediaProjection 获取异常");
            WXCastLog.d(TAG, e.toString());
            // The delay lets onStartCommand return before stopService is called; the Handler posts
            // to the looper of the thread running onStartCommand.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    stopCastService();
                }
            }, 500);
            return super.onStartCommand(intent, flags, startId);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Despite its name, it enters the foreground with the shared notification, declaring the
     * media-projection service type on Android 14 and later.
     */
    private void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            startForeground(NOTIFY_ID, NotificationHelper.getInstance().getNotification().notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION);
        } else {
            startForeground(NOTIFY_ID, NotificationHelper.getInstance().getNotification().notification);
        }
    }

    /**
     * Clears the audio encoder's projection, then stops the service, which leads to onDestroy.
     */
    public static void stopCastService() {
        AudioEncoderService.setProjection(null);
        WXCastLog.d("CastScreenService", "stopCastService");
        Intent intent = new Intent(MirrorCastApplication.getContext(), CastScreenService.class);
        MirrorCastApplication.getContext().stopService(intent);
    }

    //停止录屏
    public static void stopMediaProjection() {
        WXCastLog.d("CastScreenService", "stopMediaProjection");
        try {
            MirrorSocketServlet.mediaRequesting = false;
            MirrorSocketServlet.mediaOpen = false;
            if (mMediaProjection != null) {
                mMediaProjection.stop();
                mMediaProjection = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            mMediaProjection = null;
        }
    }

    //编码端参数设置
    MediaFormat format;

    /**
     * Builds the encoder format from settings. The bitrate is castBit*600000, so castBit 8 gives
     * 4,800,000 bps. On a device of type 4 with TV adaptation enabled, that becomes 3,360,000 and
     * fps is fixed at 45. Fps never exceeds 90.
     */
    private void prepareEncoder() throws IOException {
        // 4 为电视设备
        boolean adaptTv = mDeviceType == 4
                && MirrorCastApplication.getInstance().isAdaptTv();
        WXCastLog.d(TAG, "prepareEncoder mimeType:" + mimeType);
        format = MediaFormat.createVideoFormat(mimeType, mWidth, mHeight);
        WXCastLog.d(TAG, "created video mHeight: " + mHeight + "mWidth: " + mWidth);

        format.setInteger(MediaFormat.KEY_MAX_HEIGHT, mHeight);
        format.setInteger(MediaFormat.KEY_MAX_WIDTH, mWidth);
        //颜色空间 从 MediaCodecInfo.CodecCapabilities 中选择
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        //CQ,VBR,CBR
        int model = CheckHardwareUtil.toBitrateMode(MirrorSettingManager.getInstance().getCastModel());
        format.setInteger(MediaFormat.KEY_BITRATE_MODE, model);
        int bit = (int) (MirrorSettingManager.getInstance().getCastBit() * 600000);
        int fps = MirrorSettingManager.getInstance().getCastFps();

        // The EGL branch below runs only when this is true.
        useNewDecode = false;

        if (adaptTv) {
            // The compound assignment casts the result back to int, so the fraction is truncated.
            bit *= 0.7;
            fps = 45;
        }
        if (fps > 90) {
            fps = 90;
        }
        format.setInteger(MediaFormat.KEY_BIT_RATE, bit);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, fps);
        format.setFloat(MediaFormat.KEY_MAX_FPS_TO_ENCODER, fps);
        int frameInterval = MirrorSettingManager.getInstance().getIFrame();//秒
        //关键帧率
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, frameInterval);
        WXCastLog.d(TAG, "created video format: " + format);

        WXCastLog.d(TAG, "prepareEncoder quality:" + MirrorSettingManager.getInstance().getCastQuality() + "bit:" + bit + "width:" + mWidth + "height:" + mHeight + "FPS:" + fps + "iFrame:"
                + MirrorSettingManager.getInstance().getIFrame() + "mimeType: " + mimeType);
        mVideoCodec = MediaCodec.createEncoderByType(mimeType);
        mVideoCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        WXCastLog.d(TAG, "硬编码配置正常！");
        // The input surface has to be created between configure and start; the virtual display
        // renders into it.
        mSurface = mVideoCodec.createInputSurface();
        WXCastLog.d(TAG, "created mVideoCodec: " + fps);

        if (useNewDecode) {
            WXCastLog.d(TAG, "useNewDecode ");
            eglRender = new EglEncodeSurface(mSurface, mWidth, mHeight, fps);
            // 添加回调监听
            WXCastLog.d(TAG, "eglRender start ");

            eglRender.setCallback(new EglEncodeSurface.FrameCallback() {
                @Override
                public void onFrameRendered() {
                    startEncode();
                }

                @Override
                public void onBitmapCaptured(Bitmap bitmap) {
                }
            });
        }
        mVideoCodec.start();
    }

    /**
     * Resets the log counter and runs the capture on the "castScreen" pool, but only when a
     * projection exists and both sizes are non-zero; otherwise nothing starts.
     */
    public void openEncode() {
        logSize = 0;
        if (mMediaProjection != null && mWidth != 0 && mHeight != 0) {
            ThreadPools.getNamedPool("castScreen").execute(new Runnable() {
                @Override
                public void run() {
                    castScreenRun();
                }
            });
        }
    }

    boolean useNewDecode;
    private EglEncodeSurface eglRender;

    /**
     * Runs on the pool thread and blocks in the drain loop until bStop is set, and the finally
     * always calls release. Odd sizes are reduced by one (577 becomes 576) because 4:2:0 encoders
     * work on 2x2 chroma blocks. The codec type and both resolutions are sent to clients before
     * any frame.
     */
    private void castScreenRun() {
        if ((mWidth & 1) == 1) {
            mWidth = mWidth - 1;
        }
        if ((mHeight & 1) == 1) {
            mHeight = mHeight - 1;
        }
        WXCastLog.d(TAG, "castScreenRun mWidth:" + mWidth + "mHeight:" + mHeight);
        if (mimeType.equals("video/avc")) {
            MirrorSocketServlet.sendMessage("cmd-Encode-Type-Resp:" + "AVC");
        } else if (mimeType.equals("video/hevc")) {
            MirrorSocketServlet.sendMessage("cmd-Encode-Type-Resp:" + "HEVC");
        }
        MirrorSocketServlet.sendMessage("cmd-OriginalResolution-Resp:" + MirrorCastApplication.screenWidth + "_" + MirrorCastApplication.screenHeight);
        MirrorSocketServlet.sendMessage("cmd-Resolution-Resp:" + mWidth + "_" + mHeight);

        try {
            prepareEncoder();
            // bStop is cleared only after the codec has started; isFirst makes the first sent
            // chunk also send the rotation.
            bStop = false;
            isFirst = true;
            Surface surface1 = mSurface;
            if (useNewDecode) {
                surface1 = eglRender.getSurface();
            }
            // On Android 14 and later, a display kept by release is pointed at the new surface and
            // resized instead of being created again.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE && mVirtualDisplay != null) {
                mVirtualDisplay.setSurface(surface1);
                // 重置宽高
                mVirtualDisplay.resize(mWidth, mHeight, MirrorCastApplication.screenDpi);
            } else {
                WXCastLog.d(TAG, "castScreenRun createVirtualDisplay displayFlag:" + displayFlag);
                mVirtualDisplay = mMediaProjection.createVirtualDisplay(TAG + "-display",
                        mWidth, mHeight, MirrorCastApplication.screenDpi,
                        displayFlag,
                        surface1, new VirtualDisplay.Callback() {
                            @Override
                            public void onPaused() {
                                super.onPaused();
                            }

                            @Override
                            public void onResumed() {
                                super.onResumed();
                            }

                            @Override
                            public void onStopped() {
                                super.onStopped();
                            }
                        }, new Handler(Looper.getMainLooper()));
            }
            mOldRotation = mCurrentRotation;
            WXCastLog.d(TAG, "Display:" + mVirtualDisplay);
            if (useNewDecode) {
                eglRender.runLoop();
            } else {
                recordVirtualDisplay();
            }
        } catch (IOException e) {
            WXCastLog.d(TAG, "castScreenRun IOException " + e.toString());
            MirrorSocketServlet.closeClients();
            e.printStackTrace();
        } catch (Exception e) {
            WXCastLog.d(TAG, "castScreenRun Exception " + e.toString());
            e.printStackTrace();
        } finally {
            release();
        }
    }

    private void changePortraitFitPc() {
        CastConfig config = ScreenReaderManager.getInstance().getConfig();
        if (config != null) {
            int maxH = config.maxHeight;
            if (maxH != 0) {
                int maxHeight = maxH;
                if (mWidth > maxHeight) {
                    mWidth = (int) ((float) (mWidth * maxHeight) / mHeight);
                    mHeight = maxHeight;
                }
            }
        }
    }

    /**
     * Counts bytes and buffers per one-second window, then splits the output buffer into chunks of
     * at most MAX_BUFFER_SIZE bytes. Example: a 25,000-byte buffer is sent as 10240 and 10240
     * bytes with flag 0x00, then 4520 bytes with flag 0x02. If sending fails, the rest of that
     * buffer is dropped.
     */
    private void encodeToVideoTrack(int index) {
        sendFrame++;
        if (time == 0) {
            time = System.currentTimeMillis();
        }
        ByteBuffer encodedData = mVideoCodec.getOutputBuffer(index);
        if (encodedData != null) {
            try {
                encodedDataLength = encodedData.remaining();
                sendBiteRate += encodedDataLength;
                //1s 统计
                if (System.currentTimeMillis() - time >= 1000) {
                    time = System.currentTimeMillis();
                    if (logSize < 50) {
                        logSize++;
                        Log.d(TAG, "sendBiteRate :" + sendBiteRate / 1024f + "k");
                        Log.d(TAG, "sendFrame " + sendFrame);
                    }
                    sendBiteRate = 0;
                    sendFrame = 0;
                }
                // 检查帧大小是否超过缓冲区限制
                while (encodedDataLength > 0) {
                    // 计算当前分片的大小
                    boolean isDataOver;
                    if (encodedDataLength > MAX_BUFFER_SIZE) {
                        // 如果帧大小超过缓冲区限制，分割帧
                        readLength = MAX_BUFFER_SIZE;
                        isDataOver = false;
                    } else {
                        // 如果帧大小不超过缓冲区限制，直接发送
                        readLength = encodedDataLength;
                        isDataOver = true;
                    }
                    // 帧数据
                    frameBuffer[0] = 0;
                    frameBuffer[1] = 0;
                    frameBuffer[2] = 0;
                    if (isDataOver) {
                        frameBuffer[3] = 0x02;
                    } else {
                        frameBuffer[3] = 0x00;
                    }

                    encodedData.get(frameBuffer, 4, readLength);
                    // 调用方法将分割后的帧发送
                    sendDataAndCallback(frameBuffer, readLength + 4);
                    // 更新剩余帧大小
                    encodedDataLength -= readLength;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            //旋转角度实时获取
            int rotation = MirrorCastApplication.getDisplayRotation();
            int oldRotation = mCurrentRotation;
            int spaceRotation = Math.abs(rotation - oldRotation);
            mCurrentRotation = rotation;
            if (spaceRotation != 0 && spaceRotation != 2) {
                WXCastLog.d(TAG, "角度切换 目前rotation：" + rotation + ",之前Rotation" + oldRotation);
                resetCast();
            }
        }


    }

    /**
     * Largest payload per chunk; frameBuffer holds 4 header bytes plus that payload and is reused
     * for every chunk.
     */
    private final int MAX_BUFFER_SIZE = 10240; // 最大缓冲区大小
    byte[] frameBuffer = new byte[MAX_BUFFER_SIZE + 4];

    /**
     * Only logs the new output format; nothing else reacts to it.
     */
    private void resetOutputFormat() {
        MediaFormat newFormat = mVideoCodec.getOutputFormat();
        WXCastLog.d(TAG, "resetOutputFormat newFormat:" + newFormat);
    }

    /**
     * Makes the first-frame log appear once per service instance; it is never reset.
     */
    boolean firstIndex = true;

    /**
     * A single drain step called from the EGL frame callback: one dequeue with the short timeout,
     * then send and release whatever buffer is ready.
     */
    private void startEncode() {
        mBufferInfo.presentationTimeUs = System.currentTimeMillis();
        int index = mVideoCodec.dequeueOutputBuffer(mBufferInfo, TIMEOUT_US);
        if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
            resetOutputFormat();
        } else if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
        } else if (index >= 0) {
            encodeToVideoTrack(index);
            mVideoCodec.releaseOutputBuffer(index, false);
        }
    }

    /**
     * Set in castScreenRun and cleared after the first chunk is sent, which is when the rotation
     * message goes out.
     */
    boolean isFirst = true;

    /**
     * Drains encoded output while bStop is false. It exits when release sets bStop, when the codec
     * becomes null, or when a buffer carries END_OF_STREAM. INFO_TRY_AGAIN_LATER sleeps 10 ms to
     * avoid a busy spin.
     */
    private void recordVirtualDisplay() {
        WXCastLog.d(TAG, "recordVirtualDisplay stop;" + bStop);
        while (!bStop) {
            if (mVideoCodec == null) {
                WXCastLog.d(TAG, "mVideoCodec == null");
                return;
            }
            spaceTime = System.currentTimeMillis();
            mVideoBufferInfo.presentationTimeUs = System.currentTimeMillis();
            int index = mVideoCodec.dequeueOutputBuffer(mVideoBufferInfo, TIMEOUT_US);

            if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                resetOutputFormat();
            } else if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                try {
                    // wait 10ms
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else if (index >= 0) {
                spaceTime = System.currentTimeMillis();
                encodeToVideoTrack(index);
                if (firstIndex) {
                    firstIndex = false;
                    WXCastLog.d(TAG, "成功传输首帧数据");
                }
                if (mVideoCodec != null) {
                    mVideoCodec.releaseOutputBuffer(index, false);
                } else {
                    WXCastLog.d(TAG, "mVideoCodec == null");
                }
                if ((mVideoBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    break;
                }
            }
        }


    }


    /**
     * Broadcasts the first size bytes of data. On the first chunk after the encoder starts, it
     * reads the rotation and tells clients how the stream is oriented.
     */
    private void sendDataAndCallback(byte[] data, int size) {
        long space = System.currentTimeMillis();
        MirrorSocketServlet.broadcastBytes(data, size);
        space = System.currentTimeMillis();
        if (isFirst) {
            mCurrentRotation = MirrorCastApplication.getDisplayRotation();
            MirrorSocketServlet.sendMessage("cmd-Rotation-Resp:" + mCurrentRotation);
            isFirst = false;
        }
    }

    /**
     * Steps the multiplier by 0.1 within 0.3 to 1.0; when a step hits a bound, it is clamped and
     * the codec is left unchanged. Example: castBit 8 after one decrease gives about 8*600000*0.9
     * = 4,320,000 bps. This requires a running mVideoCodec.
     */
    public void updateBitrate(boolean add) {
        if (add) {
            bitrateF += 0.1f;
            if (bitrateF > 1f) {
                bitrateF = 1f;
                return;
            }
        } else {
            bitrateF -= 0.1f;
            if (bitrateF < 0.3f) {
                bitrateF = 0.3f;
                return;
            }
        }
        Bundle params = new Bundle();
        // 动态调整比特率
        int bitRate = (int) (MirrorSettingManager.getInstance().getCastBit() * 600 * 1000 * bitrateF);
        Log.d(TAG, "updateBitrate add" + add + " bitRate:" + bitRate);
        params.putInt(MediaCodec.PARAMETER_KEY_VIDEO_BITRATE, bitRate);
        mVideoCodec.setParameters(params);
    }

    /**
     * Copies data behind a fresh 4-byte header (0x02 in the last byte when dataOver) and
     * broadcasts it. Any rotation change, not only a quarter turn, calls resetCast here.
     */
    private void sendDataAndCallback(byte[] data, boolean dataOver) {
        byte[] frameData = new byte[data.length + 4];

        frameData[0] = 0;
        frameData[1] = 0;
        frameData[2] = 0;
        if (dataOver) {
            frameData[3] = 0x02;
        } else {
            frameData[3] = 0x00;
        }

        // 将原数据复制到新数组中
        System.arraycopy(data, 0, frameData, 4, data.length);

        // 发送数据
        MirrorSocketServlet.broadcast(frameData);

        if (isFirst) {
            mCurrentRotation = MirrorCastApplication.getDisplayRotation();
            MirrorSocketServlet.sendMessage("cmd-Rotation-Resp:" + mCurrentRotation);
            isFirst = false;
        }
        int rotation = MirrorCastApplication.getDisplayRotation();
        if (rotation != mCurrentRotation) {
            WXCastLog.d(TAG, "角度切换 目前rotation：" + rotation + ",之前Rotation" + mCurrentRotation);
            mCurrentRotation = rotation;
            resetCast();
        }
    }

    /**
     * Payload size of the chunk being sent in encodeToVideoTrack.
     */
    int readLength;

    /**
     * Passed as the flags argument to createVirtualDisplay; being public static, a new value
     * applies at the next castScreenRun that creates a display.
     */
    public static int displayFlag = 2;
}
