/*
 * Listens for USB accessory, device and USB state broadcasts through one process-wide receiver,
 * and logs what each broadcast carries. startRegister and stopRegister manage that single static
 * instance, so the receiver is registered at most once until it is unregistered. USB_STATE
 * broadcasts update the shared isUsbConnect flag. On a disconnect, the mirror clients are closed
 * when the first one is connected from the loopback address.
 */
package com.pelnemex.mirrorcast.screencast.usb;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbAccessory;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.util.Log;

import com.pelnemex.mirrorcast.screencast.servlet.MirrorSocketServlet;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;

public class UsbReceiver extends BroadcastReceiver {
    private static final String TAG = "UsbReceiver";
    /**
     * Public static flag that other code can read. It is written only from the USB_STATE branch of
     * onReceive and holds the last "connected" extra.
     */
    public static boolean isUsbConnect = false;
    /**
     * The registered instance. Non-null means registered, which makes repeat startRegister calls
     * no-ops and lets stopRegister unregister the exact object that was registered.
     */
    private static UsbReceiver mReceiver;

    public UsbReceiver() {

    }

    public static void startRegister(Context context) {
        try {
            if (mReceiver == null) {
                mReceiver = new UsbReceiver();
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(UsbManager.ACTION_USB_ACCESSORY_ATTACHED);
                intentFilter.addAction(UsbManager.ACTION_USB_ACCESSORY_DETACHED);
                intentFilter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
                intentFilter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
                // This action is matched by its literal action string rather than a UsbManager
                // constant.
                intentFilter.addAction("android.hardware.usb.action.USB_STATE");
                context.registerReceiver(mReceiver, intentFilter);
            }
        } catch (Exception e) {
            WXCastLog.e(e, "UsbReceiverstartRegister!");
        }
    }

    public static void stopRegister(Context context) {
        try {
            if (mReceiver != null) {
                context.unregisterReceiver(mReceiver);
                // Clearing the reference lets a later startRegister create and register a fresh
                // receiver.
                mReceiver = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            WXCastLog.e(e, "UsbReceiverstopRegister!");
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // The permission extra can arrive with any of these actions, so it is only logged and does
        // not change the handling below.
        if (intent.hasExtra(UsbManager.EXTRA_PERMISSION_GRANTED)) {
            boolean permissionGranted = intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false);
            Log.d(TAG, "permissionGranted : " + permissionGranted);
        }
        switch (action) {
            case UsbManager.ACTION_USB_ACCESSORY_ATTACHED:
            case UsbManager.ACTION_USB_ACCESSORY_DETACHED:
                UsbAccessory accessory = intent.getParcelableExtra(UsbManager.EXTRA_ACCESSORY);
                Log.d(TAG, accessory.toString());
                break;
            case UsbManager.ACTION_USB_DEVICE_ATTACHED:
            case UsbManager.ACTION_USB_DEVICE_DETACHED:
                UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                Log.d(TAG, device.toString());
                break;
            case "android.hardware.usb.action.USB_STATE":
                // A missing "connected" extra reads as false, so it is treated as unplugged and
                // runs the teardown below.
                boolean connected = intent.getBooleanExtra("connected", false);
                Log.d(TAG, "connected : " + connected);
                Log.d(TAG, "configured : " + intent.getBooleanExtra("configured", false));
                Log.d(TAG, "function_adb : " + intent.getBooleanExtra("adb", false));
                Log.d(TAG, "function_rndis : " + intent.getBooleanExtra("rndis", false));
                Log.d(TAG, "function_mtp : " + intent.getBooleanExtra("mtp", false));
                Log.d(TAG, "usb_function_ptp : " + intent.getBooleanExtra("ptp", false));
                Log.d(TAG, "function_audio_source : " + intent.getBooleanExtra("audio_source", false));
                Log.d(TAG, "function_midi : " + intent.getBooleanExtra("midi", false));
                isUsbConnect = connected;
                if (!isUsbConnect) {//usb拔出
                    //停止镜像功能
                    if (MirrorSocketServlet.getClients().size() > 0) {
                        String ip = MirrorSocketServlet.getClients().get(0).getIp();
                        WXCastLog.d(TAG, "onReceive mirror link ip:" + ip);
                        if ("127.0.0.1".equals(ip)) {
                            MirrorSocketServlet.closeClients();
                        }
                    }
                }
                break;
        }
    }
}
