package com.pelnemex.discovery.event;

/**
 * EventBus: check whether the AirPlay devices are still being mirrored.
 */
public class CheckMirrorEvent {
}
