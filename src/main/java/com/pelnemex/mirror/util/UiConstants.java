package com.pelnemex.mirror.util;

import android.graphics.Color;

/**
 * Holds shared UI values: a static default text and a palette of fully opaque colours packed as
 * ARGB ints.
 */
public abstract class UiConstants {

    /**
     * Static but not final, so code anywhere may reassign it for every reader.
     */
    public static String defaultText = "";

    public static abstract class PaletteColors {
        public static final int colorRed = Color.argb(255, 250, 40, 40);
        public static final int colorYellow = Color.argb(255, 255, 253, 115);
        public static final int colorBlue = Color.argb(255, 40, 202, 255);
        public static final int colorPurple = Color.argb(255, 165, 96, 242);
        public static final int colorBlack = Color.argb(255, 0, 0, 0);
        public static final int colorWhite = Color.argb(255, 255, 255, 255);
        public static final int colorGreen = Color.argb(255, 87, 231, 69);
    }
}
