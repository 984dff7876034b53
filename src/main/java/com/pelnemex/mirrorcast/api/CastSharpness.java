package com.pelnemex.mirrorcast.api;

/**
 * Picture sharpness: stored as quality 0..3.
 */
public enum CastSharpness {
    LD, SD, HD, FHD
}
