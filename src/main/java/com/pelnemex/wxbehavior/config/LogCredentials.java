package com.pelnemex.wxbehavior.config;

/**
 * Access key pair of the behaviour-log store.
 */
public class LogCredentials {
    private final String accessKeyId;
    private final String accessKeySecret;

    public LogCredentials(String accessKeyId, String accessKeySecret) {
        this.accessKeyId = accessKeyId;
        this.accessKeySecret = accessKeySecret;
    }

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public String getAccessKeySecret() {
        return accessKeySecret;
    }
}
