/*
 * An Android RelativeLayout that shows either a live mirrored H.264 stream or an online video and
 * audio URL on a WxCastRenderView. For mirroring, videoInit makes sure a render view with a ready
 * texture exists, then airPlayVideoInit builds one of two decoders. In soft mode a
 * VideoBufferSoftDecode draws YUV frames through the view; otherwise an AirplayDecoder renders
 * into a Surface over the view's texture. videoWriteByteBuffer then feeds NAL units to whichever
 * decoder exists, and it caches the SPS unit and a key frame so decoding can restart after a
 * decode-mode switch. For online playback, IjkMediaPlayer instances are built on mHandler after a
 * delay, and resetSurface sizes rendering from the media size and the layout size; view and
 * decoder state is guarded by synchronized(this) in several methods.
 */
package com.pelnemex.airplay.advanced.receiver;

import android.content.Context;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pelnemex.WXMedia.H264Decoder;
import com.pelnemex.decoder.callback.AirplayDecoderCallback;
import com.pelnemex.decoder.callback.RenderInfoCallback;
import com.pelnemex.decoder.utils.NalUtils;
import com.pelnemex.decoder.video.AirplayDecoder;
import com.pelnemex.decoder.video.RenderStatus;
import com.pelnemex.decoder.video.VideoBufferSoftDecode;
import com.pelnemex.decoder.view.WxCastRender;
import com.pelnemex.decoder.view.WxCastRenderView;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;
import com.pelnemex.wxcastcommonlib.utils.WxCastStorageUtil;

import java.nio.ByteBuffer;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Implements the render view's gesture listener so touches on the inner view reach this layout;
 * only confirmed single taps lead to any action.
 */
public class AirplayMirrorLayout extends RelativeLayout implements WxCastRenderView.OnGestureListener {
    private final String TAG = "AirplayMirrorLayout";
    private final int MAX_LOW_VERSION = 22;

    private SurfaceCreateListener surfaceCreateListener;

    /**
     * Forwards a confirmed single tap to the outer OnGestureListener, passing this layout rather
     * than the inner render view. It returns false, so the event is not reported as consumed, and
     * the boolean argument is ignored.
     */
    @Override
    public boolean onSingleTapConfirmed(MotionEvent e, boolean b) {
        if (onGestureListener != null) {
            onGestureListener.onClick(AirplayMirrorLayout.this);
        }
        return false;
    }

    public static interface SurfaceCreateListener {

        public void onSurfaceCreateOver(Surface surface);
    }

    public void setSurfaceCreateListener(SurfaceCreateListener surfaceCreateListener) {
        this.surfaceCreateListener = surfaceCreateListener;
    }

    /**
     * The remaining gesture callbacks do nothing and return false, which leaves scroll, scroll-up,
     * double-tap and wheel events unhandled here.
     */
    @Override
    public boolean onScroll(MotionEvent e, boolean b) {
        return false;
    }

