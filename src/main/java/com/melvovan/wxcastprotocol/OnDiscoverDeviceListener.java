package com.melvovan.wxcastprotocol;

import java.util.Map;

/**
 * A listener of WxDiscoverManager's discovery: a "_wsraop._tcp" device resolved on the network
 * (its IP and TXT attributes), or one that went away.
 */
public interface OnDiscoverDeviceListener {
    void onDeviceFound(String ip, Map<String, String> attributes);

    void onDeviceLost(String ip, Map<String, String> attributes);
}
