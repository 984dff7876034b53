package com.pelnemex.mirrorreceiver;

import com.pelnemex.mirror.R;

/**
 * Texts of the PC mirror screen.
 */
public final class StringRes {
    public static final int vnc_password_not_null = R.string.vnc_password_not_null;
    public static final int vnc_password_error = R.string.vnc_password_error;
    public static final int toast_device_connected = R.string.toast_device_connected;
}
