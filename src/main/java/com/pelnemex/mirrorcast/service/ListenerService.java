/*
 * Runs a started service that watches the display rotation and moves app events onto the main
 * thread. onCreate registers the service with the default EventBus, hands its main-thread handler
 * to MainHandler and records the starting rotation. onStartCommand then submits a loop to the
 * "ListenerRotate" pool that checks the rotation every 500 ms. Each change is posted as a
 * ScreenRotationEvent and also sent as JSON through ChannelSocketServlet. onDestroy shuts down the
 * pool, unregisters from the bus and clears running, which ends the loop on its next pass.
 */
package com.pelnemex.mirrorcast.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;
import android.view.WindowManager;

import com.pelnemex.mirrorcast.event.CastStateEvent;
import com.pelnemex.mirrorcast.event.JumpNotifySettingEvent;
import com.pelnemex.mirrorcast.event.ScreenRotationEvent;
import com.pelnemex.mirrorcast.event.WifiEvent;
import com.pelnemex.mirrorcast.screencast.mgr.ThreadPools;
import com.pelnemex.mirrorcast.screencast.servlet.ChannelSocketServlet;
import com.pelnemex.mirrorcast.util.MainHandler;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class ListenerService extends Service {

    /**
     * Shared between the main thread and the polling thread; volatile so the loop sees the false
     * written by onDestroy.
     */
    private volatile boolean running = true;

    /**
     * Bound to the main looper, so every Runnable posted through it runs on the UI thread. This
     * includes Runnables posted by other classes through MainHandler.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
    };

    private WindowManager windowManager;
    /**
     * Last rotation seen. The polling loop compares against it and updates it, so only changes are
     * reported.
     */
    private int rotation;

    public ListenerService() {
    }

    public static void startListener(Context context) {
        WXCastLog.d("ListenerService", "startListenerService");
        try {
            Intent i = new Intent();
            i.setClass(context, ListenerService.class);
            // Exceptions from startService, such as the IllegalStateException thrown under
            // background start limits, are printed and swallowed so the caller continues.
            context.startService(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void stopListener(Context context) {
        WXCastLog.d("ListenerService", "stopListenerService");
        Intent i = new Intent();
        i.setClass(context, ListenerService.class);
        context.stopService(i);
    }

    @Subscribe
    public void onCastStateEvent(CastStateEvent event) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                event.getState();
            }
        });
    }

    @Override
    public void onCreate() {
        super.onCreate();


        EventBus.getDefault().register(this);

        MainHandler.setMainHandler(handler);

        windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        rotation = windowManager.getDefaultDisplay().getRotation();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("ListenerService", "onDestroy");
        // shutdown stops the pool from accepting new tasks. A loop that is already running ends
        // through the running flag cleared below.
        ThreadPools.getNamedPool("ListenerRotate").shutdown();
        EventBus.getDefault().unregister(this);
        running = false;
    }

    @Subscribe
    public void onJumpEvent(final JumpNotifySettingEvent event) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                WXCastLog.d("ListenerService", "onJumpEvent event");
                try {
                    // Tries the notification listener settings first, then sound settings, then
                    // the main settings page. Each fallback runs only if starting the previous one
                    // throws, for example when no activity handles that action.
                    Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
                    // NEW_TASK is required because the activity is started from a service context
                    // rather than from an activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (Exception e) {
                    WXCastLog.e(e, "没有该activity");
                    try {
                        Intent i = new Intent(android.provider.Settings.ACTION_SOUND_SETTINGS);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(i);
                    } catch (Exception e2) {
                        WXCastLog.e(e2, "没有该activity2");
                        try {
                            Intent i = new Intent(android.provider.Settings.ACTION_SETTINGS);
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(i);
                        } catch (Exception e3) {
                            WXCastLog.e(e3, "没有该activity3");
                            WXCastLog.d("ListenerService", "连设置跳转都失败的手机！");
                        }
                    }
                }


            }
        });


    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start command submits another loop task. Every such loop reads the same running
        // flag and writes the same rotation field.
        running = true;
        ThreadPools.getNamedPool("ListenerRotate").execute(new Runnable() {
            @Override
            public void run() {
                while (running) {
                    // Example: on a device whose natural orientation is portrait, turning to
                    // landscape changes the value from 0 (ROTATION_0) to 1 (ROTATION_90), and
                    // {"Action":"ScreenRotationChange","Rotation":1} is sent.
                    int rotation = windowManager.getDefaultDisplay().getRotation();
                    if (ListenerService.this.rotation != rotation)
                    {
                        ListenerService.this.rotation = rotation;
                        EventBus.getDefault().post(new ScreenRotationEvent(rotation));

                        try {
                            JSONObject object = new JSONObject();
                            object.put("Action", "ScreenRotationChange");
                            object.put("Rotation", rotation);
                            Log.d("ListenerService", "jsonObject" + object.toString());
                            ChannelSocketServlet.sendMessage(object.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    try {
                        // The 500 ms sleep bounds how late a rotation is reported. An interrupt is
                        // only printed, and the loop keeps going while running is true.
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * wifi状态变化广播
     * @param event
     */
    @Subscribe
    public void onWifiEvent(WifiEvent event){
        ThreadPools.getCommonPool().execute(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


}
