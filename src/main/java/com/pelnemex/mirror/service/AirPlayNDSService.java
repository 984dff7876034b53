/*
 * Runs the AirPlay receiver as a started foreground service and reports its lifecycle over
 * EventBus. startNDSService2 waits on a background task until the shared isStart flag is clear,
 * then starts the service. The first onStartCommand enters the foreground, enables mirroring,
 * starts the AirPlay service, registers mirror callbacks and arms a five-minute shutdown timer. A
 * mirror session cancels that timer and opens AirplayActivity; if no session starts in time, the
 * timer posts state 3 and stops the service. onDestroy exits AirPlay on a pool thread and tells
 * each connected display client that the server stopped.
 */
package com.pelnemex.mirror.service;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.annotation.Nullable;

import com.pelnemex.airplay.AirplayDisplay;
import com.pelnemex.airplayservice.callback.AirplayStateCallback;
import com.pelnemex.common.Thread.ThreadManager;
import com.pelnemex.common.logger.Logger;
import com.pelnemex.discovery.event.AirplayStateEvent;
import com.pelnemex.mirror.GlobalApplication;
import com.pelnemex.mirror.manager.MirrorSettings;
import com.pelnemex.mirror.manager.AirplayManager;
import com.pelnemex.mirror.service.facade.ForegroundNotificationManager;
import com.pelnemex.mirror.ui.activity.AirplayActivity;
import com.pelnemex.mirrordisplay.client.DisplayClient;
import com.pelnemex.mirrordisplay.manager.DisplayClientManager;
import com.pelnemex.mirrorcast.mgr.BackgroundTaskRunner;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class AirPlayNDSService extends Service {
    private final int port = 9029;
    /**
     * This flag is static, so the start helper and every instance see the same value. It is set on
     * the first onStartCommand and cleared once the AirPlay exit started in onDestroy has finished.
     */
    private static volatile boolean isStart = false;
    /**
     * Pending idle-shutdown timer, or null when none is armed.
     */
    private Timer closeTimer;

    private void startCloseServerTimer() {
        Logger.d("AirPlayNDSService","startCloseServerTimer");
        // An armed timer is kept, so repeated calls do not push back the deadline. 300000 ms is
        // five minutes, and the task runs on the Timer's own thread.
        if (closeTimer == null) {
            closeTimer = new Timer();
            closeTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    Logger.d("AirPlayNDSService", "TimeOut send event");
                    // Event code 3 marks the timeout; the mirror callbacks below post 1 when
                    // mirroring starts and 2 when it stops.
                    EventBus.getDefault().post(new AirplayStateEvent(3));
                    Logger.d("AirPlayNDSService", "TimeOut stop service");
                    stopNDSService();
                }
            }, 300000L);
        }
    }

    private void stopCloseServerTimer() {
        Logger.d("AirPlayNDSService","stopCloseServerTimer");
        if (closeTimer != null) {
            closeTimer.cancel();
            // Nulling the field lets a later startCloseServerTimer arm a fresh timer.
            closeTimer = null;
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * One intent is shared by the start and stop helpers, and each call sets its target class
     * before use.
     */
    private static Intent serviceIntent = new Intent();

    public static void startNDSService2() {
        Logger.d("AirPlayNDSService","startNDSService !!");
        BackgroundTaskRunner.newTask("StartNDS").start(new Runnable() {
            @Override
            public void run() {
                Logger.d("AirPlayNDSService","isStart:"+isStart);
                // Polls every 10 ms while an earlier instance is still running or still exiting
                // AirPlay, so the new start does not overlap that teardown. It runs on a
                // background task so the caller is not blocked.
                while (isStart) {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                serviceIntent.setClass(GlobalApplication.getAppContext(), AirPlayNDSService.class);
                // From API 26 the service is started as a foreground service, and onStartCommand
                // meets that by calling startForeground.
                if (Build.VERSION.SDK_INT >= 26) {
                    GlobalApplication.getAppContext().startForegroundService(serviceIntent);
                } else {
                    GlobalApplication.getAppContext().startService(serviceIntent);
                }
            }
        });

    }

    public static void stopNDSService() {
        serviceIntent.setClass(GlobalApplication.getAppContext(), AirPlayNDSService.class);
        GlobalApplication.getAppContext().stopService(serviceIntent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.d("AirPlayNDSService", "onDestroy");
        stopCloseServerTimer();

        // isStart is cleared only after the AirPlay exit has run on its own pool thread, so a
        // waiting start does not go ahead while that exit is still running.
        if(isStart){
            ThreadManager.getSinglePool("ExitAirPlay").execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        AirplayDisplay.getInstance().exitAirplayService();
                    } finally {
                        isStart = false;
                    }
                }
            });
        }

        //发送关闭消息
        new Thread(new Runnable() {

            @Override
            public void run() {
                // Each client gets an "AirplayServerStopped" message before the client list is
                // cleared. This runs on a separate thread, so onDestroy returns without waiting on
                // the sends.
                for (DisplayClient displayClient : DisplayClientManager.getInstance().getClients()) {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("Action", "AirplayServerStopped");
                        displayClient.send(jsonObject.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                DisplayClientManager.getInstance().getClients().clear();
            }
        }).start();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.d("AirPlayNDSService","onStartCommand isStart:"+isStart);
        // Setup runs once per isStart cycle. Later start commands fall through to the default
        // return value without adding another callback or timer.
        if (!isStart) {
            isStart = true;
            // 4660 is the notification id. Calling startForeground here answers the
            // startForegroundService start made by startNDSService2.
            startForeground(4660, ForegroundNotificationManager.getInstance().createNotificationHolder().notification);
            MirrorSettings.getInstance().mirrorEnabled = true;
            AirplayDisplay.getInstance().startNDSService();
            AirplayManager.getInstance().addAirplayCallBack2(new AirplayStateCallback() {
                @Override
                public void startMirror() {
                    Logger.d("AirPlayNDSService", "startMirror");
                    // The activity launch is posted to the main looper with a 10 ms delay.
                    // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a
                    // service context.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(AirPlayNDSService.this, AirplayActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                    }, 10L);
                    // A live mirror session cancels the idle shutdown.
                    stopCloseServerTimer();
                    EventBus.getDefault().post(new AirplayStateEvent(1));
                }

                @Override
                public void stopMirror() {
                    Logger.d("AirPlayNDSService", "stopMirror");
                    // AirPlay exit runs off the calling thread. The service keeps running, and the
                    // shutdown timer is not re-armed here.
                    BackgroundTaskRunner.newTask("DisconnectAirPlay").start(new Runnable() {
                        @Override
                        public void run() {
                            AirplayDisplay.getInstance().exitAirplayService();
                        }
                    });

                    EventBus.getDefault().post(new AirplayStateEvent(2));
                }
            });

            startCloseServerTimer();
        }

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Main-thread handler, used to post the activity launch from startMirror.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
    };

}
