package com.pelnemex.mirror.util;

import android.graphics.Color;

/**
 * Constants of the drawing and browser pages: the pen colours and the distribution channel.
 */
public final class BrowserConstants {
    /** Distribution channel; "google" marks the store build. */
    public static final String channel = "official";
    public static final String CHANNEL = channel;

    private BrowserConstants() {
    }

    /** Pen colours of the colour pickers; the pen starts red. */
    public static final class ColorDefaults {
        public static final int black = Color.BLACK;
        public static final int white = Color.WHITE;
        public static final int red = 0xFFF44336;
        public static final int yellow = 0xFFFFEB3B;
        public static final int green = 0xFF4CAF50;
        public static final int blue = 0xFF2196F3;
        public static final int purple = 0xFF9C27B0;
        public static final int BLACK = black;
        public static final int WHITE = white;
        public static final int RED = red;
        public static final int YELLOW = yellow;
        public static final int GREEN = green;
        public static final int BLUE = blue;
        public static final int PURPLE = purple;
        public static final int defaultColor = red;
    }

    /** The browser's drawing colours: the same pen colours. */
    public static final class DrawColor {
        public static final int black = ColorDefaults.black;
        public static final int white = ColorDefaults.white;
        public static final int red = ColorDefaults.red;
        public static final int yellow = ColorDefaults.yellow;
        public static final int green = ColorDefaults.green;
        public static final int blue = ColorDefaults.blue;
        public static final int purple = ColorDefaults.purple;
    }
}
