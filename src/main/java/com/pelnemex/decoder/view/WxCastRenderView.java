package com.pelnemex.decoder.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.TextureView;

import java.nio.ByteBuffer;

/**
 * The receiver's video view. Plain: a TextureView the hardware decoder draws into through its
 * SurfaceTexture. GL mode: the software decoder's YUV frames are drawn by a WxCastRender on the
 * view's SurfaceTexture. Either way the picture is fitted with a scale mode (0 fit, 1 stretch,
 * 2 fill and crop), may be turned in 90 degree steps with rotate and flipped with postScale; touches go to an OnGestureListener.
 */
public class WxCastRenderView extends TextureView {

    public interface OnGestureListener {
        boolean onSingleTapConfirmed(MotionEvent e, boolean b);

        boolean onScroll(MotionEvent e, boolean b);

        boolean onScrollUp(MotionEvent e, boolean b);

        boolean onDoubleTap(MotionEvent e);

        void onLongPress(MotionEvent e);

        boolean onWheel(MotionEvent e, boolean b);
    }

    private WxCastRender render;
    private int videoWidth;
    private int videoHeight;
    private int viewWidth;
    private int viewHeight;
    private int scaleMode;
    private int rotateDegree;
    private final Matrix transform = new Matrix();
    private OnGestureListener gestureListener;
    private GestureDetector gestureDetector;

    public WxCastRenderView(Context context) {
        super(context);
    }

    public WxCastRenderView(Context context, boolean glMode, final WxCastRender.OnSurfaceListener listener) {
        super(context);
        if (glMode) {
            setSurfaceTextureListener(new SurfaceTextureListener() {
                @Override
                public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                    render = new WxCastRender(surface, width, height, listener);
                    render.setRenderSize(videoWidth, videoHeight);
                    render.start();
                }

                @Override
                public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                    if (render != null) {
                        render.setSurfaceSize(width, height);
                    }
                }

                @Override
                public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                    renderStop();
                    return true;
                }

                @Override
                public void onSurfaceTextureUpdated(SurfaceTexture surface) {
                }
            });
        }
    }

    /** Size of the decoded frames drawn in GL mode. */
    public void setRenderSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
        if (render != null) {
            render.setRenderSize(width, height);
        }
    }

    public void drawFrame(ByteBuffer y, ByteBuffer u, ByteBuffer v) {
        if (render != null) {
            render.drawFrame(y, u, v);
        }
    }

    public void renderStop() {
        if (render != null) {
            render.stop();
            render = null;
        }
    }

    /** Video and view sizes the scale mode works from. */
    public void initRenderSize(int videoWidth, int videoHeight, int viewWidth, int viewHeight) {
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        if (render != null) {
            render.setRenderSize(videoWidth, videoHeight);
        }
    }

    /**
     * 0 fits the whole picture inside the view, 1 stretches it to the view, 2 fills the view
     * keeping the picture's shape (cropping the rest).
     */
    public void setScaleMode(int mode) {
        scaleMode = mode;
        transform.reset();
        int vw = viewWidth > 0 ? viewWidth : getWidth();
        int vh = viewHeight > 0 ? viewHeight : getHeight();
        boolean turned = rotateDegree % 180 != 0;
        if (videoWidth > 0 && videoHeight > 0 && vw > 0 && vh > 0 && mode != 1) {
            float videoAspect = turned ? (float) videoHeight / videoWidth : (float) videoWidth / videoHeight;
            float viewAspect = (float) vw / vh;
            float sx = 1f;
            float sy = 1f;
            boolean fit = mode == 0;
            if ((videoAspect > viewAspect) == fit) {
                sy = viewAspect / videoAspect;
            } else {
                sx = videoAspect / viewAspect;
            }
            if (turned) {
                // The picture is scaled before it turns, so its sides swap.
                float t = sx;
                sx = sy * vh / vw;
                sy = t * vw / vh;
            }
            transform.setScale(sx, sy, vw / 2f, vh / 2f);
        } else if (turned && vw > 0 && vh > 0) {
            transform.setScale((float) vh / vw, (float) vw / vh, vw / 2f, vh / 2f);
        }
        transform.postRotate(rotateDegree, vw / 2f, vh / 2f);
        setTransform(transform);
        invalidate();
    }

    /** Turns the picture a further 90 degrees clockwise, fitted again by the scale mode. */
    public void rotate() {
        rotateDegree = (rotateDegree + 90) % 360;
        setScaleMode(scaleMode);
    }

    /** Adds a scale about the view's centre to the current one (postScale(-1, 1) mirrors). */
    public void postScale(float sx, float sy) {
        int vw = viewWidth > 0 ? viewWidth : getWidth();
        int vh = viewHeight > 0 ? viewHeight : getHeight();
        transform.postScale(sx, sy, vw / 2f, vh / 2f);
        setTransform(transform);
        invalidate();
    }

    public void setOnGestureListener(final OnGestureListener listener) {
        gestureListener = listener;
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return gestureListener != null && gestureListener.onSingleTapConfirmed(e, false);
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return gestureListener != null && gestureListener.onDoubleTap(e);
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (gestureListener != null) {
                    gestureListener.onLongPress(e);
                }
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                return gestureListener != null && gestureListener.onScroll(e2, false);
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (gestureDetector == null) {
            return super.onTouchEvent(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP && gestureListener != null) {
            gestureListener.onScrollUp(event, false);
        }
        return gestureDetector.onTouchEvent(event);
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_SCROLL && gestureListener != null) {
            return gestureListener.onWheel(event, false);
        }
        return super.onGenericMotionEvent(event);
    }
}
