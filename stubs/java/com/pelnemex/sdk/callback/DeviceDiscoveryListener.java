/*
 * Stand-in for the maker's SDK discovery callback:
 * a DNS-SD service was found or lost.
 */
package com.pelnemex.sdk.callback;

import android.net.nsd.NsdServiceInfo;

public interface DeviceDiscoveryListener {
    void onServiceFound(NsdServiceInfo serviceInfo);

    void onServiceLost(NsdServiceInfo serviceInfo);
}
