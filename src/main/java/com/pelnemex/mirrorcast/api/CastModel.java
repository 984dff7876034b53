package com.pelnemex.mirrorcast.api;

/**
 * Encoder model: stored as 0, 1, 2.
 */
public enum CastModel {
    SMOOTH_FIRST, QUALITY_FIRST, HIGH_QUALITY
}
