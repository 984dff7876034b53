package com.chuanglan.shanyan_sdk.listener;

/**
 * Stand-in for the carrier one-key login SDK (ShanYan, not served by any registry): result of
 * the one-key login itself, a code (1022 or 1000 for success) and the SDK's result text.
 */
public interface LoginResultCallback {
    void onResult(int code, String result);
}
