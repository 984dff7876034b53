package com.pelnemex.mirror.agora;

/**
 * Process-wide flags shared through static fields; both start false.
 */
public abstract class AgoraState {
    public static boolean joined = false;
    public static boolean connected = false;
}
