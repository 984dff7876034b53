package com.pelnemex.airplay.advanced.api;

/**
 * The form of the mirrored video handed to the app: H.264 buffers or decoded NV21 frames.
 */
public enum AirplayDataSourceFormat {
    H264,
    NV21
}
