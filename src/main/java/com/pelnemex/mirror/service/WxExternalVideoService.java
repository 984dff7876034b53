/*
 * Mirrors the screen into an Agora RTC engine as a texture video source, from a foreground
 * service. onStartCommand obtains a static MediaProjection shared across service instances and
 * queues startCastScreen on the single "cloudCastScreen" pool. That method sets up the Agora and
 * MediaCodec H.264 encoders, points a VirtualDisplay at an EglSurfaceRenderer built over the
 * encoder's input surface, and runs the renderer loop. Each rendered frame goes to the engine's
 * consumer, and then one encoder output buffer is pumped. A rotation change tears the pipeline
 * down and restarts it at the new size; onDestroy, or the projection stopping, releases
 * everything.
 */
package com.pelnemex.mirror.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.view.Surface;

import com.pelnemex.common.Thread.ThreadManager;
import com.pelnemex.common.logger.Logger;
import com.pelnemex.mirror.GlobalApplication;
import com.pelnemex.mirror.agora.AgoraEngine;
import com.pelnemex.mirror.eventbus.event.StatusEvent;
import com.pelnemex.mirror.opengl.EglSurfaceRenderer;
import com.pelnemex.mirrorcast.MirrorCastApplication;
import com.pelnemex.mirrorcast.facade.NotificationHelper;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;

import io.agora.rtc.mediaio.IVideoFrameConsumer;
import io.agora.rtc.mediaio.IVideoSource;
import io.agora.rtc.mediaio.MediaIO;
import io.agora.rtc.video.VideoEncoderConfiguration;

import java.io.IOException;
import java.nio.ByteBuffer;

import org.greenrobot.eventbus.EventBus;

/**
 * @desc: 录屏服务
 */
public class WxExternalVideoService extends Service implements IVideoSource {
    private final String tag = "WxExternalVideoService";
    /**
     * Static so that a later start command and the static stopMediaProjection see the same
     * projection; onStartCommand asks for a new one only while this is null.
     */
    private static MediaProjection mediaProjection;
    /**
     * Read once when the class loads and used as the foreground notification id.
     */
    public static final int processId = android.os.Process.myPid();
    private EglSurfaceRenderer renderer;

    private final String mimeType = MediaFormat.MIMETYPE_VIDEO_AVC;
    private Surface inputSurface;
    private MediaCodec encoder;
    MediaFormat format;
    private VirtualDisplay virtualDisplay;

    /**
     * Rotation in effect when the current display was set up; rotateDisplay compares it with the
     * new rotation to decide whether width and height swap.
     */
    private int displayRotation;
    private int bufferCount = 1;
    private final int dequeueTimeoutMs = 20;
    int frameCount;


    private MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
    private int width, height;
    /**
     * Read by configureEncoder and checked again on each frame; configureVideoEncoder picks the
     * Agora orientation from it.
     */
    int rotation;
    boolean stopped = true;
    /**
     * Set by rotateDisplay so that the finally block of the startCastScreen run being replaced
     * clears the flag instead of releasing the pipeline again.
     */
    private volatile boolean rotating;
    /**
     * Reused for every frame: refilled from the renderer's SurfaceTexture just before it is passed
     * along with the texture.
     */
    private float[] transformMatrix = new float[16];
    /**
     * Set by onInitialize and cleared by onDispose; volatile so the frame callback on the render
     * loop sees either change without taking a lock.
     */
    private volatile IVideoFrameConsumer consumer;
    private MediaCodec.BufferInfo outputInfo = new MediaCodec.BufferInfo();
    int outputCount;
    long firstFrameTime;

