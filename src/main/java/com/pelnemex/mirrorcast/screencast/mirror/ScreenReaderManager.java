package com.pelnemex.mirrorcast.screencast.mirror;

import com.pelnemex.mirrorcast.screencast.bean.CastConfig;

/**
 * The capture set up for the running mirror: its size, density and the receiver's limits, which
 * CastScreenService reads each time it (re)builds the encoder.
 */
public final class ScreenReaderManager {

    private static final ScreenReaderManager INSTANCE = new ScreenReaderManager();

    private CastConfig config;
    private int width;
    private int height;
    private int dpi;

    private ScreenReaderManager() {
    }

    public static ScreenReaderManager getInstance() {
        return INSTANCE;
    }

    public synchronized void startCapture(int width, int height, CastConfig config, int dpi) {
        this.width = width;
        this.height = height;
        this.config = config;
        this.dpi = dpi;
    }

    public synchronized CastConfig getConfig() {
        return config;
    }

    public synchronized void release() {
        config = null;
        width = 0;
        height = 0;
        dpi = 0;
    }
}
