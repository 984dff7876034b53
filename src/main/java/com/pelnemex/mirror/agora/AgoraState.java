package com.pelnemex.mirror.agora;

/**
 * Process-wide flags shared through static fields; all but showCastGuide start false.
 */
public abstract class AgoraState {
    public static boolean joined = false;
    public static boolean connected = false;
    /** A cloud cast of this phone's screen runs (set on the gateway's start, cleared on stop). */
    public static boolean isCasting = false;
    public static boolean isScreenSharing = false;
    /** Other screens' names for a running cloud cast; isCasting is the one the cast sets. */
    public static boolean isActive = false;
    public static boolean isConnected = false;
    public static boolean isStreaming = false;
    public static boolean inCall = false;
    public static boolean castingPageShown = false;
    /** The casting guide shows once per process. */
    public static boolean showCastGuide = true;
}
