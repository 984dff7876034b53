package com.pelnemex.mirrorcast.screencast.jetty;

import android.app.Instrumentation;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.pelnemex.mirrorcast.MirrorCastApplication;
import com.pelnemex.mirrorcast.event.ActionBean;
import com.pelnemex.mirrorcast.event.DiscoverEvent;
import com.pelnemex.mirrorcast.event.ScreenBrightnessEvent;
import com.pelnemex.mirrorcast.event.ScreenEvent;
import com.pelnemex.mirrorcast.facade.NotificationHelper;
import com.pelnemex.mirrorcast.manager.OperateManager;
import com.pelnemex.mirrorcast.manager.MirrorSettingManager;
import com.pelnemex.mirrorcast.multicast.NsdServiceRegistrar;
import com.pelnemex.mirrorcast.screencast.mgr.ThreadPools;
import com.pelnemex.mirrorcast.screencast.mgr.WebStatusManager;
import com.pelnemex.mirrorcast.screencast.servlet.AudioSocketServlet;
import com.pelnemex.mirrorcast.screencast.servlet.CameraSocketServlet;
import com.pelnemex.mirrorcast.screencast.servlet.ChannelSocketServlet;
import com.pelnemex.mirrorcast.screencast.servlet.MirrorSocketServlet;
import com.pelnemex.mirrorcast.screencast.usb.UsbReceiver;
import com.pelnemex.mirrorcast.util.DeviceInfoUtil2;
import com.pelnemex.mirrorcast.util.WindowTypeUtil;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;
import com.pelnemex.wxcastcommonlib.utils.NetWorkUtil;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MirrorWebService extends Service {
    private static volatile Server server;

    public static int port = 0;
    public static final int pid = android.os.Process.myPid();

    private WindowManager windowManager;

    private View floatButton;
    private View brightnessView;

    private NsdServiceRegistrar multicastManager;

    private Instrumentation instrumentation;

    private volatile boolean running;

    private final OperateManager.OperateListener operateListener = new OperateManager.OperateListener() {
        @Override
        public void onOperateEvent(int event) {
        }

        @Override
        public void dispatchOperate(ActionBean actionBean, Path path, long startTime, long endTime) {
            accessOperate(actionBean, path, startTime, endTime);
        }
    };

    private final OperateManager.KeyListener keyListener = new OperateManager.KeyListener() {

        @Override
        public void onKey(int keyCode) {
            accessEvent(keyCode);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void accessEvent(int event) {
        instrumentation.sendKeyDownUpSync(event);
    }

    private void accessOperate(ActionBean actionBean, Path path, long startTime, long endTime) {
        if (MirrorSettingManager.getInstance().isOpenControlService()) {
            if (!OperateManager.wxControllerOpen || Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                WXCastLog.d("MirrorWebService", "WxControllerService not open Use instrumentation");
                try {
                    int size = actionBean.getPoints().size();
                    long downtime = SystemClock.uptimeMillis();
                    MotionEvent event;
                    long moveTime = downtime;
                    for (int i = 0; i < size; i++) {

                        ActionBean.Point point = actionBean.getPoints().get(i);
                        if (i == 0) {
                            event = MotionEvent.obtain(downtime, moveTime, MotionEvent.ACTION_DOWN, point.getX(), point.getY(), 0);
                            instrumentation.sendPointerSync(event);
                        } else {
                            moveTime += point.getDelayTime();
                            event = MotionEvent.obtain(downtime, moveTime, MotionEvent.ACTION_MOVE, point.getX(), point.getY(), 0);
                            instrumentation.sendPointerSync(event);
                        }
                    }
                    WXCastLog.d("MirrorWebService", "instrumentation ACTION_UP: point size" + size);
                    if (size > 0) {
                        event = MotionEvent.obtain(downtime, moveTime, MotionEvent.ACTION_UP, actionBean.getPoints().get(size - 1).getX(),
                                actionBean.getPoints().get(size - 1).getY(), 0);
                        instrumentation.sendPointerSync(event);
                    }
                } catch (Exception e) {
                    WXCastLog.d("MirrorWebService", "Exception" + e.toString());
                }
            }
        }
    }

    //通知
    private void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= 34) {
            startForeground(pid, NotificationHelper.getInstance().getNotification().notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_CONNECTED_DEVICE);
        } else {
            startForeground(pid, NotificationHelper.getInstance().getNotification().notification);
        }
    }

    private Notification initNotification() {
        return NotificationHelper.getInstance().getNotification().notification;
    }

    private WindowManager.LayoutParams initWindowLayoutParams(float brightness) {
        final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        //设置layoutParams的type
        layoutParams.type = WindowTypeUtil.getOverlayWindowType();
        layoutParams.format = PixelFormat.RGB_565;
        //Set flags not focusable / not touch modal
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        //Init layout params grade，也就是位置。
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        //设置亮度
        if (brightness >= 0)
            layoutParams.screenBrightness = brightness;
        layoutParams.height = 1;
        layoutParams.width = 1;
        return layoutParams;
    }

    public static boolean isStarted() {
        return server != null;
    }

    private synchronized void startServer() {
        WXCastLog.d("MirrorWebService", "启动中。。。");
        initData();
        new Thread(new ServerStarter()).start();
    }

    public static void startWebService(Context ctx, int port) {
        if (server != null) {
            return;
        }

        MirrorWebService.port = port;

        DeviceInfoUtil2.sessionId = "";

        // 启动服务

        WXCastLog.d("MirrorWebService", "start MirrorWebService time" + System.currentTimeMillis());

        try {
            Intent intent = new Intent();
            intent.setClass(ctx, MirrorWebService.class);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ctx.startForegroundService(intent);
            } else {
                ctx.startService(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private synchronized void stopServer() {
        if (server != null) {
            new Thread(new ServerStopper()).start();
        }
    }

    public static void stopWebService(Context ctx) {
        ThreadPools.getCommonPool().execute(new Runnable() {
            @Override
            public void run() {
                ChannelSocketServlet.closeClients();

                MirrorSocketServlet.closeClients();

                CameraSocketServlet.closeClients();

                AudioSocketServlet.closeClients();
            }
        });

        if (server == null) {
            return;
        }
        WXCastLog.d("MirrorWebService", "stop MirrorWebService");
        try {
            Intent intent = new Intent();
            intent.setClass(MirrorCastApplication.getContext(), MirrorWebService.class);

            MirrorCastApplication.getContext().stopService(intent);
        } catch (Exception e) {
            WXCastLog.d("MirrorWebService", e.toString());
            e.printStackTrace();
        }
    }

    public void cancelNotification() {
        try {
            stopForeground(true);
            (((NotificationManager) getSystemService(android.content.Context.NOTIFICATION_SERVICE))).cancel(pid);
            if (floatButton != null && windowManager != null) {
                windowManager.removeView(floatButton);
                WXCastLog.d("MirrorWebService", "移除悬浮按钮成功!");
            }
        } catch (Exception e) {
            WXCastLog.e(e, "MirrorWebService:移除悬浮按钮失败!");
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        running = false;

        if (multicastManager != null) {
            multicastManager.unregister();
        }

        UsbReceiver.stopRegister(getApplicationContext());

        WXCastLog.d("MirrorWebService", "onDestroy");

        EventBus.getDefault().post(new ScreenBrightnessEvent(false));
        EventBus.getDefault().unregister(this);
        stopServer();
        cancelNotification();

        OperateManager.getInstance().removeOperateListener(operateListener);
        OperateManager.getInstance().removeKeyListener(keyListener);
        super.onDestroy();
    }

    @Subscribe
    public void onScreenEvent(ScreenEvent event) {

    }

    @Subscribe
    public void onDiscoverEvent(DiscoverEvent event) {
        if (event.isOpenDiscover()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (multicastManager != null)
                        multicastManager.register(DeviceInfoUtil2.createDeviceInfo(MirrorWebService.this.getApplicationContext()), port);
                }
            }).start();
        } else {
            if (multicastManager != null) {
                multicastManager.unregister();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScreenBrightness(ScreenBrightnessEvent screenBrightnessEvent) {
        Log.d("MirrorWebService", "onScreenBrightness event:" + screenBrightnessEvent.isDark());
        boolean dark = screenBrightnessEvent.isDark();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return;
        }
        if (windowManager != null) {
            if (brightnessView == null) {
                brightnessView = new View(getApplicationContext());
                if (dark) {
                    try {
                        WindowManager.LayoutParams wmParams = initWindowLayoutParams(0.0f);

                        windowManager.addView(brightnessView, wmParams);
                        WXCastLog.d("MirrorWebService", "添加亮度悬浮按钮成功! dark:" + screenBrightnessEvent.isDark());

                    } catch (Exception e) {
                        WXCastLog.e(e, "MirrorWebService:添加亮度悬浮失败!");
                        try {
                            windowManager.removeView(brightnessView);
                        } catch (Exception e1) {
                            WXCastLog.e(e1, "MirrorWebServiceisError & 移除亮度按钮失败!");
                        }
                        brightnessView = null;
                    }
                } else {
                    brightnessView = null;
                }
            } else {
                try {
                    windowManager.removeView(brightnessView);
                    brightnessView = null;
                    WXCastLog.d("MirrorWebService", "移除亮度按钮成功! dark:" + screenBrightnessEvent.isDark());
                } catch (Exception e) {
                    WXCastLog.e(e, "MirrorWebService:移除亮度按钮失败!");
                }
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            if (server == null && !running) {
                windowManager = (WindowManager) getApplicationContext()
                        .getSystemService(Context.WINDOW_SERVICE);
                floatButton = new View(getApplicationContext());

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    createNotificationChannel();
                }
                WXCastLog.d("MirrorWebService", "startForeground over time" + System.currentTimeMillis());
                if (floatButton != null && windowManager != null) {
                    try {
                        windowManager.addView(floatButton, initWindowLayoutParams(-1));
                        WXCastLog.d("MirrorWebService", "添加悬浮按钮成功!");

                    } catch (Exception e) {
                        WXCastLog.e(e, "MirrorWebService:添加悬浮按钮失败!");
                    }
                }

                EventBus.getDefault().register(this);

                UsbReceiver.startRegister(getApplicationContext());

                if (null == multicastManager) {
                    multicastManager = NsdServiceRegistrar.getInstance();
                    multicastManager.init(getApplicationContext());
                }

                instrumentation = new Instrumentation();

                WXCastLog.d("MirrorWebService", "registerOperateListener");
                OperateManager.getInstance().addOperateListener(operateListener);
                OperateManager.getInstance().addKeyListener(keyListener);
                WXCastLog.d("MirrorWebService", "startForeground over time" + System.currentTimeMillis());
            } else {
                WXCastLog.d("MirrorWebService", "服务器已经开启1");
                return super.onStartCommand(intent, flags, startId);
            }
        } catch (Exception e) {
            // 如果MirrorWebService启动失败，则启动Samsung专用服务器
            stopSelf();
            SamsungMirrorWebService.startWebService(getApplicationContext(), port);

            e.printStackTrace();

            return super.onStartCommand(intent, flags, startId);
        }

        // 如果MirrorWebService创建成功，则启动服务器
        running = true;
        startServer();

        return super.onStartCommand(intent, flags, startId);
    }

    private void initData() {


    }

    class ServerStarter implements Runnable {

        public void run() {
            synchronized (MirrorWebService.class) {
                try {
                    if (server == null) {
                        WXCastLog.d("MirrorWebService", "正在启动服务器！");
                        if (port == 0) {
                            port = 15333;
                        }
                        while (NetWorkUtil.isLoclePortUsing(port)) {
                            WXCastLog.d("MirrorWebService", port + " 端口被占用，正在尝试其他端口！");
                            port++;
                        }
                        WXCastLog.d("MirrorWebService", "找到未使用端口：" + port);

                        MirrorWebService.server = new Server(MirrorWebService.port);
                        server.setAttribute("org.eclipse.jetty.server.Request.maxFormContentSize", -1);
                        final ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
                        context.setContextPath("/");
                        context.setMaxFormContentSize(-1);
                        server.setHandler(context);
                        JettyRegistrar.registerServlets(context);
                        if (!running) {
                            server = null;
                            return;
                        }
                        server.start();
                        WXCastLog.d("MirrorWebService", "服务器启动成功！IP:" + NetWorkUtil.getIpAddress(MirrorWebService.this.getApplicationContext()) + "，port:" + port);
                        WebStatusManager.getInstance().setWebServerStarted(true);
                        WebStatusManager.getInstance().notifyDataChanged("SERVER_STARTED", Boolean.TRUE);
                        server.join();
                    } else {
                        WXCastLog.d("MirrorWebService", "服务器已经开启2");
                    }
                } catch (Exception e) {
                    MirrorWebService.server = null;
                    WebStatusManager.getInstance().notifyDataChanged("SERVER_ERROR", e);
                    MirrorWebService.this.stopSelf();
                    e.printStackTrace();
                    WXCastLog.e(e, "服务器启动失败！！！");
                }
            }
        }
    }

    static class ServerStopper implements Runnable {

        public void run() {
            try {
                if (server == null) {
                    return;
                }
                server.stop();
                MirrorWebService.server = null;
                WebStatusManager.getInstance().setWebServerStarted(false);
                WebStatusManager.getInstance().notifyDataChanged("SERVER_STOP", Boolean.FALSE);
                WXCastLog.d("MirrorWebService", "服务器关闭！");
            } catch (Exception e) {
                MirrorWebService.server = null;
                WXCastLog.e(e, "服务器关闭失败！！！");
            }
        }
    }

}
