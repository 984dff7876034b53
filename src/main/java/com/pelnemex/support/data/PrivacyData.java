package com.pelnemex.support.data;

/**
 * The privacy policy the support server publishes: its language, version and page address.
 */
public class PrivacyData {
    private String language;
    private int version;
    private String url;

    public String getLanguage() {
        return language;
    }

    public int getVersion() {
        return version;
    }

    public String getUrl() {
        return url;
    }
}
