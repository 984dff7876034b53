/*
 * Maps each device address string to a lazily built task executor, so work for one device runs on
 * its own single worker. getExecutor creates an entry under a shared lock on first request and
 * returns that same object afterwards; entries are never removed from the map. Each TaskExecutor
 * builds its ThreadPoolExecutor only when execute is first called, and builds a fresh one if the
 * previous pool was shut down, so calling execute after shutdown resumes work on a new pool.
 */
package com.pelnemex.decoder;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Keeps one single-threaded executor per device address.
 */
public abstract class ExecutorRegistry {

    /**
     * Address to TaskExecutor; only getExecutor touches it, and always inside the lock below.
     */
    private static Map executors = new HashMap();
    private static Object lock = new Object();

    public static TaskExecutor getExecutor(String deviceIp) {
        synchronized (lock) {
            TaskExecutor executor = (TaskExecutor) executors.get(deviceIp);
            if (executor == null) {
                // One core and one maximum thread gives a single worker, so tasks for this address
                // run one at a time in submission order; the last value becomes the keep-alive in
                // milliseconds.
                executor = new TaskExecutor(1, 1, 5L);
                executors.put(deviceIp, executor);
            }
            return executor;
        }
    }

    public static class TaskExecutor {
        private ThreadPoolExecutor executor;
        private int corePoolSize;
        private int maxPoolSize;
        private long keepAliveTime;

        public synchronized void clearQueue() {

            if (executor != null) {
                boolean shutdown = executor.isShutdown();
                boolean terminating = executor.isTerminating();
                if (!shutdown || terminating) {
                    executor.getQueue().clear();
                }
            }
        }

        public synchronized void execute(Runnable command) {
            if (command == null) {
                return;
            }
            if (executor == null || executor.isShutdown()) {
                // The queue is unbounded, so while the pool is running, extra submissions wait
                // behind the single worker rather than being rejected.
                executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, keepAliveTime, TimeUnit.MILLISECONDS,
                        new LinkedBlockingQueue<Runnable>(), Executors.defaultThreadFactory(),
                        new ThreadPoolExecutor.AbortPolicy());
            }
            executor.execute(command);
        }

        public void shutdown() {
            if (executor != null) {
                boolean shutdown = executor.isShutdown();
                boolean terminating = executor.isTerminating();
                if (!shutdown || terminating) {
                    executor.shutdownNow();
                }
            }
        }

        private TaskExecutor(int corePoolSize, int maxPoolSize, long keepAliveTime) {
            this.corePoolSize = corePoolSize;
            this.maxPoolSize = maxPoolSize;
            this.keepAliveTime = keepAliveTime;
        }
    }
}
