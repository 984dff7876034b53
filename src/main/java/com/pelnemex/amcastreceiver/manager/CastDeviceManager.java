/*
 * Keeps, per device IP, one ChannelSocketClient and one AndroidDeviceModel. addDevice creates and
 * registers a client while the display service is running and the device is neither this
 * receiver's own id nor this host's IP. An existing client whose server date differs from the new
 * model's is closed first. Each client's close and error callbacks remove its map entry before
 * notifying the caller's listener. Discovery fills the model map through cacheDeviceModel, and
 * removeDevice and closeAllDevices close clients and drop entries. Client-map changes are made
 * while holding that map's monitor; cacheDeviceModel writes models without it.
 */
package com.pelnemex.amcastreceiver.manager;

import android.text.TextUtils;

import com.pelnemex.amcastreceiver.ReceiverApplication;
import com.pelnemex.amcastreceiver.client.ChannelSocketClient;
import com.pelnemex.amcastreceiver.model.AndroidDeviceModel;
import com.pelnemex.amcastreceiver.service.AndroidDisplayService;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;
import com.pelnemex.wxcastcommonlib.utils.NetWorkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CastDeviceManager {
    private final String logTag = "AMCastDeviceManager";
    /**
     * 设备映射表
     */
    private Map deviceClients = new HashMap<String, ChannelSocketClient>();
    /**
     * Maps IP to the device model, filled by cacheDeviceModel.
     */
    private Map deviceModels = new HashMap<String, AndroidDeviceModel>();


    public CastDeviceManager() {
    }

    public static CastDeviceManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 添加客户端
     */
    public void addDevice(final AndroidDeviceModel deviceModel, final ChannelSocketClient.ConnectionListener listener) {

        // Only logs the current keys; no state changes.
        synchronized (deviceClients) {
            Iterator iterator = deviceClients.keySet().iterator();
            while (iterator.hasNext()) {
                WXCastLog.d(logTag, "mDeviceMap key:" + iterator.next());
            }
        }
        // This flag is checked again inside the lock below, because it can change during the 200
        // ms wait.
        if (!AndroidDisplayService.running) {
            WXCastLog.d(logTag, "服务关闭");
            return;
        }
        WXCastLog.d(logTag, "addDevice");

        if (deviceModel != null) {
            // Skips a model whose device id equals this receiver's own id; a model with an empty
            // id passes.
            if (TextUtils.isEmpty(deviceModel.getDeviceId())
                    || !deviceModel.getDeviceId().equals(ReceiverApplication.getInstance().getDeviceId())) {
                // Also requires a non-empty IP that differs from this host's address, so the
                // receiver never connects to itself.
                if (!TextUtils.isEmpty(deviceModel.getIp()) && !deviceModel.getIp().equals(NetWorkUtil.getIpAddress())) {
                    synchronized (deviceClients) {
                        //已连接且服务端时间不同时，先关闭之前的连接
                        if (deviceClients.containsKey(deviceModel.getIp())) {
                            // If a client already exists, its device's server date is compared
                            // with the new model's. With "A" stored and "B" arriving, the old
                            // client and model are removed and a new client follows. With an empty
                            // stored date, the old client is kept and nothing new is created.
                            String dateIndex = ((ChannelSocketClient) deviceClients.get(deviceModel.getIp())).getDevice().getServerDate();
                            if (!TextUtils.isEmpty(dateIndex) && !dateIndex.equals(deviceModel.getServerDate())) {
                                WXCastLog.d(logTag, "close old connect new is" + dateIndex);
                                CastDeviceManager.getInstance().removeDevice(deviceModel.getIp());
                                try {
                                    // The 200 ms sleep holds the deviceClients monitor, so other
                                    // add, remove and close calls wait. removeDevice could be
                                    // entered above because the monitor is reentrant.
                                    Thread.sleep(200);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // When a client for this IP is still present (same date), no second client
                        // is made.
                        if (!deviceClients.containsKey(deviceModel.getIp())) {
                            if (!AndroidDisplayService.running) {
                                WXCastLog.d(logTag, "服务关闭");
                                return;
                            }
                            WXCastLog.d(logTag, "addDevice deviceModel:" + deviceModel.getIp());
                            ChannelSocketClient client = new ChannelSocketClient(deviceModel);
                            deviceClients.put(deviceModel.getIp(), client);
                            // The cached model is replaced only when one exists and is disabled.
                            // When none is cached, which is the case after the removal above, the
                            // new model is not stored here.
                            if (deviceModels.containsKey(deviceModel.getIp())
                                    && !((AndroidDeviceModel) deviceModels.get(deviceModel.getIp())).isEnabled()) {
                                deviceModels.put(deviceModel.getIp(), deviceModel);
                            }
                            // The wrapper removes the map entry under the lock before passing
                            // close and error on; onConnected is passed through without locking.
                            client.setListener(new ChannelSocketClient.ConnectionListener() {
                                @Override
                                public void onConnected(ChannelSocketClient client1) {
                                    if (listener != null) {
                                        listener.onConnected(client1);
                                    }
                                }

                                @Override
                                public void onConnectClose() {
                                    synchronized (deviceClients) {
                                        if (deviceClients.containsKey(deviceModel.getIp())) {
                                            deviceClients.remove(deviceModel.getIp());
                                        }
                                        if (listener != null) {
                                            listener.onConnectClose();
                                        }
                                    }
                                }

                                @Override
                                public void onConnectError() {
                                    synchronized (deviceClients) {
                                        if (deviceClients.containsKey(deviceModel.getIp())) {
                                            deviceClients.remove(deviceModel.getIp());
                                        }
                                        if (listener != null) {
                                            listener.onConnectError();
                                        }
                                    }
                                }
                            });
                        }
                    }
                    // Every model that passes the id and IP filters ends here, so the log below is
                    // reached only for a null or filtered model.
                    return;
                }
            }
        }
        WXCastLog.d(logTag, "addDevice return" + NetWorkUtil.getIpAddress());
    }

    public void cacheDeviceModel(AndroidDeviceModel deviceModel) {
        // Overwrites any model for the same IP; a null model would fail on getIp.
        deviceModels.put(deviceModel.getIp(), deviceModel);
    }

    public void closeAllDevices() {
        WXCastLog.d(logTag, "closeAllDevices");
        synchronized (deviceClients) {
            // Keys are copied first, so the loop does not walk the live key set while clients are
            // closed.
            List strings = new ArrayList();
            for (Object key : deviceClients.keySet()) {
                strings.add(key);
            }
            for (Object key : strings.toArray()) {
                ((ChannelSocketClient) deviceClients.get(key)).close();
            }
            // Both maps are cleared afterwards, including models that had no client.
            deviceClients.clear();
            deviceModels.clear();
        }
    }

    public Map<String, ChannelSocketClient> getDeviceClients() {
        // Returns the live map, not a copy; iteration should hold its monitor as this class does.
        return deviceClients;
    }

    public AndroidDeviceModel getDeviceModel(String ip) {
        return (AndroidDeviceModel) deviceModels.get(ip);
    }

    public void removeDevice(String key) {
        WXCastLog.d(logTag, "removeDevice key:" + key);
        synchronized (deviceClients) {
            // The model is removed only when a client exists for the key, so a cached model
            // without a client stays.
            if (deviceClients.containsKey(key)) {
                ChannelSocketClient client = (ChannelSocketClient) deviceClients.get(key);
                if (client != null) {
                    client.close();
                }
                deviceClients.remove(key);
                deviceModels.remove(key);
            }
        }
    }


    private static abstract class InstanceHolder {
        static final CastDeviceManager INSTANCE = new CastDeviceManager();
    }
}
