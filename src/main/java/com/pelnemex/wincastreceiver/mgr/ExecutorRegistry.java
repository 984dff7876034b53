/*
 * Lazily creates and caches one TaskExecutor per name under a shared lock, so concurrent callers
 * asking for the same name get the same instance.
 */
package com.pelnemex.wincastreceiver.mgr;

import com.pelnemex.airplayreceiver.manager.TaskExecutor;

import java.util.HashMap;

public abstract class ExecutorRegistry {
    public static final HashMap<String, TaskExecutor> executors = new HashMap<>();

    public static final Object lock = new Object();

    public static TaskExecutor getOrCreate(String name) {
        synchronized (lock) {
            TaskExecutor e = executors.get(name);
            if (e == null) {
                e = new TaskExecutor(1, 1);
                executors.put(name, e);
            }
            return e;
        }
    }
}
