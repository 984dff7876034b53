/*
 * Hands out one single-thread TaskExecutor per key, creating it on the first request under a
 * shared lock so that concurrent callers asking for the same key get the same instance.
 */
package com.pelnemex.airplayreceiver.manager;

import java.util.HashMap;

public abstract class ExecutorRegistry {
    public static final HashMap executors = new HashMap();
    public static final Object lock = new Object();

    public static TaskExecutor getExecutor(String key) {
        TaskExecutor taskExecutor;
        synchronized (lock) {
            HashMap map = executors;
            taskExecutor = (TaskExecutor) map.get(key);
            if (taskExecutor == null) {
                taskExecutor = new TaskExecutor(1, 1);
                map.put(key, taskExecutor);
            }
        }
        return taskExecutor;
    }
}
