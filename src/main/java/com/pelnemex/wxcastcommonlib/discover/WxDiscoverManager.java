/*
 * Singleton around Android's NsdManager that advertises this device as a "_wsraop._tcp" DNS-SD
 * service and discovers peers of the same type. Discovery callbacks hand each found or lost
 * service to a shared thread pool, which resolves them one at a time under a semaphore, skips this
 * device's own address, and updates a list of discovered peers while notifying registered
 * listeners. Registration and discovery start on background threads that lock the manager and poll
 * volatile flags, set by NsdManager callbacks, every 100 ms; in this way a new start waits for an
 * earlier stop or registration to settle. The advertised role (none, sender, receiver or both) is
 * tracked, so registering a second role re-advertises a combined type and stopping one role
 * re-registers the other.
 */
package com.pelnemex.wxcastcommonlib.discover;

import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;

import com.pelnemex.sdk.callback.DeviceDiscoveryListener;
import com.pelnemex.sdk.manager.CommonThreadManager;
import com.pelnemex.wxcastcommonlib.WxCastCommonApplication;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;
import com.pelnemex.wxcastcommonlib.utils.NetWorkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Semaphore;

public class WxDiscoverManager {
    public final static String OUR_SERVER_TYPE = "_wsraop._tcp";
    private static WxDiscoverManager instance;
    /**
     * Copy-on-write, so listeners can be added or removed from other threads while a callback is
     * iterating over them.
     */
    final private List<DeviceDiscoveryListener> deviceDiscoveryListeners;
    /**
     * Resolved peers, holding at most one entry per host name as addDiscoveredInfos keeps it;
     * changed only from resolve callbacks.
     */
    final private List<NsdServiceInfo> discoveredInfos;
    private final NsdManager mManager;
    // NsdManager runs one resolve at a time and fails one asked meanwhile, so each waits for the last.
    private final Semaphore resolving = new Semaphore(1);
    private final String TAG = "WxDiscoverManager";
    /**
     * Role values; the combined role 3 is the sum of sender 1 and receiver 2, and DEVICE_NONE
     * means no role is registered.
     */
    public static final int DEVICE_NONE = -1;
    public static final int DEVICE_SENDER = 1;
    public static final int DEVICE_RECEIVER = 2;
    public static final int DEVICE_SENDER_ADN_RECEIVER = 3;

    /**
     * Written by NsdManager callbacks and polled by the worker threads below; volatile so that a
     * polling loop sees the callback's write.
     */
    private volatile boolean isRegister = false;
    private volatile boolean isRegisterFailed = false;
    private volatile boolean isDiscoverStart = false;
    private volatile boolean isDiscoverFailed = false;
    private volatile boolean isDiscoverStopping = false;
    /**
     * Advertised role: NONE becomes SENDER or RECEIVER, and a second, different role makes it
     * SENDER_ADN_RECEIVER in startRegistration; stopRegistration(int) sets it back.
     */
    private int currentDeviceType = DEVICE_NONE;

    /**
     * Last values given to startRegistration, reused when stopRegistration(int) re-registers the
     * remaining role.
     */
    private int deviceType;
    private int port;
    private String name;

    private WxDiscoverManager() {
        mManager = (NsdManager) WxCastCommonApplication.getContext().getSystemService(Context.NSD_SERVICE);
        deviceDiscoveryListeners = new CopyOnWriteArrayList<>();
        discoveredInfos = new ArrayList<>();
    }

    public static WxDiscoverManager getInstance() {
        if (instance == null) {
            instance = new WxDiscoverManager();
        }
        return instance;
    }


    /**
     * Stores a resolved peer keyed by host name. An entry for the same host is removed and
     * reported lost before the new one is added and reported found. Example: when host A resolves
     * twice, listeners get onServiceFound(first), then onServiceLost(first) and
     * onServiceFound(second).
     */
    private void addDiscoveredInfos(NsdServiceInfo nsdServiceInfo) {
        NsdServiceInfo storedInfo = null;
        for (NsdServiceInfo info : discoveredInfos) {
            if (info.getHost().getHostName().equals(nsdServiceInfo.getHost().getHostName())) {
                storedInfo = info;
                break;
            }
        }
        // 如果修改，则操作修改并发出service修改通知
        if (null != storedInfo) {
            discoveredInfos.remove(storedInfo);
            for (DeviceDiscoveryListener deviceDiscoveryListener : deviceDiscoveryListeners) {
                deviceDiscoveryListener.onServiceLost(storedInfo);
            }
        }
        discoveredInfos.add(nsdServiceInfo);
        for (DeviceDiscoveryListener deviceDiscoveryListener : deviceDiscoveryListeners) {
            deviceDiscoveryListener.onServiceFound(nsdServiceInfo);
        }
    }

