package com.pelnemex.mirrorcast.event;

/**
 * EventBus: a raw mirror message from a receiver.
 */
public class MirrorEvent {
    private final String message;

    public MirrorEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
