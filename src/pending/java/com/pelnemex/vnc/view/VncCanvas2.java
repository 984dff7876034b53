/*
 * Shows a remote VNC framebuffer inside a TextureView and turns local key, touch, mouse-button and
 * volume-key input into key and pointer events for VNCSocketManager. initBitmapData records the
 * framebuffer size, builds the LargeBitmapData that the decoder from initBitmapDecoder fills, and
 * computes the rectangle the frame is scaled into; each finished decode calls reDraw, which queues
 * tightReDraw on a named pool. tightReDraw either applies mMatrix as the view transform on the
 * main looper or locks the canvas and paints the frame plus a mouse icon. The viewport origin
 * (absoluteXPosition/absoluteYPosition), mouse position and pointerMask are shared state: pan and
 * panToMouse move the origin and call scrollToAbsolute, which rebuilds mMatrix and repaints.
 * initBitmapData must run before the coordinate conversions, which divide by the framebuffer size,
 * and setImageMatrix must supply the matrix before pan or zoom has any visible effect.
 */
package com.pelnemex.vnc.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.TextureView;
import android.widget.ImageView;

import com.pelnemex.androidvnc.alnotro.android.bc.BCFactory;
import com.pelnemex.common.Thread.ThreadManager;
import com.pelnemex.common.logger.Logger;
import com.pelnemex.mirror.GlobalApplication;
import com.pelnemex.mirror.R;
import com.pelnemex.mirror.util.DensityUtil;
import com.pelnemex.vnc.bean.ConnectionBean;
import com.pelnemex.vnc.bean.PointEvent;
import com.pelnemex.vnc.bean.VNCKeyEvent;
import com.pelnemex.vnc.decode.VNCBitmapDecoder;
import com.pelnemex.vnc.draw.AbstractBitmapData;
import com.pelnemex.vnc.draw.LargeBitmapData;
import com.pelnemex.vnc.mgr.VNCSocketManager;
import com.pelnemex.vnc.scaling.AbstractScaling;

import vnc.Utils;

/**
 * VncCanvas implements our specific TextureView.
 */
public class VncCanvas2 extends TextureView {
    private final static String TAG = "VncCanvas";

    /**
     * Modifier masks for callers; SHIFT, ALT and CTRL are separate bits so they can be OR-ed
     * together.
     */
    public static final int META_MASK = 0;
    public static final int SHIFT_MASK = 1;
    public static final int ALT_MASK = 2;
    public static final int CTRL_MASK = 4;

    /**
     * Button bits that make up pointerMask in each PointEvent; since each is its own bit, held
     * buttons combine, e.g. left plus scroll-up gives 1 | 8 = 9.
     */
    private static final int MOUSE_BUTTON_NONE = 0;
    public static final int MOUSE_BUTTON_LEFT = 1;
    public static final int MOUSE_BUTTON_MIDDLE = 2;
    public static final int MOUSE_BUTTON_RIGHT = 4;
    public static final int MOUSE_BUTTON_SCROLL_UP = 8;
    public static final int MOUSE_BUTTON_SCROLL_DOWN = 16;
    public static final int MOUSE_BUTTON_BACK = 32;
    public static final int MOUSE_BUTTON_FORWARD = 64;

    public final static int ERROR_DISCONNECT = 999;
    public final static int ERROR_CANNOT_CONNECT = 1000;
    public final static int ERROR_AUTHOR_FAIL = 1001;
    public final static int ERROR_DEVICE_TOO_MUCH = 1002;
    public final static int ERROR_TIME_OUT = 1003;

    /**
     * Gates the verbose tap log in changeTouchCoordinatesToFullFrame.
     */
    private static final boolean LOCAL_LOGV = true;

    /**
     * Large Bitmap data.
     */
    public AbstractBitmapData bitmapData;

    /**
     * When set, the next key through processLocalKeyEvent clears it and drops a key-up whose value
     * differs from lastKeyDown.
     */
    public boolean afterMenu;
    public ConnectionBean connection;
    /**
     * Set only by initBitmapData; the divisors of the coordinate conversions and the bounds used
     * to clamp the mouse position.
     */
    private int framebufferWidth, framebufferHeight;

    /**
     * Key value of the latest key-down, compared against the first key-up that follows once
     * afterMenu is set.
     */
    public int lastKeyDown;


    private boolean showDesktopInfo = true;
    /**
     * Checked only by reDraw; drawMouse queues a repaint without looking at it.
     */
    private boolean repaintsEnabled = true;

    /**
     * True while the camera key is held; the two-argument processPointerEvent passes it on, so
     * touches become right-button presses.
     */
    public boolean cameraButtonDown = false;
    /**
     * Bound to the looper of the thread that builds the view; it runs the scroll repeater.
     */
    public Handler handler = new Handler();

