/*
 * Callback with two actions, secondary and primary, for implementers to handle.
 */
package com.pelnemex.mirror.ui.dialog;

public interface ConfirmListener {
    public void onSecondaryAction();

    public void onPrimaryAction();
}
