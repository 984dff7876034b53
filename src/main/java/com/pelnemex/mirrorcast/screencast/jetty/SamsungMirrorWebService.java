/*
 * Runs a started Android service that hosts a Jetty HTTP server for mirroring. It also keeps a 1x1
 * overlay window, receives EventBus events, registers a USB receiver and NSD discovery, and
 * injects touch and key input through Instrumentation. startWebService records the port and starts
 * the service. onStartCommand sets up the overlay, listeners and discovery, then hands off to
 * ServerStarter on a new thread, which binds the first free port and blocks in join. The static
 * server field is the shared running flag: isStarted, startWebService and the starter all test it.
 * stopWebService closes servlet clients and stops the service, and onDestroy undoes the setup and
 * runs ServerStopper.
 */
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

import androidx.annotation.DoNotInline;

import com.pelnemex.mirrorcast.MirrorCastApplication;
import com.pelnemex.mirrorcast.event.ActionBean;
import com.pelnemex.mirrorcast.event.DiscoverEvent;
import com.pelnemex.mirrorcast.event.ScreenBrightnessEvent;
import com.pelnemex.mirrorcast.event.ScreenEvent;
import com.pelnemex.mirrorcast.facade.NotificationHelper;
import com.pelnemex.mirrorcast.manager.ConfigManager;
import com.pelnemex.mirrorcast.manager.OperateManager;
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

public class SamsungMirrorWebService extends Service {
    private static final String TAG = "NormalMirrorWebService";
    /**
     * Used as the foreground notification id, so cancelNotification can cancel the same
     * notification by this value.
     */
    public static final int pid = android.os.Process.myPid();
    /**
     * Requested port; 0 lets ServerStarter fall back to its default, and the starter overwrites it
     * with the port actually bound.
     */
    public static int port = 0;
    /**
     * Non-null from construction in ServerStarter until a stop or a start failure; static, so
     * every instance and the static helpers share one server.
     */
    private static volatile Server server;
    private WindowManager windowManager;
    private View floatView;
    private View brightnessView;
    private NsdServiceRegistrar multicastSender;
    /**
     * Set before the server thread starts and cleared in onDestroy; ServerStarter checks it so a
     * service destroyed during startup does not start Jetty.
     */
    private volatile boolean started;
    private Instrumentation instrumentation;

    /**
     * Forwards remote touch gestures to accessOperate once it is registered with OperateManager in
     * onStartCommand; removed again in onDestroy.
     */
    private final OperateManager.OperateListener operateListener = new OperateManager.OperateListener() {
        @Override
        public void dispatchOperate(ActionBean actionBean, Path path, long startTime, long timeGap) {//触屏操作
            accessOperate(actionBean, path, startTime, timeGap);
        }

        @Override
        public void onOperateEvent(int keyAction) {//本地控制

        }
    };

    private final OperateManager.KeyListener keyListener = new OperateManager.KeyListener() {
        @Override
        public void onKey(int keyAction) {
            accessEvent(keyAction);
        }
    };

    /**
     * Sends a full key press, down then up, for the given key code and waits for it to be
     * dispatched.
     */
    private void accessEvent(int keyAction) {
        instrumentation.sendKeyDownUpSync(keyAction);
    }

