package com.pelnemex.mirror.ui.dialog;

/**
 * Answer of a confirm dialog: go on, or cancel.
 */
public interface ConfirmCallback {
    void onConfirm();

    void onCancel();
}
