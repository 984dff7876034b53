/*
 * Runs an embedded Jetty HTTP server inside an Android service so that the device can be reached
 * over the network, and tears it down when the service is destroyed. onStartCommand puts the
 * service in the foreground and spawns StartServerTask, which takes the first free port from 2333
 * upward, registers servlets under "/", starts Jetty and blocks in join(). onDestroy sets the
 * stopped flag, stops Jetty on another thread, saves the last request time and client address to
 * preferences, and tells EventManager the service is down. The static server field is shared
 * between the main thread and the worker threads, and the stopped flag lets a stop that arrives
 * during startup cancel it. A battery receiver keeps DeviceInfo.batteryLevel up to date as a
 * percentage.
 */
package com.pelnemex.airmore.iJetty.server;

import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.text.TextUtils;

import com.pelnemex.airmore.facade.AuthFacade;
import com.pelnemex.airmore.facade.NotificationInfo;
import com.pelnemex.airmore.iJetty.util.JettyUtil;
import com.pelnemex.airmore.mgr.EventManager;
import com.pelnemex.airmore.util.DeviceInfo;
import com.pelnemex.common.logger.Logger;
import com.pelnemex.common.network.NetworkUtils;
import com.pelnemex.common.storage.PrefStorage;

import java.net.InetAddress;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;

/**
 * 服务类
 * <p>
 * 启动Android手机服务器的服务，进行开启、关闭等操作
 */
public class WebService extends Service {

    /**
     * Replaced by StartServerTask with the port that was actually bound, so it only reflects the
     * real port after startup has finished.
     */
    public static int port = 2333;// 端口号
    /**
     * shutdownServer saves this to preferences only when it is non-empty.
     */
    public static String remoteAddress = ""; // 记录远端Client的地址
    /**
     * shutdownServer saves this only when it is newer than the value already stored.
     */
    public static long lastRequestTime = 0; // 记录收到请求的时间
    private static String TAG = "AMWebService";
    /**
     * Static, so it is shared by every service instance and thread; non-null means a start has at
     * least built the server, which onStartCommand uses to skip a second start, and StopServerTask
     * sets it back to null.
     */
    private static Server server;// Jetty Server
    /**
     * Lets only one StartServerTask run at a time, so two start threads can never both build a
     * server.
     */
    private final Object lock = new Object();
    /**
     * Volatile so the start thread sees a shutdown set on the main thread; the code only ever sets
     * it to true, so after onDestroy this instance will not start a server again.
     */
    private volatile boolean stopped = false;

    /**
     * Called once per onCreate, before any start can run.
     */
    private void initJetty() {
        JettyUtil.initialize();
    }


    /**
     * 开始
     */
    private void startForegroundNotification() {
        // The notification comes from the AuthFacade delegate; if the delegate or its notification
        // is missing the service runs without a foreground notification, and any exception is only
        // logged so the server still starts.
        try {
            AuthFacade.Delegate authHolder = AuthFacade.getInstance().getDelegate();
            if (authHolder == null) {
                return;
            }
            NotificationInfo notificationInfo = authHolder.getNotificationInfo();
            if (notificationInfo != null && notificationInfo.notification != null) {
                startForeground(notificationInfo.id, notificationInfo.notification);// 使通知栏显示通知
            }
        } catch (Exception e) {
            Logger.error(e, "startForegroundNotification fail");
        }
    }

    /**
     * 开启
     */
    private synchronized void startServer() {
        Logger.debug(TAG, "启动中。。。");

        // Runs on a new thread because the task blocks in server.join() for as long as the server
        // lives; the synchronized modifier only orders the spawning, while the task's own lock
        // keeps starts exclusive.
        new Thread(new StartServerTask(getApplicationContext())).start();
    }


    /**
     * Repeated calls do no harm, because onStartCommand returns early while a server exists.
     */
    public static void startWebService(Context context) {
        Logger.debug(TAG, "start WebService");
        Intent service = new Intent();
        service.setClass(context, WebService.class);
        context.startService(service);
    }

    /**
     * 关闭
     */
    private synchronized void shutdownServer() {
        // Set before the stop thread is spawned, so a start thread still inside server.start()
        // will stop and clear the server on its own.
        stopped = true;
        if (server != null) {
            // Jetty's stop runs off the main thread, so the preference writes below do not wait
            // for it.
            new Thread(new StopServerTask(getApplicationContext())).start();
            PrefStorage storage = PrefStorage.getInstance();
            long lastRequestTime2 = storage.getLong("base_info", "Last_RequestTime", 0L);
            // Keeps the newest time: with a stored 1000 and a current 900 the stored 1000 stays,
            // and a current value of 0 never overwrites anything.
            if (lastRequestTime > lastRequestTime2) {
                storage.putLong("base_info", "Last_RequestTime", lastRequestTime);
            }
            // An empty address leaves the previously saved address in place.
            if (!TextUtils.isEmpty(remoteAddress)) {
                storage.putString("base_info", "Last_RemoteAddress", remoteAddress);
            }

            /**
             * 服务关闭，通知UI
             */
            EventManager.getInstance().setServiceRunning(false);
        }

    }

    /**
     * stopService leads to onDestroy, which does the actual shutdown.
     */
    public static void stopWebService(Context context) {
        Logger.debug(TAG, "stop WebService");
        Intent service = new Intent();
        service.setClass(context, WebService.class);
        context.stopService(service);
    }

