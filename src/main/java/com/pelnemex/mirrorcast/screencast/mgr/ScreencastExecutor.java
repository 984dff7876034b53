package com.pelnemex.mirrorcast.screencast.mgr;

/**
 * ThreadPools under the name the drawing screen and the receiver manager use: runs a task on the
 * common pool.
 */
public class ScreencastExecutor extends ThreadPools {

    private static final ScreencastExecutor INSTANCE = new ScreencastExecutor();

    private ScreencastExecutor() {
    }

    public static ScreencastExecutor getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable task) {
        getCommonPool().execute(task);
    }
}
