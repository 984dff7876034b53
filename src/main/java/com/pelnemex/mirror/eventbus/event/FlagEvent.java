/*
 * Event carrying one boolean, read and written directly through its public field.
 */
package com.pelnemex.mirror.eventbus.event;

public class FlagEvent {
    public boolean enabled;

    public FlagEvent(boolean enabled) {
        this.enabled = enabled;
    }
}
