/*
 * Runs in the background once started: it starts two multicast servers on ports 4486 and 14486
 * plus a DNS server, and turns event-bus events into toasts, activity launches and device-list
 * changes. onCreate registers the service on the EventBus, registers a screen on/off/unlock
 * receiver, installs the mirror start/stop callback and initializes the DNS server. onStartCommand
 * starts a loop that polls screen rotation and then starts the servers, and onDestroy stops the
 * servers and the loop. Wi-Fi events either start the servers again on a pool thread or disconnect
 * all cast clients, so startServers and stopServers are synchronized against calls from both the
 * main thread and that pool.
 */
package com.pelnemex.mirror.service;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.pelnemex.airplayservice.callback.AirplayStateCallback;
import com.pelnemex.airplayservice.dns.DnsManager;
import com.pelnemex.airplayservice.dns.DnsServer;
import com.pelnemex.airplayservice.manager.AirplayManager;
import com.pelnemex.common.Thread.ThreadManager;
import com.pelnemex.common.logger.Logger;
import com.pelnemex.discovery.event.AirplayCommandEvent;
import com.pelnemex.discovery.event.AirplayStateEvent;
import com.pelnemex.discovery.event.CheckMirrorEvent;
import com.pelnemex.discovery.model.DeviceInfo;
import com.pelnemex.mirror.GlobalApplication;
import com.pelnemex.mirror.R;
import com.pelnemex.mirror.agora.AgoraState;
import com.pelnemex.mirror.eventbus.event.CastStateEvent;
import com.pelnemex.mirror.eventbus.event.JumpEvent;
import com.pelnemex.mirror.eventbus.event.ScreenRotationEvent;
import com.pelnemex.mirror.eventbus.event.WifiChangeEvent;
import com.pelnemex.mirror.manager.ActivityStackManager;
import com.pelnemex.mirrorcast.receiver.ScreenReceiver;
import com.pelnemex.mirror.ui.activity.AirplayActivity;
import com.pelnemex.mirror.ui.activity.AndroidAirplayActivity;
import com.pelnemex.mirror.ui.activity.LoadingActivity;
import com.pelnemex.mirror.ui.activity.PPTControlActivity;
import com.pelnemex.mirrorcast.event.PPTStartEvent;
import com.pelnemex.mirrorcast.screencast.servlet.CastClientList;
import com.pelnemex.mirrorcast.util.CastUtils;
import com.pelnemex.mirrordisplay.MirrorDisplayController;
import com.pelnemex.mirrordisplay.manager.DisplayManager;
import com.pelnemex.mirrordisplay.multicast.MulticastServer;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class ListenerService extends Service {
    /**
     * Registered in onCreate; unregistered and set to null in stopServers.
     */
    ScreenReceiver screenReceiver;

    /**
     * Created on first use in startServers and set to null in stopServers, so a later start builds
     * a fresh instance.
     */
    MulticastServer primaryServer;

    MulticastServer secondaryServer;

    /**
     * Singleton assigned in onCreate. startServers and stopServers use it without a null check, so
     * they depend on onCreate having run first.
     */
    DnsServer dnsServer;

    /**
     * Moves work from bus subscribers, which run on the posting thread, onto the main thread for
     * toasts and activity launches; onCreate also hands it to CastUtils.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper()) {
    };

    /**
     * Shared by startListener and stopListener; each call only sets its target class with the
     * given context.
     */
    private static Intent serviceIntent = new Intent();

    /**
     * Any exception from startService is caught and printed, so the caller never sees a failed
     * start.
     */
    public static void startListener(Context context) {
        Logger.d("ListenerService", "startListenerService");
        try {
            serviceIntent.setClass(context, ListenerService.class);
            context.startService(serviceIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on every onStartCommand and on each Wi-Fi connected event, so existing servers are
     * reused and start() may be called again on them. An IOException skips the remaining starts:
     * if the primary server fails, neither the secondary nor the DNS server is started.
     */
    private synchronized void startServers() {
        try {
            if (null == primaryServer) {
                primaryServer = new MulticastServer(getApplicationContext(), 4486);
            }
            primaryServer.start();
            if (null == secondaryServer) {
                secondaryServer = new MulticastServer(getApplicationContext(), 14486);
            }
            secondaryServer.start();
            dnsServer.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike startListener, an exception from stopService reaches the caller.
     */
    public static void stopListener(Context context) {
        Logger.d("ListenerService", "stopListenerService");
        serviceIntent.setClass(context, ListenerService.class);
        context.stopService(serviceIntent);
    }

    /**
     * Called from onDestroy, and also undoes the receiver registration made in onCreate. A failure
     * to unregister, for example when registration had failed, is caught and printed.
     */
    private synchronized void stopServers() {
        if (primaryServer != null) {
            primaryServer.stop();
            primaryServer = null;
        }
        if (secondaryServer != null) {
            secondaryServer.stop();
            secondaryServer = null;
        }
        // dnsServer stays assigned; the next onCreate fetches the singleton again and calls init
        // on it.
        dnsServer.stop();
        try {
            if (null != screenReceiver) {
                unregisterReceiver(screenReceiver);
                screenReceiver = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returning null means the service can only be started, not bound.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Only state 0 is handled. Each such event adds another DNS callback, and that callback opens
     * LoadingActivity with the event's device name once a connection is reported; the NDS service
     * is then started.
     */
    @Subscribe
    public void onAirPlayEvent(final AirplayStateEvent event) {
        if (event.getState() == 0) {
            //进入开始页面
            DnsManager.getInstance().addCallback(new DnsManager.DnsCallback() {
                @Override
                public void onStart() {

                }

                @Override
                public void onConnected() {
                    // The thread that calls onConnected is not fixed here, so the activity launch
                    // is posted to the main looper.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            DeviceInfo deviceInfo = event.getDeviceInfo();
                            Intent intent = new Intent(getApplicationContext(), LoadingActivity.class);
                            intent.putExtra("DeviceName", deviceInfo.getName());
                            // A Service context can only start an activity with
                            // FLAG_ACTIVITY_NEW_TASK.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                    });
                }
            });
            AirPlayNDSService.startNDSService2();
        }
    }

    @Subscribe
    public void onCastStateEvent(final CastStateEvent event) {
        // The subscriber runs on the posting thread, so the toast is posted to the main looper.
        // Only state 3 shows the one-device error.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (event.getState() == 3) {
                    Toast.makeText(getApplicationContext(), R.string.mirror_error_only_one_device, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Clears the AirPlay device list unless there is no top activity or the top activity is one of
     * the two mirroring screens.
     */
    @Subscribe
    public void onCheckMirrorEvent(CheckMirrorEvent event) {
        Activity activity = ActivityStackManager.getInstance().getTopActivity();
        if (activity == null) {
            return;
        }

        //投屏时不清除
        if (activity instanceof AirplayActivity) {
            return;
        }

        if (activity instanceof AndroidAirplayActivity) {
            return;
        }

        AirplayManager.getInstance().getDevices().clear();


    }

    @Override
    public void onCreate() {
        super.onCreate();
        // From here until onDestroy unregisters it, every @Subscribe method below receives events.
        EventBus.getDefault().register(this);

        CastUtils.setHandler(mainHandler);

        screenReceiver = new ScreenReceiver();
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_OFF); //锁屏
            filter.addAction(Intent.ACTION_SCREEN_ON); //亮屏
            filter.addAction(Intent.ACTION_USER_PRESENT); //解锁
            registerReceiver(screenReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }


        // When AgoraState.isActive is set, startMirror posts AirplayCommandEvent(2) and starts
        // DisplayManager on a new thread. Otherwise it posts AirplayStateEvent(2), which
        // onAirPlayEvent ignores because it only acts on state 0. stopMirror always posts
        // AirplayCommandEvent(2).
        MirrorDisplayController.getInstance().setCallback(new AirplayStateCallback() {
            @Override
            public void startMirror() {
                if (AgoraState.isActive) {
                    EventBus.getDefault().post(new AirplayCommandEvent(2));
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            DisplayManager.getInstance().start();
                        }
                    }).start();
                    return;
                }
                Logger.d("ListenerService", "startMirror");
                EventBus.getDefault().post(new AirplayStateEvent(2));
            }

            @Override
            public void stopMirror() {
                Logger.d("ListenerService", "stopMirror");
                EventBus.getDefault().post(new AirplayCommandEvent(2));
            }
        });

        windowManager = (WindowManager) getApplicationContext().getSystemService(
                Context.WINDOW_SERVICE);
        // This baseline makes the polling loop report only rotations that change after creation.
        lastRotation = GlobalApplication.getScreenRotation();

        // This must run before startServers, which calls dnsServer.start().
        dnsServer = DnsServer.getInstance();
        dnsServer.init(getApplicationContext());

    }

    private WindowManager windowManager;
    private int lastRotation;

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("ListenerService", "onDestroy");
        stopServers();
        MirrorDisplayController.getInstance().release();
        EventBus.getDefault().unregister(this);

        // The polling loop in onStartCommand sees this at its next check, up to about 500 ms
        // later, and exits.
        rotationRunning = false;
    }

    /**
     * ThreadMode.MAIN delivers this on the main thread, so the toasts and startActivity need no
     * handler. State 0 shows a toast, 1 opens PPTControlActivity, -1000 shows the code in a toast,
     * and any other state is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPPTStartEvent(PPTStartEvent event) {
        Logger.d("ListenerService", "onPPTStartEvent event state:" + event.getState());
        switch (event.getState()) {
            case 0:
                Toast.makeText(getApplicationContext(), R.string.toast_device_connected, Toast.LENGTH_SHORT).show();
                break;
            case 1:
                Intent intent = new Intent(getApplicationContext(), PPTControlActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case -1000:
                Toast.makeText(getApplicationContext(), "connect failed,unknown error:" + event.getState(), Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }

    }

    @Subscribe
    public void onWifiEvent(WifiChangeEvent event) {
        // Both branches run on the "wifiChange" pool, not on the posting thread, so startServers
        // may block there on network setup.
        ThreadManager.getSinglePool("wifiChange").execute(new Runnable() {
            @Override
            public void run() {
                if (event.connected) {
                    startServers();
                } else {
                    //断开无线
                    CastClientList.disconnectAll();
                }
            }
        });
    }

    /**
     * Tries the notification-listener settings, then sound settings, then the main settings
     * screen. Each one is tried only if the previous startActivity threw, and if all three fail
     * the result is only logged.
     */
    @Subscribe
    public void onJumpEvent(JumpEvent event) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Logger.d("ListenerService", "onJumpEvent event");
                try {
                    Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);

                } catch (Exception e) {
                    Logger.e(e, "没有该activity");
                    try {
                        Intent intent = new Intent(Settings.ACTION_SOUND_SETTINGS);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } catch (Exception e2) {
                        Logger.e(e2, "没有该activity2");

                        try {
                            Intent intent = new Intent(Settings.ACTION_SETTINGS);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        } catch (Exception e3) {
                            Logger.e(e3, "没有该activity3");
                            Logger.d("ListenerService", "连设置跳转都失败的手机！");
                        }

                    }
                }
            }
        });
    }

    /**
     * Volatile because onStartCommand and onDestroy write it on the main thread while the polling
     * task reads it on a pool thread.
     */
    private volatile boolean rotationRunning = true;

    /**
     * Each call sets the flag again, submits another polling task to the "ListenerRotate" pool and
     * calls startServers.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        rotationRunning = true;
        ThreadManager.getSinglePool("ListenerRotate").execute(new Runnable() {
            @Override
            public void run() {
                while (rotationRunning) {
                    int rotation = GlobalApplication.getScreenRotation();
                    // When the rotation goes from 0 to 1, lastRotation becomes 1,
                    // ScreenRotationEvent(1) is posted and
                    // {"Action":"ScreenRotationChange","Rotation":1} is sent to the cast clients.
                    // Nothing more is sent until the rotation changes again.
                    if (lastRotation != rotation) {
                        lastRotation = rotation;
                        EventBus.getDefault().post(new ScreenRotationEvent(rotation));
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("Action", "ScreenRotationChange");
                            jsonObject.put("Rotation", rotation);
                            Log.d("ListenerService", "jsonObject" + jsonObject.toString());
                            CastClientList.sendMessage(jsonObject.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    try {
                        // An interrupt is printed and the loop goes on; only rotationRunning ends
                        // it.
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        startServers();
        // Returns the default start mode of Service.
        return super.onStartCommand(intent, flags, startId);
    }
}
