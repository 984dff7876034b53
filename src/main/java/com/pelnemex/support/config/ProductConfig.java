package com.pelnemex.support.config;

/**
 * Product names the support server files feedback under, by product id.
 */
public final class ProductConfig {

    private ProductConfig() {
    }

    public static String getChannelName(String proId) {
        return "114".equals(proId) ? "Screen Mirror" : "Screen Mirror " + proId;
    }
}
