package com.pelnemex.mirrorcast.screencast.mgr;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The sender's thread pools: a common pool, a pool for short tasks, and one single-thread pool per
 * name (tasks of one name run in order).
 */
public class ThreadPools {

    private static ExecutorService commonPool;
    private static ExecutorService shortPool;
    private static final Map<String, NamedPool> namedPools = new HashMap<>();

    protected ThreadPools() {
    }

    public static synchronized ExecutorService getCommonPool() {
        if (commonPool == null || commonPool.isShutdown()) {
            commonPool = Executors.newCachedThreadPool();
        }
        return commonPool;
    }

    public static synchronized ExecutorService getShortPool() {
        if (shortPool == null || shortPool.isShutdown()) {
            shortPool = Executors.newFixedThreadPool(4);
        }
        return shortPool;
    }

    public static synchronized NamedPool getNamedPool(String name) {
        NamedPool pool = namedPools.get(name);
        if (pool == null) {
            pool = new NamedPool();
            namedPools.put(name, pool);
        }
        return pool;
    }

    /**
     * One thread; cancelAll drops the tasks still waiting, shutdown also stops the running one. A
     * shut-down pool starts a new thread on the next execute.
     */
    public static final class NamedPool {
        private ThreadPoolExecutor executor;

        public synchronized void execute(Runnable task) {
            if (executor == null || executor.isShutdown()) {
                executor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
            }
            executor.execute(task);
        }

        public synchronized void cancelAll() {
            if (executor != null) {
                executor.getQueue().clear();
            }
        }

        public synchronized void shutdown() {
            if (executor != null) {
                executor.shutdownNow();
                executor = null;
            }
        }
    }
}
