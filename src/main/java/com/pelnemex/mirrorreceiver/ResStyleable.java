package com.pelnemex.mirrorreceiver;

import com.pelnemex.mirror.R;

/**
 * Attributes of the pen colour and size swatch.
 */
public final class ResStyleable {
    public static final int[] VncChooseSizeColorView = R.styleable.VncChooseSizeColorView;
    public static final int VncChooseSizeColorView_isRound = R.styleable.VncChooseSizeColorView_isRound;
}