    @Override
    public boolean onScrollUp(MotionEvent e, boolean b) {
        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onWheel(MotionEvent e, boolean b) {
        return false;
    }

    /**
     * Click callback for users of this layout; it is reached only through onSingleTapConfirmed.
     */
    public interface OnGestureListener {
        void onClick(View view);
    }


    /**
     * Scale modes passed unchanged to WxCastRenderView.setScaleMode. SHOW_MODE_SUIT is the
     * starting value of showMode.
     */
    public static final int SHOW_MODE_SUIT = 0;
    public static final int SHOW_MODE_FILL = 1;
    public static final int SHOW_MODE_EQUAL_FILL = 2;


    private Context mContext;
    /**
     * Handler supplied by the caller. View creation, view removal and surface resizing are posted
     * to it, so it must run on the thread that owns this view hierarchy.
     */
    private Handler mHandler;
    /**
     * Current render view. It is replaced by surfaceInit or onLineSurfaceInit and set to null by
     * renderStop and onlineVideoQuit, so every use first checks it for null.
     */
    private WxCastRenderView mMirrorSurfaceView;
    private ImageView mImageView;

    /**
     * Surface over the render view's texture. It is created when the texture becomes available and
     * is handed to the ijk players.
     */
    private Surface mSurface;

    private ImageView mBlackScreenIv;

    /**
     * Passed to the hardware decoder through setIp.
     */
    private String id;

    private TextureView.SurfaceTextureListener mListener;
    OnGestureListener onGestureListener;
    private SurfaceChangListener surfaceChangListener;
    private RenderInfoCallback renderInfoCallback;


    private IjkMediaPlayer mMediaPlayer;
    private IjkMediaPlayer mAudioMediaPlayer;

    /**
     * Layout size recorded by onLayout or setSurfaceLayoutSize. Zero means unknown, and
     * resetSurface then falls back to the measured size.
     */
    private int mLayoutHeight = 0;
    private int mLayoutWidth = 0;

    /**
     * Read from AirPlayManager in init. True selects VideoBufferSoftDecode and false selects
     * AirplayDecoder; it also turns the ijk mediacodec option off or on.
     */
    private boolean bSoftDecode = false;
    private boolean portrait;
    /**
     * Remembered pause state. airPlayVideoInit applies it to each decoder it creates, so a decoder
     * built while paused starts paused.
     */
    private boolean pause;

    /**
     * Copy of the most recent SPS unit (NAL type 7). After a decode-mode switch it is written
     * ahead of lastIframe. release sets it back to null.
     */
    private byte[] head;
    /**
     * Copy of the first IDR unit (NAL type 5) seen while a decode-mode switch is pending.
     */
    private byte[] lastIframe;

    /**
     * Held for the whole of videoInit, so concurrent videoInit calls run one at a time.
     */
    private Lock mPlayerLock = new ReentrantLock();

    private int relativeLayoutRule = RelativeLayout.CENTER_IN_PARENT;

    /**
     * Toggled by setMirrorFlip. When it is set, setShowMode mirrors the view horizontally after
     * applying the scale mode.
     */
    private boolean isMirrorFlip = false;
    private boolean muteAudio = false;
    private int showMode = SHOW_MODE_SUIT;

    /**
     * Used for start coordination: whichever player finishes preparing second starts both. Each
     * flag is cleared when its player is stopped or rebuilt.
     */
    boolean videoPrepared = false;
    boolean audioPrepared = false;

    /**
     * onlineVideoSetPlayState compares the state only with VIDEO_STATE_PLAY, so any other value
     * pauses playback, not only 0.
     */
    private final int VIDEO_STATE_PLAY = 1;
    private final int VIDEO_STATE_PAUSE = 0;

    private boolean reStart = true;


    /**
     * Hardware-path decoder. It exists only between airPlayVideoInit and renderStop or
     * resetFormat.
     */
    AirplayDecoder mAirplayDecoder;

    /**
     * Media size in pixels. It is set by videoInit, by the decoder's resetFormat callback or by
     * the video player's onPrepared. videoQuit sets it to zero, which makes resetSurface skip
     * sizing.
     */
    int mMediaFormatWidth;
    int mMediaFormatHeight;


    /**
     * Set by setDecodeMode. While it is true and loadFirstIFrame is false, videoWriteByteBuffer
     * holds back frames until head and lastIframe can be written first. loadFirstIFrame records
     * that this has happened, and renderStop resets it.
     */
    boolean changeDecodeMode = false;
    private boolean loadFirstIFrame = false;
    private VideoBufferSoftDecode bufferSoftDecode;


    /**
     * Reads the decode mode and orientation and builds the render view at once through init, so
     * the context must be able to create views.
     */
    public AirplayMirrorLayout(Context context, Handler handler, String id) {
        super(context);
        this.mContext = context;
        this.mHandler = handler;
        this.id = id;
        init();
    }


    /**
     * Returns the cache directory path as bytes in the platform default charset.
     */
    public byte[] getCacheDir() {
        return WxCastStorageUtil.CACHE_DIR.getBytes();
    }

    /**
     * Returns without doing anything when there is no render view or its texture is not ready yet.
     * Each path builds one decoder, applies the stored pause flag, and wraps the decoder's render
     * statistics in a new RenderStatus for renderInfoCallback. Both paths end by posting
     * resetSurface, so sizing runs on the handler thread after the decoder exists.
     */
    private void airPlayVideoInit() {
        if (mMirrorSurfaceView == null || mMirrorSurfaceView.getSurfaceTexture() == null) {
            return;
        }

        if (bSoftDecode) {
            bufferSoftDecode = new VideoBufferSoftDecode();
            // The frame size is given to the view before decoding starts, so the YUV planes it
            // later draws match the expected size.
            mMirrorSurfaceView.setRenderSize(mMediaFormatWidth, mMediaFormatHeight);
            bufferSoftDecode.initSoftDecode(mMediaFormatWidth, mMediaFormatHeight, new H264Decoder.H264DecoderCallback() {
                @Override
                public void onDataCallback(long timestamp, ByteBuffer yCache, ByteBuffer uCache, ByteBuffer vCache) {
                    // Decoded Y, U and V planes go straight to the render view. The field is read
                    // again each time a frame arrives.
                    mMirrorSurfaceView.drawFrame(yCache, uCache, vCache);
                }
            });

            if (pause) {
                bufferSoftDecode.pause();
            } else {
                bufferSoftDecode.resume();
            }

            bufferSoftDecode.setRenderInfoCallback(new RenderInfoCallback() {
                @Override
                public void onRenderStatus(RenderStatus renderStatus) {
                    if (renderInfoCallback != null) {
                        // The callback receives a new RenderStatus built from the three rate
                        // fields, not the decoder's own object.
                        RenderStatus renderStatusHc = new RenderStatus(renderStatus.receiveFrameRate, renderStatus.renderFrameRate, renderStatus.receiveBiteRate);
                        renderInfoCallback.onRenderStatus(renderStatusHc);
                    }
                }
            });

        }else{
            // The hardware decoder renders into a new Surface that wraps the render view's
            // SurfaceTexture.
            Surface surface = new Surface(mMirrorSurfaceView.getSurfaceTexture());
            mAirplayDecoder = new AirplayDecoder(surface);
            mAirplayDecoder.setIp(id);
            if (pause) {
                mAirplayDecoder.pause();
            } else {
                mAirplayDecoder.resume();
            }
            mAirplayDecoder.setRenderInfoCallback(new RenderInfoCallback() {
                @Override
                public void onRenderStatus(RenderStatus renderStatus) {
                    if (renderInfoCallback != null) {
                        RenderStatus renderStatusHc = new RenderStatus(renderStatus.receiveFrameRate, renderStatus.renderFrameRate, renderStatus.receiveBiteRate);
                        renderInfoCallback.onRenderStatus(renderStatusHc);
                    }
                }
            });

            mAirplayDecoder.setCallback(new AirplayDecoderCallback() {
                @Override
                public void onRenderError() {
                    WXCastLog.e(TAG, "onRenderError");
                }

                @Override
                public void resetFormat(int w, int h) {
                    WXCastLog.d(TAG, "resetFormat width:" + w + "height:" + h);
                    // The new size is stored on the handler thread 1 ms later, and resetSurface
                    // then resizes rendering to it.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mMediaFormatWidth = w;
                            mMediaFormatHeight = h;
                            resetSurface();
                        }
                    }, 1);
                }
            });
            mAirplayDecoder.prepare(mMediaFormatWidth, mMediaFormatHeight);
        }

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                resetSurface();
            }
        });
    }

    /**
     * Returns a new array holding bt1 followed by bt2. For example, arrays of 10 and 20 bytes give
     * a 30-byte array in which bt2 starts at index 10. Neither argument may be null.
     */
    public static byte[] byteMerger(byte[] bt1, byte[] bt2) {
        byte[] bt3 = new byte[bt1.length + bt2.length];
        System.arraycopy(bt1, 0, bt3, 0, bt1.length);
        System.arraycopy(bt2, 0, bt3, bt1.length, bt2.length);

        return bt3;
    }


    /**
     * Runs from the constructor and again from setDecodeMode. It rereads the decode mode and
     * orientation, rebuilds the render view, and loads the ijkplayer native libraries. It also
     * starts ijk profiling, which finalize ends.
     */
    private void init() {
        bSoftDecode = AirPlayManager.getInstance().isSoftDecode();
        portrait = AirPlayManager.getInstance().isPortrait();

        initView();

        WXCastLog.d(TAG, "bSoftDecode:" + bSoftDecode);

        IjkMediaPlayer.loadLibrariesOnce(null);
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");
        IjkMediaPlayer.native_setLogLevel(3);
    }

    private void initView() {
        surfaceInit();
    }



    /**
     * Builds the audio player with the same options as newMediaPlayer; only the prepared listener
     * differs. The player is muted at creation if muteAudio is set.
     */
    private IjkMediaPlayer newAudioMediaPlayer() {
        IjkMediaPlayer ijkMediaPlayer = new IjkMediaPlayer();
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "enable-accurate-seek", 1);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 1);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_loop_filter", 48);

        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", bSoftDecode ? 0 : 1);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "safe", 0);
        // The whitelist limits which protocols the player may open for the data source URL.
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "protocol_whitelist", "http,https,tls,rtp,tcp,udp,crypto,httpproxy");

        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-handle-resolution-change", 1);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-auto-rotate", 0);

        if (muteAudio) {
            ijkMediaPlayer.setVolume(0, 0);
        }

        // Marks audio as ready. If video is already prepared, it starts both players so they begin
        // together; otherwise the video's onPrepared starts both later.
        ijkMediaPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                WXCastLog.d(TAG, "Audio onPrepared");
                audioPrepared = true;
                if (videoPrepared) {
                    WXCastLog.d(TAG, "Audio onPrepared video audio start ");
                    if (mMediaPlayer != null) {
                        mMediaPlayer.start();
                    }
                    mp.start();
                }
            }
        });

        // Errors are not handled here; returning false reports them as not handled.
        ijkMediaPlayer.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                return false;
            }
        });


        ijkMediaPlayer.setOnVideoSizeChangedListener(new IMediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sar_num, int sar_den) {

            }
        });
        return ijkMediaPlayer;
    }

    private IjkMediaPlayer newMediaPlayer() {
        IjkMediaPlayer ijkMediaPlayer = new IjkMediaPlayer();
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "enable-accurate-seek", 1);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 1);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_loop_filter", 48);

        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", bSoftDecode ? 0 : 1);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "safe", 0);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "protocol_whitelist", "http,https,tls,rtp,tcp,udp,crypto,httpproxy");

        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-handle-resolution-change", 1);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-auto-rotate", 0);

        if (muteAudio) {
            ijkMediaPlayer.setVolume(0, 0);
        }

        // Takes the stream's video size as the media size and resizes rendering before starting.
        // If an audio player exists, playback waits until audio is also prepared; with no audio
        // player the video starts alone.
        ijkMediaPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                mMediaFormatWidth = mp.getVideoWidth();
                mMediaFormatHeight = mp.getVideoHeight();

                WXCastLog.d(TAG, "video onPrepared " + mp.getDuration());

                resetSurface();

                videoPrepared = true;
                if (mAudioMediaPlayer != null) {
                    if (audioPrepared) {
                        WXCastLog.d(TAG, "video onPrepared video audio start ");
                        mp.start();
                        mAudioMediaPlayer.start();
                    }

                } else {
                    WXCastLog.d(TAG, "only play video");
                    mp.start();
                }
            }
        });

        ijkMediaPlayer.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                return false;
            }
        });


        ijkMediaPlayer.setOnVideoSizeChangedListener(new IMediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sar_num, int sar_den) {

            }
        });
        return ijkMediaPlayer;
    }

    /**
     * Stops both players and tears down the render view, but only when a video player exists. With
     * no video player nothing is stopped, not even an existing audio player. It uses the same lock
     * as renderStop and videoWriteByteBuffer.
     */
    public void onlineVideoQuit() {
        synchronized (this) {
            WXCastLog.d(TAG, "onlineVideoQuit");

            if (mMediaPlayer != null) {
                stopMediaPlayer();
                stopAudioMediaPlayer();

                if (mMirrorSurfaceView != null) {
                    mMirrorSurfaceView.renderStop();

                    // Releasing the texture and clearing the field makes the next videoInit or
                    // onlineVideoInit build a fresh view.
                    SurfaceTexture st = mMirrorSurfaceView.getSurfaceTexture();
                    if (st != null) {
                        st.release();
                    }
                    mMirrorSurfaceView = null;
                }
            }
        }
    }

    /**
     * Reset and stop run only while the player is playing, but release always runs and the field
     * is cleared. A second call therefore only clears audioPrepared.
     */
    private void stopAudioMediaPlayer() {
        audioPrepared = false;
        if (mAudioMediaPlayer != null) {
            if (mAudioMediaPlayer.isPlaying()) {
                mAudioMediaPlayer.setSurface(null);
                mAudioMediaPlayer.reset();
                mAudioMediaPlayer.stop();
            }
            mAudioMediaPlayer.release();
            mAudioMediaPlayer = null;
        }
    }

    private void stopMediaPlayer() {
        videoPrepared = false;
        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.setSurface(null);
                mMediaPlayer.reset();
                mMediaPlayer.stop();
            }
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    /**
     * Starts or pauses video and audio together. The call is ignored until a video player exists.
     */
    public void onlineVideoSetPlayState(int state) {
        WXCastLog.d(TAG, "onlineVideoSetPlayState state:" + state);

        if (mMediaPlayer == null) {
            return;
        }

        if (state == VIDEO_STATE_PLAY) {
            mMediaPlayer.start();
            if (mAudioMediaPlayer != null) {
                mAudioMediaPlayer.start();
            }
        } else {
            mMediaPlayer.pause();
            if (mAudioMediaPlayer != null) {
                mAudioMediaPlayer.pause();
            }
        }
    }

    /**
     * Seeks both players to the same position in milliseconds. It returns without seeking while
     * the duration is zero or negative.
     */
    public void onlineVideoSeekTo(int ms) {

        if (mMediaPlayer == null) {
            return;
        }

        WXCastLog.d(TAG, "onlineVideoSeekTo position:" + ms + ", CurrentPosition:" + mMediaPlayer.getCurrentPosition());

        long duration = mMediaPlayer.getDuration();
        if (duration <= 0) {
            return;
        }
        long acc_seek = (ms / duration);
        mMediaPlayer.seekTo(ms);

        if (mAudioMediaPlayer != null) {
            mAudioMediaPlayer.seekTo(ms);
        }
    }

    /**
     * Returns the video position in milliseconds, narrowed to int, or 0 when there is no video
     * player.
     */
    public int getVideoCurTime() {
        if (mMediaPlayer == null) {
            return 0;
        }

        WXCastLog.d(TAG, "GetVideoCurTime: " + mMediaPlayer.getCurrentPosition());
        return (int) mMediaPlayer.getCurrentPosition();
    }

    public int getVideoTotalTime() {
        if (mMediaPlayer == null) {
            return 0;
        }
        WXCastLog.d(TAG, "getVideoTotalTime: " + mMediaPlayer.getDuration());
        return (int) mMediaPlayer.getDuration();
    }

    /**
     * Reports playback as 1 or 0, and 0 when there is no video player.
     */
    public int isPlaying() {
        if (mMediaPlayer == null) {
            return 0;
        }

        WXCastLog.d(TAG, "mMediaPlayer.isPlaying():" + mMediaPlayer.isPlaying());
        return mMediaPlayer.isPlaying() ? 1 : 0;
    }

    /**
     * Stores the mode so resetSurface can apply it again. The scale mode is applied first and the
     * horizontal flip after it, so the flip survives each resize that resetSurface performs.
     */
    public void setShowMode(int mode) {
        this.showMode = mode;

        if (mMirrorSurfaceView != null) {
            mMirrorSurfaceView.setScaleMode(mode);
            if (isMirrorFlip) {
                mMirrorSurfaceView.postScale(-1, 1);
            }
        }
    }

    /**
     * Records the flag and pauses the decoder for the current mode. If no decoder exists yet,
     * airPlayVideoInit applies the flag when it creates one.
     */
    public void pause() {
        pause = true;
        if (bSoftDecode) {
            if (bufferSoftDecode != null) {
                bufferSoftDecode.pause();
            }
        } else {
            if (mAirplayDecoder != null) {
                mAirplayDecoder.pause();
            }
        }
    }

    /**
     * Clears the flag and resumes the decoder for the current mode, if one exists.
     */
    public void resume() {
        pause = false;
        if (bSoftDecode) {
            if (bufferSoftDecode != null) {
                bufferSoftDecode.resume();
            }
        } else {
            if (mAirplayDecoder != null) {
                mAirplayDecoder.resume();
            }
        }
    }


    /**
     * Ends the ijk profiling started in init.
     */
    @Override
    protected void finalize() throws Throwable {
        IjkMediaPlayer.native_profileEnd();
        super.finalize();
    }


    /**
     * The context is cleared on the calling thread. head is cleared and the render teardown runs
     * on a new thread, so the caller does not wait for the lock on this.
     */
    public void release() {
        mContext = null;
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (AirplayMirrorLayout.this) {
                    head = null;
                }
                // Sets the media size to zero and runs renderStop, which waits for the same lock
                // that was taken just above.
                videoQuit();
            }
        }).start();
    }

    /**
     * resetSurface runs 100 ms later through a new Handler on the calling thread's looper, after
     * the children have taken their new size.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Log.d(TAG, "onSizeChanged:" + "w:" + w + " h:" + h + " oldw:" + oldw + " oldh:" + oldh);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                resetSurface();
            }
        }, 100);
    }

    /**
     * Starts a mirroring session at w by h. It must not run on the mHandler thread, because the
     * loop below waits for a view rebuild posted to that thread. It first stops any online
     * playback, then polls every 10 ms until the render view and its texture exist. Only then does
     * it store the size and build the decoder.
     */
    public void videoInit(int w, int h) {
        mPlayerLock.lock();
        onlineVideoQuit();

        if (mMirrorSurfaceView == null || mMirrorSurfaceView.getSurfaceTexture() == null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    removeAllViews();
                    surfaceInit();
                }
            });

        }

        // Wait until the surface has been rebuilt on the handler thread
        while (mMirrorSurfaceView == null || mMirrorSurfaceView.getSurfaceTexture() == null) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        this.mMediaFormatWidth = w;
        this.mMediaFormatHeight = h;

        airPlayVideoInit();
        mPlayerLock.unlock();
    }

    /**
     * Ends mirroring. Setting the size to zero keeps resetSurface from sizing until a new size
     * arrives.
     */
    public void videoQuit() {
        mMediaFormatHeight = 0;
        mMediaFormatWidth = 0;
        renderStop();
    }


    /**
     * Two steps are posted to mHandler: a fresh online render view now, and 500 ms later the video
     * player. If the view's texture is still not ready at that point, the request is dropped.
     * Playback starts from onPrepared, and exceptions from setting up the player are logged.
     */
    public void onlineVideoInit(final String url) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                removeAllViews();
                onLineSurfaceInit();
            }
        });


        WXCastLog.e(TAG, "onlineVideoInit");
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mMirrorSurfaceView == null || mMirrorSurfaceView.getSurfaceTexture() == null) {
                    return;
                }

                videoPrepared = false;
                try {
                    if (mMediaPlayer != null) {
                        stopMediaPlayer();
                    }

                    mMediaPlayer = newMediaPlayer();
                    mMediaPlayer.setDataSource(url);

                    // mSurface comes from the new view's onSurfaceTextureAvailable.
                    mMediaPlayer.setSurface(mSurface);
                    mMediaPlayer.prepareAsync();
                    WXCastLog.d(TAG, "onlineVideo prepareAsync");
                } catch (Exception e) {
                    WXCastLog.e(e, "AirplayMirrorLayout onlineVideoInit:");
                }
            }
        }, 500);
    }

    /**
     * Builds the audio player 500 ms later without rebuilding the view. It needs a render view
     * with a ready texture, such as the one onlineVideoInit creates; otherwise the request is
     * dropped.
     */
    public void onlineAudioInit(final String url) {
        WXCastLog.e(TAG, "onlineAudioInit");
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mMirrorSurfaceView == null || mMirrorSurfaceView.getSurfaceTexture() == null) {
                    return;
                }

                audioPrepared = false;
                try {
                    if (mAudioMediaPlayer != null) {
                        stopAudioMediaPlayer();
                    }

                    mAudioMediaPlayer = newAudioMediaPlayer();
                    mAudioMediaPlayer.setDataSource(url);
                    mAudioMediaPlayer.setSurface(mSurface);

                    mAudioMediaPlayer.prepareAsync();
                    WXCastLog.d(TAG, "onlineAudio prepareAsync");
                } catch (Exception e) {
                    WXCastLog.e(e, "AirplayMirrorLayout onlineAudioInit:");
                }
            }
        }, 500);

    }

    /**
     * Builds a render view for mirroring. In soft mode the view takes an OnSurfaceListener, and
     * its surface creation is reported to mListener as texture available, with a null texture and
     * the media size. In hardware mode the texture callbacks create mSurface and forward each
     * event to mListener. Two hidden full-size ImageViews are added above the render view, and
     * gestures are routed to this layout.
     */
    private void surfaceInit() {
        mMirrorSurfaceView=null;
        if (bSoftDecode) {
            mMirrorSurfaceView = new WxCastRenderView(mContext, true, new WxCastRender.OnSurfaceListener() {
                @Override
                public void onSurfaceChanged(GL10 gl, int width, int height) {
                    WXCastLog.d(TAG, "onSurfaceChanged width:" + width + "height:" + height);
                }

                @Override
                public void onSurfaceCreate(GL10 gl, EGLConfig config) {
                    if (mListener != null) {
                        mListener.onSurfaceTextureAvailable(null, mMediaFormatWidth, mMediaFormatHeight);
                    }
                }
            });
        }else{
            mMirrorSurfaceView = new WxCastRenderView(mContext);
            mMirrorSurfaceView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                @Override
                public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
                    mSurface = new Surface(surfaceTexture);
                    if (mListener != null) {
                        mListener.onSurfaceTextureAvailable(surfaceTexture, width, height);
                    }
                }

                @Override
                public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
                    Log.d(TAG, "onSurfaceTextureAvailable");
                    if (mListener != null) {
                        mListener.onSurfaceTextureSizeChanged(surfaceTexture, width, height);
                    }
                }

                @Override
                public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                    Log.d(TAG, "onSurfaceTextureDestroyed");
                    if (mListener != null) {
                        mListener.onSurfaceTextureDestroyed(surfaceTexture);
                    }
                    // mSurface is released before returning true, and returning true tells
                    // TextureView to release the texture itself.
                    mSurface.release();
                    return true;
                }

                @Override
                public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
                    if (mListener != null) {
                        mListener.onSurfaceTextureUpdated(surfaceTexture);
                    }
                }
            });
        }

        // Children added later are drawn on top, so when visible mImageView covers the render view
        // and mBlackScreenIv covers both.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(mMirrorSurfaceView, params);



        mImageView = new ImageView(mContext);
        RelativeLayout.LayoutParams imageVP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(mImageView, imageVP);
        mImageView.setVisibility(GONE);

        mBlackScreenIv = new ImageView(mContext);
        RelativeLayout.LayoutParams screenVP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(mBlackScreenIv, screenVP);
        mBlackScreenIv.setBackgroundColor(Color.BLACK);
        mBlackScreenIv.setVisibility(GONE);

        mMirrorSurfaceView.setOnGestureListener(this);

    }


    /**
     * Builds a render view for online playback. It always uses the texture-listener setup,
     * whatever bSoftDecode is, so the ijk players get a Surface in both modes.
     */
    private void onLineSurfaceInit() {
        mMirrorSurfaceView = null;
        mMirrorSurfaceView = new WxCastRenderView(mContext);
        mMirrorSurfaceView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
                mSurface = new Surface(surfaceTexture);
                if (mListener != null) {
                    mListener.onSurfaceTextureAvailable(surfaceTexture, width, height);
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
                Log.d(TAG, "onSurfaceTextureAvailable");
                if (mListener != null) {
                    mListener.onSurfaceTextureSizeChanged(surfaceTexture, width, height);
                }
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                Log.d(TAG, "onSurfaceTextureDestroyed");
                if (mListener != null) {
                    mListener.onSurfaceTextureDestroyed(surfaceTexture);
                }
                mSurface.release();
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
                if (mListener != null) {
                    mListener.onSurfaceTextureUpdated(surfaceTexture);
                }
            }
        });

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(mMirrorSurfaceView, params);


        mImageView = new ImageView(mContext);
        RelativeLayout.LayoutParams imageVP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(mImageView, imageVP);
        mImageView.setVisibility(GONE);

        mBlackScreenIv = new ImageView(mContext);
        RelativeLayout.LayoutParams screenVP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(mBlackScreenIv, screenVP);
        mBlackScreenIv.setBackgroundColor(Color.BLACK);
        mBlackScreenIv.setVisibility(GONE);

        mMirrorSurfaceView.setOnGestureListener(this);
    }

    // 视频
    public void videoWriteByteBuffer(byte[] data, int size) {
        synchronized (this) {
            if (data == null){
                return;
            }

            if (size > data.length) {
                size = data.length;
            }

            // 缓存头数据
            int nalType = NalUtils.getNalType(data);
            // NAL type 7: SPS
            if (nalType == 7) {
                // Each SPS replaces head with a copy, so later changes to the caller's array do
                // not affect it. The hardware decoder also receives it.
                head = new byte[size];
                System.arraycopy(data, 0, head, 0, size);
                WXCastLog.d(TAG, "save head");
                if (mAirplayDecoder != null) {
                    mAirplayDecoder.setmHeadData(head);
                }
            }

            if (bSoftDecode) {
                if (bufferSoftDecode == null) {
                    WXCastLog.d(TAG, "bufferSoftDecode is null");
                    return;
                }

                // With no mode switch pending, each buffer is passed straight through.
                if (!changeDecodeMode) {
                    bufferSoftDecode.videoWriteByteBuffer(data);
                } else {

                    if (loadFirstIFrame) {
                        bufferSoftDecode.videoWriteByteBuffer(data);
                    } else {
                        boolean isIFrame = false;
                        // The first key frame (NAL type 5) seen while lastIframe is null is saved
                        // as the frame to replay. Nothing in this class clears lastIframe, so later
                        // switches replay that same frame.
                        if (lastIframe == null && nalType == 5) {
                            lastIframe = new byte[size];
                            System.arraycopy(data, 0, lastIframe, 0, size);
                            WXCastLog.d(TAG, "save lastIframe");
                            if (mAirplayDecoder != null) {
                                mAirplayDecoder.setmIFrameData(lastIframe);
                            }
                            isIFrame = true;
                        }

                        // Buffers are dropped until both head and lastIframe exist. For example,
                        // after an SPS, type 1 frames are dropped; a type 5 frame is then saved
                        // and written as head plus key frame in one buffer, and not written a
                        // second time.
                        if (head == null || lastIframe == null) {
                        } else {
                            WXCastLog.d(TAG, "SoftDecode load head lastIframe");
                            byte[] headIFrame = byteMerger(head, lastIframe);

                            bufferSoftDecode.videoWriteByteBuffer(headIFrame);
                            if (!isIFrame) {
                                bufferSoftDecode.videoWriteByteBuffer(data);
                            }
                            loadFirstIFrame = true;
                            changeDecodeMode = false;
                        }
                    }
                }

            } else {

                // Hardware path, same rule as soft mode, except that head and the key frame are
                // queued as two separate buffers instead of one merged buffer.
                if (!changeDecodeMode) {

                    if (mAirplayDecoder != null) {
                        mAirplayDecoder.putDataToList(data);
                    }

                } else {
                    if (mAirplayDecoder != null) {
                        if (loadFirstIFrame) {
                            mAirplayDecoder.putDataToList(data);
                        } else {
                            boolean isIFrame = false;
                            if (lastIframe == null && nalType == 5) {
                                lastIframe = new byte[size];
                                System.arraycopy(data, 0, lastIframe, 0, size);
                                WXCastLog.d(TAG, "save lastIframe");
                                if (mAirplayDecoder != null) {
                                    mAirplayDecoder.setmIFrameData(lastIframe);
                                }
                                isIFrame = true;
                            }
                            if (head == null || lastIframe == null) {
                            } else {
                                mAirplayDecoder.putDataToList(head);
                                mAirplayDecoder.putDataToList(lastIframe);
                                if (!isIFrame) {
                                    mAirplayDecoder.putDataToList(data);
                                }
                                loadFirstIFrame = true;
                                changeDecodeMode = false;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the same field as getMediaFormatWidth.
     */
    public int getMediaWidth() {
        return this.mMediaFormatWidth;
    }

    public int getMediaHeight() {
        return this.mMediaFormatHeight;
    }

    public WxCastRenderView getMirrorSurfaceView() {
        return mMirrorSurfaceView;
    }

    /**
     * Releases the current decoder, and videoInit then builds a new one at the new size. videoInit
     * blocks until a render view is ready and also stops online playback. A final resetSurface is
     * posted to fit the new size.
     */
    public void resetFormat(int w, int h) {
        this.mMediaFormatWidth = w;
        this.mMediaFormatHeight = h;

        if (bSoftDecode) {
            if (bufferSoftDecode != null) {
                bufferSoftDecode.releaseVideo();
                bufferSoftDecode = null;
            }
        } else {
            if (mAirplayDecoder != null) {
                mAirplayDecoder.release();
                mAirplayDecoder = null;
            }
        }

        videoInit(w, h);

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                resetSurface();
            }
        });
    }


    public IjkMediaPlayer getMediaPlayer() {
        return mMediaPlayer;
    }

    public int getMediaFormatWidth() {
        return mMediaFormatWidth;
    }

    public int getMediaFormatHeight() {
        return mMediaFormatHeight;
    }

    /**
     * Does nothing when the mode already matches the global setting. Otherwise it stores the mode
     * globally, stops rendering, and removes all children on the calling thread. It then marks the
     * switch so the next stream restarts from an SPS and a key frame, and rebuilds the view
     * through init. A decoder is created only by a later videoInit.
     */
    public void setDecodeMode(boolean mode) {
        if (mode == AirPlayManager.getInstance().isSoftDecode()) {
            return;
        }

        AirPlayManager.getInstance().setSoftDecode(mode);

        renderStop();
        removeAllViews();

        changeDecodeMode = true;
        init();
    }

    /**
     * Resets loadFirstIFrame and, for the current mode, releases the decoder and the view's
     * texture, then clears the view field. The soft path also stops the view's rendering, and the
     * hardware path also clears mImageView. Views stay attached to the layout until they are
     * removed elsewhere.
     */
    private void renderStop() {
        synchronized (this) {
            loadFirstIFrame = false;
            WXCastLog.d(TAG, "videoQuit");
            if (bSoftDecode) {
                if (bufferSoftDecode != null) {
                    bufferSoftDecode.releaseVideo();
                    bufferSoftDecode = null;
                }

                if (mMirrorSurfaceView != null) {
                    mMirrorSurfaceView.renderStop();

                    SurfaceTexture st = mMirrorSurfaceView.getSurfaceTexture();
                    if (st != null) {
                        st.release();
                    }
                    mMirrorSurfaceView = null;
                }

            } else {
                if (mAirplayDecoder != null) {
                    mAirplayDecoder.release();
                    mAirplayDecoder = null;
                }
                if (mMirrorSurfaceView != null) {
                    SurfaceTexture st = mMirrorSurfaceView.getSurfaceTexture();
                    if (st != null) {
                        st.release();
                    }
                }
                mMirrorSurfaceView = null;
                mImageView = null;
            }
        }
    }


    /**
     * Does nothing until media size is known. For example, 1920x1080 media in a 1280x720 layout
     * gives initRenderSize(1920, 1080, 1280, 720), after which setShowMode applies the scale mode
     * and flip again.
     */
    public void resetSurface() {
        if(mMirrorSurfaceView==null){
            return;
        }
        WXCastLog.d(TAG,"resetSurface height:"+getMeasuredHeight()+"width:"+getMeasuredWidth());
        int measuredHeight = mLayoutHeight;
        int measuredWidth = mLayoutWidth;
        // Fall back to the measured size when no layout size is known
        if (measuredHeight == 0 || measuredWidth == 0) {
            measuredHeight = getMeasuredHeight();
            measuredWidth = getMeasuredWidth();
        }
        if(mMediaFormatWidth>0 && mMediaFormatHeight>0){
            mMirrorSurfaceView.initRenderSize(mMediaFormatWidth, mMediaFormatHeight, measuredWidth, measuredHeight);
            setShowMode(this.showMode);
        }

    }

    public void setRenderInfoCallback(RenderInfoCallback renderInfoCallback) {
        this.renderInfoCallback = renderInfoCallback;
    }


    public void setOnGestureListener(OnGestureListener onGestureListener) {
        this.onGestureListener = onGestureListener;
    }

    /**
     * The flip shows only after resetSurface can run, that is, once a render view and media size
     * exist.
     */
    public void setMirrorFlip() {
        isMirrorFlip = !isMirrorFlip;
        resetSurface();
    }

    public void setSurfaceTextureListener(TextureView.SurfaceTextureListener listener) {
        mListener = listener;
    }

    public ImageView getImageView() {
        return mImageView;
    }

    /**
     * The global AirPlayManager mute setting wins: when it is on, both players are muted whatever
     * the argument is. Otherwise the argument mutes or restores full volume. The stored flag also
     * mutes players created later.
     */
    public void setMuteAudio(boolean muteAudio) {
        this.muteAudio = muteAudio;

        if (AirPlayManager.getInstance().isMuteAudio()) {
            if (mAudioMediaPlayer != null) {
                mAudioMediaPlayer.setVolume(0, 0);
            }
            if (mMediaPlayer != null) {
                mMediaPlayer.setVolume(0, 0);
            }
        } else {
            if (muteAudio) {
                if (mAudioMediaPlayer != null) {
                    mAudioMediaPlayer.setVolume(0, 0);
                }
                if (mMediaPlayer != null) {
                    mMediaPlayer.setVolume(0, 0);
                }
            } else {
                if (mAudioMediaPlayer != null) {
                    mAudioMediaPlayer.setVolume(1f, 1f);
                }
                if (mMediaPlayer != null) {
                    mMediaPlayer.setVolume(1f, 1f);
                }
            }
        }
    }


    // 尺寸
    public void setSurfaceLayoutSize(int layoutHeight, int layoutWidth) {
        this.mLayoutHeight = layoutHeight;
        this.mLayoutWidth = layoutWidth;
    }

    /**
     * The measured size is recorded before children are laid out, so resetSurface can use it.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        Log.d(TAG, "onLayout:" + "l:" + l + " t:" + t + " r:" + r + " b:" + b + " changed:" + changed);
        mLayoutWidth = getMeasuredWidth();
        mLayoutHeight = getMeasuredHeight();
        super.onLayout(changed, l, t, r, b);
    }


    /**
     * Fits the media inside width by height, keeping its aspect ratio, and positions it with
     * relativeLayoutRule. For example, media 1920x1080 (ratio 0.5625) in 1000x1000 gives 1000x562,
     * and media 1080x1920 (ratio 1.78) gives 562x1000.
     */
    private void resetSurfaceLand(int width, int height) {
        Log.d(TAG, "resetSurfaceLand screenWidth:" + width + "，screenHeight:" + height);
        Log.d(TAG, "resetSurfaceLand mMediaFormatWidth:" + mMediaFormatWidth + "，mMediaFormatHeight:" + mMediaFormatHeight);
        int renderWidth = width;
        int renderHeight = height;


        float ratio = mMediaFormatHeight * 1.0f / mMediaFormatWidth;
        if (ratio > (height * 1.0f / width)) {
            // 高优先
            renderWidth = (int) (renderHeight / ratio);
        } else {
            renderHeight = (int) (renderWidth * ratio);
        }

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mMirrorSurfaceView.getLayoutParams();
        lp.width = renderWidth;
        lp.height = renderHeight;
        lp.addRule(relativeLayoutRule);
        mMirrorSurfaceView.setLayoutParams(lp);
    }

    /**
     * Sets portrait to true; only init, which rereads the setting from AirPlayManager, can change
     * it again.
     */
    public void setPortrait() {
        this.portrait = true;
    }

    public void setSurfaceChangListener(SurfaceChangListener callback) {
        this.surfaceChangListener = callback;
    }


    public interface SurfaceChangListener {
        public void onResetSurfaceBefore();
    }
}
