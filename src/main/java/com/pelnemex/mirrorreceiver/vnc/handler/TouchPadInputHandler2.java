/*
 * Turns Android touch input into remote-desktop input for a VNC canvas, using the phone screen as
 * a touchpad that moves the remote cursor relative to where it already is instead of jumping to
 * the finger. onTouchEvent sees each raw event first. In drawing mode it sends pen points. During
 * a long-press drag it moves the cursor itself. It also catches two-finger taps and, on Samsung
 * devices, two-finger vertical swipes. Every other event goes to the superclass, whose gesture
 * callbacks this class overrides. The dragging flag, lastX/lastY and the pointer-down fields carry
 * state between these paths.
 */
package com.pelnemex.mirrorreceiver.vnc.handler;

import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.pelnemex.mirrorreceiver.vnc.activity.VncCanvasActivity;
import com.pelnemex.mirrorreceiver.vnc.bean.DrawPointMessage;
import com.pelnemex.mirrorreceiver.vnc.bean.MouseWheelMessage;
import com.pelnemex.mirrorreceiver.vnc.gesture.AbstractGestureHandler;
import com.pelnemex.mirrorreceiver.vnc.mgr.MessageManager;

public class TouchPadInputHandler2 extends AbstractGestureHandler {
    private final String tag = "TouchPadInputHandler";
    VncCanvasActivity activity;
    /**
     * Set by onLongPress and cleared when an ACTION_UP arrives in the drag path of onTouchEvent or
     * onScroll; while it is true, raw moves bypass the superclass.
     */
    private boolean dragging;
    /**
     * Finger position of the previous drag event, so each move is sent as a delta rather than an
     * absolute position.
     */
    float lastX;
    float lastY;

    public TouchPadInputHandler2(VncCanvasActivity activity) {

        super(activity);
        this.activity = activity;
    }

