package com.pelnemex.mirror.ui.dialog;

import android.os.Bundle;

/**
 * The no-permission dialog (title, reason, "open settings") for the camera, made the way its
 * callers write it: title, subtitle and the dialog type, where null is the default type 0 (the
 * app's settings page).
 */
public class CameraPermissionDialog extends NoPermissionDialog {

    public CameraPermissionDialog() {
    }

    public CameraPermissionDialog(String title, String subTitle, Integer type) {
        Bundle args = new Bundle();
        args.putString("str", subTitle);
        args.putString("title", title);
        args.putInt("type", type == null ? 0 : type);
        setArguments(args);
    }
}
