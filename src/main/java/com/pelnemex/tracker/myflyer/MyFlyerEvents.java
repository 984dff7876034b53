/*
 * Sends each action twice: once as a MyFlyerClient event and once as the matching FirebaseTracker
 * event.
 */
package com.pelnemex.tracker.myflyer;

import com.pelnemex.tracker.firebase.FirebaseTracker;

import java.util.HashMap;

public abstract class MyFlyerEvents {

    public static void trackCheckout() {
        MyFlyerClient.track(MyFlyerClient.ActionType.checkout);

        FirebaseTracker.INSTANCE.logBeginCheckout();
    }

    public static void trackPurchase() {
        // The map is empty, so buildParamJson leaves out data and the body is the same as a plain
        // purchase track.
        HashMap<String, String> data = new HashMap<>();
        MyFlyerClient.trackWithData(MyFlyerClient.ActionType.purchase, data);

        FirebaseTracker.INSTANCE.logPurchase();
    }

    public static void trackRegister(String type) {

        MyFlyerClient.track(MyFlyerClient.ActionType.register);

        FirebaseTracker.INSTANCE.logSignUp(type);
    }
}
