package com.pelnemex.mirror.util;

/**
 * The web pages of the policy dialog and the casting screen, from UrlProvider (getPrivacyUrl is
 * UrlProvider's).
 */
public abstract class UrlUtil extends UrlProvider {

    /** The terms of service. */
    public static String getServiceUrl() {
        return getTermsUrl();
    }

    /** The FAQ page on casting the phone's sound. */
    public static String getCastAudioUrl() {
        return getCastAudioFaqUrl();
    }
}
