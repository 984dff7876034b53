package com.pelnemex.mirror.ui.dialog;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;

/**
 * NoPermissionDialog for the record-audio permission, built the way the cast screens build it:
 * title, subtitle and who hears of the dismiss (null for no one).
 */
public class RecordPermissionDialog extends NoPermissionDialog {

    private DialogInterface.OnDismissListener dismissListener;

    public RecordPermissionDialog() {
    }

    public RecordPermissionDialog(String title, String subTitle, DialogInterface.OnDismissListener dismissListener) {
        Bundle args = new Bundle();
        args.putString("str", subTitle);
        args.putString("title", title);
        args.putInt("type", 0);
        setArguments(args);
        this.dismissListener = dismissListener;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }
}
