package com.pelnemex.mirrorreceiver.vnc.config;

import android.graphics.Color;

/**
 * Pen colours of drawing on the PC: the seven swatches, the default pen and the eraser.
 */
public class VncConfig {
    public static final int redColor = Color.RED;
    public static final int yellowColor = Color.YELLOW;
    public static final int blueColor = Color.BLUE;
    public static final int greenColor = Color.GREEN;
    public static final int purpleColor = 0xFF8000FF;
    public static final int blackColor = Color.BLACK;
    public static final int whiteColor = Color.WHITE;
    public static final int eraserColor = Color.TRANSPARENT;
    public static final int defaultPenColor = redColor;
    public static final int DEFAULT_DRAW_COLOR = redColor;
}
