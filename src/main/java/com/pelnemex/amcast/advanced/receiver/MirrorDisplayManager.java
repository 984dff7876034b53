/*
 * Creates, tracks and removes one AndroidMirrorLayout per sender IP, and tells the app through a
 * ReceiverCallbackAdapter when layouts appear or go. addDevice may fetch the sender's description
 * over a discovery socket, then posts createLayout to the main thread and blocks until the
 * layout's surface is available, creation fails, or the device is removed. Removals clear the IP's
 * adding flag, which ends a waiting addDevice and makes a still-queued createLayout do nothing.
 * After each add or remove, every remaining sender is sent a mode number derived from the layout
 * count.
 */
package com.pelnemex.amcast.advanced.receiver;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.view.TextureView;

import com.pelnemex.amcast.advanced.api.AMCastReceiverAdvanced;
import com.pelnemex.amcastreceiver.ReceiverApplication;
import com.pelnemex.amcastreceiver.logic.PushReceiverLogic;
import com.pelnemex.amcastreceiver.manager.CastDeviceManager;
import com.pelnemex.amcastreceiver.manager.ThreadPoolManager;
import com.pelnemex.amcastreceiver.model.AndroidDeviceModel;
import com.pelnemex.wincastreceiver.mgr.VncConnectionRegistry;
import com.pelnemex.wxcastcommonlib.discover.DeviceDiscoverSocketClient;
import com.pelnemex.wxcastcommonlib.discover.LinkCallback;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;
import com.pelnemex.wxcastcommonlib.utils.NetWorkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 显示管理类
 */
public class MirrorDisplayManager {

    private final String tag = "MirrorDisplayManager";

    /**
     * Main-looper handler. Layout creation and removal notifications run on the UI thread through
     * it.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
    };

    /**
     * 层级管理
     */
    private Map layouts;

    /**
     * jepg层级管理
     */
    private Map jepgLayouts;

    /**
     * IP to TRUE while the device is being added. A missing entry means a removal cancelled or
     * ended the add.
     */
    private Map addingDevices;

    /**
     * IP to FALSE until the layout's surface is available or creation has failed, then TRUE.
     */
    private Map layoutReady;
    /**
     * 投屏中层级管理
     */
    private boolean hasLayouts = false;

    private boolean paused = false;

    private boolean active = true;

    private abstract static class MirrorDisplayManagerHolder {
        public static final MirrorDisplayManager instance = new MirrorDisplayManager();
    }

    public static MirrorDisplayManager getInstance() {
        return MirrorDisplayManagerHolder.instance;
    }

    public MirrorDisplayManager() {
        layouts = new ConcurrentHashMap();
        jepgLayouts = new HashMap();
        addingDevices = new ConcurrentHashMap();
        layoutReady = new ConcurrentHashMap();
    }

    /**
     * Blocks the calling thread, so it must not run on the main thread: the createLayout task it
     * waits for is posted there.
     */
    public void addDevice(final String ip, int width, int height) {
        WXCastLog.d("addDevice:" + ip);

        addingDevices.put(ip, Boolean.TRUE);
        layoutReady.put(ip, Boolean.FALSE);
        AndroidDeviceModel cacheModel = CastDeviceManager.getInstance().getDeviceModel(ip);
        if (cacheModel == null) {

            // No cached description, so ask the sender on port 25555, sending this receiver's own
            // info. Success and failure both end in createLayout.
            DeviceDiscoverSocketClient deviceDiscoverSocketClient = new DeviceDiscoverSocketClient(ip, 25555, buildDeviceInfo());
            deviceDiscoverSocketClient.setLinkCallback(new LinkCallback() {
                @Override
                public void linkFail(Exception e) {

                    createLayout(ip);
                }

                @Override
                public void linkSuccess(String info) {

                    AndroidDeviceModel deviceModel = new AndroidDeviceModel();
                    try {
                        // NAME, DEVICETYPE, VERSION and PORT are required. A missing one throws
                        // JSONException, and the partly filled model is then not cached.
                        JSONObject jsonObject = new JSONObject(info);
                        deviceModel.setName(jsonObject.getString("NAME"));
                        deviceModel.setDeviceType(jsonObject.getInt("DEVICETYPE"));
                        deviceModel.setVersion(jsonObject.getInt("VERSION"));
                        deviceModel.setIp(ip);
                        deviceModel.setPort(jsonObject.getInt("PORT"));
                        // Size and FEATURES are optional; FEATURES is stored as the group id.
                        if (jsonObject.has("HEIGHT") && jsonObject.has("WIDTH")) {
                            deviceModel.setHeight(jsonObject.getInt("HEIGHT"));
                            deviceModel.setWidth(jsonObject.getInt("WIDTH"));
                        }
                        if (jsonObject.has("FEATURES")) {
                            deviceModel.setGroupId(jsonObject.getInt("FEATURES"));
                        }
                        deviceModel.setState(1);

                        deviceModel.setEnabled(true);

                        CastDeviceManager.getInstance().cacheDeviceModel(deviceModel);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    createLayout(ip);
                }
            });
            deviceDiscoverSocketClient.start();
        } else {
            createLayout(ip);
        }

        // wait until the layout's surface is ready or the device is no longer being added
        while (Boolean.FALSE.equals(layoutReady.get(ip)) && Boolean.TRUE.equals(addingDevices.get(ip))) {
            // Polls every 10 ms. Interrupts are swallowed, so the wait ends only through the two
            // flags.
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
            }
        }

        // Mode for each sender from the layout count after this add: 2 layouts give 1, 3 give 0,
        // and 4 or more give 3. With a single layout no status is sent.
        List keySet = new ArrayList(layouts.keySet());
        boolean hasDevice = layouts.size() >= 2;
        boolean hasTow = layouts.size() == 2;
        boolean hasMoreThree = layouts.size() > 3;
        int pcModel = 0;
        if (hasDevice) { //存在多台设备
            if (hasTow) {
                pcModel = 1;
            }

            if (hasMoreThree) { //存在多台设备
                pcModel = 3;
            }
        }

        if (hasDevice) { //存在多台设备
            for (int i = 0; i < keySet.size(); i++) {
                AMCastReceiverAdvanced.getInstance().setDeviceStatus((String) keySet.get(i), pcModel);
            }
        }
    }

