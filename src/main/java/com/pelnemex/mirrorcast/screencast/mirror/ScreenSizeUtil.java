package com.pelnemex.mirrorcast.screencast.mirror;

/**
 * Sizes for the cast picture.
 */
public final class ScreenSizeUtil {

    private ScreenSizeUtil() {
    }

    /**
     * The long side of a 16:9 picture whose short side is width, rounded down to a multiple of 16
     * (720 gives 1280).
     */
    public static int widthFor16by9(int width) {
        return width * 16 / 9 / 16 * 16;
    }
}
