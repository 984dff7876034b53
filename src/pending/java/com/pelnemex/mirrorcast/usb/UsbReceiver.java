/*
 * Watches USB accessory, device and connection-state broadcasts through one statically held
 * receiver. register creates and registers that receiver only while the static field is null, and
 * unregister removes it and clears the field so a later register can build a new one. Attach and
 * detach broadcasts are only logged. The state broadcast updates the static connected flag and the
 * connection controller. When the cable is reported disconnected while the first mirroring client
 * is at the loopback address, it also posts a sticky disconnect event and stops casting on a
 * background task.
 */
package com.pelnemex.mirrorcast.usb;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbAccessory;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.util.Log;

import com.pelnemex.common.logger.Logger;
import com.pelnemex.mirror.eventbus.event.ConnectEvent;
import com.pelnemex.mirror.manager.MirrorManager;
import com.pelnemex.mirrorcast.mgr.BackgroundTaskRunner;
import com.pelnemex.mirrorcast.screencast.servlet.MirrorSocketServlet;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class UsbReceiver extends BroadcastReceiver {

    // Hidden framework action carrying the USB connection state
    private static final String ACTION_USB_STATE = "android.hardware.usb.action.USB_STATE";

    /**
     * Single shared instance; null means no receiver is currently registered through this class.
     */
    private static UsbReceiver receiver;
    /**
     * Last "connected" value seen in a state broadcast, readable from anywhere; it stays false
     * until the first such broadcast arrives.
     */
    public static boolean connected=false;

    /**
     * Clients are closed before casting is stopped; this runs through BackgroundTaskRunner rather
     * than on the broadcast thread.
     */
    private static void stopServices() {
        MirrorSocketServlet.closeClients();
        MirrorSocketServlet.stopCasting();
    }

    /**
     * The null check makes repeated calls register only once; any exception is logged and
     * swallowed.
     */
    public static void register(Context context) {
        try {
            if (receiver == null) {
                receiver = new UsbReceiver();
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(UsbManager.ACTION_USB_ACCESSORY_ATTACHED);
                intentFilter.addAction(UsbManager.ACTION_USB_ACCESSORY_DETACHED);
                intentFilter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
                intentFilter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
                intentFilter.addAction(ACTION_USB_STATE);
                context.registerReceiver(receiver, intentFilter);
            }
        } catch (Exception e) {
            Logger.e(e, "UsbReceiverstartRegister!");
        }
    }

    /**
     * If unregisterReceiver throws, the field keeps its value, so a later register call will not
     * create a new receiver.
     */
    public static void unregister(Context context) {
        try {
            if (receiver != null) {
                context.unregisterReceiver(receiver);
                receiver = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(e, "UsbReceiverstopRegister!");
        }
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // The permission extra is only logged and does not affect the handling below.
        if (intent.hasExtra("permission")) {
            boolean permissionGranted = intent.getBooleanExtra("permission", false);
            Logger.d("UsbReceiver", "permissionGranted : " + permissionGranted);
        }

        // Only the five actions added in register are matched; anything else leaves the switch
        // without effect.
        switch (action) {
            case UsbManager.ACTION_USB_ACCESSORY_ATTACHED:
            case UsbManager.ACTION_USB_ACCESSORY_DETACHED:
                UsbAccessory accessory = intent.getParcelableExtra(UsbManager.EXTRA_ACCESSORY);
                Log.d("UsbReceiver", accessory.toString());
                break;
            case UsbManager.ACTION_USB_DEVICE_ATTACHED:
            case UsbManager.ACTION_USB_DEVICE_DETACHED:
                UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                Log.d("UsbReceiver", device.toString());
                break;
            case ACTION_USB_STATE:
                // Every extra defaults to false when absent, so a state broadcast without
                // "connected" is handled as a disconnect.
                boolean connected = intent.getBooleanExtra("connected", false);
                Logger.d("UsbReceiver", "connected : " + connected);
                boolean configured = intent.getBooleanExtra("configured", false);
                Logger.d("UsbReceiver", "configured : " + configured);
                boolean function_adb = intent.getBooleanExtra("adb", false);
                Logger.d("UsbReceiver", "function_adb : " + function_adb);
                boolean function_rndis = intent.getBooleanExtra("rndis", false);
                Logger.d("UsbReceiver", "function_rndis : " + function_rndis);
                boolean function_mtp = intent.getBooleanExtra("mtp", false);
                Logger.d("UsbReceiver", "function_mtp : " + function_mtp);
                boolean usb_function_ptp = intent.getBooleanExtra("ptp", false);
                Logger.d("UsbReceiver", "usb_function_ptp : " + usb_function_ptp);
                boolean function_audio_source = intent.getBooleanExtra("audio_source", false);
                Logger.d("UsbReceiver", "function_audio_source : " + function_audio_source);
                boolean function_midi = intent.getBooleanExtra("midi", false);
                Logger.d("UsbReceiver", "function_midi : " + function_midi);

                // The local variable shadows the static field, which is why the class name is
                // needed for this write.
                UsbReceiver.connected=connected;
                MirrorManager.ConnectionController connectionController=MirrorManager.connectionController;
                // The USB flag is set before notifyStateChanged, so the notification follows the
                // updated value.
                connectionController.getInstance().setUsbConnected(connected);
                connectionController.getInstance().notifyStateChanged();

                if (!connected) {
                    List<MirrorSocketServlet.MirrorClient> clients = MirrorSocketServlet.getClients();
                    if (clients.size() > 0) {
                        String ip = clients.get(0).getIp();
                        Logger.d("UsbReceiver", "onReceive mirror link ip:" + ip);
                        if ("127.0.0.1".equals(ip)) {
                            // Posted sticky so subscribers that register later still receive the
                            // disconnected state.
                            EventBus.getDefault().postSticky(new ConnectEvent(false, false));
                            BackgroundTaskRunner.getInstance().execute(UsbReceiver::stopServices);
                        }
                    }
                }
                break;
        }
    }
}
