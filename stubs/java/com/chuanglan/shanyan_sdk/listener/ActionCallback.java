package com.chuanglan.shanyan_sdk.listener;

/**
 * Stand-in for the carrier one-key login SDK (ShanYan, not served by any registry): a user action
 * on the authorisation page (type, code, text).
 */
public interface ActionCallback {
    void onAction(int type, int code, String message);
}
