package com.pelnemex.mvvmframework.dialog;

/**
 * A loading dialog as the base activities drive it.
 */
public interface ProgressDialogControl {

    boolean isDialogShowing();

    void setProgressText(String text);

    void showDialog();

    void dismissDialog();

    void setCancelAllowed(boolean allowed);

    void hide();
}
