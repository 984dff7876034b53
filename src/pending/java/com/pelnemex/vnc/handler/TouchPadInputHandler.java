/*
 * Turns finger gestures on the VNC canvas into remote pointer presses, cursor moves, scroll events
 * and drawing points, so the phone screen works as a touchpad. onTouchEvent picks one of three
 * paths for each raw event: drawing while the activity's drawPicMode is set, relative cursor
 * dragging once onLongPress has set dragMode, or otherwise a check for two-finger scrolls and taps
 * before the event goes to the superclass. Most gesture callbacks first move the event onto the
 * remote cursor through remoteMouseStayPut, so clicks land at the cursor, not under the finger.
 * dragX/dragY/dragMode are shared by onLongPress, onTouchEvent and onScroll, and
 * downX/downY/downTime/downDes are set on a second finger's down and read on later moves and
 * lifts.
 */
package com.pelnemex.vnc.handler;

import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.pelnemex.common.logger.Logger;
import com.pelnemex.mirror.R;
import com.pelnemex.vnc.activity.VncCanvasActivity;
import com.pelnemex.vnc.bean.DrawPointEvent;
import com.pelnemex.vnc.bean.ScrollEvent;
import com.pelnemex.vnc.gesture.AbstractGestureInputHandler;
import com.pelnemex.vnc.mgr.VNCSocketManager;

/**
 * Provide default mouse (finger) control.
 */
public class TouchPadInputHandler extends AbstractGestureInputHandler {
    private final String TAG = "TouchPadInputHandler1";

    /**
     * Whether drag mode is active.
     */
    private boolean dragMode;
    /**
     * Track last X, Y for drag motion.
     */
    float dragX, dragY;

    /**
     * Source of the canvas, connection, view delegate and panner used by every handler method.
     */
    VncCanvasActivity mActivity;


    public TouchPadInputHandler(VncCanvasActivity activity) {
        super(activity);
        mActivity = activity;
    }

    public String getName() {
        return "TOUCHPAD_MODE";
    }

    @Override
    public CharSequence getHandlerDescription() {
        return mActivity.getResources().getString(R.string.input_mode_touchpad);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Any running pan is halted on each new touch, and returning true keeps the gesture
        // sequence going.
        mActivity.panner.stop();
        return true;
    }

