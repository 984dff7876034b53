package com.pelnemex.mirrorcast.mgr;

import com.pelnemex.mirrorcast.screencast.mgr.ThreadPools;

/**
 * ThreadPools under the name the USB receiver and the AirPlay service use: a task on the common
 * pool, or a task on a thread of its own with the given name.
 */
public class BackgroundTaskRunner extends ThreadPools {

    private static final BackgroundTaskRunner INSTANCE = new BackgroundTaskRunner();

    private BackgroundTaskRunner() {
    }

    public static BackgroundTaskRunner getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable task) {
        getCommonPool().execute(task);
    }

    public static Task newTask(String name) {
        return new Task(name);
    }

    /** One named thread. */
    public static final class Task {
        private final String name;

        private Task(String name) {
            this.name = name;
        }

        public void start(Runnable runnable) {
            new Thread(runnable, name).start();
        }
    }
}
