package com.pelnemex.support.config;

import com.pelnemex.common.business.api.AppConfig;

/**
 * Base of the support endpoints (update, feedback, privacy, collections): the common host's
 * "/base/support".
 */
public final class SupportUrls {

    private SupportUrls() {
    }

    public static String getEndpoint() {
        return AppConfig.getCommonHost().concat("/base/support");
    }
}
