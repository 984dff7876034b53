/*
 * Single shared entry point that binds an Activity and a receiver callback to the mirror display
 * manager and reports connection state from that manager's layouts. attach must come before
 * registerCallback, because registerCallback passes the activity that attach stored to
 * MirrorDisplayManager together with the callback.
 */
package com.pelnemex.amcast.advanced.receiver;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.pelnemex.amcastreceiver.manager.MirrorSettingManager;

import java.util.Map;

public class AndroidAirplayDisplay {

    private abstract static class AirplayDisplayHolder {

        public static final AndroidAirplayDisplay instance = new AndroidAirplayDisplay();
    }


    private final String tag = "AndroidAirplayDisplay";

    public static AndroidAirplayDisplay getInstance() {
        return AirplayDisplayHolder.instance;

    }

    public AndroidAirplayDisplay() {
    }

    private void updateMetrics() {
        WindowManager wm = (WindowManager) activity.getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getRealMetrics(metrics);
    }

    private Activity activity;

    public Activity getActivity() {
        return activity;
    }

    /**
     * Detaches first, so the previous activity and callback are cleared here and in
     * MirrorDisplayManager before the new activity is stored.
     */
    public void attach(Activity activity){
        detach();

        this.activity = activity;

        updateMetrics();
    }

    com.pelnemex.amcast.advanced.api.callback.ReceiverCallbackAdapter callback;

    public void registerCallback(com.pelnemex.amcast.advanced.api.callback.ReceiverCallbackAdapter callback) {
        this.callback = callback;

        MirrorDisplayManager.getInstance().attach(activity, callback);
    }


    public void detach() {
        activity = null;
        callback = null;

        MirrorDisplayManager.getInstance().detach();
    }

    /**
     * True while at least one mirror layout exists in MirrorDisplayManager, whatever state its
     * surface is in.
     */
    public boolean isConnected() {

        return !MirrorDisplayManager.getInstance().getLayouts().isEmpty();
    }

    public void onConfigurationChanged(){
        Log.d(tag,"onConfigurationChanged");

        Map<String, AndroidMirrorLayout> map = MirrorDisplayManager.getInstance().getLayouts();
        // Each layout rebuilds its surface after a rotation or size change.
        for(AndroidMirrorLayout layout: map.values()){
            layout.resetSurface();
        }
    }
}
