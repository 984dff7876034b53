/*
 * Event carrying a single integer value, fixed when constructed.
 */
package com.pelnemex.mirror.eventbus.event;

public class StatusEvent {
    private int value;

    public StatusEvent(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
