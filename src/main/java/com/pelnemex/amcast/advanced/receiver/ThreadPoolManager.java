/*
 * Hands out reusable named executors: one shared short-task pool and one single-thread pool per
 * name. Each builds its ThreadPoolExecutor lazily on first use.
 */
package com.pelnemex.amcast.advanced.receiver;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程池管理类
 */
public abstract class ThreadPoolManager {

    public static class NamedThreadPool {

        private int corePoolSize;

        private int maxPoolSize;

        private long keepAliveMs;

        private ThreadPoolExecutor executor;

        private String name;

        /**
         * Null tasks are ignored. The executor is created on the first call and rebuilt after
         * shutdown, so a pool stays usable after shutdown is called.
         */
        public synchronized void execute(Runnable runnable) {
            if (runnable == null) {
                return;
            }

            if (executor == null || executor.isShutdown()) {
                // With an unbounded LinkedBlockingQueue, work waits in the queue once corePoolSize
                // threads are busy. Threads beyond corePoolSize start only when the queue refuses
                // a task.
                executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, keepAliveMs, TimeUnit.MILLISECONDS,
                        new LinkedBlockingQueue(), new ThreadFactory() {
                    @Override
                    public Thread newThread(Runnable r) {
                        return new Thread(r, "ReceiverThreadPool_" + name + r.hashCode());
                    }
                }, new ThreadPoolExecutor.DiscardOldestPolicy());
            }

            executor.execute(runnable);
        }

        public synchronized void shutdown() {
            if (executor != null) {
                // shutdownNow interrupts running tasks and discards queued ones.
                executor.shutdownNow();
            }
        }

        private NamedThreadPool(int corePoolSize, int maxPoolSize, long keepAliveMs, String name) {
            this.corePoolSize = corePoolSize;
            this.maxPoolSize = maxPoolSize;
            this.keepAliveMs = keepAliveMs;
            this.name = name;
        }
    }

    private static Map pools = new HashMap();

    private static Object lock = new Object();

    public static NamedThreadPool getShortPool() {
        return ThreadPoolManagerHolder.instance;
    }

    /**
     * The same name returns the same one-thread pool, so its tasks run one at a time in submission
     * order.
     */
    public static NamedThreadPool getPool(String name) {
        synchronized (lock) {
            NamedThreadPool pool = (NamedThreadPool) pools.get(name);
            if (pool == null) {
                pool = new NamedThreadPool(1, 1, 5, name);
                pools.put(name, pool);
            }
            return pool;
        }
    }

    private static abstract class ThreadPoolManagerHolder {

        /**
         * Built on the first getShortPool call, with 2 core threads and at most 10.
         */
        public static final NamedThreadPool instance = new NamedThreadPool(2, 10, 5, "Short");
    }
}
