package com.pelnemex.decoder;

/**
 * The decoder's shader files, which live in the app's resources (com.pelnemex.mirror.R.raw).
 */
public final class R {
    private R() {
    }

    public static final class raw {
        public static final int fragment_mediacodec = com.pelnemex.mirror.R.raw.fragment_mediacodec;
        public static final int fragment_no = com.pelnemex.mirror.R.raw.fragment_no;
        public static final int fragment_yuv = com.pelnemex.mirror.R.raw.fragment_yuv;
        public static final int vertex_base = com.pelnemex.mirror.R.raw.vertex_base;

        private raw() {
        }
    }
}
