/*
 * Finds and advertises cast devices on the local network through Android's NsdManager, using the
 * DNS-SD service type _wsraop._tcp. The first startDiscover starts a network search and removing
 * the last listener stops it, both under the instance lock. Each resolve waits half a second and
 * then takes the resolving semaphore. Registration of this device runs as a RegistrationTask on
 * the common single pool.
 */
package com.melvovan.wxcastprotocol;

import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;

import com.pelnemex.sdk.manager.CommonThreadManager;
import com.pelnemex.wxcastcommonlib.WxCastCommonApplication;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Semaphore;

public class WxDiscoverManager {

    /**
     * Role codes for currentDeviceType; 3 marks a device that acts as both sender and receiver.
     */
    public static final int DEVICE_NONE    = -1;
    public static final int DEVICE_RECEIVER = 2; //当前设备为接收端

    private boolean isDiscover;

    public static final int DEVICE_SENDER = 1; //当前设备为发送端

    public static final int DEVICE_SENDER_ADN_RECEIVER = 3; //两端都有

    public static final String OUR_SERVER_TYPE = "_wsraop._tcp";

    private static WxDiscoverManager instance;

    static final int SERVER_UNREGISTER = 0;
    static final int SERVER_REGISTERING = 1;//注册中
    static final int SERVER_REGISTERED = 2;//已注册

    /**
     * Moves through the SERVER_* states; stopRegistration acts only in SERVER_REGISTERED, so a
     * registration still in progress is not undone.
     */
    int serverStatus = SERVER_UNREGISTER;

    private final String TAG = "WxDiscoverManager";

    public NsdManager.RegistrationListener registrationListener;

    int currentDeviceType;

    NsdManager nsdManager;

    /**
     * Handed out as-is by getDeviceInfoMap, so callers share the live map.
     */
    Map<String, Map<String, String>> deviceInfoMap;

    List<OnDiscoverDeviceListener> deviceListeners;

    NsdServiceInfo nsdServiceInfo;

    // NsdManager runs one resolve at a time and fails one asked meanwhile, so each waits for the last.
    final Semaphore resolving = new Semaphore(1);


    private NsdManager.DiscoveryListener discoveryListener = new DiscoveryListener(this);

    private Context context;

    /**
     * The application context must be available, because the NsdManager is fetched here on the
     * first getInstance.
     */
    private WxDiscoverManager() {
        isDiscover = false;
        currentDeviceType = DEVICE_NONE;
        registrationListener = new RegistrationListener(this);
        nsdManager=(NsdManager) WxCastCommonApplication.getContext().getSystemService(Context.NSD_SERVICE);
        deviceInfoMap = new HashMap<>();
        deviceListeners = new ArrayList<OnDiscoverDeviceListener>();
    }

    public static WxDiscoverManager getInstance() {
        if (instance == null) {
            instance = new WxDiscoverManager();
        }
        return instance;
    }

    /**
     * Blocks the calling thread for at least 500 ms, plus however long an earlier resolve holds
     * the permit; an interrupt during the pause is rethrown unchecked and no resolve is started.
     */
    final void reslove(NsdServiceInfo serviceInfo, boolean isLost) {
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }

        resolving.acquireUninterruptibly();
        nsdManager.resolveService(serviceInfo, new ResolveListener(this, isLost));
    }

    public Map<String, Map<String, String>> getDeviceInfoMap() {
        return deviceInfoMap;
    }

    public void startDiscover(OnDiscoverDeviceListener listener) {
        synchronized (this) {
            try {
                if (!isDiscover) {
                    // A fresh DiscoveryListener is made for each search, because NsdManager
                    // rejects a listener that is already in use; isDiscover is set only after
                    // discoverServices returns.
                    discoveryListener = new DiscoveryListener(this);
                    nsdManager.discoverServices(OUR_SERVER_TYPE, NsdManager.PROTOCOL_DNS_SD, discoveryListener);
                    isDiscover = true;
                }
                // A listener passed twice is kept once; if starting the search throws, the
                // listener is not added.
                if (!deviceListeners.contains(listener)) {
                    deviceListeners.add(listener);
                }
            } catch (Exception e) {
                WXCastLog.d(TAG, "startDiscover error e = " + e.getMessage());
            }
        }

    }

    public void startRegistration(Map<String, String> attributeMap, int deviceType, String imei) {
        // Returns at once, because the registration itself runs on the common single pool.
        CommonThreadManager.getSinglePool().execute(new RegistrationTask(this, deviceType, attributeMap, imei));
    }

    public void stopDiscover(OnDiscoverDeviceListener listener) {

        synchronized (this) {
            try {
                deviceListeners.remove(listener);
                // The search stops only when no listeners remain; removing an unknown listener
                // changes nothing else.
                if (deviceListeners.size() == 0) {
                    if (isDiscover) {
                        nsdManager.stopServiceDiscovery(discoveryListener);
                        isDiscover = false;
                    }
                }
            } catch (Exception e) {
                WXCastLog.d(TAG, "stopDiscover error e = " + e.getMessage());
            }
        }
    }

    public void stopRegistration() {
        try {
            if (serverStatus == SERVER_REGISTERED) {
                // The status is reset right after the request is made, without waiting for the
                // unregistration result.
                nsdManager.unregisterService(registrationListener);
                serverStatus = SERVER_UNREGISTER;
            }
        } catch (Exception e) {
            WXCastLog.d(TAG, "stopRegistration error e = " + e.getMessage());
        }
    }
}
