package com.pelnemex.mirror.ui.widget;

import android.content.Context;

import com.pelnemex.mirror.ui.dialog.ConfirmCallback;
import com.pelnemex.mirror.ui.dialog.ConfirmListener;

/**
 * The tip dialog answered through a ConfirmCallback: the right button confirms, the left one
 * cancels.
 */
public class ConfirmDialog extends TipDialog {
    public ConfirmDialog(Context context, ConfirmCallback callback) {
        super(context, new ConfirmListener() {
            @Override
            public void onSecondaryAction() {
                callback.onCancel();
            }

            @Override
            public void onPrimaryAction() {
                callback.onConfirm();
            }
        });
    }
}
