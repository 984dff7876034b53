package com.pelnemex.amcast.advanced.api;

import android.app.Activity;
import android.app.Application;

import com.pelnemex.amcast.advanced.api.callback.CastConnectCallback;
import com.pelnemex.amcast.advanced.api.callback.MirrorLayoutListener;
import com.pelnemex.amcast.advanced.api.callback.MirrorSizeCallback;
import com.pelnemex.amcast.advanced.receiver.bean.DeviceInfo2;
import com.pelnemex.amcast.advanced.receiver.bean.SenderDevice;
import com.pelnemex.amcastreceiver.ReceiverApplication;
import com.pelnemex.amcastreceiver.api.CastReceiverApi;
import com.pelnemex.amcastreceiver.api.callback.SuccessListener;
import com.pelnemex.amcastreceiver.client.NsdDiscoveryClient;
import com.pelnemex.amcastreceiver.manager.MirrorDisplayManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The receiver API under the names the app calls (mirror.manager.ReceiverManager); each call is
 * carried out by AMCastReceiverAdvanced or the manager it drives.
 */
public class AmcastApi {
    private static final AmcastApi instance = new AmcastApi();

    public static AmcastApi getInstance() {
        return instance;
    }

    public static void init(Application application, String token, String token2, String str, SuccessListener successListener) {
        AMCastReceiverAdvanced.init(application, token, token2, str, successListener);
    }

    /**
     * More than one connection lets every sender show (canShowFirstDisplay / canShowLastDisplay
     * stop refusing).
     */
    public void setMaxConnections(int max) {
        ReceiverApplication.getInstance().setReady(max > 1);
    }

    public void setTimeouts(long timeoutMillis, long intervalMillis) {
        AMCastReceiverAdvanced.getInstance().setPlayerLimits(timeoutMillis, intervalMillis);
    }

    public void setDecodeMode(int mode) {
        AMCastReceiverAdvanced.getInstance().setInputMode(mode);
    }

    public void startReceiver(int primaryPort, int secondaryPort, int port, MirrorSizeCallback callback) {
        AMCastReceiverAdvanced.getInstance().startService(primaryPort, secondaryPort, port, callback);
    }

    public void attachView(Activity activity, MirrorLayoutListener listener) {
        AMCastReceiverAdvanced.getInstance().initPlayer(activity, listener);
    }

    public void stopReceiver() {
        AMCastReceiverAdvanced.getInstance().stopService();
    }

    public void connect(String ip, int port, CastConnectCallback callback) {
        AMCastReceiverAdvanced.getInstance().requestCast(ip, port, callback);
    }

    /**
     * A control (navigation) key for the sender at ip.
     */
    public void sendCommand(int command, String ip) {
        MirrorDisplayManager.getInstance().sendControlAction(command, ip);
    }

    public void stopDiscovery() {
        NsdDiscoveryClient.getInstance().stopDiscovery();
    }

    public void release() {
        CastReceiverApi.getInstance().release();
    }

    public void disconnect() {
        AMCastReceiverAdvanced.getInstance().closeAllConnect();
    }

    public List<SenderDevice> getSenderDevices() {
        List<SenderDevice> devices = new ArrayList<>();
        for (Object item : AMCastReceiverAdvanced.getInstance().getDeviceList()) {
            DeviceInfo2 info = (DeviceInfo2) item;
            devices.add(new SenderDevice(info.getName(), info.getAddress(), 0));
        }
        return devices;
    }

    public int getSenderCount() {
        return AMCastReceiverAdvanced.getInstance().getDeviceList().size();
    }

    public void sendMessage(String ip, String msg) {
        AMCastReceiverAdvanced.getInstance().sendCustomMsg(ip, msg);
    }
}