    public boolean onTouchEvent(MotionEvent e) {

        Logger.d(TAG, "onTouchEvent");

        // In send-text mode any touch hides the soft keyboard first, then handling goes on as
        // usual.
        if (mActivity.getViewDelegate().isSendTextMode()) {
            mActivity.getViewDelegate().showOrHideKeyBoard(false);
        }

        int absoluteX = (int) e.getX();
        // With mirroring on, x is measured from the right edge: a 1080-wide canvas and a touch at
        // 100 give 980.
        if (mActivity.isMirrorFlip()) {
            absoluteX = (int) (mActivity.getVNCCanvas().getWidth() - e.getX());
        }

        Log.d(TAG, "eventX:" + absoluteX);

        if (mActivity.drawPicMode) {
            if (mActivity.getVNCCanvas() == null) {
                mActivity.finish();
                return true;
            }

            Logger.d(TAG, "getVNCCanvas().absoluteXPosition:" + mActivity.getVNCCanvas().absoluteXPosition);
            Logger.d(TAG, "absoluteX:" + absoluteX + " absoluteY:" + e.getY());
            // Phone coordinates are mapped to remote-screen coordinates and then shifted by the
            // canvas's current pan offset.
            int eventX = mActivity.getVNCCanvas().changePhonePointToPCPoint(absoluteX) + mActivity.getVNCCanvas().absoluteXPosition;
            int eventY = mActivity.getVNCCanvas().changePhonePointToPCPointY((int) e.getY()) + mActivity.getVNCCanvas().absoluteYPosition;
            Logger.d(TAG, "xxxx:" + eventX + "yyyy:" + eventY);

            switch (e.getAction()) {
                case MotionEvent.ACTION_DOWN:

                    // Device type 1 gets the point through the activity's own writer, while any
                    // other type is posted to the socket manager under code 4372; the final 0, 2
                    // or 4 marks stroke start, continue or end.
                    if (mActivity.getConnection().deviceType == 1) {
                        mActivity.writeDrawPointToMac(getDrawPenColor(), getDrawPenSize(), eventX, eventY, 0);
                    } else {
                        VNCSocketManager.getInstance().notifyDataChanged(4372, new DrawPointEvent(getDrawPenColor(), getDrawPenSize(), eventX, eventY, 0));
                    }

                    break;
                case MotionEvent.ACTION_MOVE:

                    if (mActivity.getConnection().deviceType == 1) {
                        mActivity.writeDrawPointToMac(getDrawPenColor(), getDrawPenSize(), eventX, eventY, 2);
                    } else {
                        VNCSocketManager.getInstance().notifyDataChanged(4372, new DrawPointEvent(getDrawPenColor(), getDrawPenSize(), eventX, eventY, 2));
                    }
                    break;
                case MotionEvent.ACTION_UP:

                    if (mActivity.getConnection().deviceType == 1) {
                        mActivity.writeDrawPointToMac(getDrawPenColor(), getDrawPenSize(), eventX, eventY, 4);
                    } else {
                        VNCSocketManager.getInstance().notifyDataChanged(4372, new DrawPointEvent(getDrawPenColor(), getDrawPenSize(), eventX, eventY, 4));
                    }

                    // Only a finished stroke updates the delegate's draw counters, setting the
                    // second one to zero, and refreshes the back/forward view.
                    mActivity.getViewDelegate().mDrawListSize += 1;
                    mActivity.getViewDelegate().mDrawPastListSize = 0;
                    mActivity.getViewDelegate().refreshBackForwardView();
                    break;
                default:
                    break;
            }
            // Every event is consumed in draw mode, including actions the switch ignores, so
            // nothing reaches gesture detection.
            return true;

        } else if (dragMode) {
            // Finger motion since the last event is scaled by canvas scale times 3 and then by
            // fineCtrlScale: dx 2 at scale 1 gives 6, which becomes 2.04.
            float dx = absoluteX - dragX;
            float dy = e.getY() - dragY;
            float sx = dx * mActivity.getVNCCanvas().getScale() * 3.f;
            float sy = dy * mActivity.getVNCCanvas().getScale() * 3.f;
            // The new finger position is stored before the cursor moves, so the next event
            // measures only its own motion.
            dragX = absoluteX;
            dragY = e.getY();

            sx = fineCtrlScale(sx);
            sy = fineCtrlScale(sy);

            float new_x = mActivity.getVNCCanvas().mouseX + sx;
            float new_y = mActivity.getVNCCanvas().mouseY + sy;
            // Lifting the finger leaves drag mode, but this last event is still sent with the
            // pressed flag at the new position.
            if (e.getAction() == MotionEvent.ACTION_UP) {
                dragMode = false;
            }
            e.setLocation(new_x, new_y);
            return mActivity.getVNCCanvas().processPointerEvent(e, true);
        } else {

            // Masking strips the pointer index, so a second finger's down and up match the
            // POINTER_DOWN and POINTER_UP cases.
            int actionCode = e.getAction() & MotionEvent.ACTION_MASK;
            switch (actionCode & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_MOVE: {

                    // Despite its name, x holds the vertical coordinate.
                    float x = e.getY();

                    // Two-finger vertical move on Samsung devices is sent as a scroll
                    if ("samsung".equals(Build.MANUFACTURER) && Math.abs(x - downY) > 10 && e.getPointerCount() > 1 && Math.abs(getTwoPointDes(absoluteX, e.getY(), e.getX(1), e.getY(1)) - downDes) < 20) {

                        // A scroll needs more than 10 px of vertical travel from downY, at least
                        // two pointers, and a finger gap within 20 px of the starting gap, so a
                        // pinch is not read as a scroll.
                        remoteMouseStayPut(e);

                        // Fingers that moved down from the starting point send a scroll event
                        // flagged true, and upward movement sends one flagged false.
                        if ((x - downY) > 0) {
                            VNCSocketManager.getInstance().notifyDataChanged(4664, new ScrollEvent(absoluteX, (int) e.getY(), true));
                        } else {
                            VNCSocketManager.getInstance().notifyDataChanged(4664, new ScrollEvent(absoluteX, (int) e.getY(), false));
                        }
                        return true;
                    }

                    break;
                }
                case MotionEvent.ACTION_POINTER_DOWN:

                    Logger.d(TAG, "MotionEvent.ACTION_POINTER_DOWN count:" + e.getPointerCount());

                    // The primary finger's position, the time and the gap between the two fingers
                    // are recorded for the scroll and two-finger-tap checks.
                    if (e.getPointerCount() > 1) {
                        downX = absoluteX;
                        downY = e.getY();
                        downTime = System.currentTimeMillis();
                        downDes = getTwoPointDes(downX, downY, e.getX(1), e.getY(1));
                    }
                    break;
                case MotionEvent.ACTION_POINTER_UP:

                    Logger.d(TAG, "MotionEvent.ACTION_POINTER_UP");

                    float x = e.getY();
                    // A short two-finger tap without movement acts as a right click
                    if (Math.abs(absoluteX - downX) < 5 && Math.abs(x - downY) < 5 && (System.currentTimeMillis() - downTime) < 1000) {
                        Logger.d(TAG, "模拟右键");
                        // A lift within 5 px of the start on both axes and under 1000 ms is
                        // rewritten as a down then an up on the same event, both sent with the
                        // extra flag set.
                        remoteMouseStayPut(e);
                        e.setAction(MotionEvent.ACTION_DOWN);
                        mActivity.getVNCCanvas().processPointerEvent(e, true, true);
                        e.setAction(MotionEvent.ACTION_UP);
                        mActivity.getVNCCanvas().processPointerEvent(e, false, true);
                        return true;
                    }

                    break;
            }
            // Anything not consumed above, including moves that miss the scroll thresholds, goes
            // to the superclass handler.
            return super.onTouchEvent(e);
        }
    }