    /**
     * Top-left of the visible part of the framebuffer, in framebuffer pixels; pan and panToMouse
     * keep it inside the image.
     */
    public int absoluteXPosition = 0, absoluteYPosition = 0;
    /**
     * Mouse position in framebuffer pixels, clamped by processPointerEvent to 0..size-1.
     */
    public int mouseX, mouseY;
    /**
     * Mouse icon, decoded on the first repaint that draws it and reused after that.
     */
    Bitmap mouseBitmap;
    /**
     * Main-looper handler, used to apply the view transform from the pool thread that runs
     * tightReDraw.
     */
    Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Supplies getScale and isAbleToPan; while it is null the scale is 1.
     */
    public AbstractScaling scaling;

    /**
     * Guards each lockCanvas/unlockCanvasAndPost pair in tightReDraw so two repaints never
     * interleave on the surface.
     */
    Object surfaceLocked = new Object();
    public VncCanvas2(Context c, AttributeSet attrs) {
        super(c, attrs);
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
    }

    /**
     * Fits the framebuffer's aspect ratio into a w x h area, pinned at the top-left corner.
     * Example: w=1080, h=2340 (ratio 0.46) with a 1920x1080 host (1.78) takes the second branch:
     * realHeight = 1080*1080/1920 = 607, giving the rect 0,0,1080,607. A 2340x1080 surface (2.17)
     * takes the first branch: realWidth = 1080*1920/1080 = 1920. The integer division truncates.
     */
    private void calculateDrawScreenRect(int w, int h, int framebufferwidth, int framebufferheight) {
        Log.d(TAG, "calculateDrawScreenRect:" + w + ", " + h + " - " + framebufferwidth + ", " + framebufferheight);
        Log.d(TAG, "calculateDrawScreenRect:" + getWidth() + ", " + getHeight());
        mDisplayRect = new Rect();
        float surfaceratio = w * 1.0f / h;
        float hostratio = framebufferwidth * 1.0f / framebufferheight;
        // A surface wider than the host keeps the full height and narrows the width; a narrower
        // one keeps the width; equal ratios use the whole area.
        if (surfaceratio > hostratio) {
            int realWidth = h * framebufferwidth / framebufferheight;
            mDisplayRect = new Rect(0, 0, realWidth, h);
        } else if (surfaceratio < hostratio) {
            int realHeight = w * framebufferheight / framebufferwidth;
            mDisplayRect = new Rect(0, 0, w, realHeight);
        } else {
            mDisplayRect = new Rect(0, 0, w, h);
        }
        Log.d(TAG, "calculateDrawScreenRect: rect=" + mDisplayRect);
    }

    /**
     * Destination of the full-frame draw; stays null until initBitmapData runs.
     */
    Rect mDisplayRect;

    public void initBitmapData(ConnectionBean connection, int bitmapw, int bitmaph) {
        this.connection = connection;
        framebufferWidth = bitmapw;
        framebufferHeight = bitmaph;
        // Device memory class in megabytes, used both for the full-size decision and by
        // LargeBitmapData.
        int memMb = BCFactory.getInstance().getBCActivityManager().getMemoryClass(Utils.getActivityManager(getContext()));
        long forceFull = this.connection.getForceFull();
        // With forceFull 0 the choice is automatic: about 7 bytes per pixel must fit in the memory
        // class, e.g. 1920*1080*7 = 14,515,200 bytes against 128 * 1048576 = 134,217,728 gives
        // true. A value of 1 forces true, and any other value gives false.
        boolean useFull = forceFull == 0
                ? framebufferWidth * framebufferHeight * 7 <= memMb * 1048576
                : this.connection.getForceFull() == 1;
        Logger.d(TAG, "useFull :" + useFull);
        // With versionCode 1 no bitmap data is made, so getImageWidth/Height fall back to the
        // stored framebuffer size and the canvas path paints black only.
        if (this.connection.versionCode != 1) {
            bitmapData = new LargeBitmapData(bitmapw, bitmaph, this, connection.phoneW, connection.phoneH, memMb);
            Logger.d(TAG, "bitmap w=" + bitmapData.bitmapwidth + ", " + bitmapData.bitmapheight);
        }
        // Uses the connection's phoneW/phoneH as the surface size, not the view's measured size.
        calculateDrawScreenRect(connection.phoneW, connection.phoneH, bitmapw, bitmaph);
    }

    /**
     * The decoder writes into bitmapData, so call this after initBitmapData; each decoderOver
     * callback queues a full repaint through reDraw.
     */
    public VNCBitmapDecoder initBitmapDecoder() {
        return new VNCBitmapDecoder(bitmapData, new VNCBitmapDecoder.DecoderCallback() {
            @Override
            public void decoderOver() {
                reDraw();
            }
        });
    }

    /**
     * Scales a framebuffer x to view pixels, multiplying first to keep precision: with framebuffer
     * 1920, view 1080 and x=960 the result is 540. It returns 0 before layout, while the width is
     * still 0.
     */
    public int changePCXPointToPhoneXPoint(int x) {
        if (getWidth() == 0) {
            return 0;
        }
        return x * getWidth() / framebufferWidth;
    }

    public int changePCYPointToPhoneYPoint(int y) {
        if (getHeight() == 0) {
            return 0;
        }
        return y * getHeight() / framebufferHeight;
    }