    /**
     * Listeners are notified only when a stored entry matches the service name. Unknown names are ignored.
     */
    private void removeDiscoveredInfos(NsdServiceInfo nsdServiceInfo) {
        NsdServiceInfo storedInfo = null;
        for (NsdServiceInfo info : discoveredInfos) {
            // Compared by service name rather than by host as in addDiscoveredInfos; only the
            // first match is removed.
            if (info.getServiceName().equals(nsdServiceInfo.getServiceName())) {
                storedInfo = info;
                break;
            }
        }
        // 如果存在，则移除并发出service丢失通知
        if (null != storedInfo) {
            discoveredInfos.remove(storedInfo);
            for (DeviceDiscoveryListener deviceDiscoveryListener : deviceDiscoveryListeners) {
                deviceDiscoveryListener.onServiceLost(storedInfo);
            }
        }
    }

    /**
     * Registration callbacks only flip isRegister and isRegisterFailed, which startRegistration's
     * worker polls to learn when the old service is gone and the new one is up. A failed
     * unregistration sets no flag, so isRegister keeps its value.
     */
    NsdManager.RegistrationListener mRegListener = new NsdManager.RegistrationListener() {
        @Override
        public void onServiceRegistered(NsdServiceInfo serviceInfo) {
            WXCastLog.d(TAG, "onServiceRegistered");
            isRegister = true;
        }

        @Override
        public void onRegistrationFailed(NsdServiceInfo serviceInfo, int errorCode) {
            WXCastLog.d(TAG, "onRegistrationFailed");
            isRegisterFailed = true;
        }

        @Override
        public void onServiceUnregistered(NsdServiceInfo serviceInfo) {
            WXCastLog.d(TAG, "onServiceUnregistered");
            isRegister = false;
        }

        @Override
        public void onUnregistrationFailed(NsdServiceInfo serviceInfo, int errorCode) {
            WXCastLog.d(TAG, "onUnregistrationFailed");
        }

    };

    /**
     * Discovery callbacks set the flags that startDiscover and stopDiscover rely on, and pass
     * found and lost services to the pool for resolution.
     */
    NsdManager.DiscoveryListener mDiscoverListener = new NsdManager.DiscoveryListener() {

        @Override
        public void onStartDiscoveryFailed(String serviceType, int errorCode) {
            WXCastLog.d(TAG, "onStartDiscoveryFailed serviceType" + serviceType + " errorCode" + errorCode);
            isDiscoverFailed = true;
        }

        @Override
        public void onStopDiscoveryFailed(String serviceType, int errorCode) {
            WXCastLog.d(TAG, "onStopDiscoveryFailed serviceType" + serviceType + " errorCode" + errorCode);
            // A failed stop clears the stopping flag so that startDiscover's wait can end;
            // isDiscoverStart stays true, so discoverServices is not called again.
            isDiscoverStopping = false;
        }

        @Override
        public void onDiscoveryStarted(String serviceType) {
            WXCastLog.d(TAG, "onDiscoveryStarted serviceType" + serviceType);
            isDiscoverStart = true;
        }

        @Override
        public void onDiscoveryStopped(String serviceType) {
            WXCastLog.d(TAG, "onDiscoveryStopped serviceType" + serviceType);
            isDiscoverStart = false;
            isDiscoverStopping = false;
        }

        @Override
        public void onServiceFound(final NsdServiceInfo serviceInfo) {
            WXCastLog.d(TAG,
                    "onServiceFound serviceInfo" + serviceInfo.toString());
            // Resolution runs on the pool because taking the semaphore can block until the
            // previous resolve callback releases it.
            CommonThreadManager.getCommonPool().execute(new Runnable() {
                @Override
                public void run() {
                    resolving.acquireUninterruptibly();
                    mManager.resolveService(serviceInfo, new NsdManager.ResolveListener() {
                        @Override
                        public void onResolveFailed(NsdServiceInfo serviceInfo, int errorCode) {
                            // Released first on both outcomes; a path that skipped the release
                            // would block every later resolve.
                            resolving.release();
                            WXCastLog.d(TAG,
                                    "onResolveFailed onServiceFound serviceInfo" + serviceInfo.toString());
                        }

                        @Override
                        public void onServiceResolved(NsdServiceInfo serviceInfo) {
                            resolving.release();
                            WXCastLog.d(TAG,
                                    "onServiceResolved onServiceFound serviceInfo" + serviceInfo.toString());
                            // Skips this device's own advertisement by comparing the resolved host
                            // address with the local IP address string.
                            if (serviceInfo.getHost().getHostAddress().equals(NetWorkUtil.getIpAddress(WxCastCommonApplication.getContext()))) {
                                return;
                            }
                            addDiscoveredInfos(serviceInfo);
                        }
                    });
                }
            });
        }

        @Override
        public void onServiceLost(final NsdServiceInfo serviceInfo) {
            WXCastLog.d(TAG,
                    "onServiceLost serviceInfo" + serviceInfo.toString());
            CommonThreadManager.getCommonPool().execute(new Runnable() {
                @Override
                public void run() {
                    // The lost info is resolved first; removal matches entries by service name,
                    // so a failed resolve still removes the entry.
                    resolving.acquireUninterruptibly();
                    mManager.resolveService(serviceInfo, new NsdManager.ResolveListener() {
                        @Override
                        public void onResolveFailed(NsdServiceInfo serviceInfo, int errorCode) {
                            resolving.release();
                            WXCastLog.d(TAG,
                                    "onResolveFailed onServiceLost serviceInfo" + serviceInfo.toString());
                            removeDiscoveredInfos(serviceInfo);
                        }

                        @Override
                        public void onServiceResolved(NsdServiceInfo serviceInfo) {
                            resolving.release();
                            WXCastLog.d(TAG,
                                    "onServiceResolved onServiceLost serviceInfo" + serviceInfo.toString());
                            // Same self check as for found services, so this device's own entry is
                            // never removed.
                            if (serviceInfo.getHost().getHostAddress().equals(NetWorkUtil.getIpAddress(WxCastCommonApplication.getContext()))) {
                                return;
                            }
                            removeDiscoveredInfos(serviceInfo);
                        }
                    });
                }
            });
        }

    };