    /**
     * Two full press and release pairs are sent at the remote cursor, and the result of the last
     * release is returned.
     */
    public boolean onDoubleTap(MotionEvent e) {
        Logger.d(TAG, "onDoubleTap e:" + e.getAction());
        remoteMouseStayPut(e);
        boolean ret = mActivity.getVNCCanvas().processPointerEvent(e, true);
        e.setAction(MotionEvent.ACTION_UP);
        mActivity.getVNCCanvas().processPointerEvent(e, false);
        e.setAction(MotionEvent.ACTION_DOWN);
        mActivity.getVNCCanvas().processPointerEvent(e, true);
        e.setAction(MotionEvent.ACTION_UP);
        ret = mActivity.getVNCCanvas().processPointerEvent(e, false);
        return ret;
    }

    /**
     * Drag mode starts here: the start point is stored (mirrored like onTouchEvent), and a press
     * is sent at the remote cursor and left down until the drag's ACTION_UP.
     */
    public void onLongPress(MotionEvent e) {
        // Mouse down event.
        Logger.d(TAG, "onLongPress");
        dragMode = true;
        dragX = e.getX();
        if (mActivity.isMirrorFlip()) {
            dragX = mActivity.getVNCCanvas().getWidth() - e.getX();
        }
        dragY = e.getY();
        remoteMouseStayPut(e);
        mActivity.getVNCCanvas().processPointerEvent(e, true);
    }

    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        Logger.d(TAG, "onScroll");

