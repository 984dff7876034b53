package com.chuanglan.shanyan_sdk.listener;

/**
 * Stand-in for the carrier one-key login SDK (ShanYan, not served by any registry): result of
 * opening the authorisation page, a code (1022 or 1000 for success) and the SDK's result text.
 */
public interface AuthPageCallback {
    void onResult(int code, String result);
}
