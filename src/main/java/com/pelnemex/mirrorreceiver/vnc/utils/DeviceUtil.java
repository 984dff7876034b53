package com.pelnemex.mirrorreceiver.vnc.utils;

import android.content.Context;
import android.os.Build;

import com.pelnemex.mirrorreceiver.vnc.bean.DeviceModel;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Describes this phone to the PC: id, name, LAN address and maker.
 */
public class DeviceUtil {

    public static DeviceModel getDeviceModel(Context context) {
        DeviceModel model = new DeviceModel();
        model.setDeviceId(com.pelnemex.common.DeviceUtil.getDeviceId(context));
        model.setName(Build.MODEL);
        model.setDevice(Build.DEVICE);
        model.setManufacturer(Build.MANUFACTURER);
        model.setIp(getLanAddress());
        return model;
    }

    private static String getLanAddress() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!nif.isUp() || nif.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