    /**
     * 取消常驻通知窗口
     */
    public void cancelNotification() {
        // Looks the notification up the same way startForegroundNotification does, so it cancels
        // the same id.
        AuthFacade.Delegate authHolder = AuthFacade.getInstance().getDelegate();
        if (authHolder == null) {
            return;
        }
        NotificationInfo notificationInfo = authHolder.getNotificationInfo();
        if (notificationInfo == null || notificationInfo.notification == null) {
            return;
        }

        try {
            NotificationManager mnotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            //使用notify方法发送通知时指定的ID。
            mnotificationManager.cancel(notificationInfo.id);
        } catch (Exception e) {
            Logger.error(e, "cancelNotification fail");
        }

    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is controlled only through start and stop intents.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initJetty();//初始化Jetty
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current level
        // right away at registration.
        registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    @Override
    public void onDestroy() {
        // The server is shut down before the receiver and the notification are removed.
        shutdownServer();//关闭服务
        unregisterReceiver(batteryReceiver);
        // 关闭常驻通知
        stopForeground(true);
        cancelNotification();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A non-null server means it is running or still starting, so further start intents only
        // return the default result.
        if (server != null) {
            Logger.debug(TAG, "服务器已经开启1");
            return super.onStartCommand(intent, flags, startId);
        }
        // The service enters the foreground before the server thread is spawned.
        startForegroundNotification();
        startServer();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Logger.debug(TAG, "onTaskRemoved");
        // Passes task removal on to the delegate when one is set.
        AuthFacade.Delegate authHolder = AuthFacade.getInstance().getDelegate();
        if (authHolder != null) {
            authHolder.onTaskRemoved();
        }
        super.onTaskRemoved(rootIntent);
    }


    private class StopServerTask implements Runnable {
        public StopServerTask(Context context) {

        }

        @Override
        public void run() {
            try {
                // The server can already be null if startup failed or another stop task ran first.
                if (server == null) {
                    return;
                }
                server.stop();
                // Cleared on success and, below, on failure, so that a later onStartCommand is
                // able to start a new server.
                server = null;
                EventManager.getInstance().setServerStarted(false);
                EventManager.getInstance().post("SERVER_STARTED", false);
                Logger.debug(TAG, "服务器关闭！");
            } catch (Exception e) {
                server = null;
                Logger.error(e, "stop WebService Exception");
            }
        }
    }


    /**
     * 电池电量
     */
    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context arg0, Intent intent) {
            String action = intent.getAction();

            if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                // Converts to a percentage with integer division: level 45 and scale 50 give 90;
                // when the extras are missing the defaults 0 and 100 give 0.
                int level = intent.getIntExtra("level", 0);
                int scale = intent.getIntExtra("scale", 100);
                DeviceInfo.batteryLevel = (level * 100) / scale;
            }
        }
    };

    /**
     * 启动服务器线程
     */
    private class StartServerTask implements Runnable {
        /**
         * Used only to look up the IP address for the startup log.
         */
        private Context appContext;

        public StartServerTask(Context context) {
            appContext = context;
        }

        @Override
        public void run() {
            synchronized (lock) {
                try {
                    // Checked under the lock, so this task skips the start if another task already
                    // built a server or if a shutdown was requested.
                    if (server == null && !stopped) {
                        Logger.debug(TAG, "正在启动服务器！");

                        // A local variable that hides the static field while searching; for
                        // example, if 2333 and 2334 are in use, the loop settles on 2335.
                        int port = 2333;
                        Logger.debug(TAG, "getLocalHost：" + InetAddress.getLocalHost());
                        while (NetworkUtils.isPortInUse(port)) {
                            Logger.debug(TAG, port
                                    + " 端口被占用，正在尝试其他端口！");
                            port++;
                        }
                        // Makes the chosen port visible to other code through the static field.
                        WebService.port = port;
                        Logger.debug(TAG, "找到未使用端口：" + port);

                        // 内嵌启动Jetty
                        server = new Server(port);
                        // 不限制表单内容大小
                        server.setAttribute(
                                "org.eclipse.jetty.server.Request.maxFormContentSize",
                                -1);

                        // SESSIONS turns on HTTP session support for the servlets registered
                        // below.
                        ServletContextHandler context = new ServletContextHandler(
                                ServletContextHandler.SESSIONS);

                        context.setContextPath("/");

                        context.setMaxFormContentSize(-1);
                        // 初始化请求响应的处理
                        server.setHandler(context);
                        // 注册服务
                        ServletRegistry
                                .register(context);
                        // stopped is checked again after start because onDestroy may have run
                        // while Jetty was starting; in that case the new server is stopped here
                        // and never announced.
                        server.start();
                        if (stopped) {
                            server.stop();
                            server = null;
                            return;
                        }

                        Logger.debug(
                                TAG,
                                "服务器地址:"
                                        + NetworkUtils
                                        .getIpAddress(appContext)
                                        + ":"
                                        + port);
                        /**
                         * 服务开启，通知UI
                         */
                        EventManager.getInstance().setServerStarted(true);
                        EventManager.getInstance().post("SERVER_STARTED", true);

                        // Blocks while still holding the lock until the server stops, so any other
                        // StartServerTask waits here and afterwards finds either a live server or
                        // stopped set.
                        server.join();
                    } else {
                        Logger.debug(TAG, "服务器已经开启2");
                    }

                } catch (Exception e) {
                    // If binding, registration or start fails, the server is cleared and the
                    // service stops itself, which goes on to onDestroy.
                    Logger.error(e, "start WebService Exception");
                    server = null;
                    // 停止服务
                    stopSelf();
                }
            }
        }
    }

}