    /**
     * Replays the gesture as one pointer stream only when control is enabled and either the
     * controller flag is off or the SDK is below N. Every event shares downTime; eventTime grows
     * by each point's delay. For delays 0, 16 and 16 this sends DOWN at t, MOVE at t+16 and t+32,
     * then UP at t+32 at the last point. An empty list sends nothing. Any exception, such as one
     * from injection, is only logged.
     */
    private void accessOperate(ActionBean bean, Path path, long startTime, long timeGap) {
        if (ConfigManager.getInstance().isControlEnabled() && (!OperateManager.wxControllerOpen || Build.VERSION.SDK_INT < Build.VERSION_CODES.N)) {
            WXCastLog.d(TAG, "WxControllerService not open Use instrumentation");

            try {
                int pointNum = bean.getPoints().size();
                long downTime = SystemClock.uptimeMillis();
                long eventTime = downTime;
                for (int i = 0; i < pointNum; i++) {
                    ActionBean.Point point = bean.getPoints().get(i);
                    if (i == 0) {//touch_Down
                        instrumentation.sendPointerSync(MotionEvent.obtain(
                                downTime,
                                eventTime,
                                MotionEvent.ACTION_DOWN,
                                point.getX(),
                                point.getY(),
                                0));
                    } else {//ACTION_MOVE
                        eventTime += point.getDelayTime();
                        instrumentation.sendPointerSync(MotionEvent.obtain(
                                downTime,
                                eventTime,
                                MotionEvent.ACTION_MOVE,
                                point.getX(),
                                point.getY(),
                                0));
                    }
                }

                WXCastLog.d(TAG, "instrumentation ACTION_UP: point size" + pointNum);
                // UP reuses the last MOVE time and position, so the gesture ends where the last
                // point landed.
                if (pointNum > 0) {//touch_up
                    instrumentation.sendPointerSync(MotionEvent.obtain(
                            downTime,
                            eventTime,
                            MotionEvent.ACTION_UP,
                            bean.getPoints().get(pointNum - 1).getX(),
                            bean.getPoints().get(pointNum - 1).getY(),
                            0));
                }
            } catch (Exception e) {
                WXCastLog.d(TAG, "Exception" + e.toString());
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Returns null when the helper has no notification; startForegroundNotification then skips
     * going foreground.
     */
    private Notification initNotification() {
        return NotificationHelper.getInstance().getNotification().notification;
    }

    /**
     * 构建窗口布局参数
     */
    private WindowManager.LayoutParams initWindowLayoutParams(float alpha) {
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.type = WindowTypeUtil.getOverlayWindowType();
        layoutParams.format = PixelFormat.RGB_565;
        // 不需要获取焦点
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;

        // 设置悬浮窗的对齐方式
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        // 亮度不小于0时设置窗口亮度
        if (alpha >= 0) {
            layoutParams.screenBrightness = alpha;
        }
        layoutParams.height = 1;
        layoutParams.width = 1;
        return layoutParams;

    }

    /**
     * Reports whether a Jetty server object exists; true from construction even before
     * server.start has returned.
     */
    public static boolean isStarted() {
        if (server == null) {
            return false;
        }
        return true;
    }

    /**
     * From API 29 the typed startForeground overloads are used with the connected-device type;
     * SecurityException from the platform is only printed, and the service keeps running in the
     * background.
     */
    private void startForegroundNotification() {
        try {
            Notification notification = initNotification();
            if (notification != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    ForegroundApi34.startForegroundCompat(SamsungMirrorWebService.this, pid, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_CONNECTED_DEVICE);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    ForegroundApi29.startForegroundCompat(SamsungMirrorWebService.this, pid, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_CONNECTED_DEVICE);
                } else {
                    startForeground(pid, notification);
                }
                WXCastLog.d(TAG, "startForeground id" + pid);
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    /**
     * 启动服务器
     */
    private synchronized void startServer() {
        WXCastLog.d(TAG, "启动中。。。");
        initData();
        new Thread(new ServerStarter()).start();
    }

    /**
     * 启动服务
     */
    public static void startWebService(Context context, int p) {
        if (server != null) {
            return;
        }

        port = p;
        MirrorWebService.port = p;

        DeviceInfoUtil2.sessionId = "";
        WXCastLog.d(TAG, "start MirrorWebService time" + System.currentTimeMillis());

        try {
            Intent intent = new Intent();
            intent.setClass(context, SamsungMirrorWebService.class);
            context.startService(intent);
            return;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭服务器
     */
    private synchronized void stopServer() {
        if (server != null) {
            new Thread(new ServerStopper()).start();
        }
    }

    /**
     * 关闭服务
     */
    public static void stopWebService(Context context) {
        //关闭连接
        ThreadPools.getCommonPool().execute(new Runnable() {
            @Override
            public void run() {
                // 关闭 channel 通道
                ChannelSocketServlet.closeClients();
                MirrorSocketServlet.closeClients();
                CameraSocketServlet.closeClients();
                AudioSocketServlet.closeClients();
            }
        });

        if (server != null) {
            WXCastLog.d(TAG, "stop MirrorWebService");
            try {
                MirrorCastApplication.getContext().stopService(new Intent(MirrorCastApplication.getContext(), SamsungMirrorWebService.class));
                return;
            } catch (Exception e) {
                WXCastLog.d(TAG, e.toString());
                e.printStackTrace();
            }
        }
    }


    /**
     * Removes the floating view but leaves the field set, so onDestroy will try to remove it again
     * and log the failure.
     */
    public void cancelNotification() {
        stopForeground(true);
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(pid);

        //移除悬浮按钮
        if (floatView != null && windowManager != null) {
            try {
                windowManager.removeView(floatView);
                WXCastLog.d(TAG, "移除悬浮按钮成功!");
            } catch (Exception e) {
                WXCastLog.e(e, "NormalMirrorWebService:移除悬浮按钮失败!");
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // Cleared first so a ServerStarter still building the server returns without starting it.
        started = false;
        if (multicastSender != null) {
            multicastSender.unregister();
        }
        UsbReceiver.stopRegister(this.getApplicationContext());
        WXCastLog.d(TAG, "onDestroy");
        //移除悬浮按钮
        if (floatView != null && windowManager != null) {
            try {
                windowManager.removeView(floatView);
            } catch (Exception e) {
                WXCastLog.e(e, "NormalMirrorWebService:移除悬浮按钮失败!");
            }
            floatView = null;
        }
        //恢复原来的亮度
        EventBus.getDefault().post(new ScreenBrightnessEvent(false));
        EventBus.getDefault().unregister(this);
        stopServer();
        OperateManager.getInstance().removeOperateListener(operateListener);
        OperateManager.getInstance().removeKeyListener(keyListener);

        super.onDestroy();
    }

    @Subscribe
    public void onDiscoverEvent(DiscoverEvent event) {
        if (event.isOpenDiscover()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (multicastSender != null) {
                        multicastSender.register(DeviceInfoUtil2.createDeviceInfo(getApplicationContext()), port);
                    }
                }
            }).start();
        } else {
            if (multicastSender != null) {
                multicastSender.unregister();
            }
        }
    }

    @Subscribe
    public void onScreenEvent(ScreenEvent event) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScreenBrightness(ScreenBrightnessEvent event) {
        Log.d(TAG, "onScreenBrightness event:" + event.isDark());
        if (!event.isDark()) {
            //调整到正常亮度，移除悬浮层实现恢复亮度
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            if (windowManager != null) {
                if (brightnessView != null) {
                    try {
                        windowManager.removeView(brightnessView);
                        brightnessView = null;
                        WXCastLog.d(TAG, "移除亮度按钮成功! dark:" + event.isDark());
                    } catch (Exception e) {
                        WXCastLog.e(e, "NormalMirrorWebService:移除亮度按钮失败!");
                    }
                    return;
                }

                brightnessView = new View(this.getApplicationContext());
                if (event.isDark()) {//调暗屏幕
                    try {
                        windowManager.addView(brightnessView, initWindowLayoutParams(0));
                        WXCastLog.d(TAG, "添加亮度悬浮按钮成功! dark:" + event.isDark());
                    } catch (Exception e) {
                        WXCastLog.e(e, "NormalMirrorWebService:添加亮度悬浮失败!");
                        try {
                            windowManager.removeView(brightnessView);
                        } catch (Exception e1) {
                            WXCastLog.e(e1, "NormalMirrorWebServiceisError & 移除亮度按钮失败!");
                        }
                        brightnessView = null;
                    }
                    return;
                }

                brightnessView = null;
            }
        }

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Both checks guard against a repeat start command while the server is running or still
        // starting; the repeat only logs.
        if (server == null && !started) {
            //获取windowManager
            windowManager = (WindowManager) getApplicationContext()
                    .getSystemService(Context.WINDOW_SERVICE);
            floatView = new View(this.getApplicationContext());
            if (windowManager != null) {
                try {
                    //添加悬浮按钮
                    windowManager.addView(floatView, initWindowLayoutParams(-1));
                    WXCastLog.d(TAG, "添加悬浮按钮成功!");
                } catch (Exception e) {
                    WXCastLog.e(e, "NormalMirrorWebService:添加悬浮按钮失败!");
                }

            }

            EventBus.getDefault().register(this);

            UsbReceiver.startRegister(this.getApplicationContext());

            if (multicastSender == null) {
                multicastSender = NsdServiceRegistrar.getInstance();
                multicastSender.init(this.getApplicationContext());
            }

            // Created before the listeners are added, so key and touch callbacks never see a null
            // instrumentation.
            instrumentation = new Instrumentation();

            WXCastLog.d(TAG, "registerOperateListener");
            OperateManager.getInstance().addOperateListener(operateListener);
            OperateManager.getInstance().addKeyListener(keyListener);


            started = true;
            startServer();
        } else {
            WXCastLog.d(TAG, "服务器已经开启1");
        }

        return super.onStartCommand(intent, flags, startId);
    }

    private void initData() {
    }

    /**
     * Holds the class lock from the server check through join, so any second starter waits until
     * this server's join returns.
     */
    class ServerStarter implements Runnable {

        @Override
        public void run() {
            synchronized (SamsungMirrorWebService.class) {
                try {
                    if (server != null) {
                        WXCastLog.d(TAG, "服务器已经开启2");
                        return;
                    }

                    WXCastLog.d(TAG, "正在启动服务器！");
                    //占用端口号检测
                    if (port == 0) {
                        port = 15333;
                    }
                    while (NetWorkUtil.isLoclePortUsing(port)) {
                        WXCastLog.d(TAG, port + " 端口被占用，正在尝试其他端口！");
                        port++;
                    }
                    WXCastLog.d(TAG, "找到未使用端口：" + port);
                    MirrorWebService.port = port;


                    server = new Server(port);
                    // -1 lifts Jetty's form content size limit on both the server attribute and
                    // the context.
                    server.setAttribute("org.eclipse.jetty.server.Request.maxFormContentSize", -1);
                    ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
                    context.setContextPath("/");
                    context.setMaxFormContentSize(-1);
                    server.setHandler(context);

                    JettyRegistrar.registerServlets(context);
                    // The service may have been destroyed while servlets were being registered;
                    // dropping the reference without starting leaves nothing for ServerStopper to
                    // stop.
                    if (!started) {
                        server = null;
                        return;
                    }
                    server.start();

                    WXCastLog.d(TAG, "服务器启动成功！IP:" + NetWorkUtil.getIpAddress(getApplicationContext())
                            + "，port:" + port + "");

                    WebStatusManager.getInstance().setWebServerStarted(true);
                    WebStatusManager.getInstance().notifyDataChanged("SERVER_STARTED", true);

                    // Blocks this thread until Jetty stops, so the thread exists only for the
                    // server's lifetime.
                    server.join();
                } catch (Exception e) {
                    // On any start or run failure the reference is cleared, listeners get
                    // SERVER_ERROR with the exception, and the service stops itself.
                    server = null;
                    WebStatusManager.getInstance().notifyDataChanged("SERVER_ERROR", e);
                    stopSelf();
                    e.printStackTrace();
                    WXCastLog.e(e, "服务器启动失败！！！");
                }
            }
        }
    }

    /**
     * Not synchronized with ServerStarter; it clears the reference after stop returns, or also
     * when stop throws, so isStarted turns false either way.
     */
    static class ServerStopper implements Runnable {
        @Override
        public void run() {
            try {
                if (server != null) {
                    server.stop();
                    server = null;
                    WebStatusManager.getInstance().setWebServerStarted(false);
                    WebStatusManager.getInstance().notifyDataChanged("SERVER_STOP", false);

                    WXCastLog.d(TAG, "服务器关闭！");
                }
            } catch (Exception e) {
                server = null;
                WXCastLog.e(e, "服务器关闭失败！！！");
            }
        }
    }

    static abstract class ForegroundApi34 {
        @DoNotInline
        static void startForegroundCompat(Service service, int id, Notification notification, int type) {
            if (type != 0 && type != -1) {
                service.startForeground(id, notification, type & 0xFF);
            } else {
                service.startForeground(id, notification, type);
            }

        }
    }

    static abstract class ForegroundApi29 {
        @DoNotInline
        static void startForegroundCompat(Service service, int id, Notification notification, int type) {
            if (type != 0 && type != -1) {
                service.startForeground(id, notification, type & 0xFF);
            } else {
                service.startForeground(id, notification, type);
            }

        }
    }
}
