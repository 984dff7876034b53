package com.chuanglan.shanyan_sdk.listener;

/**
 * Stand-in for the carrier one-key login SDK (ShanYan, not served by any registry): result of
 * fetching the phone number ahead of login, a code (1022 or 1000 for success) and the SDK's result text.
 */
public interface PhoneInfoCallback {
    void onResult(int code, String result);
}
