package com.pelnemex.mirrorcast.screencast.jetty;

import android.app.Instrumentation;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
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

import com.pelnemex.mirrorcast.event.ActionBean;
import com.pelnemex.mirrorcast.event.DiscoverEvent;
import com.pelnemex.mirrorcast.event.ScreenBrightnessEvent;
import com.pelnemex.mirrorcast.manager.MirrorSettingManager;
import com.pelnemex.mirrorcast.manager.OperateManager;
import com.pelnemex.mirrorcast.multicast.NsdServiceRegistrar;
import com.pelnemex.mirrorcast.screencast.mgr.WebStatusManager;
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

public class WxMirrorWebService extends Service {

    private static volatile Server server;
    public static int port = 0;

    public final static int processId = android.os.Process.myPid();

    private NsdServiceRegistrar multicastManager;

    private Instrumentation instrumentation;

    private WindowManager windowManager;

    private View floatView;

    private View brightnessView;

    private volatile boolean started;

    private final OperateManager.OperateListener pointerListener = new OperateManager.OperateListener() {
        @Override
        public void onOperateEvent(int event) {
        }

        @Override
        public void dispatchOperate(ActionBean actionBean, Path mTempPath, long duration, long startTime) {
            dispatchGesture(actionBean, mTempPath, duration, startTime);
        }
    };

    private final OperateManager.KeyListener keyListener = new OperateManager.KeyListener() {
        @Override
        public void onKey(int keyCode) {
            sendKey(keyCode);
        }
    };


    private void sendKey(int keyCode) {
        instrumentation.sendKeyDownUpSync(keyCode);
    }

    private void dispatchGesture(ActionBean ab, Path mTempPath, long duration, long startTime) {
        if (!MirrorSettingManager.getInstance().isOpenControlService()) {
            return;
        }
        if (OperateManager.wxControllerOpen && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return;
        }
        WXCastLog.d("WxMirrorWebService","WxControllerService not open Use instrumentation");

        try {
            int pointSize = ab.getPoints().size();
            long downtime = SystemClock.uptimeMillis();
            long nowtime = downtime;
            for (int i = 0; i < pointSize; i++) {
                ActionBean.Point point = ab.getPoints().get(i);

                if (i == 0) {
                    instrumentation.sendPointerSync(MotionEvent.obtain(downtime, nowtime,
                            MotionEvent.ACTION_DOWN, point.getX(), point.getY(), 0));
                } else {
                    nowtime += point.getDelayTime();
                    instrumentation.sendPointerSync(MotionEvent.obtain(downtime, nowtime,
                            MotionEvent.ACTION_MOVE, point.getX(), point.getY(), 0));
                }

            }

            WXCastLog.d("WxMirrorWebService","instrumentation ACTION_UP: point size" + pointSize);
            if (pointSize > 0) {
                instrumentation.sendPointerSync(MotionEvent.obtain(downtime, nowtime,
                        MotionEvent.ACTION_UP, ab.getPoints().get(pointSize - 1).getX(), ab.getPoints().get(pointSize - 1).getY(), 0));

            }
        } catch (Exception e) {
            WXCastLog.d("WxMirrorWebService","Exception" + e.toString());

        }

    }


    class StartServerTask implements Runnable {

        @Override
        public void run() {
            synchronized (WxMirrorWebService.class) {
                try {

                    if (server == null) {
                        WXCastLog.d("WxMirrorWebService","正在启动服务器！");

                        if (port == 0) {
                            port = 15333;
                        }
                        while (true) {
                            if (NetWorkUtil.isLoclePortUsing(port)) {
                                WXCastLog.d("WxMirrorWebService", port+ " 端口被占用，正在尝试其他端口！");
                                port = port + 1;
                            } else {
                                break;
                            }
                        }
                        WXCastLog.d("WxMirrorWebService","找到未使用端口：" + port);

                        server = new Server(port);
                        server.setAttribute("org.eclipse.jetty.server.Request.maxFormContentSize", -1);
                        ServletContextHandler handler = new ServletContextHandler(ServletContextHandler.SESSIONS);
                        handler.setContextPath("/");
                        handler.setMaxFormContentSize(-1);
                        server.setHandler(handler);
                        JettyRegistrar.registerServlets(handler);
                        if (!started) {
                            server = null;
                            return;
                        }
                        server.start();
                        WXCastLog.d("WxMirrorWebService","服务器启动成功！IP:" + NetWorkUtil.getIpAddress() + "，port:" + port);
                        WebStatusManager.getInstance().setWebServerStarted(true);
                        WebStatusManager.getInstance().notifyDataChanged("SERVER_STARTED", true);
                        server.join();
                    } else {
                        WXCastLog.d("WxMirrorWebService","服务器已经开启2");
                    }

                } catch (Exception e) {
                    server = null;

                    WebStatusManager.getInstance().notifyDataChanged("SERVER_ERROR", e);
                    WxMirrorWebService.this.stopSelf();
                    e.printStackTrace();
                    WXCastLog.e(e, "服务器启动失败！！！");
                }
            }
        }
    }

    static class StopServerTask implements Runnable {

