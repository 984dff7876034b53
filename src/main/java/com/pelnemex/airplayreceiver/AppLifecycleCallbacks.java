package com.pelnemex.airplayreceiver;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Keeps the receiver SDK's running flag (read by the native side through
 * AirplayDisplay.isAppForeground) in step with whether the app is in the foreground.
 */
public final class AppLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    private final AirPlayReceiverSdk sdk;

    public AppLifecycleCallbacks(AirPlayReceiverSdk sdk) {
        this.sdk = sdk;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        sdk.running = AirPlayReceiverSdk.isAppInForeground(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        sdk.running = true;
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        sdk.running = AirPlayReceiverSdk.isAppInForeground(activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
