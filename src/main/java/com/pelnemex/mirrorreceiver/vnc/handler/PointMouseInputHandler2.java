/*
 * Turns touches on the canvas into events for the remote side, converting every position with the
 * canvas's phoneXToPcX and phoneYToPcY first. In draw mode each touch becomes a draw point with
 * state 0 for down, 2 for move or 4 for up. That point is written directly when the connection's
 * displayMode is 1, and otherwise posted as message 4372. Outside draw mode, two-finger vertical
 * motion becomes wheel message 4664. One-finger scrolls become dispatchTouch drag steps, and taps
 * and long presses become press/release pairs sent through dispatchMotion. The scrolling flag ties
 * onScroll to the ACTION_UP that ends the drag.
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

public class PointMouseInputHandler2 extends AbstractGestureHandler {
    /**
     * Distance between the first two pointers when the second finger landed, used to tell a
     * two-finger drag from a pinch.
     */
    double pinchStartDistance;
    VncCanvasActivity activity2;
    /**
     * Position of the first pointer when the second finger landed. Vertical travel away from
     * touchStartY sets the wheel direction.
     */
    float touchStartX;
    float touchStartY;
    long touchStartTime;
    /**
     * Set by a one-finger onScroll. It makes onTouchEvent forward the final ACTION_UP to the
     * canvas and then clear the flag.
     */
    private boolean scrolling;
    private final String tag = "PointMouseInputHandler";

    public PointMouseInputHandler2(VncCanvasActivity c) {
        super(c);
        this.activity2 = c;
    }


    /**
     * Two hex digits picked by penType, followed by the draw colour as six hex digits. For
     * example, penType 10 with pure red gives "66ff0000".
     */
    private String getButtonState() {
        long time = System.currentTimeMillis();
        String hex;
        if (this.activity2.getViewDelegate().penType == 11) {
            hex = Integer.toHexString(0x99);
        } else if (this.activity2.getViewDelegate().penType == 10) {
            hex = Integer.toHexString(0x66);
        } else {
            hex = Integer.toHexString(0xFF);
        }

        if (hex.length() == 1) {
            hex = "0" + hex;
        }

        String color = String.format("%s", colorToHex(activity2.getViewDelegate().penColor));

        return hex + color;
    }

    /**
     * Maps penType 11, 6 and 10 to masks 1, 3 and 0x0e, and anything else to 0. The mask is
     * then multiplied by 4 when penSize is 4, or by 2 when it is 3. For example, 10 at scale 4
     * gives 56.
     */
    private int getButtonMask() {
        long time = System.currentTimeMillis();
        int mask;
        if (this.activity2.getViewDelegate().penType == 11) {
            mask = 1;
        } else if (this.activity2.getViewDelegate().penType == 6) {
            mask = 3;
        } else if (this.activity2.getViewDelegate().penType == 10) {
            mask = 0x0e;
        } else {
            mask = 0;
        }
        if (this.activity2.getViewDelegate().penSize == 4) {
            mask *= 4;
        } else if (this.activity2.getViewDelegate().penSize == 3) {
            mask *= 2;
        }
        return mask;
    }

    private double distance(float x0, float y0, float x1, float y1) {
        float x = x1 - x0;
        float y = y1 - y0;
        return Math.sqrt(x * x + y * y);
    }

    private void toCanvasCoordinates(MotionEvent event) {
        // Changes the event's own location in place. onScroll and the scrolling branch of
        // onTouchEvent pass copies made with MotionEvent.obtain.
        event.setLocation(activity2.getVNCCanvas().phoneXToPcX(event.getX()), activity2.getVNCCanvas().phoneYToPcY(event.getY()));
    }

    /**
     * Formats the RGB channels as six lowercase hex digits with alpha dropped, so 0xFF0A80FF gives
     * "0a80ff".
     */
    public String colorToHex(int color) {
        StringBuffer sb = new StringBuffer();
        String strR = Integer.toHexString(Color.red(color));
        String strG = Integer.toHexString(Color.green(color));
        String strB = Integer.toHexString(Color.blue(color));
        if (strR.length() == 1) {
            strR = "0" + strR;
        }
        if (strG.length() == 1) {
            strG = "0" + strG;
        }
        if (strB.length() == 1) {
            strB = "0" + strB;
        }
        sb.append(strR);
        sb.append(strG);
        sb.append(strB);
        return sb.toString();
    }


    @Override
    public String getName() {
        return "MOUSE_MODE";
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        Log.d(tag, "onDoubleTap e:" + e.getAction());
        // Replays the double tap as two down/up pairs on the same converted event, changing only
        // its action between dispatches.
        toCanvasCoordinates(e);
        activity2.getVNCCanvas().dispatchTouch(e, true);
        e.setAction(MotionEvent.ACTION_UP);
        activity2.getVNCCanvas().dispatchTouch(e, false);
        e.setAction(MotionEvent.ACTION_DOWN);
        activity2.getVNCCanvas().dispatchTouch(e, true);
        e.setAction(MotionEvent.ACTION_UP);
        return activity2.getVNCCanvas().dispatchTouch(e, false);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Every new touch stops activity2.panner.
        activity2.panner.stop();
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        Log.d(tag, "onLongPress");

        toCanvasCoordinates(e);
        // Sends a press and a release through dispatchMotion with the third argument true, then
        // sets the event back to ACTION_DOWN.
        activity2.getVNCCanvas().dispatchMotion(e, true, true);
        e.setAction(MotionEvent.ACTION_UP);
        activity2.getVNCCanvas().dispatchMotion(e, false, true);
        e.setAction(MotionEvent.ACTION_DOWN);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        Log.d(tag, "onScroll");
        // With two or more fingers, vertical scrolling becomes wheel steps, but nothing is sent
        // while a pinch is active.
        if (e2.getPointerCount() > 1) {
            Log.d(tag, "onScroll inScaling：" + scaling);
            if (scaling) {
                return false;
            }
            // Only steps of more than 10 pixels count. A negative distanceY means the fingers
            // moved down, which is sent as wheel flag true.
            if (Math.abs(distanceY) > 10) {
                toCanvasCoordinates(e2);
                if (activity2.getVNCCanvas() == null) {
                    activity2.finish();
                } else if (distanceY < 0) {
                    MessageManager.getInstance().notifyListeners(4664, new MouseWheelMessage((int) e2.getX(), (int) e2.getY(), true));
                } else {
                    MessageManager.getInstance().notifyListeners(4664, new MouseWheelMessage((int) e2.getX(), (int) e2.getY(), false));
                }
            }
        } else {
            // With one finger, a converted copy is sent as a drag step so e2 stays unchanged for
            // the detector. scrolling is set so the lift is also sent.
            MotionEvent copy = MotionEvent.obtain(e2);
            toCanvasCoordinates(copy);
            activity2.getVNCCanvas().dispatchTouch(copy, true);
            scrolling = true;
        }
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        Log.d(tag, "onSingleTapConfirmed");
        // The third dispatchMotion argument is true when more than one pointer is down or when the
        // canvas's followFlag is set.
        boolean multi = e.getPointerCount() > 1;

        toCanvasCoordinates(e);
        activity2.getVNCCanvas().dispatchMotion(e, true, multi || activity2.getVNCCanvas().followFlag);
        e.setAction(MotionEvent.ACTION_UP);
        return activity2.getVNCCanvas().dispatchMotion(e, false, multi || activity2.getVNCCanvas().followFlag);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.d(tag, "onTouchEvent");

        // Any touch first hides the send-words view.
        if (activity2.getViewDelegate().isSendWordsVisible()) {
            activity2.getViewDelegate().setSendWordsVisible(false);
        }

        // Draw mode consumes every event and bypasses the gesture detectors. x and y are already
        // in PC coordinates.
        if (activity2.drawPicMode) {
            if (activity2.getVNCCanvas() == null) {
                activity2.finish();
            } else {
                int x = activity2.getVNCCanvas().phoneXToPcX(event.getX());
                int y = activity2.getVNCCanvas().phoneYToPcY(event.getY());

                // getAction is compared unmasked, so multi-pointer actions such as
                // ACTION_POINTER_DOWN match no case and send no point.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (activity2.getConnection().displayMode == 1) {
                            activity2.writeDrawPointToMac(getButtonState(), getButtonMask(), x, y, 0);
                        } else {
                            MessageManager.getInstance().notifyListeners(4372, new DrawPointMessage(getButtonState(), getButtonMask(), x, y, 0));
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (activity2.getConnection().displayMode == 1) {
                            activity2.writeDrawPointToMac(getButtonState(), getButtonMask(), x, y, 2);
                        } else {
                            MessageManager.getInstance().notifyListeners(4372, new DrawPointMessage(getButtonState(), getButtonMask(), x, y, 2));
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (activity2.getConnection().displayMode == 1) {
                            activity2.writeDrawPointToMac(getButtonState(), getButtonMask(), x, y, 4);
                        } else {
                            MessageManager.getInstance().notifyListeners(4372, new DrawPointMessage(getButtonState(), getButtonMask(), x, y, 4));
                        }
                        // Each finished stroke adds one undo step, clears redo and refreshes the
                        // buttons.
                        activity2.getViewDelegate().undoCount++;
                        activity2.getViewDelegate().redoCount = 0;
                        activity2.getViewDelegate().updateUndoRedoButtons();
                        break;
                }
            }
            return true;
        }

        // Ends a one-finger scroll by sending the lift as a converted copy.
        if (scrolling) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                MotionEvent copy = MotionEvent.obtain(event);
                toCanvasCoordinates(copy);
                activity2.getVNCCanvas().dispatchTouch(copy, true);
                scrolling = false;
            }
        } else {
            // Masking with 255 strips the pointer index: 2 is ACTION_MOVE and 5 is
            // ACTION_POINTER_DOWN.
            switch (event.getAction() & 255) {
                case 2:
                    float y = event.getY();

                    // two-finger vertical drag on Samsung devices is sent as a mouse wheel
                    if ("samsung".equals(Build.MANUFACTURER) && Math.abs(y - this.touchStartY) > 10 && event.getPointerCount() > 1) {
                        // If the finger gap changed by less than 20 since the second finger
                        // landed, the motion is a drag, not a pinch. For example, a start gap of
                        // 300 and a current gap of 310 counts as a drag.
                        double pinchDistance = distance(event.getX(), event.getY(), event.getX(1), event.getY(1));

                        if (Math.abs(pinchDistance - this.pinchStartDistance) < 20.0d) {
                            toCanvasCoordinates(event);
                            // Downward travel sends wheel flag true and upward travel sends false.
                            // Either way the event is consumed and never reaches the detectors.
                            if (y - this.touchStartY > 0) {
                                MessageManager.getInstance().notifyListeners(4664, new MouseWheelMessage((int) event.getX(), (int) event.getY(), true));
                                return true;
                            }

                            MessageManager.getInstance().notifyListeners(4664, new MouseWheelMessage((int) event.getX(), (int) event.getY(), false));
                            return true;
                        }
                    }
                    break;

                case 5:
                    Log.d(tag, "MotionEvent.ACTION_POINTER_DOWN count:" + event.getPointerCount());
                    // Records the start point, the time and the finger gap that the move check
                    // above compares against.
                    if (event.getPointerCount() > 1) {
                        this.touchStartX = event.getX();
                        this.touchStartY = event.getY();
                        this.touchStartTime = System.currentTimeMillis();
                        this.pinchStartDistance = distance(this.touchStartX, this.touchStartY, event.getX(1), event.getY(1));
                        break;
                    }
                    break;
            }
        }
        // Every event not consumed above goes on to the pinch and gesture detectors.
        return super.onTouchEvent(event);
    }


    @Override
    public boolean onTrackballEvent(MotionEvent evt) {
        // Trackball events are handled by the activity.
        return this.activity2.trackballMouse(evt);
    }

    @Override
    public boolean onGenericMotion(MotionEvent evt) {
        // Generic motion and key-up events are never consumed here.
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent evt) {
        return false;
    }

}
