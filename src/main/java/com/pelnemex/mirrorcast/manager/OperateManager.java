package com.pelnemex.mirrorcast.manager;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.GestureDescription;
import android.graphics.Path;
import android.os.Build;

import com.pelnemex.mirrorcast.event.ActionBean;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Carries out a receiver's remote control on this phone: touches as gestures and back/home/recents
 * as global actions through the app's accessibility service when it runs, and tells the web
 * service's listeners, which replay touches and keys with Instrumentation otherwise.
 */
public final class OperateManager {

    private static final OperateManager INSTANCE = new OperateManager();

    /** The accessibility service is registered. */
    public static boolean wxControllerOpen;

    private AccessibilityService service;
    private final List<OperateListener> operateListeners = new CopyOnWriteArrayList<>();
    private final List<KeyListener> keyListeners = new CopyOnWriteArrayList<>();

    private OperateManager() {
    }

    public static OperateManager getInstance() {
        return INSTANCE;
    }

    public void register(AccessibilityService service) {
        this.service = service;
        wxControllerOpen = true;
    }

    public void unregister(AccessibilityService service) {
        if (this.service == service) {
            this.service = null;
            wxControllerOpen = false;
        }
    }

    public void addOperateListener(OperateListener listener) {
        if (!operateListeners.contains(listener)) {
            operateListeners.add(listener);
        }
    }

    public void removeOperateListener(OperateListener listener) {
        operateListeners.remove(listener);
    }

    public void addKeyListener(KeyListener listener) {
        if (!keyListeners.contains(listener)) {
            keyListeners.add(listener);
        }
    }

    public void removeKeyListener(KeyListener listener) {
        keyListeners.remove(listener);
    }

    /**
     * One touch gesture: its points joined into a path, played by the accessibility service
     * (Android 7+), and handed to the listeners.
     */
    public void performAction(ActionBean bean) {
        if (bean == null || bean.getPoints() == null || bean.getPoints().isEmpty()) {
            return;
        }
        Path path = new Path();
        long duration = 0;
        for (int i = 0; i < bean.getPoints().size(); i++) {
            ActionBean.Point point = bean.getPoints().get(i);
            if (i == 0) {
                path.moveTo(point.getX(), point.getY());
            } else {
                path.lineTo(point.getX(), point.getY());
                duration += point.getDelayTime();
            }
        }
        if (duration <= 0) {
            duration = 1;
        }
        AccessibilityService s = service;
        if (s != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                GestureDescription gesture = new GestureDescription.Builder()
                        .addStroke(new GestureDescription.StrokeDescription(path, 0, duration))
                        .build();
                s.dispatchGesture(gesture, null, null);
            } catch (Exception e) {
                WXCastLog.e(e, "OperateManager dispatchGesture");
            }
        }
        for (OperateListener listener : operateListeners) {
            listener.dispatchOperate(bean, path, bean.getStartTime(), bean.getEndTime());
        }
    }

    /**
     * 1 back, 2 home, 3 recent apps.
     */
    public void performAction(int action) {
        AccessibilityService s = service;
        if (s != null) {
            int global;
            switch (action) {
                case 1:
                    global = AccessibilityService.GLOBAL_ACTION_BACK;
                    break;
                case 2:
                    global = AccessibilityService.GLOBAL_ACTION_HOME;
                    break;
                case 3:
                    global = AccessibilityService.GLOBAL_ACTION_RECENTS;
                    break;
                default:
                    global = 0;
                    break;
            }
            if (global != 0) {
                s.performGlobalAction(global);
            }
        }
        for (OperateListener listener : operateListeners) {
            listener.onOperateEvent(action);
        }
    }

    /** A key press (KeyEvent key code) for the listeners to inject. */
    public void performKeyEvent(int keyCode) {
        for (KeyListener listener : keyListeners) {
            listener.onKey(keyCode);
        }
    }

    public interface OperateListener {
        void onOperateEvent(int event);

        void dispatchOperate(ActionBean actionBean, Path path, long startTime, long endTime);
    }

    public interface KeyListener {
        void onKey(int keyCode);
    }
}
