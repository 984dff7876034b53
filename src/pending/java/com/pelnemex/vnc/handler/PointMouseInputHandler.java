/*
 * Maps touches on a mirrored VNC view to the remote desktop in mouse mode. Taps, double taps and
 * long presses become press/release pointer events, one-finger scrolls become drags, and
 * two-finger vertical moves become scroll notifications; in draw mode, every touch becomes a draw
 * point instead. Each path first converts phone coordinates to desktop coordinates, flipping x
 * when the mirror is flipped and adding the canvas's absolute offset. onScroll sets dragMode and
 * onTouchEvent's ACTION_UP clears it, while ACTION_POINTER_DOWN records the baseline that the
 * Samsung move check reads. Events not consumed in onTouchEvent go on to the superclass's
 * onTouchEvent.
 */
package com.pelnemex.vnc.handler;

import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.pelnemex.mirror.R;
import com.pelnemex.vnc.activity.VncCanvasActivity;
import com.pelnemex.vnc.bean.DrawPointEvent;
import com.pelnemex.vnc.bean.ScrollEvent;
import com.pelnemex.vnc.gesture.AbstractGestureInputHandler;
import com.pelnemex.vnc.mgr.VNCSocketManager;

public class PointMouseInputHandler extends AbstractGestureInputHandler {

	private final String TAG = "PointMouseInputHandler";
	/**
	 * Set by a one-finger onScroll; while true, onTouchEvent waits for ACTION_UP to send the
	 * closing pointer event, then clears it.
	 */
	private boolean dragMode;

	VncCanvasActivity mActivity;

	public PointMouseInputHandler(VncCanvasActivity mActivity) {
		super(mActivity);
		this.mActivity = mActivity;
	}


	private float fineCtrlScale(float dis) {
		float flag = dis > 0 ? 1 : -1;
		float disA = Math.abs(dis);
		float result = 0;
		if (disA >= 1 && disA <= 3) {
			result = 1;
		} else if (disA <= 10) {
			result = (float) (disA * 0.34);
		} else if (disA <= 30) {
			result = disA / 30.0f * disA;
		} else if (disA <= 90) {
			result = disA / 30.0f * disA;
		} else {
			result = (float) (disA * 3.0);
		}
		return flag * result;

	}

    /**
     * Builds the pen color as an eight-digit hex string: two alpha digits, then the six RGB digits
     * from colorToHexEncoding. Alpha is ff (255) by default, 99 (153) for type 11 and 66 (102) for
     * type 10, so type 11 with pure red gives "99ff0000".
     */
    private String getDrawPenColor() {
        long nowStamp = System.currentTimeMillis();
        int opacity = 255;
        String colorChangedRGB = "";
        // draw type 11 is the highlighter, 10 the magic pen
        if (mActivity.getViewDelegate().mDrawType == 11) {
            opacity = 153;
        } else if (mActivity.getViewDelegate().mDrawType == 10) {
            opacity = 102;
        }
        colorChangedRGB = colorToHexEncoding(mActivity.getViewDelegate().mDrawColor);
        String opacityStr = Integer.toHexString(opacity);
        if (opacityStr.length() == 1) {
            opacityStr = "0" + opacityStr;
        }
        return opacityStr + colorChangedRGB;
    }

    /**
     * The base width comes from the draw type (11 gives 1, 6 gives 3, 10 gives 14, any other type
     * 0) and is then scaled by mDrawPenSize: times 4 for 4 and times 2 for 3. Type 10 at size 4
     * gives 56, while an unlisted type stays 0 whatever the size.
     */
    private int getDrawPenSize() {
        long nowStamp = System.currentTimeMillis();
        int tDrawPenSize = 0;
        if (mActivity.getViewDelegate().mDrawType == 11) {
            tDrawPenSize = 1;
        } else if (mActivity.getViewDelegate().mDrawType == 6) {
            tDrawPenSize = 3;
        } else if (mActivity.getViewDelegate().mDrawType == 10) {
            tDrawPenSize = 14;
        }
        if (mActivity.getViewDelegate().mDrawPenSize == 4) {
            tDrawPenSize *= 4;
        } else if (mActivity.getViewDelegate().mDrawPenSize == 3) {
            tDrawPenSize *= 2;
        }
        return tDrawPenSize;

    }

