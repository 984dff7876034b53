package com.pelnemex.wincastreceiver.mgr;

import java.util.HashMap;

public abstract class ExecutorRegistry {
    public static final HashMap<String, RfbExecutor> executors = new HashMap<>();

    public static final Object lock = new Object();

    public static RfbExecutor getOrCreate(String name) {
        synchronized (lock) {
            RfbExecutor e = executors.get(name);
            if (e == null) {
                e = new RfbExecutor();
                executors.put(name, e);
            }
            return e;
        }
    }
}