    /**
     * Describes this receiver as JSON: its IP, port 25333, the app id as name, version 1 and the
     * UI mode as device type. On a JSON error it returns an empty string.
     */
    public String buildDeviceInfo() {
        JSONObject deviceInfo = new JSONObject();
        try {
            deviceInfo.put("IP", NetWorkUtil.getIpAddress(ReceiverApplication.getInstance().getContext()));
            deviceInfo.put("PORT", 25333);
            deviceInfo.put("NAME", ReceiverApplication.getInstance().getAppId());
            deviceInfo.put("VERSION", 1);
            deviceInfo.put("DEVICETYPE", ReceiverApplication.getInstance().getUiMode());
            return deviceInfo.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }


    TextureView.SurfaceTextureListener surfaceTextureListener;

    private Activity activity;

    com.pelnemex.amcast.advanced.api.callback.ReceiverCallbackAdapter callback;

    public void attach(Activity activity, com.pelnemex.amcast.advanced.api.callback.ReceiverCallbackAdapter callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * Also drops the forwarded surface listener, so later surface events from existing layouts are
     * not passed on.
     */
    public void detach() {
        activity = null;
        callback = null;

        surfaceTextureListener = null;

    }

    /**
     * Releases and forgets the layout for ip in both the regular and the JPEG map. It does not
     * touch the adding or ready flags and does not notify the callback.
     */
    public void removeLayout(String ip) {
        if (layouts.containsKey(ip)) {
            AndroidMirrorLayout layout = ((AndroidMirrorLayout) layouts.get(ip));

            layout.release();

            layouts.remove(ip);
        }

        if (jepgLayouts.containsKey(ip)) {
            AndroidMirrorJEPGLayout layout = ((AndroidMirrorJEPGLayout) jepgLayouts.get(ip));

            layout.release2();

            jepgLayouts.remove(ip);
        }
    }


    /**
     * Notifies the callback for each layout with code 1000 and an empty message, on the calling
     * thread, and releases every layout. It then clears layouts and adding flags, so pending adds
     * stop waiting and queued createLayout tasks return early.
     */
    public void removeAllDevices() {
        WXCastLog.d(tag, "removeAllDevices ");
        activity = null;

        synchronized (lock) {
            Set<String> ipSet = layouts.keySet();
            Iterator<String> iterator = ipSet.iterator();
            while (iterator.hasNext()) {
                String ip = iterator.next();
                WXCastLog.d(tag, "removeAllDevices ip" + ip);
                if (callback != null) {
                    callback.onMirrorLayoutRemoved((AndroidMirrorLayout) layouts.get(ip), ip, 1000, "");
                }
                if (layouts.get(ip) != null) {
                    ((AndroidMirrorLayout) layouts.get(ip)).release();
                }
            }

            layouts.clear();
            addingDevices.clear();
        }
        layouts.clear();
        callback = null;

        hasLayouts = false;
    }

    /**
     * When ip has no layout, only the adding flag is cleared and hasLayouts is checked.
     */
    public void removeDevice(String ip, final int code, final String msg) {

        // Cleared first, so a blocked addDevice for this IP stops waiting and a still-queued
        // createLayout skips it.
        addingDevices.remove(ip);
        if (layouts.containsKey(ip)) {
            final AndroidMirrorLayout layout = (AndroidMirrorLayout) layouts.get(ip);

            addingDevices.remove(ip);
            removeLayout(ip);

            // Notifies on the main thread with the layout captured before removal, because the map
            // no longer holds it when the task runs.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    WXCastLog.d(tag, "removeDevice ip:" + ip);
                    if (callback != null) callback.onMirrorLayoutRemoved(layout, ip, code, msg);
                }
            });

            layouts.remove(ip);
            // Closes any remote-control session that createLayout opened for this IP.
            VncConnectionRegistry.getInstance().disconnect(ip);
            // Mode for the remaining senders: 1 left gives 2, 2 give 1, 3 give 0, and 4 or more
            // give 3. If none are left, nothing is sent.
            List keySet = new ArrayList(layouts.keySet());

            boolean hasDevice = layouts.size() > 0;
            boolean hasTow = layouts.size() == 1;
            boolean hasMoreThree = layouts.size() > 3;
            int pcModel = 0;
            if (hasDevice) { //存在多台设备

                if (layouts.size() == 2) {
                    pcModel = 1;
                }
                if (hasTow) {
                    pcModel = 2;
                }

                if (hasMoreThree) { //存在多台设备
                    pcModel = 3;
                }
            }

            if (hasDevice) {
                for (int i = 0; i < keySet.size(); i++) {
                    AMCastReceiverAdvanced.getInstance().setDeviceStatus((String) keySet.get(i), pcModel);
                }
            }
        }

