package com.pelnemex.mirrorcast.screencast.mgr;

import com.pelnemex.mirrorcast.screencast.bean.KeyValuePair;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Results of a cast to one receiver (MIRROR_SUCCESS / MIRROR_FAIL, keyed by its IP).
 */
public final class MirrorStatusManager {

    private static final MirrorStatusManager INSTANCE = new MirrorStatusManager();

    private final List<MirrorStatusObserver> observers = new CopyOnWriteArrayList<>();

    private MirrorStatusManager() {
    }

    public static MirrorStatusManager getInstance() {
        return INSTANCE;
    }

    public void registerObserver(MirrorStatusObserver observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void unRegisterObserver(MirrorStatusObserver observer) {
        observers.remove(observer);
    }

    public boolean isObserverRegisted(MirrorStatusObserver observer) {
        return observers.contains(observer);
    }

    public void notifyDataChanged(String msgName, KeyValuePair pair) {
        for (MirrorStatusObserver observer : observers) {
            observer.onDataChanged(msgName, pair);
        }
    }

    public interface MirrorStatusObserver {
        void onDataChanged(String msgName, KeyValuePair pair);
    }
}