    @Override
    public String getName() {
        return "TOUCHPAD_MODE";
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        Log.d(tag, "onTouchEvent");
        // Any touch hides the send-words panel before the event is handled.
        if (activity.getViewDelegate().isSendWordsVisible()) {
            activity.getViewDelegate().setSendWordsVisible(false);
        }
        // In drawing mode every event is consumed here and never reaches the gesture callbacks.
        if (activity.drawPicMode) {
            if (activity.getVNCCanvas() == null) {
                activity.finish();
                return true;
            }
            // Finger coordinates are mapped to remote-screen pixels, so in this mode the pen
            // follows the finger, not the cursor.
            int x = activity.getVNCCanvas().phoneXToPcX(e.getX());
            int y = activity.getVNCCanvas().phoneYToPcY(e.getY());
            Log.d(tag, "xxxx:" + x + " yyyy:" + y);


            switch (e.getAction()) {
                case MotionEvent.ACTION_DOWN:

                    // Display mode 1 writes the point directly through the activity; other modes
                    // broadcast a DrawPointMessage to MessageManager listeners. The last argument
                    // is 0 for ACTION_DOWN, 2 for ACTION_MOVE and 4 for ACTION_UP.
                    if (activity.getConnection().displayMode == 1) {
                        activity.writeDrawPointToMac(getPenColorCode(), getPenWidth(), x, y, 0);
                    } else {
                        MessageManager.getInstance().notifyListeners(4372, new DrawPointMessage(getPenColorCode(), getPenWidth(), x, y, 0));
                    }

                    break;
                case MotionEvent.ACTION_MOVE:
                    if (activity.getConnection().displayMode == 1) {
                        activity.writeDrawPointToMac(getPenColorCode(), getPenWidth(), x, y, 2);
                    } else {
                        MessageManager.getInstance().notifyListeners(4372, new DrawPointMessage(getPenColorCode(), getPenWidth(), x, y, 2));
                    }
                    //移动

                    break;

                // A finished stroke adds one undo step and clears the redo count, so redo is no
                // longer offered after new drawing.
                case MotionEvent.ACTION_UP:
                    if (activity.getConnection().displayMode == 1) {
                        activity.writeDrawPointToMac(getPenColorCode(), getPenWidth(), x, y, 4);
                    } else {
                        MessageManager.getInstance().notifyListeners(4372, new DrawPointMessage(getPenColorCode(), getPenWidth(), x, y, 4));
                    }

                    //结束了
                    activity.getViewDelegate().undoCount++;
                    activity.getViewDelegate().redoCount = 0;
                    activity.getViewDelegate().updateUndoRedoButtons();
                    break;
            }


            return true;
        }
        // 长按之后，拖过来
        if (dragging) {
            // Finger delta is scaled by canvas scale and a factor of 3, then accelerated. For
            // example, a 2 px move at scale 1 gives 6, which accelerate turns into 2.04.
            float relativeSpeed = 3.0f;
            float x = (e.getX() - lastX) * activity.getVNCCanvas().getScale() * relativeSpeed;
            float y = (e.getY() - lastY) * activity.getVNCCanvas().getScale() * relativeSpeed;
            lastX = e.getX();
            lastY = e.getY();
            float new_x = accelerate(x);
            float new_y = accelerate(y);
            new_x = activity.getVNCCanvas().mouseX + new_x;
            new_y = activity.getVNCCanvas().mouseY + new_y;

            // The flag is cleared before the event is dispatched, so the release still goes out as
            // part of the drag.
            if (e.getAction() == MotionEvent.ACTION_UP)
                dragging = false;


            // The event is moved to the new remote cursor position, so dispatchTouch sees the
            // cursor location and not the finger location.
            e.setLocation(new_x, new_y);

            return activity.getVNCCanvas().dispatchTouch(e, true);
        }
        switch (e.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_MOVE:
                float moveY = e.getY();
                // On other manufacturers deltaY stays 0, so this branch never fires and two-finger
                // scrolling is left to onScroll.
                float deltaY = "samsung".equals(Build.MANUFACTURER) ? Math.abs(moveY - pointerDownY) : 0;
                // Counts as a scroll only if the first finger has moved more than 10 px vertically
                // and the gap between the two fingers has changed by less than 20 px; a larger
                // change in the gap is treated as a pinch and not handled here.
                if (deltaY > 10 && e.getPointerCount() > 1 && Math.abs(distance(e.getX(), e.getY(), e.getX(1), e.getY(1)) - initialPointerDistance) < 20) {
                    //这里是滑动
                    stayPutRemoteMouse(e);
                    // Moving the fingers down sends true and moving them up sends false, as in onScroll.
                    if ((moveY - pointerDownY) > 0) {
                        MessageManager.getInstance().notifyListeners(4664, new MouseWheelMessage((int) e.getX(), (int) e.getY(), true));
                    } else {
                        MessageManager.getInstance().notifyListeners(4664, new MouseWheelMessage((int) e.getX(), (int) e.getY(), false));
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                Log.d(tag, "MotionEvent.ACTION_POINTER_DOWN count:" + e.getPointerCount());
                // Records where and when the second finger landed; a two-finger tap on
                // ACTION_POINTER_UP and a Samsung scroll on ACTION_MOVE both compare against these
                // values.
                if (e.getPointerCount() > 1) {
                    pointerDownX = e.getX();
                    pointerDownY = e.getY();
                    pointerDownTime = System.currentTimeMillis();
                    initialPointerDistance = distance(pointerDownX, pointerDownY, e.getX(1), e.getY(1));
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                Log.d(tag, "MotionEvent.ACTION_POINTER_UP");
                float currentX = e.getX();
                float currentY = e.getY();
                // 判断是否为点击操作
                if (Math.abs(currentX - pointerDownX) < 5 && Math.abs(currentY - pointerDownY) < 5
                        && System.currentTimeMillis() - pointerDownTime < 1000) {
                    // Counts as a tap only if the first finger has moved less than 5 px on each
                    // axis and the lift comes within 1000 ms of the second finger going down.
                    Log.d(tag, "模拟右键");
                    // 是点击操作，模拟右键
                    stayPutRemoteMouse(e);
                    // The same event object is reused as a press and then as a release at the
                    // remote cursor, with true as the third argument both times.
                    e.setAction(MotionEvent.ACTION_DOWN);
                    activity.getVNCCanvas().dispatchMotion(e, true, true);
                    e.setAction(MotionEvent.ACTION_UP);
                    activity.getVNCCanvas().dispatchMotion(e, false, true);
                    return true;
                }
                break;
            default://其他的事件
                break;

        }
        return super.onTouchEvent(e);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Any new touch stops the panner.
        activity.panner.stop();
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        Log.d(tag, "onLongPress");
        // A long press starts a drag by sending a press at the current remote cursor position; the
        // following moves are handled in onTouchEvent.
        dragging = true;
        lastX = e.getX();
        lastY = e.getY();
        stayPutRemoteMouse(e);
        activity.getVNCCanvas().dispatchTouch(e, true);//模拟l左键
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        //这里e1代表着第一次最开始刚摸到屏幕的时候的event，e2为滑动结束的时候的event
        //拖动
        Log.d(tag, "onScroll");
        // Two or more fingers scroll the wheel, unless the superclass reports that a scale gesture
        // is in progress.
        if (e2.getPointerCount() > 1) {
            Log.d(tag, "onScroll inScaling：" + scaling);
            if (scaling) {
                return false;
            }
            Log.d(tag, "onScroll distanceY:" + distanceY + "distanceX：" + distanceX + "e1A" + e1.getAction() + "e2A" + e2.getAction());
            // Moves of 10 px or less in one callback are ignored. A negative distanceY, meaning
            // the fingers moved down, sends true, and a positive one sends false.
            if (Math.abs(distanceY) > 10) {
                stayPutRemoteMouse(e2);
                if (activity.getVNCCanvas() == null) {
                    activity.finish();
                    return true;
                }
                if (distanceY < 0)
                    MessageManager.getInstance().notifyListeners(4664, new MouseWheelMessage((int) e2.getX(), (int) e2.getY(), true));
                else
                    MessageManager.getInstance().notifyListeners(4664, new MouseWheelMessage((int) e2.getX(), (int) e2.getY(), false));
            }
        } else {
            // Under the Android convention distanceX and distanceY are the previous position minus
            // the current one, so negating them gives the direction of finger movement. For
            // example, a finger moving 5 px right at scale 1.5 moves the cursor 15 px.
            float new_x = -distanceX * activity.getVNCCanvas().getScale() * 2;
            float new_y = -distanceY * activity.getVNCCanvas().getScale() * 2;

            Log.d(tag, "onScroll scale:" + activity.getVNCCanvas().getScale() + "distanceX:" + distanceX + "distanceY:" + distanceY);

            new_x = activity.getVNCCanvas().mouseX + new_x;
            new_y = activity.getVNCCanvas().mouseY + new_y;

            // While a drag is active the move goes out with true as the second argument and
            // lastX/lastY are updated; otherwise it is a plain cursor move sent with false.
            if (dragging) {
                if (e2.getAction() == MotionEvent.ACTION_UP)
                    dragging = false;
                lastX = e2.getX();
                lastY = e2.getY();
                e2.setLocation(new_x, new_y);
                return activity.getVNCCanvas().dispatchTouch(e2, true);
            } else {
                e2.setLocation(new_x, new_y);
                activity.getVNCCanvas().dispatchTouch(e2, false);
            }
        }

        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        Log.d(tag, "onSingleTapConfirmed");
        //点击
        boolean doubleTap = e.getPointerCount() > 1;
        stayPutRemoteMouse(e);
        activity.getVNCCanvas().dispatchMotion(e, true, doubleTap || activity.getVNCCanvas().followFlag);
        e.setAction(MotionEvent.ACTION_UP);
        return activity.getVNCCanvas().dispatchMotion(e, false, doubleTap || activity.getVNCCanvas().followFlag);
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        //双击
        Log.d(tag, "onDoubleTap e:" + e.getAction());
        stayPutRemoteMouse(e);
        // Two full press-and-release pairs are sent at the remote cursor, with the event action
        // rewritten between the calls.
        activity.getVNCCanvas().dispatchTouch(e, true);
        e.setAction(MotionEvent.ACTION_UP);
        activity.getVNCCanvas().dispatchTouch(e, false);
        e.setAction(MotionEvent.ACTION_DOWN);
        activity.getVNCCanvas().dispatchTouch(e, true);
        e.setAction(MotionEvent.ACTION_UP);
        return activity.getVNCCanvas().dispatchTouch(e, false);//模拟l左键
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Key releases are not handled here.
        return false;
    }

    @Override
    public boolean onTrackballEvent(MotionEvent evt) {
        // Trackball input goes straight to the activity.
        return activity.trackballMouse(evt);
    }

    @Override
    public boolean onGenericMotion(MotionEvent evt) {
        return false;
    }

    // 按移动距离对位移做非线性放大
    private float accelerate(float delta) {
        // A delta of 0 gets sign -1, which gives -0.
        float sign = delta > 0 ? 1.0f : -1.0f;
        float deltaAbs = Math.abs(delta);
        float result;
        // Worked results: a delta of 2 gives 1, 0.5 gives 0.17, 6 gives 2.04, 60 gives 60/30*60 =
        // 120, and 100 gives 300.
        if (deltaAbs >= 1f && deltaAbs <= 3f) {
            result = 1;
        } else if (deltaAbs <= 10f) {
            result = (float) (deltaAbs * 0.34);
        } else if (deltaAbs <= 30 || deltaAbs <= 90) {
            result = deltaAbs / 30 * deltaAbs;
        } else {
            result = deltaAbs * 3;
        }
        return sign * result;
    }

    /**
     * Euclidean distance between two points, used to measure the gap between two fingers.
     */
    private double distance(float x1, float y1, float x2, float y2) {
        float dx = x2 - x1;
        float dy = y2 - y1;
        return Math.sqrt(dx * dx + dy * dy);
    }


    /**
     * Overwrites the event location with the remote cursor position, so clicks and wheel events
     * land where the cursor already is.
     */
    private void stayPutRemoteMouse(MotionEvent e) {
        Log.d(tag, "remoteMouseStayPut");
        e.setLocation(activity.getVNCCanvas().mouseX, activity.getVNCCanvas().mouseY);
    }


    /**
     * Time and position of the last second-finger ACTION_POINTER_DOWN.
     */
    long pointerDownTime;
    float pointerDownX;
    float pointerDownY;

    /**
     * Finger gap at that moment, compared against the current gap to tell a scroll from a pinch.
     */
    double initialPointerDistance;

    private String getPenColorCode() {
        // Alpha is 99 for pen type 11, 66 for pen type 10 and ff otherwise. For example, pen type
        // 11 with red 255, green 0 and blue 10 gives "99ff000a".
        String alpha = Integer.toHexString(activity.getViewDelegate().penType == 11 ? 0x99 : activity.getViewDelegate().penType == 10 ? 0x66 : 0xff);

        // Integer.toHexString does not zero-pad, so single digits get a leading 0 to keep two
        // characters.
        alpha = alpha.length() == 1 ? "0" + alpha : alpha;

        return alpha + colorToHex(activity.getViewDelegate().penColor);
    }

    /**
     * Builds a six-character lowercase rrggbb string from the color's red, green and blue
     * channels; any alpha in the int is dropped.
     */
    public String colorToHex(int color) {
        StringBuffer hex = new StringBuffer();
        String r=Integer.toHexString(Color.red(color));
        String g=Integer.toHexString(Color.green(color));
        String b=Integer.toHexString(Color.blue(color));
        r=r.length()==1?"0"+r:r;
        g=g.length()==1?"0"+g:g;
        b=b.length()==1?"0"+b:b;
        hex.append(r);
        hex.append(g);
        hex.append(b);
        return hex.toString();
    }


    private int getPenWidth() {
        // Base width is 1 for pen type 11, 3 for type 6, 14 for type 10 and 0 otherwise. Pen size
        // 4 multiplies it by 4 and size 3 by 2, so type 10 at size 4 gives 56.
        int size = activity.getViewDelegate().penType == 11 ? 1 : activity.getViewDelegate().penType == 6 ? 3 : activity.getViewDelegate().penType == 10 ? 14 : 0;
        if (activity.getViewDelegate().penSize == 4) {
            size = size * 4;
        } else if (activity.getViewDelegate().penSize == 3) {
            size = size * 2;
        }
        return size;
    }
}