    /**
     * Euclidean distance; onTouchEvent uses it between the first and second pointer to tell a
     * change in finger spread from a plain two-finger move.
     */
    private double getTwoPointDes(float downX, float downY, float x2, float y2) {

        return Math.sqrt((x2 - downX) * (x2 - downX) + (y2 - downY) * (y2 - downY));
    }

	@Override
	public CharSequence getHandlerDescription() {
		return mActivity.getResources().getString(R.string.input_mode_mouse);
	}

	@Override
	public String getName() {
		return "MOUSE_MODE";
	}

	/**
	 * 不操作远程鼠标，把本地数据换算后
	 * 
	 * @param e
	 */
	private void remoteMouseStayPut(MotionEvent e) {
		// Rewrites e in place, so callers that must keep the original pass a copy from
		// MotionEvent.obtain. When the mirror is flipped, x is measured from the canvas's right
		// edge; both axes are then converted by the canvas to desktop coordinates and offset by
		// its absolute position.
		Log.d(TAG, "remoteMouseStayPut e" + e.toString());
		int phoneX = (int) e.getX();
		if (mActivity.isMirrorFlip()) {
			phoneX = (int) (mActivity.getVNCCanvas().getWidth() - e.getX());
		}
		phoneX = mActivity.getVNCCanvas().changePhonePointToPCPoint(phoneX);
		e.setLocation(phoneX + mActivity.getVNCCanvas().absoluteXPosition,
				mActivity.getVNCCanvas().changePhonePointToPCPointY((int) e.getY())
				+ mActivity.getVNCCanvas().absoluteYPosition);
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		Log.d(TAG, "onDoubleTap e:" + e.getAction());
		// Sends press, release, press, release at the same converted point, so the remote side
		// gets two clicks; e is left as ACTION_UP, and only the last call's result is returned.
		remoteMouseStayPut(e);
		boolean result;
		result = mActivity.getVNCCanvas().processPointerEvent(e, true);
		e.setAction(MotionEvent.ACTION_UP);
		result = mActivity.getVNCCanvas().processPointerEvent(e, false);
		e.setAction(MotionEvent.ACTION_DOWN);
		result = mActivity.getVNCCanvas().processPointerEvent(e, true);
		e.setAction(MotionEvent.ACTION_UP);
		result = mActivity.getVNCCanvas().processPointerEvent(e, false);
		return result;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// Stops the panner as soon as a finger touches; returning true reports the down as
		// handled.
		mActivity.panner.stop();
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		Log.d(TAG, "onLongPress");
		remoteMouseStayPut(e);
		// Sends a press and a release with the third argument set to true, the same argument
		// single taps set for multi-touch or a held camera button, then restores ACTION_DOWN
		// because e was changed in place.
		boolean result = mActivity.getVNCCanvas().processPointerEvent(e, true,
				true);
		e.setAction(MotionEvent.ACTION_UP);
		result = mActivity.getVNCCanvas().processPointerEvent(e, false, true);
		e.setAction(MotionEvent.ACTION_DOWN);
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
							float distanceY) {
		Log.d(TAG, "onScroll");

		boolean result = false;
		// Multi-finger scrolls are ignored during scaling and otherwise send a scroll only when
		// the vertical step exceeds 10 pixels; the ScrollEvent carries e2's converted coordinates
		// because remoteMouseStayPut rewrote e2.
		if(e2.getPointerCount() > 1){
			Log.d(TAG, "onScroll inScaling\uff1a" + inScaling);
			if(inScaling){
				return false;
			}
			Log.d(TAG, "onScroll distanceY:" + distanceY + "distanceX\uff1a"
					+ distanceX +"e1A"+e1.getAction()+"e2A"+e2.getAction());
			
			if(Math.abs(distanceY) > 10 ){
				 remoteMouseStayPut(e2);
				 if (mActivity.getVNCCanvas() == null) {
				 	mActivity.finish();
				 	return true;
				 }
				 // distanceY is the previous position minus the current one, so a negative value
				 // means the fingers moved down, which sends true, matching the Samsung path in
				 // onTouchEvent.
				 if (distanceY < 0) {
				 	VNCSocketManager.getInstance().notifyDataChanged(4664, new ScrollEvent((int) e2.getX(), (int) e2.getY(), true));
				 } else {
				 	VNCSocketManager.getInstance().notifyDataChanged(4664, new ScrollEvent((int) e2.getX(), (int) e2.getY(), false));
				 }
			}
		}else{
			//拖拽
				Log.d(TAG, "拖拽 e2 before"+e2.toString());
				// A copy is converted so e2 keeps its phone coordinates, and the copy is recycled
				// once the canvas has processed it; dragMode then tells onTouchEvent to finish the
				// drag on ACTION_UP.
				MotionEvent event = MotionEvent.obtain(e2);
				Log.d(TAG, "拖拽 event before"+event.toString());
				remoteMouseStayPut(event);
				Log.d(TAG, "拖拽 event after"+event.toString());
				result = mActivity.getVNCCanvas().processPointerEvent(event, true);
				event.recycle();
				
				dragMode = true;
		}
		return true;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		Log.d(TAG, "onSingleTapConfirmed");
		// More than one pointer, or a held camera button, sets the third argument for both the
		// press and the release.
		boolean multiTouch = e.getPointerCount() > 1;
		boolean result;
		remoteMouseStayPut(e);
		result = mActivity.getVNCCanvas().processPointerEvent(e, true,
				multiTouch || mActivity.getVNCCanvas().cameraButtonDown);
		e.setAction(MotionEvent.ACTION_UP);
		result = mActivity.getVNCCanvas().processPointerEvent(e, false,
				multiTouch || mActivity.getVNCCanvas().cameraButtonDown);
		return result;
	}


