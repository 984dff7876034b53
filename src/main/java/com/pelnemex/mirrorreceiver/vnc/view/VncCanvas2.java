/*
 * Renders a remote framebuffer onto a TextureView and turns touch input into pointer events. setup
 * records the framebuffer size, builds a BitmapDrawer unless file transfer is flagged, and fits
 * displayRect; createDecoder then links each finished decode to requestRedraw, which repaints on a
 * new thread under canvasLock. Touches flow from dispatchTouch through dispatchMotion and
 * handlePointerEvent, which sets the button mask, into processPointerEvent, which clamps
 * mouseX/mouseY, posts a PointerEvent through MessageManager and may pan via keepMouseVisible.
 * Panning changes absoluteXPosition/absoluteYPosition, and updateTransform turns them into
 * imageMatrix. setup must run first, because the coordinate conversions divide by the framebuffer
 * size.
 */
package com.pelnemex.mirrorreceiver.vnc.view;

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
import android.view.MotionEvent;
import android.view.TextureView;
import android.widget.ImageView;

import com.pelnemex.androidvnc.alnotro.android.bc.BCFactory;
import com.pelnemex.mirrorreceiver.DrawableIds;
import com.pelnemex.mirrorreceiver.manager.ReceiverSettingManager;
import com.pelnemex.mirrorreceiver.vnc.bean.PointerEvent;
import com.pelnemex.mirrorreceiver.vnc.bean.VncConnectionBean;
import com.pelnemex.mirrorreceiver.vnc.decode.BitmapDecoder;
import com.pelnemex.mirrorreceiver.vnc.draw.AbstractDrawer;
import com.pelnemex.mirrorreceiver.vnc.draw.BitmapDrawer;
import com.pelnemex.mirrorreceiver.vnc.mgr.MessageManager;
import com.pelnemex.mirrorreceiver.vnc.scaling.ScaleController;
import com.pelnemex.mirror.util.DensityUtil;

import vnc.Utils;

/**
 * VncCanvas is a subclass of TextureView which displays updates received from the VNC server and
 * handles all user input and turns that into VNC pointer events.
 */
public class VncCanvas2 extends TextureView
{
    /**
     * May be null: getScale then returns 1 and keepMouseVisible still pans, but panToMouse calls
     * canPan on it directly.
     */
    public ScaleController scaler;

    /**
     * Integer used as X coordinate for absolute mouse tracking.
     */
    public int mouseX;

    /**
     * Integer used as Y coordinate for absolute mouse tracking.
     */
    public int mouseY;

    // Connection parameters

    public VncConnectionBean connectionBean;
    /**
     * Holds the decoded frame bitmap; setup leaves it unset when fileTransferFlag is 1, and the
     * size getters then fall back to framebufferWidth/framebufferHeight.
     */
    public AbstractDrawer frameDrawer;

    /**
     * Set only by setup; toViewX and toViewY divide by these with integer arithmetic, so they must
     * be non-zero before any drawing or conversion.
     */
    private int framebufferWidth, framebufferHeight;
    /**
     * Decoded on the first cursor paint and reused afterwards.
     */
    Bitmap mouseIcon;
    /**
     * Destination rectangle for full-frame drawing, rebuilt by fitDisplayRect on each setup.
     */
    Rect displayRect;

