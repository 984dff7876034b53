/*
 * Android service that starts the AirplayDisplay NDS service once per start cycle, using a static
 * flag to skip repeated start commands and clearing that flag on destroy.
 */
package com.pelnemex.airplayreceiver.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import com.pelnemex.airplay.AirplayDisplay;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;

public class AirPlayNDSService extends Service
{
    private static final String TAG = "AirPlayNDSService";
    /**
     * Static, so it stays set across service instances until onDestroy clears it; while it is set,
     * onStartCommand does not call startNDSService again.
     */
    private static boolean started = false;

    public AirPlayNDSService()
    {
        new MainHandler(Looper.getMainLooper());
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        WXCastLog.d(TAG, "onDestroy");
        started = false;
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        WXCastLog.d(TAG, "onStartCommand isStart:" + started);
        if (started) {
            return super.onStartCommand(intent, flags, startId);
        }
        started = true;
        AirplayDisplay.getInstance().startNDSService();
        return super.onStartCommand(intent, flags, startId);
    }
}
