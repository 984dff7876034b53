package com.pelnemex.common.Thread;

/**
 * Short names for ThreadManager's pools: getInstance() is the short pool, get(name) the
 * single-thread pool of that name.
 */
public class ThreadPool {

    public static ThreadManager.ThreadPoolProxy getInstance() {
        return ThreadManager.getShortPool();
    }

    public static ThreadManager.ThreadPoolProxy get(String name) {
        return ThreadManager.getSinglePool(name);
    }
}
