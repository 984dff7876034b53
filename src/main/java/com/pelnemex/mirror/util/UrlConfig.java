package com.pelnemex.mirror.util;

/**
 * The web pages of the VIP purchase screens and the cloud-cast notice, from UrlProvider
 * (getPrivacyUrl is UrlProvider's).
 */
public abstract class UrlConfig extends UrlProvider {

    /** The VIP service agreement. */
    public static String getVipServiceUrl() {
        return getVipAgreementUrl();
    }

    /** The VIP terms (membership agreement). */
    public static String getVipTermUrl() {
        return getVipAgreementUrl();
    }

    /** What local and cloud membership include. */
    public static String getAirTermUrl() {
        return getMembershipUrl();
    }

    /** The refund rules of cloud mirroring. */
    public static String getRefundUrl() {
        return getRefundPolicyUrl();
    }

    /** The cloud-cast notice: how cloud mirroring is used. */
    public static String getNoticeUrl() {
        return getCloudMirroringHelpUrl();
    }
}
