/*
 * Stand-in for the maker's SDK thread pools (com.pelnemex.sdk.manager.CommonThreadManager): a
 * short-task pool, a common pool and named single-thread pools that can be closed by name.
 */
package com.pelnemex.sdk.manager;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class CommonThreadManager {

    private static ExecutorService shortPool;
    private static ExecutorService commonPool;
    private static final Map<String, ExecutorService> singlePools = new HashMap<>();

    private CommonThreadManager() {
    }

    public static synchronized ExecutorService getShortPool() {
        if (shortPool == null || shortPool.isShutdown()) {
            shortPool = Executors.newCachedThreadPool();
        }
        return shortPool;
    }

    public static synchronized ExecutorService getCommonPool() {
        if (commonPool == null || commonPool.isShutdown()) {
            commonPool = Executors.newFixedThreadPool(Math.max(2, Runtime.getRuntime().availableProcessors()));
        }
        return commonPool;
    }

    public static ExecutorService getSinglePool() {
        return getSinglePool("default");
    }

    /** The single-thread pool of that name; a closed one is replaced by a new one. */
    public static synchronized ExecutorService getSinglePool(String name) {
        ExecutorService pool = singlePools.get(name);
        if (pool == null || pool.isShutdown()) {
            pool = Executors.newSingleThreadExecutor();
            singlePools.put(name, pool);
        }
        return pool;
    }

    /** Stops the pool of that name, interrupting its running task. */
    public static synchronized void closeSinglePool(String name) {
        ExecutorService pool = singlePools.remove(name);
        if (pool != null) {
            pool.shutdownNow();
        }
    }
}
