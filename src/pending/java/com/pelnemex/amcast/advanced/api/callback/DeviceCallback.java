package com.pelnemex.amcast.advanced.api.callback;

import com.pelnemex.amcast.advanced.receiver.bean.DeviceBean;

/**
 * 设备回调
 */
public interface DeviceCallback {

    /**
     * 发现设备
     */
    void onDeviceAdded(DeviceBean deviceInfo);

    /**
     * 失去设备
     */
    void onDeviceRemoved(DeviceBean deviceInfo);

}
