/*
 * Tracks the receiver's live connections per source IP in three concurrent maps: display clients,
 * screen clients and audio clients. An audio client is created alongside either of the first two
 * when audioEnabled is set. The mirroring flag is set on any add and cleared by releaseAll, or
 * when removeClient leaves no display or screen client. The client count also includes the push
 * receiver's protocol device count, and it drives the first-display and last-display mode checks.
 * Touch and navigation commands run on named single-thread pools and look the client up again on
 * the worker thread.
 */
package com.pelnemex.amcastreceiver.manager;

import android.text.TextUtils;

import com.pelnemex.amcast.advanced.api.AMCastReceiverAdvanced;
import com.pelnemex.amcast.advanced.api.DisplayMode;
import com.pelnemex.amcastreceiver.ReceiverApplication;
import com.pelnemex.amcastreceiver.client.AudioSocketClient;
import com.pelnemex.amcastreceiver.client.CameraSocketClient;
import com.pelnemex.amcastreceiver.client.DeviceClient;
import com.pelnemex.amcastreceiver.logic.PushReceiverLogic;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MirrorDisplayManager {
    private final String logTag = "MirrorDisplayManager";
    /**
     * Read only when a client is added, so changing it later does not affect existing connections.
     */
    public boolean audioEnabled;
    /**
     * 投屏接收展示
     */
    private Map<String, DeviceClient> displayClients;
    /**
     * 播放镜像接收音频
     */
    private Map<String, AudioSocketClient> audioClients;
    /**
     * 镜像接收展示
     */
    private Map<String, CameraSocketClient> screenClients;

    /**
     * Audio clients do not count toward this flag; only display and screen clients do.
     */
    private boolean mirroring;

    public MirrorDisplayManager() {
        audioEnabled = true;
        displayClients = new ConcurrentHashMap<>();
        audioClients = new ConcurrentHashMap<>();
        screenClients = new ConcurrentHashMap<>();
    }

    public static MirrorDisplayManager getInstance() {
        return MirrorDisplayManager.InstanceHolder.INSTANCE;
    }

    /**
     * 接收视频流请求
     */
    public void addStreamClients( String ip, int port) {
        // An empty or null IP adds nothing and leaves the mirroring flag unchanged.
        if (TextUtils.isEmpty(ip)) {
            return;
        }
        mirroring = true;

        if (screenClients == null) {
            screenClients = new ConcurrentHashMap<>();
        }
        CameraSocketClient cameraSocketClient = new CameraSocketClient( ip, port);
        screenClients.put(ip, cameraSocketClient);

        // The audio client uses the same IP and port as the screen client, under the same key.
        if (audioEnabled) {
            AudioSocketClient client = new AudioSocketClient( ip, port);
            audioClients.put(ip, client);
        }
    }

    /**
     * 接收视频流请求
     *
     * @param isMultiScreen 是否多屏同显
     */
    public void addDisplayClient( String ip, int port, boolean isMultiScreen) {
        if (TextUtils.isEmpty(ip)) {
            return;
        }
        WXCastLog.d(logTag, "添加投屏设备 IP：" + ip);

        if (displayClients == null) {
            displayClients = new ConcurrentHashMap<>();
        }
        if (audioClients == null) {
            audioClients = new ConcurrentHashMap<>();
        }

        mirroring = true;
        // The multi-screen flag is handed to the DeviceClient.
        DeviceClient deviceClient = new DeviceClient( ip, port, isMultiScreen);
        displayClients.put(ip, deviceClient);
        if (audioEnabled) {
            AudioSocketClient client = new AudioSocketClient( ip, port);
            audioClients.put(ip, client);
        }

    }

    /**
     * 显示第一个画面模式
     */
    public boolean canShowFirstDisplay(){
        // True with at least one counted client while the application is not ready and the mode is
        // SHOW_FIRST.
        return (getClientCount() > 0 &&
                !ReceiverApplication.getInstance().isReady() &&
                AMCastReceiverAdvanced.getInstance().getDisplayMode() == DisplayMode.SHOW_FIRST);
    }

    /**
     * 显示最后一个画面模式
     */
    public boolean canShowLastDisplay(){
        // Needs at least two clients: a count of 1 gives false even in SHOW_LAST mode.
        return (getClientCount() > 1 &&
                !ReceiverApplication.getInstance().isReady() &&
                AMCastReceiverAdvanced.getInstance().getDisplayMode() == DisplayMode.SHOW_LAST);
    }

    public void releaseAll() {
        // Each map's clients are closed before that map is cleared.
        mirroring = false;
        for (Map.Entry<String, DeviceClient> entry : displayClients.entrySet()) {
            entry.getValue().close();
        }
        displayClients.clear();
        for (Map.Entry<String, AudioSocketClient> entry : audioClients.entrySet()) {
            entry.getValue().close();
        }
        audioClients.clear();

        for (Map.Entry<String, CameraSocketClient> entry : screenClients.entrySet()) {
            entry.getValue().close();
        }
        screenClients.clear();
    }

    public Map getAudioClients() {
        return audioClients;
    }

    public Map getScreenClients() {
        return screenClients;
    }

    public int getClientCount() {
        // Display plus screen clients plus protocol push devices; audio clients are not counted.
        // For example, 1 display, 0 screen and 2 push devices give 3.
        return displayClients.size() + screenClients.size() + PushReceiverLogic.getInstance().getCastDeviceCount();
    }
    public Map<String, DeviceClient> getDisplayClients() {
        return displayClients;
    }

    /**
     * Closes and removes the key from all three maps; a missing key is skipped in each map.
     */
    public void removeClient(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }

        if (displayClients.get(key) != null) {
            displayClients.get(key).close();
        }
        displayClients.remove(key);

        if (audioClients.get(key) != null) {
            audioClients.get(key).close();
        }
        audioClients.remove(key);

        if (screenClients.get(key) != null) {
            screenClients.get(key).close();
        }
        screenClients.remove(key);

        // Mirroring ends only when both display and screen maps are empty, whatever audio clients
        // remain.
        if (screenClients.size() == 0 && displayClients.size() == 0) {
            mirroring = false;
        }
    }

    /**
     * 发送屏幕触摸点击事件
     * @param action 操作
     */
    public void sendTouchEvent(final int action, final float x, final float y, final float extra_x2, final float extra_y2, final String ip) {
        // Checked first so no task is queued when there is no client, and checked again on the
        // worker because the client may be removed in between. The pool has one thread, so touch
        // events run in submission order.
        if (displayClients.get(ip)!=null) {
            ThreadPoolManager.getPool("sendControlMsg").execute(new Runnable() {
                @Override
                public void run() {
                    DeviceClient client = displayClients.get(ip);
                    if (client != null) {
                        client.sendControlAction(action, x, y, extra_x2, extra_y2);
                    }
                }
            });
        }
    }

    /**
     * 发送系统控制事件
     * @param key 操作
     */
    public void sendControlAction(final int key, final String ip) {
        if (displayClients.get(ip)!=null) {
            // Uses its own pool, so navigation keys never wait behind queued touch events.
            ThreadPoolManager.getPool("sendControlPerformAction").execute(new Runnable() {
                @Override
                public void run() {
                    DeviceClient client = displayClients.get(ip);
                    if (client != null) {
                        client.sendNavigationKey(key);
                    }
                }
            });
        }
    }

    private static abstract class InstanceHolder {
        static final MirrorDisplayManager INSTANCE = new MirrorDisplayManager();
    }
}
