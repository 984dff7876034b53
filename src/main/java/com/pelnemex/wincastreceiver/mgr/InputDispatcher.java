/*
 * Process-wide dispatcher that turns touch and mouse input into numbered messages for registered
 * InputListeners. Each send method first checks that the address has a session in
 * VncConnectionRegistry and returns false if it does not. On success it builds a PointerEvent
 * (message 4663) or a ClickBean (message 4664). It hands the message to every non-null listener in
 * registration order while holding the list's lock.
 */
package com.pelnemex.wincastreceiver.mgr;

import android.view.MotionEvent;

import com.pelnemex.wincastreceiver.bean.ClickBean;
import com.pelnemex.wincastreceiver.bean.PointerEvent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class InputDispatcher {

    private List<InputListener> listeners = new ArrayList<>();

    private InputDispatcher() {

    }

    /**
     * The instance is created when getInstance first touches this holder class, and class
     * initialisation guarantees that happens once.
     */
    private static class DispatcherHolder {
        private static final InputDispatcher instance = new InputDispatcher();
    }

    public static InputDispatcher getInstance() {
        return DispatcherHolder.instance;
    }

    public void notifyListeners(int msg, String addr, Object data) {
        synchronized (listeners) {
            Iterator<InputListener> iterator = listeners.iterator();

            while (iterator.hasNext()) {
                InputListener listener = iterator.next();
                if (listener != null) {
                    listener.dispatch(msg, addr, data);
                }
            }

        }
    }

    /**
     * btn is stored in the PointerEvent's action field and metaState in its modifiers field.
     */
    public boolean sendTouch(String addr, int x, int y, int metaState, int action, int btn) {
        if (!VncConnectionRegistry.getInstance().getSessions().containsKey(addr)) {
            return false;
        } else {
            getInstance().notifyListeners(4663, addr, new PointerEvent(x, y, metaState, btn));
            return true;
        }
    }

    public boolean sendKey(String addr, int x, int y, int action, int metaState, boolean ctrl, boolean keyShift) {
        if (!VncConnectionRegistry.getInstance().getSessions().containsKey(addr)) {
            return false;
        } else {
            int btn;
            // With Android action codes, 0 is ACTION_DOWN and 2 is ACTION_MOVE. A press, or a move
            // while ctrl is held, sends button 4 with shift or 1 without. Anything else, such as
            // ACTION_UP (1), sends 0.
            if (action == 0 || ctrl && action == 2) {
                btn = keyShift ? 4 : 1;
            } else {
                btn = 0;
            }

            return sendTouch(addr, x, y, metaState, action, btn);
        }
    }

    public boolean dispatchMotion(String addr, MotionEvent event, boolean ctrl) {
        return dispatchMotionFlags(addr, event, ctrl, false);
    }

    public boolean dispatchMotionFlags(String addr, MotionEvent event, boolean ctrl, boolean shift) {
        // The int casts truncate coordinates toward zero, so 12.9 becomes 12.
        return sendKey(addr, (int) event.getX(), (int) event.getY(), event.getAction(), event.getMetaState(), ctrl, shift);
    }

    public boolean sendMouseEvent(String addr, MotionEvent event, boolean dbClick) {
        if (!VncConnectionRegistry.getInstance().getSessions().containsKey(addr)) {
            return false;
        } else {
            notifyListeners(4664, addr, new ClickBean((int) event.getX(), (int) event.getY(), dbClick));
            return true;
        }
    }

    public void addListener(InputListener listener) {
        if (listener != null) {
            synchronized (listeners) {
                // Duplicates, judged by equals, are ignored, so a listener is notified at most
                // once per message.
                if (!listeners.contains(listener)) {
                    listeners.add(listener);
                }

            }
        }
    }

    public void removeListener(InputListener listener) {
        if (listener != null) {
            synchronized (listeners) {
                if (listeners.contains(listener)) {
                    listeners.remove(listener);
                }

            }
        }
    }

}
