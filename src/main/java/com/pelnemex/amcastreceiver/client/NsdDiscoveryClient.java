/*
 * Finds mirroring senders advertised through DNS-SD and registers them with CastDeviceManager.
 * init must supply the NsdManager before startDiscovery or stopDiscovery do anything. The
 * discovery listener's started and stopped callbacks keep the discovering flag that guards those
 * two calls. Each found service is resolved on a pool thread, and a one-permit semaphore ensures
 * that only one resolveService call is outstanding at a time.
 */
package com.pelnemex.amcastreceiver.client;

import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.util.Log;

import com.pelnemex.amcastreceiver.ReceiverApplication;
import com.pelnemex.amcastreceiver.manager.CastDeviceManager;
import com.pelnemex.amcastreceiver.manager.ThreadPoolManager;
import com.pelnemex.amcastreceiver.model.AndroidDeviceModel;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;

import java.util.Map;
import java.util.concurrent.Semaphore;

public class NsdDiscoveryClient {
    /**
     * Created lazily by getInstance, and every caller shares this one instance.
     */
    private static NsdDiscoveryClient instance;
    private NsdManager nsdManager;
    /**
     * Changed only by the listener callbacks, so a start requested while discovery is still
     * starting is not blocked by it.
     */
    private boolean discovering = false;
    /**
     * Taken before each resolve and given back by whichever outcome happens: resolve failure,
     * resolve success, or an exception from resolveService.
     */
    private final Semaphore resolveLock = new Semaphore(1);

    private NsdDiscoveryClient() {
    }

    public static NsdDiscoveryClient getInstance() {
        if (instance == null) {
            instance = new NsdDiscoveryClient();
        }
        return instance;
    }

    /**
     * Does nothing before init or while discovery runs. Errors from discoverServices are printed,
     * not thrown.
     */
    public void startDiscovery() {
        try {
            if (nsdManager != null && !discovering) {
                nsdManager.discoverServices("_apowermirror._tcp", NsdManager.PROTOCOL_DNS_SD, discoveryListener);
            }
        } catch (IllegalArgumentException iae) {
            iae.printStackTrace();
        }
    }

    public void init(Context context) {
        Log.d("DiscoverMirrorNSDClient", "init");
        nsdManager = (NsdManager) context.getSystemService(Context.NSD_SERVICE);
    }

    /**
     * Only stops discovery that has reported started. A listener that was never registered causes
     * an IllegalArgumentException, which is printed.
     */
    public void stopDiscovery() {
        try {
            if (nsdManager != null && discovering) {
                nsdManager.stopServiceDiscovery(discoveryListener);
            }
        } catch (IllegalArgumentException iae) {
            iae.printStackTrace();
        }
    }

    NsdManager.DiscoveryListener discoveryListener = new NsdManager.DiscoveryListener() {

        // A failed start leaves discovering false, so a later startDiscovery can try again.
        @Override
        public void onStartDiscoveryFailed(String serviceType, int errorCode) {
        }

        @Override
        public void onStopDiscoveryFailed(String serviceType, int errorCode) {
        }

        @Override
        public void onDiscoveryStarted(String serviceType) {
            discovering = true;
        }

        @Override
        public void onDiscoveryStopped(String serviceType) {
            discovering = false;
        }

        @Override
        public void onServiceFound(final NsdServiceInfo serviceInfo) {
            Log.d("DiscoverMirrorNSDClient", "onServiceFound serviceInfo:" + serviceInfo);
            // Services found while the application is disabled are not resolved.
            if (!ReceiverApplication.getInstance().isEnabled()) {
                return;
            }
            ThreadPoolManager.getPool("onServiceFound").execute(new Runnable() {
                @Override
                public void run() {
                    // The pool thread blocks here until the previous resolve has given the permit
                    // back, which queues later services in arrival order.
                    resolveLock.acquireUninterruptibly();
                    try {
                        nsdManager.resolveService(serviceInfo, new NsdManager.ResolveListener() {
                            @Override
                            public void onResolveFailed(NsdServiceInfo serviceInfo, int errorCode) {
                                resolveLock.release();
                            }

                            @Override
                            public void onServiceResolved(NsdServiceInfo serviceInfo) {
                                // The permit is given back before the model is built, so the next
                                // resolve can start while this one is registered.
                                resolveLock.release();
                                try {
                                    AndroidDeviceModel deviceModel = new AndroidDeviceModel();
                                    String deviceName = serviceInfo.getServiceName();
                                    // The service's TXT attributes fill the model, and the service
                                    // name then overrides the model's name.
                                    Map<String, byte[]> attributes = serviceInfo.getAttributes();
                                    deviceModel.fillFromMap(attributes);
                                    deviceModel.setName(serviceInfo.getServiceName());
                                    Log.e("DiscoverMirrorNSDClient", "deviceModel:" + deviceModel.toString());

                                    if (deviceModel.getDeviceType() == 0) {
                                        deviceModel.setDeviceType(3);
                                    }
                                    WXCastLog.d("DiscoverMirrorNSDClient", "onServiceResolved addDevice" + deviceModel.toString());
                                    CastDeviceManager.getInstance().addDevice(deviceModel, null);
                                } catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        });
                    } catch (Exception e){
                        // If resolveService throws, no callback will run, so the permit is
                        // returned here.
                        resolveLock.release();
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public void onServiceLost(NsdServiceInfo serviceInfo) {
            // A lost service is only logged; its device stays in CastDeviceManager.
            Log.d("DiscoverMirrorNSDClient", "onServiceLost serviceInfo:" + serviceInfo);
        }
    };
}
