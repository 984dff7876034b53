package com.pelnemex.mirrorcast.screencast.mgr;

/**
 * ThreadPools under the name the casting screens use: the default single-thread pool and one
 * single-thread pool per name (tasks of one name run in order).
 */
public class ThreadPoolManager extends ThreadPools {

    private static final String DEFAULT_POOL_NAME = "DEFAULT_SINGLE_POOL_NAME";

    private ThreadPoolManager() {
    }

    public static NamedPool getDefaultPool() {
        return getNamedPool(DEFAULT_POOL_NAME);
    }

    public static NamedPool getPool(String name) {
        return getNamedPool(name);
    }
}
