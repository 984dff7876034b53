/*
 * Builds support endpoint URLs by appending "/base/support" to the shared common host.
 */
package com.pelnemex.mirror.account.config;

import com.pelnemex.common.business.api.AppConfig;

public abstract class ApiUrls {

    public static String getSupportUrl() {
        return AppConfig.getCommonHost().concat("/base/support");
    }
}
