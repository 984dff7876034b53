package com.chuanglan.shanyan_sdk.listener;

import android.app.Activity;

/**
 * Stand-in for the carrier one-key login SDK (ShanYan, not served by any registry): told when the
 * SDK's authorisation page is created and destroyed. There is no such page here.
 */
public interface ActivityLifecycleCallbacks {
    void onActivityCreated(Activity activity);

    void onActivityDestroyed(Activity activity);
}