    /**
     * Inverse of the above: removes the view's translation, maps to framebuffer pixels with
     * integer division, then divides by the scale. Example: framebuffer 1920, width 1080, getX 0,
     * x=540 and scale 2 give 1920*540/1080 = 960, then 480.
     */
    public int changePhonePointToPCPoint(int x) {
        if (getWidth() == 0) {
            return 0;
        }
        Logger.d(TAG, "changePhonePointToPCPoint framebufferWidth : "+framebufferWidth + " getWidth:" + getWidth() + " x:"+x + " scale:"+getScale()+ " getx:"+getX());
        return (int) (framebufferWidth * ((int) (x - getX())) / getWidth() / getScale());
    }

    /**
     * Same mapping for y, except that no view offset is subtracted before scaling.
     */
    public int changePhonePointToPCPointY(int y) {
        if (getHeight() == 0) {
            return 0;
        }
        Logger.d(TAG, "changePhonePointToPCPoint framebufferHeight : "+framebufferHeight + " getHeight:" + getHeight() + " y:" + y + "scale:"+getScale());
        return  (int) (framebufferHeight * y / getHeight() / getScale());
    }


    /**
     * Maps the motion event coordinates to the full frame using the current scale and
     * scroll position of the canvas.
     *
     * @param evt motion event
     * @return the same event with changed coordinates
     */
    public MotionEvent changeTouchCoordinatesToFullFrame(MotionEvent evt) {
        float mHScale = getScale();

        if (LOCAL_LOGV) {
            Logger.v(TAG, String.format("tap at %f,%f", evt.getX(), evt.getY()) + "scale:" + mHScale);
        }
        // Moves y to be relative to the view's top, then undoes the scale and adds the origin:
        // scale 2, origin (100,50) and a tap at (300,400) with top 0 give (250,250). The event is
        // changed in place.
        evt.offsetLocation(0, getTop() * -1);
        Logger.d(TAG, "absoluteXPosition:" + absoluteXPosition + "absoluteYPosition:" + absoluteYPosition);
        evt.setLocation(absoluteXPosition + (evt.getX()) / mHScale, absoluteYPosition + (evt.getY()) / mHScale);

        Logger.d(TAG, "change after MotionEvent:" + evt);
        return evt;
    }

    /**
     * Rebuilds mMatrix from the origin: translate by the origin in view pixels, then scale.
     * Because postScale comes after postTranslate, the translation is scaled too. Example: origin
     * x 480 with framebuffer 1920 and view 1080 becomes -270, then -540 at scale 2. The mMatrix
     * lock keeps tightReDraw from copying a half-built matrix. With no matrix set, it only
     * repaints.
     */
    public void scrollToAbsolute() {
        float scale = getScale();
        if (mMatrix != null) {
            synchronized (mMatrix) {
            mMatrix.reset();
            Logger.d(TAG, "changePCXPointToPhoneXPoint" + absoluteXPosition + "absoluteYPosition:" + absoluteYPosition);
            mMatrix.postTranslate(-changePCXPointToPhoneXPoint(absoluteXPosition), -changePCYPointToPhoneYPoint(absoluteYPosition));
            mMatrix.postScale(scale, scale);
            }
        }
        reDraw();
    }

    /**
     * If repaints are enabled, redraw the frame on the drawing thread.
     */
    private void reDraw() {
        Logger.d(TAG, "reDraw");

        if (repaintsEnabled) {
            // Hands the repaint to ThreadManager's pool named TightReDraw, the same one drawMouse
            // uses; the null rect picks the whole-frame path and true draws the mouse icon.
            ThreadManager.getSinglePool("TightReDraw").execute(new Runnable() {
                @Override
                public void run() {
                    tightReDraw(null, true);
                }
            });
        }
    }

