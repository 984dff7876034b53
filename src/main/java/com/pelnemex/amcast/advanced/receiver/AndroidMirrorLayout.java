package com.pelnemex.amcast.advanced.receiver;

import android.app.Activity;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.RelativeLayout;

import com.pelnemex.WXMedia.H264Decoder;
import com.pelnemex.amcastreceiver.manager.MirrorSettingManager;
import com.pelnemex.decoder.callback.AirplayDecoderCallback;
import com.pelnemex.decoder.video.AirplayDecoder;
import com.pelnemex.decoder.video.VideoBufferSoftDecode;
import com.pelnemex.decoder.view.WxCastRender;
import com.pelnemex.decoder.view.WxCastRenderView;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.ByteBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * One sender's mirror view: a WxCastRenderView fed by a hardware AirplayDecoder (H.264, or HEVC
 * when encodeType is 1), or in soft decode mode by a VideoBufferSoftDecode drawing YUV frames in
 * the view's GL mode. The view fills the layout; the show mode (0 fit, 1 stretch, 2 fill) and the
 * mirror flip place the picture in it. With control on, touches on the picture go to the sender
 * in its own screen coordinates instead of the tap listener.
 */
public class AndroidMirrorLayout extends RelativeLayout {
    private static final String TAG = "AndroidMirrorLayout";

    private final Handler handler;
    private final String ip;
    private final int deviceType;
    private final String deviceName;
    private WxCastRenderView textureView;
    private TextureView.SurfaceTextureListener surfaceListener;
    private AirplayDecoder decoder;
    private VideoBufferSoftDecode softDecode;
    private boolean softDecodeMode;
    private int showMode;
    private boolean mirrorFlip;
    private boolean canControl;
    private boolean newControl;
    private OnGestureListener onGestureListener;
    private SendActionListener sendActionListener;
    private long touchStartTime;
    private JSONArray touchPoints;

    /** A tap on the picture while control is off. */
    public interface OnGestureListener {
        void onClick(View view);
    }

    /** An AccessibilityControl message for the sender at ip (the old control path). */
    public interface SendActionListener {
        void onSendAction(String message, String ip);
    }
    private AirplayDecoderCallback decoderCallback;
    private int videoWidth;
    private int videoHeight;
    private boolean useH265;

    public AndroidMirrorLayout(Activity activity, String ip, Handler handler, int deviceType, String deviceName) {
        super(activity);
        this.handler = handler != null ? handler : new Handler(Looper.getMainLooper());
        this.ip = ip;
        this.deviceType = deviceType;
        this.deviceName = deviceName;
        softDecodeMode = MirrorSettingManager.getInstance().isSoftDecodeEnabled();
        textureView = newRenderView();
        setGravity(Gravity.CENTER);
    }

