package com.pelnemex.amcast.advanced.api;

/**
 * The form in which a sender's video is handed to the app: H.264 frames or decoded NV21.
 */
public enum VideoDataFormat {
    H264,
    NV21
}