    /**
     * True from the first start command until onDestroy.
     */
    public static boolean casting;
    /**
     * 10240 bytes, the largest piece drainOutputBuffer copies out at once.
     */
    private final int chunkSize = 10 * 1024;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Runs on the cloudCastScreen pool and blocks in renderer.runLoop until the loop ends; any
     * exception is logged and still reaches the finally block.
     */
    private void startCastScreen() {
        try {
            //配置编码器
            configureEncoder();
            // The display draws into the renderer's own input surface, not straight into the
            // encoder's surface.
            Surface surface = renderer.getInputSurface();
            // From API 34 the first display is kept, since releaseResources skips it there, and it
            // is retargeted to the new renderer and size, because that platform level lets one
            // MediaProjection create only one virtual display; below 34, or on the first start, a
            // new display is created.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE && virtualDisplay != null) {
                virtualDisplay.setSurface(surface);
                virtualDisplay.resize(width, height, MirrorCastApplication.densityDpi);
            } else {
                virtualDisplay = mediaProjection.createVirtualDisplay(tag + "-display", width, height, MirrorCastApplication.densityDpi, DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC,
                        surface, new VirtualDisplay.Callback() {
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
            // Records which rotation this display matches, for the parity test in rotateDisplay.
            displayRotation = rotation;
            Logger.d(tag, "Display:" + virtualDisplay);
            this.renderer.runLoop();
        } catch (IOException e) {
            Logger.d(tag, "castScreenRun IOException:" + e.toString());
            e.printStackTrace();
        } catch (Exception e) {
            Logger.d(tag, "castScreenRun Exception:" + e.toString());
            e.printStackTrace();
        } finally {
            if (rotating) {
                rotating = false;
            } else {
                releaseResources();
            }
        }
    }

    /**
     * On API 34 and later the media-projection service type is passed, which that level requires
     * for a service that captures the screen.
     */
    private void startForegroundNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            startForeground(processId, NotificationHelper.getInstance().getNotification().notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION);
        } else {
            startForeground(processId, NotificationHelper.getInstance().getNotification().notification);
        }
    }

