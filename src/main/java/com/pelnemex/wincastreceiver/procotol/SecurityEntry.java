/*
 * One known security type, identified by code, vendor and signature. It starts disabled until
 * readSecurities finds a matching server entry.
 */
package com.pelnemex.wincastreceiver.procotol;

public final class SecurityEntry {
    public final int code;
    public final String vendor;
    public final String signature;
    public boolean enabled;

    public SecurityEntry(int code, String vendor, String signature) {
        this.code = code;
        this.vendor = vendor;
        this.signature = signature;
        this.enabled = false;
    }
}