        if (e2.getPointerCount() > 1) {

            // Scrolling is suppressed while a pinch scale is under way.
            Logger.d(TAG, "onScroll inScaling：" + inScaling);
            if (inScaling)
                return false;

            Logger.d(TAG, "onScroll distanceY:" + distanceY + "distanceX：" + distanceX + "e1A" + e1.getAction() + "e2A" + e2.getAction());

            // Scroll steps below 10 px vertically are dropped, and horizontal distance is never
            // used for scrolling.
            if (Math.abs(distanceY) > 10) { // 控制滚动的灵敏度

                remoteMouseStayPut(e2);

                if (mActivity.getVNCCanvas() == null) {
                    mActivity.finish();
                    return true;
                }

                // distanceY is the previous position minus the current one, so a negative value
                // means the fingers moved down.
                if (distanceY < 0) { //向下滚动
                    VNCSocketManager.getInstance().notifyDataChanged(4664, new ScrollEvent((int) e2.getX(), (int) e2.getY(), true));
                } else {
                    VNCSocketManager.getInstance().notifyDataChanged(4664, new ScrollEvent((int) e2.getX(), (int) e2.getY(), false));
                }
            }

        } else {

            Logger.d(TAG, "onScroll scale:" + mActivity.getVNCCanvas().getScale() + " distanceX:" + distanceX + " distanceY:" + distanceY);

            // A single finger moves the cursor relatively: distanceX 5 at scale 1.5 gives sx -15,
            // so the cursor follows the finger's direction at twice the scaled distance.
            float scale = -2.f * mActivity.getVNCCanvas().getScale();
            float sx = distanceX * scale;
            float sy = distanceY * scale;
            if (mActivity.isMirrorFlip()) {
                sx = -sx;
            }
            float new_x = mActivity.getVNCCanvas().mouseX + sx;
            float new_y = mActivity.getVNCCanvas().mouseY + sy;

            int absoluteX = (int) e2.getX();
            if (mActivity.isMirrorFlip()) {
                // Here mirroring is measured from the connection's phoneW, not from the canvas
                // width used elsewhere.
                absoluteX = (int) (mActivity.getConnection().phoneW - e2.getX());
            }

            // During a drag the move is sent as pressed; otherwise the cursor moves with the
            // button flag false.
            if (dragMode) {
                if (e2.getAction() == MotionEvent.ACTION_UP) {
                    dragMode = false;
                }

                dragX = absoluteX;
                dragY = e2.getY();
                e2.setLocation(new_x, new_y);
                return mActivity.getVNCCanvas().processPointerEvent(e2, true);
            } else {
                e2.setLocation(new_x, new_y);
                mActivity.getVNCCanvas().processPointerEvent(e2, false);
            }


        }

