package com.pelnemex.mirrorcast.mgr;

import com.pelnemex.mirrorcast.screencast.mgr.ThreadPools;

/**
 * ThreadPools under the name the cast-code screen and the AirPlay service use: a task on the
 * common pool, or on the single-thread queue of a name (tasks of one name run in order).
 */
public class ThreadManager extends ThreadPools {

    private static final ThreadManager INSTANCE = new ThreadManager();

    private ThreadManager() {
    }

    public static ThreadManager getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable task) {
        getCommonPool().execute(task);
    }

    public static NamedPool getQueue(String name) {
        return getNamedPool(name);
    }

    public static NamedPool getSinglePool(String name) {
        return getNamedPool(name);
    }
}
