package com.pelnemex.mvvmframework.dialog;

/**
 * A dialog the user may cancel; the callback hears of it.
 */
public interface DialogControl {

    void setCancelCallback(CancelCallback callback);

    interface CancelCallback {
        void onCancel();
    }
}
