package com.pelnemex.mirrorcast.screencast.mgr;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Events of the embedded web server and its sockets (SERVER_STARTED/STOP/ERROR, DEVICE_UP/DOWN,
 * DEVICE_CONNECT/DISCONNECT, ALL_DEVICE_DISCONNECT, MEDIA_PROJECTION_STOP) for MirrorCastSender.
 */
public final class WebStatusManager {

    private static final WebStatusManager INSTANCE = new WebStatusManager();

    private final List<WebStatusObserver> observers = new CopyOnWriteArrayList<>();
    private volatile boolean webServerStarted;

    private WebStatusManager() {
    }

    public static WebStatusManager getInstance() {
        return INSTANCE;
    }

    public void registerObserver(WebStatusObserver observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void unRegisterObserver(WebStatusObserver observer) {
        observers.remove(observer);
    }

    public boolean isObserverRegistered(WebStatusObserver observer) {
        return observers.contains(observer);
    }

    public void notifyDataChanged(String msgName, Object data) {
        for (WebStatusObserver observer : observers) {
            observer.onDataChanged(msgName, data);
        }
    }

    public void setWebServerStarted(boolean started) {
        webServerStarted = started;
    }

    public boolean isWebServerStarted() {
        return webServerStarted;
    }

    public interface WebStatusObserver {
        void onDataChanged(String msgName, Object data);
    }
}