    /**
     * 开启发现服务
     */
    public void startDiscover() {
        // If discovery is already started, discoverServices is not called. The thread then polls
        // every 100 ms until onDiscoveryStarted sets the flag or onStartDiscoveryFailed is called.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Locking the manager serializes the workers of startDiscover and
                // startRegistration. The sleep loops run while the lock is held, so the other
                // worker waits until these flags settle.
                synchronized (WxDiscoverManager.this) {
                    // Waits until a pending stopDiscover ends through onDiscoveryStopped or
                    // onStopDiscoveryFailed, since NsdManager rejects a listener that is still in
                    // use.
                    while (isDiscoverStopping) {
                        WXCastLog.d(TAG, "wait discover stop");
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    try {
                        if (null != mManager && !isDiscoverStart) {
                            // Reset so that a failure from an earlier attempt does not end the
                            // wait below at once.
                            isDiscoverFailed = false;
                            mManager.discoverServices(OUR_SERVER_TYPE, NsdManager.PROTOCOL_DNS_SD, mDiscoverListener);
                        }
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                    //通过阻塞函数来保证按顺序关闭和开启服务
                    while (!isDiscoverStart && !isDiscoverFailed) {
                        WXCastLog.d(TAG, "wait discover open");
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * Records the name, port and device type, then on a worker thread merges the requested role
     * into the current one and re-registers. Example: with SENDER current and type RECEIVER the
     * role becomes 3; a repeated SENDER, or any call while the role is already combined, returns
     * without registering. Discovery is started in either case.
     */
    public void startRegistration(int type, int deviceType, String name, int port, String serialNumber) {
        this.deviceType = deviceType;
        this.port = port;
        this.name = name;
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (WxDiscoverManager.this) {
                    if (currentDeviceType == DEVICE_NONE) {
                        currentDeviceType = type;
                    } else if (currentDeviceType == DEVICE_SENDER) {
                        if (type != DEVICE_SENDER) {
                            currentDeviceType = DEVICE_SENDER_ADN_RECEIVER;
                        } else {
                            return;
                        }
                    } else if (currentDeviceType == DEVICE_RECEIVER) {
                        if (type != DEVICE_RECEIVER) {
                            currentDeviceType = DEVICE_SENDER_ADN_RECEIVER;
                        } else {
                            return;
                        }
                    } else {
                        return;
                    }
                    WXCastLog.d(TAG, "startRegistration deviceType +" + currentDeviceType);
                    // mRegListener is reused, and NsdManager rejects a listener that is still
                    // registered, so the old service is unregistered and its removal awaited
                    // first.
                    if (isRegister) {
                        try {
                            if (null != mManager) {
                                mManager.unregisterService(mRegListener);
                            }
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        }
                    }
                    //通过阻塞函数来保证上一个服务已经关闭，即isRegister为false
                    while (isRegister) {
                        WXCastLog.d(TAG, "wait nsd server unregister");
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    // SERVERTYPE carries the merged role, so peers see 3 while both roles are
                    // active; String.valueOf turns a null serialNumber into the text "null".
                    Map<String, String> map = new HashMap<>();
                    map.put("DEVICETYPE", String.valueOf(deviceType));
                    map.put("VERSION", String.valueOf(1));
                    map.put("SERVERTYPE", String.valueOf(currentDeviceType));
                    map.put("SERVERDATE", String.valueOf(serialNumber));
                    // Reset so that a failure from an earlier registration does not end the wait
                    // below at once.
                    isRegisterFailed = false;
                    startRegistration(name, port, map, mRegListener);
                    //通过阻塞函数来保证新服务已经打开，即isRegister为true
                    while (!isRegister && !isRegisterFailed) {
                        WXCastLog.d(TAG, "wait nsd server register");
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }).start();
        // Its worker locks the same monitor, so its wait loops never overlap with the registration
        // worker's.
        startDiscover();
    }

    /**
     * 停止发现服务
     */
    public void stopDiscover() {
        // Returns at once; isDiscoverStopping stays true until a stop callback arrives, and a
        // later startDiscover waits on it. Does nothing unless discovery has reported that it
        // started.
        try {
            if (null != mManager && isDiscoverStart) {
                isDiscoverStopping = true;
                mManager.stopServiceDiscovery(mDiscoverListener);
            }
        } catch (IllegalArgumentException e) {
            // Cleared here because the stop was rejected, so the listener receives no stop
            // callback that would clear it.
            isDiscoverStopping = false;
            e.printStackTrace();
        }
    }

    /**
     * Drops the current registration. When both roles were active, the role named by
     * disconnectType is dropped and the other is re-registered with the current time in
     * milliseconds as SERVERDATE. Otherwise discovery is stopped too and the role is reset.
     * Example: with the combined role and disconnectType RECEIVER, the service is re-registered as
     * SENDER.
     */
    public void stopRegistration(int disconnectType) {
        stopRegistration();
        if (currentDeviceType == DEVICE_SENDER_ADN_RECEIVER) {
            // Reset first so that the startRegistration call below sets the role directly instead
            // of merging it; if disconnectType is neither role, nothing is re-registered and
            // discovery keeps running.
            currentDeviceType = DEVICE_NONE;
            if (disconnectType == DEVICE_RECEIVER) {
                startRegistration(DEVICE_SENDER, deviceType, name, port,
                        String.valueOf(System.currentTimeMillis()));
            } else if (disconnectType == DEVICE_SENDER) {
                startRegistration(DEVICE_RECEIVER, deviceType, name, port,
                        String.valueOf(System.currentTimeMillis()));
            }
        } else {
            stopDiscover();
            currentDeviceType = DEVICE_NONE;
        }
    }


    /**
     * 开启服务发布
     *
     * @param serverName       服务名称
     * @param port             端口号
     * @param mapAttr          attr属性
     * @param registrationListener 结果回调
     */
    private void startRegistration(String serverName, int port, Map<String, String> mapAttr, NsdManager.RegistrationListener registrationListener) {
        NsdServiceInfo serviceInfo = new NsdServiceInfo();
        // The name is subject to change based on conflicts
        // with other services advertised on the same network.
        serviceInfo.setServiceName(serverName);
        serviceInfo.setServiceType(OUR_SERVER_TYPE);
        serviceInfo.setPort(port);
        // A null map registers the service with no attributes.
        if (null != mapAttr) {
            for (String key : mapAttr.keySet()) {
                serviceInfo.setAttribute(key, mapAttr.get(key));
            }
        }
        // The result arrives later on the listener, which sets isRegister or isRegisterFailed.
        mManager.registerService(
                serviceInfo, NsdManager.PROTOCOL_DNS_SD, registrationListener);
    }

    /**
     * Asks to unregister only after registration has been reported; isRegister is cleared later,
     * in onServiceUnregistered.
     */
    public void stopRegistration() {
        try {
            if (null != mManager && isRegister) {
                mManager.unregisterService(mRegListener);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    public void addDeviceDiscoveryListener(DeviceDiscoveryListener deviceDiscoveryListener) {
        // Null is ignored; adding the same listener twice means it is notified twice.
        if (null != deviceDiscoveryListener) {
            this.deviceDiscoveryListeners.add(deviceDiscoveryListener);
        }
    }

    public void removeDeviceDiscoveryListener(DeviceDiscoveryListener deviceDiscoveryListener) {
        // Removes one occurrence; null and unknown listeners change nothing.
        if (null != deviceDiscoveryListener) {
            this.deviceDiscoveryListeners.remove(deviceDiscoveryListener);
        }
    }

}
