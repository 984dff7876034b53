package com.pelnemex.amcast.advanced.receiver.bean;

/**
 * A connected sender as AmcastApi lists it: a DeviceInfo2 whose address is its ip.
 */
public class SenderDevice extends DeviceInfo2 {

    public SenderDevice(String name, String address, int port) {
        super(name, address, port);
    }

    public String getIp() {
        return getAddress();
    }
}
