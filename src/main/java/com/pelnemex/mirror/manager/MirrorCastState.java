package com.pelnemex.mirror.manager;

/**
 * Process-wide state of the cloud-cast page: loginStarted is set when the user starts signing in
 * from it.
 */
public abstract class MirrorCastState {
    public static boolean loginStarted = false;
}