    /**
     * Plain view for the hardware decoder, GL view for soft decode. The GL view owns its surface
     * texture, so the outside listener hears of it when the GL surface is made.
     */
    private WxCastRenderView newRenderView() {
        WxCastRenderView view;
        if (softDecodeMode) {
            view = new WxCastRenderView(getContext(), true, new WxCastRender.OnSurfaceListener() {
                @Override
                public void onSurfaceChanged(GL10 gl, int width, int height) {
                }

                @Override
                public void onSurfaceCreate(GL10 gl, EGLConfig config) {
                    if (surfaceListener != null) {
                        surfaceListener.onSurfaceTextureAvailable(null, videoWidth, videoHeight);
                    }
                }
            });
        } else {
            view = new WxCastRenderView(getContext());
            if (surfaceListener != null) {
                view.setSurfaceTextureListener(surfaceListener);
            }
        }
        view.setOnGestureListener(new WxCastRenderView.OnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e, boolean b) {
                if (onGestureListener != null) {
                    onGestureListener.onClick(AndroidMirrorLayout.this);
                }
                return false;
            }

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
        });
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(view, 0, params);
        return view;
    }

    public WxCastRenderView getMirrorSurfaceView() {
        return textureView;
    }

    public int getMediaFormatWidth() {
        return videoWidth;
    }

    public int getMediaFormatHeight() {
        return videoHeight;
    }

    public void setOnGestureListener(OnGestureListener onGestureListener) {
        this.onGestureListener = onGestureListener;
    }

    public void setSendActionListener(SendActionListener sendActionListener) {
        this.sendActionListener = sendActionListener;
    }

    public boolean getCanControl() {
        return canControl;
    }

    public void setCanControl(boolean canControl) {
        this.canControl = canControl;
    }

    /** New control sends each touch over the sender's device channel; old control an AccessibilityControl path. */
    public void setNewControl(boolean newControl) {
        this.newControl = newControl;
    }

    /** 0 fit, 1 stretch, 2 fill; the mirror flip is applied again after it. */
    public void setShowMode(int mode) {
        showMode = mode;
        textureView.setScaleMode(mode);
        if (mirrorFlip) {
            textureView.postScale(-1, 1);
        }
    }

    /** Toggles the left-right flip of the picture. */
    public void mirror() {
        mirrorFlip = !mirrorFlip;
        setShowMode(showMode);
    }

    /**
     * true decodes in software, false in hardware. The choice is kept as the receiver's setting;
     * the running decoder is dropped and the view rebuilt, and the video starts again when its
     * surface is ready.
     */
    public synchronized void setDecodeMode(boolean soft) {
        if (soft == softDecodeMode) {
            return;
        }
        MirrorSettingManager.getInstance().setSoftDecodeEnabled(soft);
        softDecodeMode = soft;
        release();
        textureView.renderStop();
        removeView(textureView);
        textureView = newRenderView();
        final int width = videoWidth;
        final int height = videoHeight;
        handler.post(new Runnable() {
            @Override
            public void run() {
                startVideo(width, height, useH265 ? 1 : 0, decoderCallback);
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return canControl || super.onInterceptTouchEvent(ev);
    }

    /**
     * With control on, the touch is mapped through the view's transform to the picture and scaled
     * to the stream size: new control sends down/move/up at once, old control gathers the path
     * and hands it on as one AccessibilityControl message when the finger lifts.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!canControl || videoWidth <= 0 || videoHeight <= 0) {
            return super.onTouchEvent(event);
        }
        Matrix inverse = new Matrix();
        textureView.getTransform(null).invert(inverse);
        float[] point = {event.getX() - textureView.getLeft(), event.getY() - textureView.getTop()};
        inverse.mapPoints(point);
        float x = point[0] * videoWidth / Math.max(1, textureView.getWidth());
        float y = point[1] * videoHeight / Math.max(1, textureView.getHeight());
        int action = event.getActionMasked();
        if (newControl) {
            int type = action == MotionEvent.ACTION_MOVE ? 1 : action == MotionEvent.ACTION_UP ? 2 : 0;
            com.pelnemex.amcastreceiver.manager.MirrorDisplayManager.getInstance().sendTouchEvent(type, x, y, videoWidth, videoHeight, ip);
            return true;
        }
        try {
            if (action == MotionEvent.ACTION_DOWN) {
                touchStartTime = System.currentTimeMillis();
                touchPoints = new JSONArray();
            }
            if (touchPoints == null) {
                return true;
            }
            JSONObject p = new JSONObject();
            p.put("x", (int) x);
            p.put("y", (int) y);
            p.put("delayTime", System.currentTimeMillis() - touchStartTime);
            touchPoints.put(p);
            if (action == MotionEvent.ACTION_UP && sendActionListener != null) {
                JSONObject operation = new JSONObject();
                operation.put("startTime", touchStartTime);
                operation.put("endTime", System.currentTimeMillis());
                operation.put("points", touchPoints);
                JSONObject message = new JSONObject();
                message.put("Action", "AccessibilityControl");
                message.put("Operation", operation.toString());
                touchPoints = null;
                sendActionListener.onSendAction(message.toString(), ip);
            }
        } catch (JSONException e) {
            WXCastLog.e(TAG, e.toString());
        }
        return true;
    }

    public String getIp() {
        return ip;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setSurfaceTextureListener(TextureView.SurfaceTextureListener listener) {
        surfaceListener = listener;
        if (!softDecodeMode) {
            textureView.setSurfaceTextureListener(listener);
        }
    }

    public void setVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
        handler.post(new Runnable() {
            @Override
            public void run() {
                resetSurface();
            }
        });
    }

    /**
     * Starts the decoder on the view's surface; without a surface texture yet nothing starts.
     */
    public synchronized void startVideo(int width, int height, int encodeType, AirplayDecoderCallback callback) {
        this.decoderCallback = callback;
        this.useH265 = encodeType == 1;
        setVideoSize(width, height);
        if (textureView.getSurfaceTexture() == null) {
            WXCastLog.d(TAG, "startVideo without surface " + ip);
            return;
        }
        if (softDecodeMode) {
            softDecode = new VideoBufferSoftDecode();
            textureView.setRenderSize(width, height);
            softDecode.initSoftDecode(width, height, new H264Decoder.H264DecoderCallback() {
                @Override
                public void onDataCallback(long timestamp, ByteBuffer y, ByteBuffer u, ByteBuffer v) {
                    textureView.drawFrame(y, u, v);
                }
            });
            softDecode.resume();
            return;
        }
        decoder = new AirplayDecoder(new Surface(textureView.getSurfaceTexture()));
        decoder.setIp(ip);
        decoder.setUseH265(useH265);
        if (callback != null) {
            decoder.setCallback(callback);
        }
        decoder.prepare(width, height);
    }

    public synchronized void restartVideo(int width, int height) {
        setVideoSize(width, height);
        if (decoder != null) {
            decoder.reset(width, height);
        } else {
            if (softDecode != null) {
                softDecode.releaseVideo();
                softDecode = null;
            }
            startVideo(width, height, useH265 ? 1 : 0, decoderCallback);
        }
    }

    public synchronized void feedFrame(byte[] data, int length) {
        if ((decoder == null && softDecode == null) || data == null) {
            return;
        }
        byte[] frame = data;
        if (length != data.length) {
            frame = new byte[length];
            System.arraycopy(data, 0, frame, 0, length);
        }
        if (softDecode != null) {
            softDecode.videoWriteByteBuffer(frame);
        } else {
            decoder.putDataToList(frame);
        }
    }

    /**
     * Places the stream's picture in the view by the show mode (and flip).
     */
    public void resetSurface() {
        int width = getWidth();
        int height = getHeight();
        if (videoWidth <= 0 || videoHeight <= 0 || width <= 0 || height <= 0) {
            return;
        }
        textureView.initRenderSize(videoWidth, videoHeight, width, height);
        setShowMode(showMode);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetSurface();
    }

    public synchronized void release() {
        if (decoder != null) {
            decoder.release();
            decoder = null;
        }
        if (softDecode != null) {
            softDecode.releaseVideo();
            softDecode = null;
        }
    }
}
