package com.pelnemex.mirror.manager;

/**
 * The scan-login screen's listeners, held in the one ListenerRegistry (each at most once).
 */
public abstract class ScanLoginManager {

    public interface ScanLoginListener extends ListenerRegistry.ChangeListener {
    }

    public static ListenerRegistry getInstance() {
        return ListenerRegistry.getInstance();
    }
}
