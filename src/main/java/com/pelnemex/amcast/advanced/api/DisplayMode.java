package com.pelnemex.amcast.advanced.api;

/**
 * Which sender is shown when the screen is full: keep the first ones, or show the latest.
 */
public enum DisplayMode {
    SHOW_FIRST,
    SHOW_LAST
}
