/*
 * Hands out named executors. getPool returns one single-thread NamedThreadPool per key, created on
 * first request under a lock, and getDefaultPool uses a fixed key. getShortPool returns a separate
 * two-thread pool that is not kept in the map. Each NamedThreadPool builds its ThreadPoolExecutor
 * lazily on execute. A failed submit logs the error and shuts that executor down, so the next
 * execute builds a new one.
 */
package com.pelnemex.amcastreceiver.manager;

import com.pelnemex.wxcastcommonlib.logger.WXCastLog;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class ThreadPoolManager {

    /**
     * Guarded by poolLock; pools are never removed, so each key keeps the same pool object.
     */
    private static Map<String, NamedThreadPool> namedPools = new HashMap<>();
    private static Object poolLock = new Object();

    public static NamedThreadPool getShortPool() {
        return InstanceHolder.INSTANCE;
    }

    public static NamedThreadPool getDefaultPool() {
        return getPool("DEFAULT_SINGLE_POOL_NAME");
    }

    public static NamedThreadPool getPool(String key) {
        synchronized (poolLock) {
            NamedThreadPool pool = namedPools.get(key);
            if (pool == null) {
                // One core thread and one maximum thread, so tasks sharing a key run one at a time
                // in submission order.
                pool = new NamedThreadPool(1, 1, 5, key);
                namedPools.put(key, pool);
            }
            return pool;
        }
    }


    public static class NamedThreadPool {

        private String poolName;
        private ThreadPoolExecutor executor;
        private int corePoolSize;
        private int maxPoolSize;
        /**
         * Interpreted as milliseconds when the executor is built.
         */
        private long keepAliveMillis;


        private NamedThreadPool(int corePoolSize, int maxPoolSize, long keepAliveMillis, String poolName) {
            this.corePoolSize = corePoolSize;
            this.maxPoolSize = maxPoolSize;
            this.keepAliveMillis = keepAliveMillis;
            this.poolName = poolName;
        }

        /**
         * Synchronized, so concurrent first calls create only one executor; null commands are
         * ignored.
         */
        public synchronized void execute(Runnable command) {
            if (command == null) {
                return;
            }
            try {
                // The executor is built lazily and rebuilt after shutdown, so the next execute
                // after shutdown starts a fresh one.
                if (executor == null || executor.isShutdown()) {
                    // With an unbounded LinkedBlockingQueue, tasks queue instead of adding threads
                    // beyond the core size, and AbortPolicy rejects only after shutdown.
                    executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, keepAliveMillis, TimeUnit.MILLISECONDS,
                            new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
                        @Override
                        public Thread newThread(Runnable r) {
                            // Threads are named from the pool name plus the runnable's hash, for
                            // example "ReceiverThreadPool_Short" followed by digits.
                            return new Thread(r, "ReceiverThreadPool_" + poolName + r.hashCode());
                        }
                    }, new ThreadPoolExecutor.AbortPolicy());
                }
                executor.execute(command);
            } catch (Exception e) {
                WXCastLog.e("AMCastThreadPoolManager", "execute error" + e.getMessage());
                // shutdownNow interrupts the running task and drops queued ones.
                shutdown();
            }
        }

        public synchronized void shutdown() {
            // Acts when the executor is running or still terminating; an executor that has already
            // terminated is left as is.
            if ((executor != null) && (!executor.isShutdown() || executor.isTerminating())) {
                executor.shutdownNow();
            }
        }

        public void forceShutdown() {
            // Same test as shutdown but without the lock, so it can run while execute holds it.
            if ((executor != null) && (!executor.isShutdown() || executor.isTerminating())) {
                executor.shutdownNow();
            }
        }
    }


    private static abstract class InstanceHolder {
        /**
         * Kept outside the named map, so getPool("Short") returns a different, single-thread pool.
         */
        static final NamedThreadPool INSTANCE = new NamedThreadPool(2, 2, 5, "Short");
    }
}
