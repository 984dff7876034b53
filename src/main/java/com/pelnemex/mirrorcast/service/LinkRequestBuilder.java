package com.pelnemex.mirrorcast.service;

/**
 * The direct-link request IpLinkRunnable sends, for callers that open the socket themselves: this
 * phone's device JSON with the link name, device kind 2 and MIRRORTYPE, as one CRLF-ended line.
 */
public abstract class LinkRequestBuilder {

    public static String buildLinkRequest(String deviceName, int mirrorType) {
        return new IpLinkRunnable("", 0, 0, deviceName, mirrorType).buildDeviceInfoMessage();
    }
}
