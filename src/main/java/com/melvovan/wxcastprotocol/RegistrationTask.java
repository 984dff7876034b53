/*
 * Publishes this device over DNS-SD through Android's NsdManager, folding the requested role into
 * the shared currentDeviceType of the WxDiscoverManager. Any earlier registration is unregistered
 * first, and the task blocks until the manager's serverStatus reports SERVER_UNREGISTER. It then
 * builds a fresh NsdServiceInfo with the service name, port, service type and TXT record, stores
 * the combined role under servertype, and registers it using the manager's shared
 * registrationListener.
 */
package com.melvovan.wxcastprotocol;

import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;

import com.pelnemex.wxcastcommonlib.logger.WXCastLog;

import java.util.Map;

public final class RegistrationTask implements Runnable {
    public final WxDiscoverManager discoverManager;

    public final Map<String, String> txtRecord;

    public final String serviceName;

    /**
     * Requested role, compared against the WxDiscoverManager DEVICE_ constants.
     */
    public final int deviceType;

    public RegistrationTask(WxDiscoverManager discoverManager, int deviceType, Map<String, String> txtRecord, String serviceName) {
        this.discoverManager = discoverManager;

        this.deviceType = deviceType;

        this.txtRecord = txtRecord;

        this.serviceName = serviceName;
    }

    @Override
    public final void run() {
        try {
            // Types 1 and 2 combine into 3; re-registering the same type is skipped.
            if (this.discoverManager.currentDeviceType == WxDiscoverManager.DEVICE_NONE) {
                // First registration: the requested role becomes the current one.
                this.discoverManager.currentDeviceType = this.deviceType;
            } else if (this.discoverManager.currentDeviceType == WxDiscoverManager.DEVICE_SENDER) {
                if (this.deviceType == WxDiscoverManager.DEVICE_SENDER) {
                    // Same role already registered: nothing changes and nothing is re-registered.
                    return;
                }
                this.discoverManager.currentDeviceType = WxDiscoverManager.DEVICE_SENDER_ADN_RECEIVER;
            } else if (this.discoverManager.currentDeviceType == WxDiscoverManager.DEVICE_RECEIVER) {
                if (this.deviceType == WxDiscoverManager.DEVICE_RECEIVER) {
                    return;
                }
                this.discoverManager.currentDeviceType = WxDiscoverManager.DEVICE_SENDER_ADN_RECEIVER;
            }
            // Any other stored value is kept as it is, and the service is registered again with
            // it. The loops below end only when another thread changes serverStatus; they sleep 50
            // ms between checks and keep waiting after an interrupt.
            if (this.discoverManager.serverStatus != WxDiscoverManager.SERVER_UNREGISTER) {
                if (this.discoverManager.serverStatus == WxDiscoverManager.SERVER_REGISTERING) {
                    // Wait until the pending registration leaves SERVER_REGISTERING, then
                    // unregister it and wait for SERVER_UNREGISTER.
                    while (this.discoverManager.serverStatus == WxDiscoverManager.SERVER_REGISTERING) {
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    this.discoverManager.nsdManager.unregisterService(this.discoverManager.registrationListener);
                    while (this.discoverManager.serverStatus != WxDiscoverManager.SERVER_UNREGISTER) {
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    this.discoverManager.nsdManager.unregisterService(this.discoverManager.registrationListener);
                    while (this.discoverManager.serverStatus != WxDiscoverManager.SERVER_UNREGISTER) {
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            // This writes into the caller's map. Example: a current DEVICE_SENDER and a requested
            // DEVICE_RECEIVER give DEVICE_SENDER_ADN_RECEIVER, whose string value is published
            // under servertype.
            this.txtRecord.put("servertype", String.valueOf(this.discoverManager.currentDeviceType));
            this.discoverManager.nsdServiceInfo = new NsdServiceInfo();
            this.discoverManager.nsdServiceInfo.setServiceName(this.serviceName);
            // Fixed advertised port. The TXT entries are copied one by one as NSD attributes.
            this.discoverManager.nsdServiceInfo.setPort(25555);
            this.discoverManager.nsdServiceInfo.setServiceType(WxDiscoverManager.OUR_SERVER_TYPE);
            for (String key : this.txtRecord.keySet()) {
                this.discoverManager.nsdServiceInfo.setAttribute(key, this.txtRecord.get(key));
            }
            this.discoverManager.nsdManager.registerService(this.discoverManager.nsdServiceInfo, NsdManager.PROTOCOL_DNS_SD, this.discoverManager.registrationListener);
        } catch (Exception e) {
            // Any failure is only logged. currentDeviceType has already been updated and is not
            // rolled back.
            e.printStackTrace();
            WXCastLog.d("WxDiscoverManager", "startRegistration error e = " + e.getMessage());
        }
    }
}