	@Override
	public boolean onTouchEvent(MotionEvent evt) {
		Log.d(TAG, "onTouchEvent");
		if (mActivity.getViewDelegate().isSendTextMode()) {
			mActivity.getViewDelegate().showOrHideKeyBoard(false);
		}
		int phoneX = (int) evt.getX();
		if (mActivity.isMirrorFlip()) {
			phoneX = (int) (mActivity.getVNCCanvas().getWidth() - evt.getX());
		}
		// In draw mode every touch is consumed here and never reaches the superclass; the last
		// argument of each draw point is 0 on down, 2 on move and 4 on up.
		if (mActivity.drawPicMode) {
			if (mActivity.getVNCCanvas() == null) {
				mActivity.finish();
				return true;
			}

			Log.d("PointMouseInputHandler", "mActivity.getVNCCanvas().absoluteXPosition:" + mActivity.getVNCCanvas().absoluteXPosition);
			int pcX = mActivity.getVNCCanvas().changePhonePointToPCPoint(phoneX) + mActivity.getVNCCanvas().absoluteXPosition;
			int pcY = mActivity.getVNCCanvas().changePhonePointToPCPointY((int) evt.getY()) + mActivity.getVNCCanvas().absoluteYPosition;
			Log.d("PointMouseInputHandler", "xxxx:" + pcX + "yyyy:" + pcY);
			// device type 1 is a Mac, which gets the points written directly
			switch (evt.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if (mActivity.getConnection().deviceType == 1) {
						mActivity.writeDrawPointToMac(getDrawPenColor(), getDrawPenSize(), pcX, pcY, 0);
					} else {
						VNCSocketManager.getInstance().notifyDataChanged(4372, new DrawPointEvent(getDrawPenColor(), getDrawPenSize(), pcX, pcY, 0));
					}
					break;
				case MotionEvent.ACTION_MOVE:
					if (mActivity.getConnection().deviceType == 1) {
						mActivity.writeDrawPointToMac(getDrawPenColor(), getDrawPenSize(), pcX, pcY, 2);
					} else {
						VNCSocketManager.getInstance().notifyDataChanged(4372, new DrawPointEvent(getDrawPenColor(), getDrawPenSize(), pcX, pcY, 2));
					}
					break;
				case MotionEvent.ACTION_UP:
					if (mActivity.getConnection().deviceType == 1) {
						mActivity.writeDrawPointToMac(getDrawPenColor(), getDrawPenSize(), pcX, pcY, 4);
					} else {
						VNCSocketManager.getInstance().notifyDataChanged(4372, new DrawPointEvent(getDrawPenColor(), getDrawPenSize(), pcX, pcY, 4));
					}
					// On lift, the stroke count grows by one and mDrawPastListSize is reset to
					// zero before the back/forward view is refreshed.
					mActivity.getViewDelegate().mDrawListSize++;
					mActivity.getViewDelegate().mDrawPastListSize = 0;
					mActivity.getViewDelegate().refreshBackForwardView();
					break;
				default:
					break;
			}
			return true;
		}

		// While dragging, only ACTION_UP is acted on here: a converted copy is sent to the canvas
		// and dragMode is cleared. Every event, including that one, still goes on to
		// super.onTouchEvent.
		if (dragMode) {
			if (evt.getAction() == MotionEvent.ACTION_UP) {
				boolean result = false;
				MotionEvent event = MotionEvent.obtain(evt);
				remoteMouseStayPut(event);
				result = mActivity.getVNCCanvas()
								 .processPointerEvent(event, true);
				event.recycle();
				dragMode = false;
			}
		}else{
			switch (evt.getAction() & MotionEvent.ACTION_MASK) {

			case MotionEvent.ACTION_POINTER_DOWN:
				Log.d(TAG, "MotionEvent.ACTION_POINTER_DOWN count:"
						+ evt.getPointerCount());
				// Records the baseline from the first pointer's mirror-adjusted x and its y, plus
				// its distance to the second pointer.
				if (evt.getPointerCount() > 1) {
					downX = phoneX;
					downY = evt.getY();
					downTime = System.currentTimeMillis();
					downDes = getTwoPointDes(downX, downY, evt.getX(1),
							evt.getY(1));
				}
				break;

			case MotionEvent.ACTION_MOVE:

				float y = evt.getY();
				// two-finger scroll on Samsung devices, detected by hand
				if ("samsung".equals(Build.MANUFACTURER)) {
					// A move counts as a two-finger scroll when it is more than 10 pixels
					// vertically from the baseline and the pointer distance has changed by less
					// than 20. With downDes at 300, a distance of 310 scrolls, while 350 is left
					// to the superclass.
					if (Math.abs(y - downY) > 10
							&& evt.getPointerCount() > 1) {
						if (Math.abs(getTwoPointDes(phoneX, evt.getY(),
								evt.getX(1), evt.getY(1))
								- downDes) < 20) {
							remoteMouseStayPut(evt);
							// Moving down (y greater than downY) sends true; returning true keeps
							// this event from the superclass.
							if (y - downY > 0) {
								VNCSocketManager.getInstance().notifyDataChanged(
										4664,
										new ScrollEvent((int)evt.getX(), (int)evt.getY(), true));
							} else {
								VNCSocketManager.getInstance().notifyDataChanged(
										4664,
										new ScrollEvent((int)evt.getX(), (int)evt.getY(), false));
							}
							return true;
						}
					}
				}
				break;
			}
		}
		return super.onTouchEvent(evt);
	}
	
	@Override
	public boolean onTrackballEvent(MotionEvent evt) {
		// Trackball motion goes to the activity's trackballMouse, whose result decides whether the
		// event is consumed.
		return mActivity.trackballMouse(evt);
	}

	@Override
	public boolean onGenericMotion(MotionEvent evt) {
		// Generic motion and key events are not handled in this mode and always report false.
		return false;
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent evt) {
		return false;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent evt) {
		return false;
	}

	/**
	 * Each channel becomes two lowercase hex digits, padded because Integer.toHexString drops
	 * leading zeros; the alpha byte is dropped. A color with red 0x0A, green 0x80 and blue 0xFF
	 * gives "0a80ff".
	 */
	public String colorToHexEncoding(int color) {
		StringBuffer colorHex = new StringBuffer();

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

		colorHex.append(strR).append(strG).append(strB);

		return colorHex.toString();
	}

	/**
	 * Baseline set on ACTION_POINTER_DOWN and read by the Samsung two-finger check on ACTION_MOVE;
	 * downX holds the mirror-adjusted x.
	 */
	float downX;
	float downY;
	long downTime;
	double downDes;

}