    /**
     * Counts output buffers and stamps the wall-clock time of the first one, then reads the
     * buffer's remaining bytes in pieces no larger than chunkSize; for example, 25000 bytes are
     * read as 10240, 10240 and 4520. An exception while reading is printed, and the caller
     * releases the buffer either way.
     */
    private void drainOutputBuffer(int outputIndex) {
        outputCount++;
        if (firstFrameTime == 0L) {
            firstFrameTime = System.currentTimeMillis();
        }
        ByteBuffer outputBuffer = encoder.getOutputBuffer(outputIndex);
        if (outputBuffer != null) {
            try {

                int missLength = outputBuffer.remaining();
                while (missLength > 0) {
                    byte[] arrays;
                    if (missLength > chunkSize) {
                        arrays = new byte[chunkSize];
                    } else {
                        arrays = new byte[missLength];
                    }
                    outputBuffer.get(arrays, 0, arrays.length);
                    missLength = missLength - arrays.length;

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 配置编码器
     *
     * @throws IOException
     */
    private void configureEncoder() throws IOException {
        // The service registers itself as the engine's video source first, which is how it later
        // receives the frame consumer through onInitialize.
        AgoraEngine.getInstance().getRtcEngine().setVideoSource(this);
        format = MediaFormat.createVideoFormat(mimeType, width, height);
        Logger.d(tag, "created video mHeight: " + height + "mWidth: " + width);
        format.setInteger(MediaFormat.KEY_MAX_HEIGHT, height);
        format.setInteger(MediaFormat.KEY_MAX_WIDTH, width);
        // Surface color format means input arrives through createInputSurface rather than through
        // byte buffers.
        format.setInteger(
                MediaFormat.KEY_COLOR_FORMAT,
                MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        //记录屏幕旋转角度，若旋转角度变化，需要重新配置编码器
        rotation = GlobalApplication.getScreenRotation();
        // 设置比特值
        format.setInteger(MediaFormat.KEY_BIT_RATE, 3000_000);
        //设置码率模式
        format.setInteger(MediaFormat.KEY_BITRATE_MODE, MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_VBR);
        //**设置帧率为30 */
        format.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
        // KEY_I_FRAME_INTERVAL is in seconds, so at 30 frames per second a key frame is requested
        // about every 150 frames.
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 5);
        // Must follow the rotation read above, because configureVideoEncoder picks portrait or
        // landscape from it.
        configureVideoEncoder(width, height);
        encoder = MediaCodec.createEncoderByType(mimeType);
        encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        Logger.d(tag, "硬编码配置正常！");

        // createInputSurface is valid only between configure and start, so the surface and the
        // renderer over it are built here and start comes last.
        inputSurface = encoder.createInputSurface();

        renderer = new EglSurfaceRenderer(inputSurface, width, height, 30);

        renderer.setFrameCallback(new EglSurfaceRenderer.FrameCallback() {
            @Override
            public void onFrameReady() {
                // Only the first 10 frames are logged.
                if (frameCount < 10) {
                    frameCount++;
                    Logger.d("rtc start Send Frame: mVideoWidth" + width + " mVideoHeight:" + height);
                }
                if (consumer != null) {
                    // The OES texture and its current transform are passed with the frame; width
                    // and height already reflect any swap made by rotateDisplay.
                    renderer.getSurfaceTexture().getTransformMatrix(transformMatrix);
                    consumer.consumeTextureFrame(renderer.getTextureRenderer().getTextureId(), MediaIO.PixelFormat.TEXTURE_OES.intValue(), width, height, 0, System.currentTimeMillis(), transformMatrix);
                    //判断rotation变化
                    final int mRotation = GlobalApplication.getScreenRotation();
                    // Rotation is checked only while a consumer is attached; a change restarts the
                    // pipeline from inside this callback.
                    if (mRotation != rotation) {
                        Logger.d(tag, "角度切换 目前rotation：" + mRotation + ",之前Rotation" + rotation);
                        rotation = mRotation;
                        rotateDisplay();
                        // 编码器已释放，本帧不再取输出
                        return;
                    }
                }
                // Runs after every frame that did not trigger a restart, including frames with no
                // consumer, and takes at most one output buffer.
                pumpEncoder();
            }

            @Override
            public void onBitmapReady(Bitmap bitmap) {

            }
        });


        encoder.start();
    }

    /**
     * Can run twice in a row; onDestroy calls it and so does the finally in startCastScreen, which
     * skips it after a rotation. The encoder is nulled, so the second call skips it.
     */
    private synchronized void releaseResources() {
        stopped = true;
        Logger.d(tag, "release");
        if (encoder != null) {
            // flush, stop and release each have their own try block, so a failure in one still
            // lets the others run and the field is still nulled.
            try {
                encoder.flush();
            } catch (Exception e) {
                Logger.e(e, "mVideoCodec flush error:");
            }
            try {
                encoder.stop();
            } catch (Exception e) {
                Logger.e(e, "mVideoCodec stop error:");
            }
            try {
                encoder.release();
            } catch (Exception e) {
                Logger.e(e, "mVideoCodec stop error:");
            }
            encoder = null;
        }

        // The renderer field is not cleared, so stopLoop runs on every call once a renderer has
        // existed.
        if (renderer != null) {
            renderer.stopLoop();
        }
        // Below API 34 the display is released and recreated on the next start; from 34 it is kept
        // for reuse by startCastScreen.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            try {
                if (virtualDisplay != null) {
                    virtualDisplay.release();
                    virtualDisplay = null;
                }
            } catch (Exception e) {
                WXCastLog.e(tag, "mVirtualDisplay flush error:" + e.toString());
                e.printStackTrace();
                virtualDisplay = null;
            }
        }
        // The cast pool is stopped here too; rotateDisplay queues the next start on the same pool
        // name right after this returns.
        ThreadManager.getSinglePool("cloudCastScreen").stop();

    }

    /**
     * 当屏幕方向切换时，最好能够先释放掉之前创建的资源，然后以新的尺寸重新创建
     */
    private void rotateDisplay() {
        // The old encoder and display are released before the size changes.
        releaseResources();
        // Width and height swap on a 90-degree rotation; for example, 1080x2340 becomes 2340x1080.
        if (displayRotation % 2 != rotation % 2) {
            int tempH = height;
            height = width;
            width = tempH;
        }
        rotating = true;
        // Queues a fresh startCastScreen, which reads the swapped width and height and reads the
        // rotation again.
        startCasting();
    }

    private void resetOutputFormat() {
        // Called when the codec reports INFO_OUTPUT_FORMAT_CHANGED; the new format is only logged.
        MediaFormat newFormat = encoder.getOutputFormat();

        Logger.d(tag, "resetOutputFormat newFormat:" + newFormat);

    }

    /**
     * Configure video encoder
     */
    private void configureVideoEncoder(int width, int height) {
        VideoEncoderConfiguration.ORIENTATION_MODE orientation_mode;
        // Rotation 0 maps to fixed portrait and every other value to fixed landscape, so 1, 2 and
        // 3 are all treated as landscape.
        if (rotation == 0) {
            //竖屏
            orientation_mode =
                    VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT;
        } else {
            //横屏
            orientation_mode =
                    VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_LANDSCAPE;
        }
        GlobalApplication.getInstance().getRtcEngine().enableVideo();

        VideoEncoderConfiguration config = new VideoEncoderConfiguration(
                new VideoEncoderConfiguration.VideoDimensions(width, height),
                VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_30,
                0,
                orientation_mode
        );
        config.bitrate = 3420;
        GlobalApplication.getInstance().getRtcEngine().setVideoEncoderConfiguration(config);

    }

    /**
     * Packs the permission result and the capture size into the intent that onStartCommand reads;
     * from API 26 the service is started as a foreground service, so it must call startForeground
     * promptly, which onStartCommand does.
     */
    public static void startCastService(int resultCode, Intent data, int width, int height) {
        Logger.d("CastScreenService", "startCastService width:" + width + "height:" + height);
        Intent it = new Intent(GlobalApplication.getContext(), WxExternalVideoService.class);
        it.putExtra("height_key", height);
        it.putExtra("width_key", width);
        it.putExtra("code_key", resultCode);
        it.putExtra("data_key", data);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            GlobalApplication.getContext().startForegroundService(it);
        } else {
            GlobalApplication.getContext().startService(it);
        }
    }

    /**
     * onStart always reports success and onStop does nothing.
     */
    @Override
    public boolean onStart() {
        return true;
    }

    @Override
    public void onStop() {
    }

    /**
     * Synchronized on the same monitor as releaseResources, so the encoder cannot be released
     * between the null check and the dequeue; after a release this returns at once.
     */
    private synchronized void pumpEncoder() {
        if (encoder == null) {
            return;
        }
        int outputIndex;
        final long initialTime = System.currentTimeMillis();     //编码缓存处理
        outputInfo.presentationTimeUs = initialTime;    // 时间戳
        // Waits up to dequeueTimeoutMs for one output buffer; negative codes other than the two
        // handled below are ignored.
        outputIndex = encoder.dequeueOutputBuffer(outputInfo, dequeueTimeoutMs);
        if (outputIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
            //格式变化后会返回该值
            resetOutputFormat();
        } else if (outputIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
            //MediaCodec.INFO_TRY_AGAIN_LATER 超时无缓存可用
        } else if (outputIndex >= 0) {
            drainOutputBuffer(outputIndex);
            // Returned to the codec without rendering, since the encoder was configured with no
            // output surface.
            encoder.releaseOutputBuffer(outputIndex, false);
        }
    }

    /**
     * Stopping the service leads to onDestroy, which releases the pipeline and the projection.
     */
    public static void stopCastService() {
        Intent it = new Intent(GlobalApplication.getContext(), WxExternalVideoService.class);
        GlobalApplication.getContext().stopService(it);
    }

    /**
     * Clears the static field even when stop throws, so the next start command asks for a fresh
     * projection.
     */
    public static void stopMediaProjection() {
        try {
            if (mediaProjection != null) {
                mediaProjection.stop();
                mediaProjection = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            mediaProjection = null;

        }
    }

    @Override
    public int getCaptureType() {
        return 0;
    }

    @Override
    public int getContentHint() {
        return 0;
    }

    @Override
    public int getBufferType() {
        // Matches the texture frames that the frame callback sends through consumeTextureFrame.
        return MediaIO.BufferType.TEXTURE.intValue();
    }

    public WxExternalVideoService() {
    }

    /**
     * Queues a cast only when a projection exists and both sizes are nonzero; otherwise only the
     * flags change and nothing starts.
     */
    public void startCasting() {
        stopped = false;
        pendingStart = true;
        if (mediaProjection != null && width != 0 && height != 0) {
            final WxExternalVideoService service = WxExternalVideoService.this;
            ThreadManager.getSinglePool("cloudCastScreen").execute(() -> {
                service.startCastScreen();
            });
        }
    }

    @Override
    public void onDestroy() {

        Logger.d(tag, "onDestroy");
        // Leaves the foreground and releases the encoder and display before the projection itself
        // is stopped.
        stopForeground(true);
        stopped = true;
        releaseResources();
        casting = false;
        stopMediaProjection();
        super.onDestroy();
    }

    @Override
    public void onDispose() {
        consumer = null;
    }

    @Override
    public boolean onInitialize(IVideoFrameConsumer consumer) {
        this.consumer = consumer;
        return true;
    }

    boolean pendingStart = true;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.d(tag, "onStartCommand mConsumer =null ");
        casting = true;
        // The service enters the foreground before getMediaProjection is called, which newer
        // platform levels require of a media-projection service.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundNotification();
        }
        // Any earlier cast pool is stopped before this command sets up a new cast.
        ThreadManager.getSinglePool("cloudCastScreen").stop();
        Logger.d(tag, "START_CAST_ACTION");
        try {
            // Missing sizes become 0, which makes startCasting skip the cast; a null intent throws
            // here and is handled by the catch block.
            width = intent.getIntExtra("width_key", 0);
            height = intent.getIntExtra("height_key", 0);
            // A projection left by an earlier command is reused, so the permission result in this
            // intent is read, and the audio service started, only when none exists.
            if (mediaProjection == null) {
                MediaProjectionManager mProjectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
                mediaProjection = mProjectionManager.getMediaProjection(intent.getIntExtra("code_key", 0), (Intent) intent.getParcelableExtra("data_key"));
                // The callback runs on the looper of the main thread, where onStartCommand runs;
                // when the projection ends it posts StatusEvent(0) and stops the service, which
                // leads to onDestroy.
                mediaProjection.registerCallback(new MediaProjection.Callback() {
                    @Override
                    public void onStop() {
                        super.onStop();
                        Logger.d(tag, "mMediaProjection onStop");
                        EventBus.getDefault().post(new StatusEvent(0));
                        stopSelf();
                    }
                }, new Handler());
                Logger.d(tag, "getMediaProjection success ");

                final MediaProjection projection = mediaProjection;

                if (projection != null) {
                    WxExternalAudioService.setMediaProjection(projection);
                    WxExternalAudioService.startAudioService();
                }
            }

            startCasting();

        } catch (Exception e) {
            Logger.d(tag, " mMediaProjection 获取异常");
            Logger.d(tag, e.toString());
            final Handler handler = new Handler();
            // Any failure stops the service 500 ms later rather than at once.
            handler.postDelayed(WxExternalVideoService::stopCastService, 500);
        }

        return super.onStartCommand(intent, flags, startId);
    }

    boolean enabled = true;

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Only logs the level; nothing is freed here.
        Logger.d(tag, "onTrimMemory level:" + level);

    }

}
