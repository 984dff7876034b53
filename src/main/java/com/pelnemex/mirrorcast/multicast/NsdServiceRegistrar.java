/*
 * Advertises this device as a DNS-SD service through Android's NsdManager. It is a lazily created
 * singleton. init must supply a Context first, because register and unregister do nothing while
 * nsdManager is null. The registered flag is updated only by the listener callbacks, so register
 * is skipped while registered and unregister runs only when registered. Both calls use the same
 * listener instance.
 */
package com.pelnemex.mirrorcast.multicast;

import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;

import com.pelnemex.mirrorcast.DeviceModel;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;

import java.util.Map;
import java.util.Set;

public class NsdServiceRegistrar {
    /**
     * Used only as the log tag; the advertised name comes from the device model.
     */
    private final String serviceName = "MyMirrorNSDServer";
    NsdManager nsdManager;
    boolean registered = false;

    private static NsdServiceRegistrar instance;

    NsdManager.RegistrationListener registrationListener = new NsdManager.RegistrationListener() {
        @Override
        public void onRegistrationFailed(NsdServiceInfo serviceInfo, int errorCode) {
            // registered stays false, so a later register call can try again.
            WXCastLog.d(serviceName, "onRegistrationFailed");
        }

        @Override
        public void onServiceRegistered(NsdServiceInfo serviceInfo) {
            WXCastLog.d(serviceName, "onServiceRegistered");
            registered = true;
        }

        @Override
        public void onServiceUnregistered(NsdServiceInfo serviceInfo) {
            WXCastLog.d(serviceName, "onServiceUnregistered");
            registered = false;
        }

        @Override
        public void onUnregistrationFailed(NsdServiceInfo serviceInfo, int errorCode) {
            WXCastLog.d(serviceName, "onUnregistrationFailed");
        }
    };

    private NsdServiceRegistrar() {
    }

    public static NsdServiceRegistrar getInstance() {
        if (instance == null) {
            instance = new NsdServiceRegistrar();
        }
        return instance;
    }

    public void init(Context mContext) {
        WXCastLog.d(serviceName, "init");
        nsdManager = (NsdManager) mContext.getSystemService(Context.NSD_SERVICE);
    }


    /**
     * Advertises the device name as the service name, with the given port and a fixed service
     * type. Each attribute from the device model is copied as a TXT record entry. An
     * IllegalArgumentException from NsdManager is printed and otherwise ignored.
     */
    public void register(DeviceModel deviceModel, int port) {
        Map<String, String> extras = deviceModel.getAttributes();
        NsdServiceInfo serviceInfo = new NsdServiceInfo();
        serviceInfo.setServiceName(deviceModel.getDeviceName());
        serviceInfo.setServiceType("_apowermirror._tcp");
        serviceInfo.setPort(port);
        Set<String> keys = extras.keySet();
        for (String key : keys) {
            serviceInfo.setAttribute(key, extras.get(key));
        }

        try {
            if (nsdManager != null && !registered) {
                nsdManager.registerService(serviceInfo, NsdManager.PROTOCOL_DNS_SD, registrationListener);
            }
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The listener passed here must be the one used to register, which is why a single field
     * instance is shared.
     */
    public void unregister() {
        try {
            if (nsdManager != null && registered) {
                nsdManager.unregisterService(registrationListener);
            }
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        }
    }
}
