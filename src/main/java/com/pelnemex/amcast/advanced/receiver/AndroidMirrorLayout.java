package com.pelnemex.amcast.advanced.receiver;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.widget.RelativeLayout;

import com.pelnemex.decoder.callback.AirplayDecoderCallback;
import com.pelnemex.decoder.video.AirplayDecoder;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;

/**
 * One sender's mirror view: a TextureView fed by a hardware AirplayDecoder (H.264, or HEVC when
 * encodeType is 1). The view keeps the stream's aspect ratio inside the layout.
 */
public class AndroidMirrorLayout extends RelativeLayout {
    private static final String TAG = "AndroidMirrorLayout";

    private final Handler handler;
    private final String ip;
    private final int deviceType;
    private final String deviceName;
    private final TextureView textureView;
    private AirplayDecoder decoder;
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
        textureView = new TextureView(activity);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(textureView, params);
        setGravity(Gravity.CENTER);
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
        textureView.setSurfaceTextureListener(listener);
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
            startVideo(width, height, useH265 ? 1 : 0, decoderCallback);
        }
    }

    public synchronized void feedFrame(byte[] data, int length) {
        if (decoder == null || data == null) {
            return;
        }
        byte[] frame = data;
        if (length != data.length) {
            frame = new byte[length];
            System.arraycopy(data, 0, frame, 0, length);
        }
        decoder.putDataToList(frame);
    }

    /**
     * Fits the TextureView to the stream's aspect ratio inside this layout.
     */
    public void resetSurface() {
        int width = getWidth();
        int height = getHeight();
        if (videoWidth <= 0 || videoHeight <= 0 || width <= 0 || height <= 0) {
            return;
        }
        float scale = Math.min(width / (float) videoWidth, height / (float) videoHeight);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) textureView.getLayoutParams();
        params.width = (int) (videoWidth * scale);
        params.height = (int) (videoHeight * scale);
        textureView.setLayoutParams(params);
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
    }
}
