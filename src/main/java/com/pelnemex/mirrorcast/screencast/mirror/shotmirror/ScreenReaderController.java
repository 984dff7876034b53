package com.pelnemex.mirrorcast.screencast.mirror.shotmirror;

/**
 * The still-image (screenshot) mirror reader. Its reader is started by CastScreenBitmapService,
 * which nothing starts (it waits outside the build); stopping the mirror stops it.
 */
public final class ScreenReaderController {

    private static final ScreenReaderController INSTANCE = new ScreenReaderController();

    private Thread reader;

    private ScreenReaderController() {
    }

    public static ScreenReaderController getInstance() {
        return INSTANCE;
    }

    public synchronized void stopReader() {
        if (reader != null) {
            reader.interrupt();
            reader = null;
        }
    }
}
