package com.pelnemex.discovery.event;

/**
 * EventBus: a command about the AirPlay mirror, by code.
 */
public class AirplayCommandEvent {
    private final int command;

    public AirplayCommandEvent(int command) {
        this.command = command;
    }

    public int getCommand() {
        return command;
    }
}