        @Override
        public void run() {
            try {
                if (server == null) {
                    return;
                }
                server.stop();
                server = null;
                WebStatusManager.getInstance().setWebServerStarted(false);
                WebStatusManager.getInstance().notifyDataChanged("SERVER_STOP", false);

                WXCastLog.d("WxMirrorWebService","服务器关闭！");
            } catch (Exception e) {
                server = null;
                WXCastLog.e(e, "服务器关闭失败！！！");
            }
        }
    }


    private void init() {

    }

    private synchronized void startServerAsync() {
        WXCastLog.d("WxMirrorWebService", "启动中。。。");
        init();
        new Thread(new StartServerTask()).start();
    }

    private synchronized void stopServerAsync() {
        if (server != null) {
            new Thread(new StopServerTask()).start();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        started = false;
        if (multicastManager != null) {
            multicastManager.unregister();
        }
        UsbReceiver.stopRegister(getApplicationContext());

        WXCastLog.d("WxMirrorWebService","onDestroy");
        EventBus.getDefault().post(new ScreenBrightnessEvent(false));
        EventBus.getDefault().unregister(this);

        stopServerAsync();
        if (windowManager != null && floatView != null) {
            try {
                windowManager.removeView(floatView);
            } catch (Exception e) {
                WXCastLog.e(e, "WxMirrorWebService:移除悬浮按钮失败!");
            }
            floatView = null;
        }
        OperateManager.getInstance().removeOperateListener(pointerListener);
        OperateManager.getInstance().removeKeyListener(keyListener);
        super.onDestroy();
    }

    @Subscribe
    public void onDiscoverEvent(final DiscoverEvent event) {
        if (event.isOpenDiscover()) {
            (new Thread(new Runnable() {
                @Override
                public void run() {
                    if (multicastManager != null) {
                        multicastManager.register(DeviceInfoUtil2.createDeviceInfo(getApplicationContext()), port);
                    }
                }
            })).start();
        } else {
            if (multicastManager != null) {
                multicastManager.unregister();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScreenBrightness(ScreenBrightnessEvent event) {
        Log.d("WxMirrorWebService","onScreenBrightness event:" + event.isDark());
        float brightness = -1;
        if (event.isDark()) {

            brightness = 0;
        }
        if (Build.VERSION.SDK_INT >= 28) {
            return;
        }
        if (windowManager != null) {
            if (brightnessView == null) {
                brightnessView = new View(getApplicationContext());
                //如果是暗屏，则添加屏幕亮度View悬浮面板
                if (event.isDark()) {
                    try {
                        windowManager.addView(brightnessView, createOverlayParams(brightness));
                        WXCastLog.d("WxMirrorWebService","添加亮度悬浮按钮成功! dark:" + event.isDark());

                    } catch (Exception e) {
                        WXCastLog.e(e, "WxMirrorWebService:添加亮度悬浮失败!");
                        try {
                            windowManager.removeView(brightnessView);
                        } catch (Exception ee) {
                            WXCastLog.e(ee, "WxMirrorWebServiceisError & 移除亮度按钮失败!");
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
                    WXCastLog.d("WxMirrorWebService","移除亮度按钮成功! dark:" + event.isDark());

                } catch (Exception e) {
                    WXCastLog.e(e, "WxMirrorWebService:移除亮度按钮失败!");
                }


            }
        }
    }

    /**
     * brightness[0,1],-1可以恢复默认的样式
     */
    private WindowManager.LayoutParams createOverlayParams(float brightness) {

        WindowManager.LayoutParams mWindowParams = new WindowManager.LayoutParams();
        mWindowParams.type = WindowTypeUtil.getOverlayWindowType();
        mWindowParams.format = PixelFormat.RGB_565;
        // 不能获取焦点,不拦截事件,不限制布局范围,可接收屏幕亮度属性
        mWindowParams.flags = (WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        mWindowParams.gravity = Gravity.LEFT | Gravity.TOP;

        if (brightness >= 0)
            mWindowParams.screenBrightness = brightness;
        mWindowParams.width = 1;
        mWindowParams.height = 1;
        return mWindowParams;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (server != null || started) {
            WXCastLog.d("WxMirrorWebService","服务器已经开启1");

            return super.onStartCommand(intent, flags, startId);
        }
        windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        floatView = new View(getApplicationContext());
        if (windowManager != null) {
            try {

                windowManager.addView(floatView, createOverlayParams(-1));
                WXCastLog.d("WxMirrorWebService", "添加悬浮按钮成功!");
            } catch (Exception e) {
                WXCastLog.e(e, "WxMirrorWebService:添加悬浮按钮失败!");
            }
        }
        EventBus.getDefault().register(this);
        UsbReceiver.startRegister(getApplicationContext());
        if (multicastManager == null) {
            multicastManager = NsdServiceRegistrar.getInstance();
            multicastManager.init(getApplicationContext());
        }
        this.instrumentation = new Instrumentation();
        //注册操作模块的监听
        WXCastLog.d("WxMirrorWebService", "registerOperateListener");

        OperateManager.getInstance().addOperateListener(pointerListener);
        OperateManager.getInstance().addKeyListener(keyListener);
        started = true;
        startServerAsync();

        return super.onStartCommand(intent, flags, startId);
    }

}