        if (layouts.size() == 0) {
            hasLayouts = false;
        }
    }


    public Map getLayouts() {
        return layouts;
    }



    final Object lock = new Object();

    /**
     * Runs on the main thread through the handler. If the adding flag is gone, the device was
     * removed before the task ran, and nothing is built.
     */
    private void createLayout(final String ip) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!addingDevices.containsKey(ip)) {
                    return;
                }
                AndroidMirrorLayout layout = null;

                try {
                    AndroidDeviceModel deviceModel = CastDeviceManager.getInstance().getDeviceModel(ip);
                    // A device of type 0 in debug mode also gets a remote-control session sized to
                    // its reported screen. The activity must already be attached, or this throws
                    // and is handled below.
                    if (deviceModel != null && deviceModel.getDeviceType() == 0 && ReceiverApplication.getInstance().isDebug()) {
                        WXCastLog.d(tag, "add pc control device");
                        VncConnectionRegistry.getInstance().connect(activity.getApplicationContext(), ip, deviceModel.getWidth(), deviceModel.getHeight());
                        layout = new AndroidMirrorLayout(activity, ip, null, 0, deviceModel.getName());
                        layout.setVideoSize(deviceModel.getWidth(), deviceModel.getHeight());
                    } else {
                        // Without a cached model, the layout gets type 3, a placeholder name and
                        // no video size.
                        layout = new AndroidMirrorLayout(activity, ip, null, deviceModel == null ? 3 : deviceModel.getDeviceType(),
                                deviceModel == null ? "默认设备名称" : deviceModel.getName());
                        if (deviceModel != null) {
                            layout.setVideoSize(deviceModel.getWidth(), deviceModel.getHeight());
                        }
                    }

                    layouts.put(ip, layout);

                    hasLayouts = true;

                    if (callback != null) {
                        callback.onMirrorLayoutAdded(layout, ip);
                    }

                    // When the other manager reports that only the last display may show, every
                    // other sender is disconnected: display clients through the short pool, push
                    // connections directly.
                    if (com.pelnemex.amcastreceiver.manager.MirrorDisplayManager.getInstance().canShowLastDisplay()) {
                        WXCastLog.d(tag, "can't add Device and SHOW_LAST close first");

                        for (String oldIp : com.pelnemex.amcastreceiver.manager.MirrorDisplayManager.getInstance().getDisplayClients().keySet()) {
                            if (!oldIp.equals(ip)) {
                                ThreadPoolManager.getShortPool().execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        AMCastReceiverAdvanced.getInstance().closeConnect(oldIp);
                                    }
                                });
                            }
                        }

                        PushReceiverLogic logic = PushReceiverLogic.getInstance();
                        List<String> ipList = logic.getConnectedDeviceIps();
                        for (String oldIp : ipList) {
                            if (!oldIp.equals(ip)) {
                                PushReceiverLogic.getInstance().closeConnection2(oldIp);
                            }
                        }
                    }

                    layout.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                        @Override
                        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                            // Marks the layout ready, which releases addDevice's wait loop for
                            // this IP.
                            layoutReady.put(ip, Boolean.TRUE);
                            WXCastLog.d(tag, "onSurfaceTextureAvailable isOver:" + ip);
                            if (surfaceTextureListener != null) {
                                surfaceTextureListener.onSurfaceTextureAvailable(surface, width, height);
                            }
                        }

                        @Override
                        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                            if (surfaceTextureListener != null) {
                                surfaceTextureListener.onSurfaceTextureDestroyed(surface);
                            }
                            // Returning false tells TextureView not to release the SurfaceTexture
                            // itself.
                            return false;
                        }

                        @Override
                        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                            if (surfaceTextureListener != null) {
                                surfaceTextureListener.onSurfaceTextureSizeChanged(surface, width, height);
                            }
                        }

                        @Override
                        public void onSurfaceTextureUpdated(SurfaceTexture surface) {

                        }
                    });
                } catch (Exception e) {
                    // On any failure the partial layout is dropped and ready is set to TRUE, so
                    // addDevice does not wait forever.
                    WXCastLog.d(tag, "addView error:" + e.getMessage());
                    if (layouts.containsKey(ip)) {
                        layouts.remove(ip);
                    }
                    layoutReady.put(ip, Boolean.TRUE);
                }
            }
        });
    }
}
