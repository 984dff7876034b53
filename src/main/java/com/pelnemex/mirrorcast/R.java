package com.pelnemex.mirrorcast;

/**
 * The cast library's resource names, which live in the app's resources (com.pelnemex.mirror.R).
 */
public final class R {
    private R() {
    }

    public static final class layout {
        public static final int input = com.pelnemex.mirror.R.layout.input;

        private layout() {
        }
    }

    public static final class id {
        public static final int rl_switch = com.pelnemex.mirror.R.id.rl_switch;
        public static final int rl_show = com.pelnemex.mirror.R.id.rl_show;

        private id() {
        }
    }
}
