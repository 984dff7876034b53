package com.pelnemex.mirrorcast.manager;

/**
 * The app key given to MirrorCastSender.init.
 */
public final class AppConfig2 {
    public static String value = "";

    private AppConfig2() {
    }
}