        return true;
    }

    public boolean onSingleTapConfirmed(MotionEvent e) {
        Logger.d(TAG, "onSingleTapConfirmed");
        boolean forRightButton = false;
        // More than one pointer, or the canvas's camera-button flag, sends the tap with the extra
        // flag set.
        if (e.getPointerCount() > 1)
            forRightButton = true;

        remoteMouseStayPut(e);

        boolean ret = mActivity.getVNCCanvas().processPointerEvent(e, true, forRightButton || mActivity.getVNCCanvas().cameraButtonDown);
        e.setAction(MotionEvent.ACTION_UP);
        ret = mActivity.getVNCCanvas().processPointerEvent(e, false, forRightButton || mActivity.getVNCCanvas().cameraButtonDown);
        return ret;
    }

    public boolean onGenericMotion(MotionEvent evt) {
        // Generic motion and key events are not handled here, and false leaves them to other
        // handlers.
        return false;
    }

    public boolean onKeyDown(int keyCode, KeyEvent evt) {
        return false;
    }

    public boolean onKeyUp(int keyCode, KeyEvent evt) {
        return false;
    }

    /****
     * 重置鼠标光标到远程鼠标的位置
     * @param e
     */
    private void remoteMouseStayPut(MotionEvent e) {
        Logger.d(TAG, "remoteMouseStayPut");
        try {
            // Any exception, such as a null canvas, is swallowed and leaves the event where it
            // was.
            e.setLocation(mActivity.getVNCCanvas().mouseX, mActivity.getVNCCanvas().mouseY);
        } catch (Exception e2) {
        }
    }

    public boolean onTrackballEvent(MotionEvent evt) {
        // Trackball input is handed straight to the activity.
        return mActivity.trackballMouse(evt);
    }

    // 为了精细控制做的修改
    private float fineCtrlScale(float A1) {
        // Only the sign is kept from A1; zero gives -1 times 0.
        float A2 = -1.0f;
        if (A1 > 0) {
            A2 = 1.0f;
        }

        float B1 = Math.abs(A1);
        float B2 = 1;

        // Magnitudes from 1 to 3 become 1, below 1 or up to 10 become 0.34 times the value (6
        // gives 2.04), up to 90 become the square over 30 (60 gives 120), and above 90 become
        // three times the value (100 gives 300).
        if (B1 >= 1 && B1 <= 3) {
            B2 = 1.0f * 1;
        } else if (B1 <= 10) {
            B2 = (float) ((double) B1 * 0.34);
        } else if (B1 <= 30 || B1 <= 90) {
            B2 = B1 / 30 * B1;
        } else {
            B2 = (float) ((double) B1 * 3);

        }

        return A2 * B2;
    }


    /**
     * 鼠标按下位置（模拟鼠标右键）
     */
    float downX, downY;

    /**
     * 鼠标按下时间
     */
    long downTime;

    /**
     * 双指时，两点距离
     */
    double downDes;

    private double getTwoPointDes(float x1, float y1, float x2, float y2) {
        // Straight-line distance between two touch points, used to tell a two-finger scroll from a
        // pinch.
        return Math.sqrt((x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1));
    }

    /**
     * Pen colour as alpha followed by RGB, in hex.
     */
    private String getDrawPenColor() {
        System.currentTimeMillis();
        String mes;
        int value = 0xFF;
        // Alpha is 0xFF by default, 0x99 for draw type 11 and 0x66 for type 10; any of these is
        // already two hex digits.
        if (mActivity.getViewDelegate().mDrawType == 11) {
            value = 0x99;
        } else if (mActivity.getViewDelegate().mDrawType == 10) {
            value = 0x66;
        }
        mes = Integer.toHexString(value);

        if (mes.length() == 1) {
            mes = "0" + mes;
        }
        // The result is alpha followed by RGB, eight lowercase hex digits: type 11 with pure red
        // gives 99ff0000.
        mes = mes + colorToHexEncoding(mActivity.getViewDelegate().mDrawColor);
        return mes;
    }

    /***
     * Base width by draw type, scaled by the selected pen size.
     *
     * @return
     */
    private int getDrawPenSize() {
        System.currentTimeMillis();
        int mes = 0;
        // Base width is 1 for type 11, 3 for type 6, 14 for type 10 and 0 for any other type, so
        // those stay 0 after scaling.
        if (mActivity.getViewDelegate().mDrawType == 11) {
            mes = 1;
        } else if (mActivity.getViewDelegate().mDrawType == 6) {
            mes = 3;
        } else if (mActivity.getViewDelegate().mDrawType == 10) {
            mes = 14;
        }


        // Pen size 4 quadruples the base and size 3 doubles it, so type 10 at size 4 gives 56, and
        // other sizes leave it unchanged.
        if (mActivity.getViewDelegate().mDrawPenSize == 4) {
            mes = mes * 4;
        } else if (mActivity.getViewDelegate().mDrawPenSize == 3) {
            mes = mes * 2;
        }

        return mes;
    }

    public String colorToHexEncoding(int rgb) {

        StringBuffer htmlColor = new StringBuffer("");

        // Each channel is padded to two lowercase hex digits and alpha is dropped, so 0xFF0A0B0C
        // gives 0a0b0c.
        String red = Integer.toHexString(Color.red(rgb));
        String green = Integer.toHexString(Color.green(rgb));
        String blue = Integer.toHexString(Color.blue(rgb));

        if (red.length() == 1) {
            red = "0" + red;
        }

        if (green.length() == 1) {
            green = "0" + green;
        }

        if (blue.length() == 1) {
            blue = "0" + blue;
        }

        htmlColor.append(red).append(green).append(blue);

        return htmlColor.toString();
    }
}
