package com.pelnemex.common.business.cache;

/**
 * Test setting of the maker's server URLs. When the system property "mirror.server" is set (the
 * local server replacement sets it), each prefix is that base plus the service's own path;
 * otherwise the prefixes are empty and each config class uses its own host. Read at each call.
 */
public class CommonTestConfig {

    public static UrlPrefix urlPrefix() {
        return new UrlPrefix(System.getProperty("mirror.server"));
    }

    public static class UrlPrefix {
        private final String server;

        UrlPrefix(String server) {
            this.server = server == null || server.isEmpty() ? null : server;
        }

        private String path(String path) {
            return server == null ? null : server + path;
        }

        public String getPassportUrl() {
            return path("/base/passport");
        }

        public String getPaymentUrl() {
            return path("/base/payment");
        }

        public String getVipUrl() {
            return path("/base/vip");
        }

        public String getSupportUrl() {
            return path("/base/support");
        }
    }
}
