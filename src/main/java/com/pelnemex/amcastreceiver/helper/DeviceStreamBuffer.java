/*
 * Pairs a device id with a concurrent frame queue; the receiver makes one per device each time an
 * SPS header arrives.
 */
package com.pelnemex.amcastreceiver.helper;

import java.util.concurrent.ConcurrentLinkedQueue;

public class DeviceStreamBuffer {
    private final ConcurrentLinkedQueue frameQueue = new ConcurrentLinkedQueue();

    private String deviceId;

    public DeviceStreamBuffer(String device) {
        deviceId = device;
    }

}
