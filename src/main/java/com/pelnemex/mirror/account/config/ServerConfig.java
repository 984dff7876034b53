package com.pelnemex.mirror.account.config;

/**
 * Base URL of the support service for the cloud-code request: the same base ApiUrls gives.
 */
public abstract class ServerConfig {

    public static String getBaseUrl() {
        return ApiUrls.getSupportUrl();
    }
}
