package com.pelnemex.common.Thread;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The app's thread pools: a short pool for quick jobs, a long pool for blocking ones, and one
 * single-thread pool per name, whose jobs run one at a time in order. Pools are made on first use
 * and rebuilt on the next execute after stop().
 */
public class ThreadManager {

    private static final String DEFAULT_SINGLE_POOL_NAME = "DEFAULT_SINGLE_POOL_NAME";

    private static final Map<String, ThreadPoolProxy> singlePools = new HashMap<>();
    private static ThreadPoolProxy shortPool;
    private static ThreadPoolProxy longPool;

    public static synchronized ThreadPoolProxy getShortPool() {
        if (shortPool == null) {
            shortPool = new ThreadPoolProxy(2, 2, 5000L, "Short");
        }
        return shortPool;
    }

    public static synchronized ThreadPoolProxy getLongPool() {
        if (longPool == null) {
            longPool = new ThreadPoolProxy(5, 5, 5000L, "Long");
        }
        return longPool;
    }

    public static ThreadPoolProxy getSinglePool() {
        return getSinglePool(DEFAULT_SINGLE_POOL_NAME);
    }

    public static synchronized ThreadPoolProxy getSinglePool(String name) {
        ThreadPoolProxy pool = singlePools.get(name);
        if (pool == null) {
            pool = new ThreadPoolProxy(1, 1, 5000L, name);
            singlePools.put(name, pool);
        }
        return pool;
    }

    public static class ThreadPoolProxy {
        private final int corePoolSize;
        private final int maxPoolSize;
        private final long keepAliveMillis;
        private final String name;
        private ThreadPoolExecutor executor;

        private ThreadPoolProxy(int corePoolSize, int maxPoolSize, long keepAliveMillis, String name) {
            this.corePoolSize = corePoolSize;
            this.maxPoolSize = maxPoolSize;
            this.keepAliveMillis = keepAliveMillis;
            this.name = name;
        }

        public synchronized void execute(Runnable runnable) {
            if (runnable == null) {
                return;
            }
            if (executor == null || executor.isShutdown()) {
                executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, keepAliveMillis,
                        TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
                    @Override
                    public Thread newThread(Runnable r) {
                        return new Thread(r, "ThreadManager_" + name);
                    }
                });
            }
            executor.execute(runnable);
        }

        /** Drops the jobs still waiting; the one running goes on. */
        public synchronized void cancelAll() {
            if (executor != null) {
                executor.getQueue().clear();
            }
        }

        /** Drops the waiting jobs and interrupts the running one. */
        public synchronized void stop() {
            if (executor != null && !executor.isShutdown()) {
                executor.shutdownNow();
            }
        }
    }
}