    /**
     * Repaints in one of three ways: a delayed view-transform update for deviceType 0 with
     * versionCode 1, a whole-frame canvas paint when rect is null, or a paint of just the given
     * framebuffer region.
     */
    private void tightReDraw(Rect rect, boolean drawHint) {
        if (connection == null) {
            return;
        }
        // This mode paints nothing. After 100 ms on the main looper it installs mMatrix as the
        // TextureView transform and reports the mouse in scaled view pixels. Example: mouseX 1000,
        // origin 200, framebuffer 1920, width 1080 and scale 2 give (800*1080/1920)*2 = 900.
        if (connection.deviceType == 0 && connection.versionCode == 1) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setTransform(mMatrix);
                    if (mMouseCallback != null) {
                        int newX = (int) (changePCXPointToPhoneXPoint(mouseX - absoluteXPosition) * getScale());
                        int newY = (int) (changePCYPointToPhoneYPoint(mouseY - absoluteYPosition) * getScale());
                        mMouseCallback.changeMousePosition(newX, newY);
                    }
                }
            }, 100);
        } else {
            if (rect == null) {
                synchronized (surfaceLocked) {
                    Canvas canvas = lockCanvas();
                    // TextureView returns no canvas while its surface is unavailable; the repaint
                    // is then skipped.
                    if (canvas == null) {
                        return;
                    }
                    // Clears first so the area outside mDisplayRect stays black.
                    canvas.drawColor(Color.BLACK);
                    if (mMatrix != null) {
                        synchronized (mMatrix) {
                            // Copied under the matrix lock so scrollToAbsolute cannot reset it
                            // mid-copy.
                            canvas.setMatrix(mMatrix);
                        }
                    }
                    if (bitmapData != null) {
                        Bitmap bitmap = bitmapData.mbitmap;
                        // Each locked canvas must still be posted, even when there is no usable
                        // bitmap to draw.
                        if (bitmap == null || bitmap.isRecycled()) {
                            unlockCanvasAndPost(canvas);
                            return;
                        }
                        // The whole bitmap is scaled into mDisplayRect; the canvas matrix then
                        // applies pan and zoom on top.
                        canvas.drawBitmap(bitmapData.mbitmap, null, mDisplayRect, new Paint());
                        if (drawHint) {
                            // The icon is drawn after the frame, so it sits on top. Its top-left
                            // is the mouse position in view pixels and its size is 10x17 dp; it
                            // passes through the same matrix, so it moves with pan and zoom.
                            Rect mouseRect = new Rect();
                            mouseRect.left = changePCXPointToPhoneXPoint(mouseX);
                            mouseRect.right = mouseRect.left + DensityUtil.dp2px(GlobalApplication.getContext(), 10.0f);
                            mouseRect.top = changePCYPointToPhoneYPoint(mouseY);
                            mouseRect.bottom = mouseRect.top + DensityUtil.dp2px(GlobalApplication.getContext(), 17.0f);
                            if (mouseBitmap == null) {
                                mouseBitmap = BitmapFactory.decodeResource(GlobalApplication.getContext().getResources(), R.mipmap.mouse_icon);
                            }
                            canvas.drawBitmap(mouseBitmap, null, mouseRect, new Paint());
                        }
                        unlockCanvasAndPost(canvas);
                    } else {
                        unlockCanvasAndPost(canvas);
                    }
                }

            } else {
                synchronized (surfaceLocked) {
                    // The region arrives in framebuffer pixels; it serves as the bitmap source,
                    // and its view-pixel conversion is both the dirty area and the destination. No
                    // matrix is applied on this path.
                    Rect rectf = new Rect(changePCXPointToPhoneXPoint(rect.left),
                            changePCYPointToPhoneYPoint(rect.top),
                            changePCXPointToPhoneXPoint(rect.right),
                            changePCYPointToPhoneYPoint(rect.bottom)
                    );
                    Canvas canvas = lockCanvas(rectf);
                    canvas.drawColor(Color.BLACK);
                    canvas.drawBitmap(bitmapData.mbitmap, rect, rectf, new Paint());
                    unlockCanvasAndPost(canvas);
                }
            }
        }
    }

    /**
     * Frees the bitmap data and clears the field, so later repaints paint only black and image
     * sizes fall back to the stored framebuffer size.
     */
    public void onDestroy() {
        Logger.v(TAG, "Cleaning up resources");
        if (bitmapData != null) {
            bitmapData.dispose();
            bitmapData = null;
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Passes the VNC origin, not the view's own scroll offsets l and t.
        bitmapData.scrollChanged(absoluteXPosition, absoluteYPosition);
        mouseFollowPan();
    }

    /**
     * If the mouse lies outside the visible area [origin, origin+visible), it is warped to the
     * area's centre. Example: origin (0,0), visible 960x540 and mouse (1000,100) give a warp to
     * (480,270). connection and scaling must be set.
     */
    private void mouseFollowPan() {
        Logger.d(TAG, "mouseFollowPan");
        if (connection.getFollowPan() && scaling.isAbleToPan()) {
            int newX = absoluteXPosition, newY = absoluteYPosition;
            int visibleWidth = getVisibleWidth();
            int visibleHeight = getVisibleHeight();
            // bring the mouse along when it is outside the visible area
            if (mouseX < newX || mouseX >= newX + visibleWidth || mouseY < newY || mouseY >= newY + visibleHeight) {
                newX = newX + visibleWidth / 2;
                newY = newY + visibleHeight / 2;
                // warp the mouse to the center of the visible area
                warpMouse(newX, newY);
            }
        }
    }

    public float getScale() {
        if (scaling == null) {
            return 1;
        }
        return scaling.getScale();
    }


    /**
     * Visible width in framebuffer pixels, rounded half up: 1920 at scale 2 gives 960, and 1921
     * gives 960.5 + 0.5, which is 961.
     */
    public int getVisibleWidth() {
        return (int) (getImageWidth() * 1.0f / getScale() + 0.5);
    }

    public int getVisibleHeight() {
        return (int) (getImageHeight() * 1.0f / getScale() + 0.5);
    }

    /**
     * Prefers the size kept by the bitmap data and falls back to the one stored by initBitmapData.
     */
    public int getImageWidth() {
        if (bitmapData == null) {
            return framebufferWidth;
        }
        return bitmapData.framebufferwidth;
    }

    public int getImageHeight() {
        if (bitmapData == null) {
            return framebufferHeight;
        }
        return bitmapData.framebufferheight;
    }

    /**
     * Converts a pan in view pixels to framebuffer pixels and clamps it so the origin stays
     * between 0 and image minus visible. Example: scale 2, origin 900, image 1920, visible 960 and
     * dx 200 give 100, but 900+960+100 exceeds 1920, so the pan becomes 60 and the origin 960. The
     * right and bottom clamps run last, so they win when both sides apply.
     */
    public boolean pan(int dx, int dy) {
        double cScale = getScale();
        double canvasPanX = Math.round(dx / cScale);
        double canvasPanY = Math.round(dy / cScale);
        if ((absoluteXPosition + canvasPanX) < 0) {
            canvasPanX = -absoluteXPosition;
        }
        if ((absoluteYPosition + canvasPanY) < 0) {
            canvasPanY = -absoluteYPosition;
        }
        if ((absoluteXPosition + getVisibleWidth() + canvasPanX) > getImageWidth()) {
            canvasPanX = getImageWidth() - getVisibleWidth() - absoluteXPosition;
        }
        if ((absoluteYPosition + getVisibleHeight() + canvasPanY) > getImageHeight()) {
            canvasPanY = getImageHeight() - getVisibleHeight() - absoluteYPosition;
        }
        // The deltas are rounded to whole framebuffer pixels above, so the origin moves by exactly
        // that amount, and a pan that rounds to zero returns false without a redraw.
        absoluteXPosition += canvasPanX;
        absoluteYPosition += canvasPanY;
        if (canvasPanX != 0 || canvasPanY != 0) {
            scrollToAbsolute();
            return true;
        }
        return false;
    }

    /**
     * Keeps the mouse at least 5 px inside the visible edges. Example: origin 0, visible 960,
     * image 1920 and mouse 958 give an offset of 958 >= 955, so the origin becomes 958-960+5 = 3.
     * A mouse at 100 with origin 200 gives 100 < 205, so the origin becomes 95. Local copies let
     * each field be written only when it changes, and the redraw happens only then. A null scaling
     * counts as able to pan.
     */
    public void panToMouse() {
        if (connection == null) {
            return;
        }
        if (!connection.getFollowMouse()) {
            return;
        }
        if (scaling == null || scaling.isAbleToPan()) {
            int mouseX = this.mouseX;
            int mouseY = this.mouseY;
            Logger.d(TAG, "mouseX:" + this.mouseX + "mouseY:" + this.mouseY);
            int visibleWidth = getVisibleWidth();
            int visibleHeight = getVisibleHeight();
            int imageWidth = getImageWidth();
            int imageHeight = getImageHeight();
            int absoluteXPosition = this.absoluteXPosition;
            int absoluteYPosition = this.absoluteYPosition;
            boolean panned = false;
            int minX = 5;
            int mouseOffsetX = mouseX - absoluteXPosition;
            if (mouseOffsetX >= visibleWidth - minX) {
                absoluteXPosition = mouseX - visibleWidth + minX;
                if (absoluteXPosition + visibleWidth > imageWidth) {
                    absoluteXPosition = imageWidth - visibleWidth;
                }
            } else if (mouseX < absoluteXPosition + minX) {
                absoluteXPosition = mouseX - minX;
                if (absoluteXPosition < 0) {
                    absoluteXPosition = 0;
                }
            }
            if (absoluteXPosition != this.absoluteXPosition) {
                panned = true;
                this.absoluteXPosition = absoluteXPosition;
            }
            int minY = 5;
            int mouseOffsetY = mouseY - absoluteYPosition;
            if (mouseOffsetY >= visibleHeight - minY) {
                absoluteYPosition = mouseY - visibleHeight + minY;
                if (absoluteYPosition + visibleHeight > imageHeight) {
                    absoluteYPosition = imageHeight - visibleHeight;
                }
            } else if (mouseY < absoluteYPosition + minY) {
                absoluteYPosition = mouseY - minY;
                if (absoluteYPosition < 0) {
                    absoluteYPosition = 0;
                }
            }
            if (absoluteYPosition != this.absoluteYPosition) {
                panned = true;
                this.absoluteYPosition = absoluteYPosition;
            }
            if (panned) {
                scrollToAbsolute();
            }
        }
    }


    /**
     * Button bits sent with every PointEvent; set by touches, hardware buttons and scroll repeats,
     * and kept between calls.
     */
    private int pointerMask = 0;
    /**
     * The one scroll repeater; a scrollButton of 0 means no repeat is queued.
     */
    private MouseScrollRunnable scrollRunnable = new MouseScrollRunnable();

    /**
     * Receives the mouse position in view pixels from the transform-mode repaint.
     */
    VNCDelegate.MouseCallback mMouseCallback;

    /**
     * Consumes every key. Menu and mouse-sourced back are swallowed without sending anything; the
     * camera key only updates cameraButtonDown and then goes on as an ordinary key.
     */
    public boolean processLocalKeyEvent(int keyCode, KeyEvent evt) {

        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK && evt.getSource() == InputDevice.SOURCE_MOUSE) {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_CAMERA) {
            cameraButtonDown = (evt.getAction() != KeyEvent.ACTION_UP);
        } else if ((keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) || (keyCode == KeyEvent.KEYCODE_VOLUME_UP)) {
            int mouseButton;
            if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                mouseButton = MOUSE_BUTTON_SCROLL_DOWN;
            } else {
                mouseButton = MOUSE_BUTTON_SCROLL_UP;
            }
            // send press event before scroll
            if (evt.getAction() == KeyEvent.ACTION_DOWN) {
                if (scrollRunnable.scrollButton != mouseButton) {
                    pointerMask |= mouseButton;
                    scrollRunnable.scrollButton = mouseButton;
                    handler.postDelayed(scrollRunnable, 200);
                }
            } else {
                handler.removeCallbacks(scrollRunnable);
                scrollRunnable.scrollButton = 0;
                pointerMask &= ~mouseButton;
            }
            int metaState = evt.getMetaState();
            VNCSocketManager.getInstance().notifyDataChanged(4663, new PointEvent(
                    mouseX, mouseY, metaState, pointerMask));
            return true;
        }

        boolean down = (evt.getAction() == KeyEvent.ACTION_DOWN);

        int metaState = evt.getMetaState();
        int unicodeChar = evt.getUnicodeChar();
        // Control characters and non-printing keys, whose unicode value is below 32, are looked up
        // by key code instead; e.g. keycode 66 with unicode 10 goes through convertKeyCode.
        if (unicodeChar < 32) {
            unicodeChar = convertKeyCode(keyCode);
        }

        try {
            if (afterMenu) {
                afterMenu = false;

                // skip a key-up that does not belong to the last key-down
                if (!down && unicodeChar != lastKeyDown) {
                    return true;
                }
            }
            // Stored on every down so an afterMenu check can match the next key-up.
            if (down) {
                lastKeyDown = unicodeChar;
            }
            Logger.i(TAG, "key = " + unicodeChar + " char = " + evt.getUnicodeChar() + " metastate = " + metaState + " keycode = " + keyCode + " down = " + down);
            // Any exception while sending is printed and swallowed; the key still counts as
            // consumed.
            VNCSocketManager.getInstance().notifyDataChanged(4662, new VNCKeyEvent(unicodeChar, metaState,
                    down));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    public boolean processPointerEvent(MotionEvent evt, boolean usingTrackBallMouse) {
        return processPointerEvent(evt, usingTrackBallMouse, cameraButtonDown);
    }

    public boolean processPointerEvent(MotionEvent evt, boolean touchPan, boolean alwaysMouseRight) {
        // Coordinates are truncated to int, and the event's action becomes act.
        return processPointerEvent((int) evt.getX(), (int) evt.getY(), evt.getAction(), evt.getMetaState(), touchPan, alwaysMouseRight);
    }

    public boolean processPointerEvent(MotionEvent evt) {
        // The mask comes from the hardware mouse buttons rather than from the touch action.
        pointerMask = convertMouseButtons(evt);
        return processPointerEvent((int) evt.getX(), (int) evt.getY(), evt.getMetaState(), evt.getAction());
    }

    /**
     * Touch mode: a down, or a move while touchPan is set, presses left (or right when
     * alwaysMouseRight is set), and an up releases all buttons. Other actions keep the mask, so a
     * move after a down drags.
     */
    public boolean processPointerEvent(int x, int y, int act, int meta, boolean touchPan, boolean alwaysMouseRight) {
        if (act == MotionEvent.ACTION_DOWN || (touchPan && act == MotionEvent.ACTION_MOVE)) {
            if (alwaysMouseRight) {
                pointerMask =  MOUSE_BUTTON_RIGHT;
            } else {
                pointerMask =  MOUSE_BUTTON_LEFT;
            }
        } else if (act == MotionEvent.ACTION_UP) {
            pointerMask =  MOUSE_BUTTON_NONE;
        }
        return processPointerEvent(x, y, meta, act);
    }

    /**
     * Invalidates the old and the new position around the update, then sends the point with no
     * modifiers and no buttons. The position is not clamped, and bitmapData must be set.
     */
    public void warpMouse(int x, int y) {
        bitmapData.invalidateMousePosition();
        mouseX = x;
        mouseY = y;
        bitmapData.invalidateMousePosition();
        VNCSocketManager.getInstance().notifyDataChanged(4663, new PointEvent(mouseX, mouseY, 0, 0));

    }

    /**
     * Each run sends a press of scrollButton then a release, and queues itself again after delay
     * ms. A held key therefore gives one wheel click every 100 ms after the first 200 ms, until
     * removeCallbacks.
     */
    public class MouseScrollRunnable implements Runnable {
        int scrollButton = 0;
        int delay = 100;

        @Override
        public void run() {
            VNCSocketManager.getInstance().notifyDataChanged(4663, new PointEvent(mouseX,
                    mouseY, 0, scrollButton));
            // send a release event
            VNCSocketManager.getInstance().notifyDataChanged(4663, new PointEvent(mouseX,
                    mouseY, 0, 0));
            handler.postDelayed(this, delay);
        }
    }

    public void scrollYText(MotionEvent e, int distanceY) {
        // A negative distanceY scrolls down and any other value scrolls up; e.g. -12 gives bit 16.
        int mouseButton = 0;
        if (distanceY < 0) {
            mouseButton = MOUSE_BUTTON_SCROLL_DOWN;
        } else {
            mouseButton = MOUSE_BUTTON_SCROLL_UP;
        }
        // send press event before scroll
        if (e.getAction() == MotionEvent.ACTION_UP) {
            // Lifting the finger cancels the repeater and releases its button, as a volume key
            // release does.
            handler.removeCallbacks(scrollRunnable);
            pointerMask &= ~scrollRunnable.scrollButton;
            scrollRunnable.scrollButton = 0;
        } else if (scrollRunnable.scrollButton != mouseButton) {
            // A direction change replaces the queued repeater and the old direction's button.
            handler.removeCallbacks(scrollRunnable);
            // Example: switching from up to down turns a mask of 8 into (8 & ~8) | 16 = 16.
            pointerMask = (pointerMask & ~scrollRunnable.scrollButton) | mouseButton;
            scrollRunnable.scrollButton = mouseButton;
            handler.postDelayed(scrollRunnable, 200);
        }
        // Sent on ACTION_UP too, with the scroll bit cleared, which releases it on the host.
        VNCSocketManager.getInstance().notifyDataChanged(4663, new PointEvent(mouseX, mouseY,
                e.getMetaState(), pointerMask));
    }

    // Maps an Android key code to an X11 keysym; 0 when there is no mapping.
    static int convertKeyCode(int keyCode) {
        // Reached only when getUnicodeChar is below 32; several key codes share a result, e.g. 4
        // and 111, 23 and 66, 81 and 157.
        switch (keyCode) {
            case 0:
                return 16777215;
            case 3:
                return 65360;
            case 4:
                return 65307;
            case 7:
                return 48;
            case 8:
                return 49;
            case 9:
                return 50;
            case 10:
                return 51;
            case 11:
                return 52;
            case 12:
                return 53;
            case 13:
                return 54;
            case 14:
                return 55;
            case 15:
                return 56;
            case 16:
                return 57;
            case 19:
                return 65362;
            case 20:
                return 65364;
            case 21:
                return 65361;
            case 22:
                return 65363;
            case 23:
                return 65293;
            case 24:
                return 269025043;
            case 25:
                return 269025041;
            case 29:
                return 97;
            case 30:
                return 98;
            case 31:
                return 99;
            case 32:
                return 100;
            case 33:
                return 101;
            case 34:
                return 102;
            case 35:
                return 103;
            case 36:
                return 104;
            case 37:
                return 105;
            case 38:
                return 106;
            case 39:
                return 107;
            case 40:
                return 108;
            case 41:
                return 109;
            case 42:
                return 110;
            case 43:
                return 111;
            case 44:
                return 112;
            case 45:
                return 113;
            case 46:
                return 114;
            case 47:
                return 115;
            case 48:
                return 116;
            case 49:
                return 117;
            case 50:
                return 118;
            case 51:
                return 119;
            case 52:
                return 120;
            case 53:
                return 121;
            case 54:
                return 122;
            case 55:
                return 44;
            case 56:
                return 46;
            case 57:
                return 65513;
            case 58:
                return 65514;
            case 59:
                return 65505;
            case 60:
                return 65506;
            case 61:
                return 65289;
            case 62:
                return 32;
            case 64:
                return 269025117;
            case 65:
                return 269025049;
            case 66:
                return 65293;
            case 67:
                return 65288;
            case 68:
                return 96;
            case 69:
                return 45;
            case 70:
                return 61;
            case 71:
                return 91;
            case 72:
                return 93;
            case 73:
                return 92;
            case 74:
                return 59;
            case 75:
                return 39;
            case 76:
                return 47;
            case 77:
                return 64;
            case 78:
                return 35;
            case 81:
                return 65451;
            case 82:
                return 65383;
            case 84:
                return 269025051;
            case 86:
                return 269025045;
            case 87:
                return 269025047;
            case 88:
                return 269025046;
            case 89:
                return 269025086;
            case 90:
                return 269025175;
            case 91:
                return 269025042;
            case 92:
                return 65365;
            case 93:
                return 65366;
            case 111:
                return 65307;
            case 112:
                return 65535;
            case 113:
                return 65507;
            case 114:
                return 65508;
            case 115:
                return 65509;
            case 116:
                return 65300;
            case 117:
                return 65511;
            case 118:
                return 65512;
            case 119:
                return 2294;
            case 120:
                return 65301;
            case 121:
                return 65387;
            case 122:
                return 65360;
            case 123:
                return 65367;
            case 124:
                return 65379;
            case 125:
                return 269025063;
            case 126:
                return 269025044;
            case 127:
                return 269025073;
            case 128:
                return 269025110;
            case 129:
                return 269025068;
            case 130:
                return 269025052;
            case 131:
                return 65470;
            case 132:
                return 65471;
            case 133:
                return 65472;
            case 134:
                return 65473;
            case 135:
                return 65474;
            case 136:
                return 65475;
            case 137:
                return 65476;
            case 138:
                return 65477;
            case 139:
                return 65478;
            case 140:
                return 65479;
            case 141:
                return 65480;
            case 142:
                return 65481;
            case 143:
                return 65407;
            case 144:
                return 65456;
            case 145:
                return 65457;
            case 146:
                return 65458;
            case 147:
                return 65459;
            case 148:
                return 65460;
            case 149:
                return 65461;
            case 150:
                return 65462;
            case 151:
                return 65463;
            case 152:
                return 65464;
            case 153:
                return 65465;
            case 154:
                return 65455;
            case 155:
                return 65450;
            case 156:
                return 65453;
            case 157:
                return 65451;
            case 158:
                return 65454;
            case 160:
                return 65421;
            case 161:
                return 65469;
            case 164:
                return 269025042;
            case 207:
                return 269025106;
            case 208:
                return 269025056;
            case 209:
                return 269025170;
            case 210:
                return 269025053;
            case 220:
                return 269025027;
            case 221:
                return 269025026;
            case 265:
                return 269025070;
            default:
                return 0;
        }
    }

    /**
     * Clamps to 0..size-1: x=-5 becomes 0, and x=1920 on a 1920-wide framebuffer becomes 1919. It
     * then marks the mouse for redraw, sends the point and follows it with panToMouse, and it
     * always returns true.
     */
    public boolean processPointerEvent(int x, int y, int modifiers, int mouseEvent) {
        Logger.d(TAG, "processPointerEvent thread pool execute x:"+x + "y:"+y + "modifiers:"+modifiers + "pointerMask:"+pointerMask);
                mouseX = x;
                mouseY = y;

                if (mouseX < 0) {
                    mouseX = 0;
                } else if (mouseX >= framebufferWidth) {
                    mouseX = framebufferWidth - 1;
                }
                if (mouseY < 0) {
                    mouseY = 0;
                } else if (mouseY >= framebufferHeight) {
                    mouseY = framebufferHeight - 1;
                }

                if (bitmapData != null) {
                    bitmapData.invalidateMousePosition();
                } else {
                    reDraw();
                }

                // A hover move with no modifiers and no buttons also repaints, so the drawn icon
                // tracks the pointer.
                if (mouseEvent == MotionEvent.ACTION_MOVE && modifiers == 0 && pointerMask == MOUSE_BUTTON_NONE) {
                    Logger.d(TAG, "processPointerEvent thread pool execute 不发");
                    reDraw();
                }
                VNCSocketManager.getInstance().notifyDataChanged(4663, new PointEvent(mouseX, mouseY, modifiers
                        , pointerMask));
                panToMouse();

        return true;
    }

    /**
     * Half the difference between framebuffer and view width: 1920 against 1080 gives 420, and the
     * result is negative when the view is wider.
     */
    public int getCenteredXOffset() {
        if (bitmapData == null) {
            return (getImageWidth() - getWidth()) / 2;
        }
        return (bitmapData.framebufferwidth - getWidth()) / 2;
    }

    public int getCenteredYOffset() {
        if (bitmapData == null) {
            return (getImageHeight() - getHeight()) / 2;
        }
        return (bitmapData.framebufferheight - getHeight()) / 2;
    }

    public ImageView.ScaleType getScaleType() {
        return ImageView.ScaleType.MATRIX;
    }

    /**
     * Scans bits 0..30 of the Android button state and maps each known button to its VNC bit;
     * other bits are ignored. Android's secondary (2) becomes right (4), and tertiary (4) becomes
     * middle (2), so primary+secondary gives 1 | 4 = 5.
     */
    int convertMouseButtons(MotionEvent event) {
        int buttons = event.getButtonState();

        int mouseButtons = MOUSE_BUTTON_NONE;
        for (int shift = 0; shift < 31; shift++) {

            int mask = 1 << shift;
            if ((buttons & mask) != 0) {
                switch (mask) {
                    case MotionEvent.BUTTON_PRIMARY:
                        mouseButtons |= MOUSE_BUTTON_LEFT;
                        break;
                    case MotionEvent.BUTTON_SECONDARY:
                        mouseButtons |= MOUSE_BUTTON_RIGHT;
                        break;
                    case MotionEvent.BUTTON_TERTIARY:
                        mouseButtons |= MOUSE_BUTTON_MIDDLE;
                        break;
                    case MotionEvent.BUTTON_BACK:
                        mouseButtons |= MOUSE_BUTTON_BACK;
                        break;
                    case MotionEvent.BUTTON_FORWARD:
                        mouseButtons |= MOUSE_BUTTON_FORWARD;
                        break;
                }
            }
        }
        return mouseButtons;
    }

    public void setMouseCallback(VNCDelegate.MouseCallback mouseCallback) {
        mMouseCallback = mouseCallback;
    }

    /**
     * Queues the same full repaint with the mouse icon as reDraw, without checking
     * repaintsEnabled.
     */
    public void drawMouse() {
        ThreadManager.getSinglePool("TightReDraw").execute(new Runnable() {
            @Override
            public void run() {
                tightReDraw(null, true);
            }
        });
    }

    /**
     * Supplied by the caller and changed in place by scrollToAbsolute, which also uses it as the
     * lock; tightReDraw copies it to the canvas or the view transform.
     */
    Matrix mMatrix;
    public void setImageMatrix(Matrix m) {
        mMatrix = m;
    }
}
