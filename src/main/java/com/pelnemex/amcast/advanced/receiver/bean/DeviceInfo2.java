/*
 * Serializable record of one device: a name, an address and a port fixed by the constructor,
 * getters for the name and address, and a connected flag that starts false.
 */
package com.pelnemex.amcast.advanced.receiver.bean;

import java.io.Serializable;

/**
 * 设备信息
 */
public class DeviceInfo2 implements Serializable {
    private String name;
    private String address;
    private int port;

    private boolean connected = false;

    public DeviceInfo2(String name, String address, int port) {
        this.name = name;
        this.address = address;
        this.port = port;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }
}
