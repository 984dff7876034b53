/*
 * A callback with no arguments and no result, fired through onAction.
 */
package com.pelnemex.mirror.ui.adapter;

public interface ActionCallback {
    void onAction();
}
