package com.pelnemex.mirrorreceiver;

import com.pelnemex.mirror.R;

/**
 * Layouts of the PC mirror screen.
 */
public final class LayoutRes2 {
    public static final int activity_vnc_canvas = R.layout.activity_vnc_canvas;
    public static final int dialog_password = R.layout.dialog_password;
}
