package com.pelnemex.common.thread;

import com.pelnemex.common.Thread.ThreadManager;

/**
 * The default single-thread pool of ThreadManager under its older name.
 */
public class ThreadPoolManager {

    public static ThreadManager.ThreadPoolProxy getDefaultPool() {
        return ThreadManager.getSinglePool();
    }
}
