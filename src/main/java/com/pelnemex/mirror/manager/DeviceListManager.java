/*
 * Shared holder of device lists and a selected index; the lists stay null until a caller assigns
 * them, and selectedIndex starts at 0.
 */
package com.pelnemex.mirror.manager;

import java.util.List;

public class DeviceListManager {

    public List devices;
    public List pendingDevices;

    public int selectedIndex;

    private DeviceListManager() {

    }

    public static DeviceListManager getInstance() {
        return DeviceListManagerHolder.instance;
    }

    private static abstract class DeviceListManagerHolder {
        public static final DeviceListManager instance = new DeviceListManager();
    }
}
