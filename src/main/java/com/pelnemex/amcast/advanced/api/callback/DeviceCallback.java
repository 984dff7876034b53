package com.pelnemex.amcast.advanced.api.callback;

import com.pelnemex.amcast.advanced.receiver.bean.DeviceInfo2;

/**
 * 设备回调
 */
public interface DeviceCallback {

    /**
     * 发现设备
     */
    void onDeviceAdded(DeviceInfo2 deviceInfo);

    /**
     * 失去设备
     */
    void onDeviceRemoved(DeviceInfo2 deviceInfo);

}
