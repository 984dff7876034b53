/*
 * Stand-in for the maker's SDK discovery callback (com.pelnemex.sdk.callback.a, a shrunk name):
 * a DNS-SD service was found or lost.
 */
package com.pelnemex.sdk.callback;

import android.net.nsd.NsdServiceInfo;

public interface a {
    void onServiceFound(NsdServiceInfo serviceInfo);

    void onServiceLost(NsdServiceInfo serviceInfo);
}
