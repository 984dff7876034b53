package com.pelnemex.common;

public final class R {
    private R() {
    }

    public static final class xml {

        public static final int provider_paths = 2132148232;

        private xml() {
        }
    }

}