    public VncCanvas2(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * Supplied through setImageMatrix; updateTransform rewrites it in place, and full redraws
     * apply it to the canvas only when it is non-null.
     */
    Matrix imageMatrix;
    /**
     * Used only on the file-transfer path of drawFrame, which reports the cursor position here
     * instead of painting it.
     */
    VncDelegate.MousePositionListener mouseCallback;

    private boolean drawEnabled = true;

    /**
     * Checked by requestRedraw only; redrawInBackground ignores it.
     */
    private boolean reDrawEnabled = true;

    /**
     * dispatchTouch forwards this to dispatchMotion, which hands it to handlePointerEvent as its
     * rightMouse argument, while the long-press flag becomes handlePointerEvent's followFlag.
     */
    public boolean followFlag = false;

    /** Handle to message queue for main thread */
    public Handler uiHandler = new Handler();

    /**
     * Top-left corner of the visible window in framebuffer pixels; panBy and keepMouseVisible keep
     * it inside the image, and updateTransform turns it into the matrix translation.
     */
    public int absoluteXPosition = 0, absoluteYPosition = 0;

    /**
     * Always bound to the main looper, whereas uiHandler binds to the looper of the thread that
     * built the view.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Every redraw runs on its own new thread, so this lock keeps each
     * lockCanvas/unlockCanvasAndPost pair from overlapping another.
     */
    Object canvasLock = new Object();

    /**
     * Button bits sent with each PointerEvent: 1 while the left button is held, 4 for the right, 0
     * after release.
     */
    private int pointerMask = 0;
    private PointerRefresher pointerRefresher = new PointerRefresher();

    /**
     * Each run sends two events at the current mouse position, the first carrying count as its
     * mask and the second a zero mask, then reposts itself on uiHandler, so once posted it repeats
     * every intervalMs until removed.
     */
    public class PointerRefresher implements Runnable {
        int intervalMs = 100;// 100ms
        int count = 0;

        @Override
        public void run() {
            MessageManager.getInstance().notifyListeners(4663, new PointerEvent(mouseX, mouseY, 0, count));
            MessageManager.getInstance().notifyListeners(4663, new PointerEvent(mouseX, mouseY, 0, 0));
            uiHandler.postDelayed(this, intervalMs);
        }
    };

    /**
     * Keeps one source side and derives the other from the destination aspect ratio. Example:
     * source 1920x1080 (1.78) and destination 1080x1920 (0.56): srcScale is larger, so the width
     * becomes 1080*1080/1920 = 607 and displayRect is 0,0,607,1080.
     */
    private void fitDisplayRect(int srcWidth, int srcHeight, int dstWidth, int dstHeight) {
        displayRect = new Rect();
        float srcScale = 1.0f * srcWidth / srcHeight;
        float dstScale = 1.0f * dstWidth / dstHeight;
        if (srcScale > dstScale) {
            displayRect = new Rect(0, 0, dstWidth * srcHeight / dstHeight, srcHeight);
        } else if (srcScale < dstScale) {
            displayRect = new Rect(0, 0, srcWidth, dstHeight * srcWidth / dstWidth);
        } else {
            displayRect = new Rect(0, 0, srcWidth, srcHeight);
        }
    }

    /**
     * Moves the mouse to the center of the visible area when it is outside of it.
     */
    private void panToMouse() {
        // Moves the mouse, not the view: when the mouse lies outside the visible window it jumps
        // to the window centre, and moveMouseTo reports the new position.
        Log.d("VncCanvas", "mouseFollowPan");
        if (connectionBean.getFollowPan() && scaler.canPan()) {
            int newX = absoluteXPosition, newY = absoluteYPosition;
            int visibleWidth = getVisibleWidth(), visibleHeight = getVisibleHeight();
            // Example: position 100 and visible width 800 cover 100..899, so mouseX 950 is outside
            // and the mouse moves to x 100+400 = 500.
            if (mouseX < newX || mouseX >= newX + visibleWidth || mouseY < newY || mouseY >= newY + visibleHeight) {
                moveMouseTo(newX + visibleWidth / 2, newY + visibleHeight / 2);
            }
        }
    }

    /**
     * Starts a new thread per call rather than queuing, so rapid calls can run at once; canvasLock
     * keeps their canvas work in sequence.
     */
    private void requestRedraw() {
        Log.d("VncCanvas", "reDraw");
        if (reDrawEnabled) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    drawFrame(null, ReceiverSettingManager.getInstance().isShowMouse());
                }
            }).start();
        }
    }

    /**
     * With displayMode 0 and fileTransferFlag 1 nothing is drawn; after 100 ms the main thread
     * applies imageMatrix as the view transform and reports the cursor to mouseCallback. Otherwise
     * a null rect repaints the whole surface, and a non-null rect repaints only that framebuffer
     * region.
     */
    private void drawFrame(Rect rect, boolean needPaintCursor) {
        if (connectionBean == null) {
            return;
        }
        if (connectionBean.displayMode == 0 && connectionBean.fileTransferFlag == 1) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setTransform(imageMatrix);
                    if (mouseCallback != null) {
                        // Pan-relative cursor position converted to view pixels, then scaled.
                        // Example: view 1000 wide, framebuffer 2000, mouseX 600, absoluteX 200,
                        // scale 2: toViewX(400) = 200, times 2 = 400.
                        int x1 = (int) (toViewX(mouseX - absoluteXPosition) * getScale());
                        int y1 = (int) (toViewY(mouseY - absoluteYPosition) * getScale());
                        mouseCallback.changeMousePosition(x1, y1);
                    }
                }
            }, 100);
        } else {
            if (rect == null) {
                synchronized (canvasLock) {
                    // lockCanvas returns null while the surface is unavailable, and the frame is
                    // then skipped without posting.
                    Canvas canvas = lockCanvas();
                    if (canvas == null) {
                        return;
                    }
                    canvas.drawColor(Color.BLACK);
                    if (null != imageMatrix) {
                        canvas.setMatrix(imageMatrix);
                    }
                    // Each later early exit still posts the canvas, so the black fill shows and
                    // the surface lock is released.
                    if (null == frameDrawer) {
                        unlockCanvasAndPost(canvas);
                        return;
                    }
                    if (null != frameDrawer.bitmap && !frameDrawer.bitmap.isRecycled()) {
                        canvas.drawBitmap(frameDrawer.bitmap, null, displayRect, new Paint());
                    } else {
                        unlockCanvasAndPost(canvas);
                        return;
                    }
                    // The cursor icon is drawn 10x17 dp with its top-left at the mouse position
                    // mapped to view pixels, under the same imageMatrix as the frame.
                    if (needPaintCursor) {
                        Rect cursorRect = new Rect();
                        cursorRect.left = toViewX(mouseX);
                        cursorRect.right = cursorRect.left + DensityUtil.dpToPx(getContext(), 10.0f);
                        cursorRect.top = toViewY(mouseY);
                        cursorRect.bottom = cursorRect.top + DensityUtil.dpToPx(getContext(), 17.0f);
                        if (mouseIcon == null) {
                            mouseIcon = BitmapFactory.decodeResource(getContext().getResources(), DrawableIds.mouse_icon);
                        }
                        canvas.drawBitmap(mouseIcon, null, cursorRect, new Paint());
                    }
                    unlockCanvasAndPost(canvas);
                }

            } else {
                synchronized (canvasLock) {
                    // Only the dirty region, mapped from framebuffer to view pixels, is locked and
                    // redrawn, straight from the matching source region and without imageMatrix.
                    Rect morphedRect = new Rect(toViewX(rect.left), toViewY(rect.top), toViewX(rect.right), toViewY(rect.bottom));
                    Canvas canvas = lockCanvas(morphedRect);
                    canvas.drawColor(Color.BLACK);
                    canvas.drawBitmap(frameDrawer.bitmap,rect,morphedRect,new Paint());
                    unlockCanvasAndPost(canvas);
                }
            }
        }
    }


    /**
     * Converts a framebuffer X coordinate into a view X coordinate.
     *
     * @return the translated X coordinate.
     */
    public int toViewX(int x) {
        // A view not yet laid out has width 0, which maps every x to 0.
        if (getWidth() == 0) {
            return 0;
        }
        // Integer arithmetic truncates. Example: view 1080 wide, framebuffer 1920, x 960 gives
        // 960*1080/1920 = 540.
        return x * getWidth() / framebufferWidth;
    }

    /**
     * Converts a framebuffer Y coordinate into a view Y coordinate.
     *
     * @return the translated Y coordinate.
     */
    public int toViewY(int y) {
        if (getHeight() == 0) {
            return 0;
        }
        return y * getHeight() / framebufferHeight;
    }

    /**
     * Maps a view x to a framebuffer x, correcting for the view's left offset and its own scaleX
     * about the centre. Example: framebuffer 1920, width 960, left 0, x 480 gives 960 at scale 1,
     * and (960 + 480*(2-1)) / 2 = 720 at scale 2.
     */
    public int phoneXToPcX(float x) {
        if (getWidth() == 0) {
            return 0;
        }
        Log.d("VncCanvas", "changePhonePointToPCPoint framebufferWidth : " + framebufferWidth + " getLeft:" + getLeft() + " getWidth:" + getWidth() + " x:" + x + " scale:" + getScaleX());
        int absoluteX;
        if (getScaleX() == 1.0f) {
            absoluteX = (int) ((1.0f * framebufferWidth * x / getWidth()) - getLeft());
        } else {
            absoluteX = (int) (((1.0f * framebufferWidth * x / getWidth()) - getLeft() + getWidth() * 0.5f * (getScaleX() - 1)) / getScaleX());
        }
        return absoluteX;
    }

    /**
     * Same mapping as phoneXToPcX on the vertical axis, using getTop, getHeight and getScaleY.
     */
    public int phoneYToPcY(float y) {
        if (getHeight() == 0) {
            return 0;
        }
        Log.d("VncCanvas", "changePhonePointToPCPoint framebufferHeight : " + framebufferHeight + " getHeight:" + getHeight() + " y:" + y + " scale:" + getScaleY());
        int absoluteY;
        if (getScaleY() == 1.0f) {
            absoluteY = (int) ((1.0f * framebufferHeight * y / getHeight()) - getTop());
        } else {
            absoluteY = (int) (((1.0f * framebufferHeight * y / getHeight()) - getTop() + getHeight() * 0.5f * (getScaleY() - 1)) / getScaleY());
        }
        return absoluteY;
    }

    /**
     * Figures out the X offset into the Bitmap canvas that would place the rectangle being
     * displayed by the ImageView in the view centered horizontally.
     */
    public int getCenteredXOffset() {
        // Negative when the view is wider than the image. Example: image 800, view 1080 gives
        // -140.
        if (null == frameDrawer) {
            return (getImageWidth() - getWidth()) / 2;
        } else {
            return (frameDrawer.width2 - getWidth()) / 2;
        }
    }

    /**
     * Figures out the Y offset into the Bitmap canvas that would place the rectangle being
     * displayed by the ImageView in the view centered vertically.
     */
    public int getCenteredYOffset() {
        if (null == frameDrawer) {
            return (getImageHeight() - getHeight()) / 2;
        } else {
            return (frameDrawer.height2 - getHeight()) / 2;
        }
    }

    /**
     * Gets height including scaled height.
     *
     * @return HEIGHT of image bitmap.
     */
    public int getImageHeight() {
        // The drawer's height2 takes over once a drawer exists; before that the raw framebuffer
        // height is used.
        if (null == frameDrawer) {
            return framebufferHeight;
        } else {
            return frameDrawer.height2;
        }
    }

    /**
     * Gets width including scaled width.
     *
     * @return WIDTH of image bitmap.
     */
    public int getImageWidth() {
        if (null == frameDrawer) {
            return framebufferWidth;
        } else {
            return frameDrawer.width2;
        }
    }

    public float getScale() {
        if (null == scaler) {
            return 1.0f;
        } else {
            return scaler.getScale();
        }
    }

    /**
     * Always MATRIX, and setScaleType does nothing, so the type cannot change.
     */
    public ImageView.ScaleType getScaleType() {
        return ImageView.ScaleType.MATRIX;
    }

    /**
     * Returns the number of pixels of the VNC desktop that are visible in the view, using the
     * current scaling.
     *
     * @return the number of pixels
     */
    public int getVisibleHeight() {
        // Image size divided by the scale and rounded by adding 0.5 before truncating. Example:
        // 1000 at scale 1.5 is 666.67, plus 0.5, giving 667.
        return (int) (getImageHeight() * 1.0f / getScale() + 0.5);
    }

    /**
     * Returns the number of pixels of the VNC desktop that are visible in the view, using the
     * current scaling.
     *
     * @return the number of pixels
     */
    public int getVisibleWidth() {
        return (int) (getImageWidth() * 1.0f / getScale() + 0.5);
    }

    /**
     * Same full redraw as requestRedraw, but it runs even when reDrawEnabled is false.
     */
    public void redrawInBackground() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                drawFrame(null, ReceiverSettingManager.getInstance().isShowMouse());
            }
        }).start();
    }

    /**
     * Must run before any drawing or input, since it sets the framebuffer size used by every
     * conversion.
     */
    public void setup(VncConnectionBean vnc, int width, int height) {
        this.connectionBean = vnc;
        this.framebufferWidth = width;
        this.framebufferHeight = height;
        int max = BCFactory.getInstance().getBCActivityManager().getMemoryClass(Utils.getActivityManager(this.getContext()));
        long useFull = this.connectionBean.getForceFull();
        // Only logged: with forceFull 0 it compares width*height*7 against 1024*1024*max
        // (1920x1080 gives 14,515,200, under 16,777,216 for max 16); otherwise it is true only
        // when forceFull is 1.
        Log.d("VncCanvas", "useFull :" + (useFull == 0 ? this.framebufferWidth * this.framebufferHeight * 7 <= 1024 * 1024 * max : connectionBean.getForceFull() == 1));
        // With fileTransferFlag 1 no drawer is built and frameDrawer keeps its previous value.
        if (connectionBean.fileTransferFlag != 1) {
            this.frameDrawer = new BitmapDrawer(width, height, this, connectionBean.zoomLevel, connectionBean.encodingType, max);
        }
        // Fitted with the bean's zoomLevel and encodingType as the source size and the framebuffer
        // size as the destination.
        fitDisplayRect(connectionBean.zoomLevel, connectionBean.encodingType, width, height);
    }

    /**
     * Creates a decoder that draws into the frame drawer and requests a redraw when decoding is
     * finished.
     */
    public BitmapDecoder createDecoder() {
        // Captures frameDrawer as it is at call time, so call this after setup.
        return new BitmapDecoder(this.frameDrawer, new BitmapDecoder.DecoderListener() {
            @Override
            public void decoderOver() {
                requestRedraw();
            }
        });
    }

    /**
     * Pans the view by the given distance in view pixels.
     */
    public boolean panBy(int dx, int dy) {
        // View-pixel deltas are divided by the scale and rounded with rint, then clamped so the
        // window stays inside the image. Example: scale 2 and dx 15 give rint(7.5) = 8; at
        // absoluteX 0, dx -20 gives -10, which is clamped to 0.
        double realdX = Math.rint(dx / (double) getScale());
        double realdY = Math.rint(dy / (double) getScale());
        if (absoluteXPosition + realdX < 0) {
            realdX = -absoluteXPosition;
        }
        if (absoluteYPosition + realdY < 0) {
            realdY = -absoluteYPosition;
        }
        if (absoluteXPosition + getVisibleWidth() + realdX > getImageWidth()) {
            realdX = getImageWidth() - getVisibleWidth() - absoluteXPosition;
        }
        if (absoluteYPosition + getVisibleHeight() + realdY > getImageHeight()) {
            realdY = getImageHeight() - getVisibleHeight() - absoluteYPosition;
        }

        // The deltas are rounded to whole framebuffer pixels above, so the positions move by
        // exactly that amount, and a pan that rounds to zero triggers no updateTransform.
        absoluteXPosition += realdX;
        absoluteYPosition += realdY;
        if (realdX != 0 || realdY != 0) {
            updateTransform();
            return true;
        }
        return false;
    }


    /**
     * While "follow mouse" is active, adjust the scroll to keep the mouse visible. Called after each
     * user-initiated mouse motion.
     */

    public void keepMouseVisible() {
        // Moves the view, not the mouse: near the right edge the window shifts so the mouse sits
        // hotSpotX pixels inside it, capped at the image edge; near the left edge the window
        // starts hotSpotX pixels left of the mouse, floored at 0.
        if (connectionBean == null) {
            return;
        }
        if (!connectionBean.getFollowMouse()) {
            return;
        }
        if (null != scaler && !scaler.canPan()) {
            return;
        }
        int newX = mouseX;
        int newY = mouseY;
        Log.d("VncCanvas", "mouseX:" + mouseX + "mouseY:" + mouseY);
        boolean xPanNeeded = false, yPanNeeded = false;
        int visibleWidth = getVisibleWidth(), visibleHeight = getVisibleHeight();
        int imageWidth = getImageWidth(), imageHeight = getImageHeight();
        // panning to correct for newly visible screen estate
        int hotSpotX = 5 ;
        int hotSpotY = hotSpotX;
        // Example: visible width 800, position 0 and mouseX 798 meet 798 >= 795, so the window
        // starts at 798-800+5 = 3 and ends 5 pixels past the mouse.
        if (newX - absoluteXPosition >= visibleWidth - hotSpotX) {
            newX = newX - visibleWidth + hotSpotX;
            if (newX + visibleWidth > imageWidth) {
                newX = imageWidth - visibleWidth;
            }
        } else if (newX < absoluteXPosition + hotSpotX) {
            newX -= hotSpotX;
            if (newX < 0) {
                newX = 0;
            }
        } else
            newX = absoluteXPosition;

        if (newX != absoluteXPosition) {
            absoluteXPosition = newX;
            xPanNeeded = true;
        }

        // Same rule on the vertical axis.
        if (newY - absoluteYPosition >= visibleHeight - hotSpotY) {
            newY = newY - visibleHeight + hotSpotY;
            if (newY + visibleHeight > imageHeight) {
                newY = imageHeight - visibleHeight;
            }
        } else if (newY < absoluteYPosition + hotSpotY) {
            newY -= hotSpotY;
            if (newY < 0) {
                newY = 0;
            }
        } else
            newY = absoluteYPosition;

        if (newY != absoluteYPosition) {
            absoluteYPosition = newY;
            yPanNeeded = true;
        }
        if (xPanNeeded || yPanNeeded) {
            updateTransform();
        }
    }

    /**
     * Clamps the position to the framebuffer before anything reads it. Example: framebuffer 1920
     * wide, x 2000 becomes 1919 and x -3 becomes 0.
     */
    public boolean processPointerEvent(int x, int y, final int modifiers, final int dragEvent) {
        Log.d("VncCanvas", "processPointerEvent thread pool execute x:" + x + " y:" + y + " modifiers:" + modifiers + "pointerMask:" + pointerMask);
        mouseX = x;
        mouseY = y;
        if (x < 0) {
            mouseX = 0;
        } else if (x >= framebufferWidth) mouseX = framebufferWidth - 1;

        if (y < 0) {
            mouseY = 0;
        } else if (y >= framebufferHeight) mouseY = framebufferHeight - 1;

        Log.d("VncCanvas", "mouseX:" + mouseX + ", mouseY:" + mouseY);

        // A drawer refreshes the cursor itself; without one a full redraw is requested instead.
        if (frameDrawer != null) {
            frameDrawer.updateCursor();
        }else {
            requestRedraw();
        }

        // A plain move with no buttons and no modifiers also forces a full redraw, which repaints
        // the cursor at its new position.
        if (dragEvent == MotionEvent.ACTION_MOVE && modifiers == 0 && pointerMask == 0) {
            Log.d("VncCanvas", "processPointerEvent thread pool execute 不发");
            requestRedraw();
        }

        // The event carries the clamped position and the mask set by handlePointerEvent.
        MessageManager.getInstance().notifyListeners(4663, new PointerEvent(mouseX, mouseY, modifiers, pointerMask));

        keepMouseVisible();
        return true;
    }


    /**
     * DOWN, or MOVE while followFlag is set, presses a button; UP releases it; any other action
     * keeps the previous mask.
     */
    public boolean handlePointerEvent(int x, int y, int dragEvent, int modifiers, boolean followFlag,boolean rightMouse) {
        // 4 marks the right button, 1 the left one
        if (dragEvent == MotionEvent.ACTION_DOWN || (followFlag && dragEvent == MotionEvent.ACTION_MOVE)) {
            if (rightMouse) {
                pointerMask = 4;
            } else {
                pointerMask = 1;
            }
        } else if (dragEvent == MotionEvent.ACTION_UP) {
            pointerMask = 0;
        }

        return processPointerEvent(x, y, modifiers, dragEvent);
    }


    /**
     * Pushes the current pan offset to the drawer, then panToMouse brings the mouse back into
     * view; frameDrawer must be non-null here.
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        frameDrawer.setPixel(absoluteXPosition, absoluteYPosition);
        panToMouse();
    }

    /**
     * Handle a touch screen motion event.
     *
     * @param evt event
     * @return true if consumed
     */

    public boolean dispatchTouch(MotionEvent evt, boolean mLongPressFlag) {
        return dispatchMotion(evt, mLongPressFlag, followFlag);
    }

    public boolean dispatchMotion(MotionEvent evt, boolean mLongPressFlag, boolean followFlag) {
        return handlePointerEvent((int) evt.getX(), (int) evt.getY(), evt.getAction(), evt.getMetaState(), mLongPressFlag,followFlag);
    }

    /**
     * Rebuilds the matrix from scratch, translating by the pan offset in view pixels and then
     * scaling, so the translation is scaled too. Example: view 1000, framebuffer 2000, absoluteX
     * 400, scale 2 gives -200, then -400. A redraw is requested even without a matrix.
     */
    public void updateTransform() {
        float scale = getScale();

        if (null != imageMatrix) {
            imageMatrix.reset();
            Log.d("VncCanvas", "changePCXPointToPhoneXPoint" + absoluteXPosition + "absoluteYPosition:" + absoluteYPosition);
            imageMatrix.postTranslate(-toViewX(absoluteXPosition), -toViewY(absoluteYPosition));
            imageMatrix.postScale(scale, scale);
        }
        requestRedraw();
    }

    public void setScaleType(ImageView.ScaleType type) {
    }

    /**
     * Holds the caller's Matrix object itself, so updateTransform's changes appear in that object.
     */
    public void setImageMatrix(Matrix matrix) {
        this.imageMatrix = matrix;
    }

    public void setMouseCallback(VncDelegate.MousePositionListener mouseCallback) {
        this.mouseCallback = mouseCallback;
    }

    /**
     * Unlike processPointerEvent this does not clamp, sends mask 0, and needs a non-null
     * frameDrawer; updateCursor runs both before and after the position changes.
     */
    public void moveMouseTo(int x, int y) {
        frameDrawer.updateCursor();
        mouseX = x;
        mouseY = y;
        frameDrawer.updateCursor();
        MessageManager.getInstance().notifyListeners(4663, new PointerEvent(x, y, 0, 0));
    }
}
