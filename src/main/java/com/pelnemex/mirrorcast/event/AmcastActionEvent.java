package com.pelnemex.mirrorcast.event;

/**
 * EventBus: an action for the cast receiver screen (e.g. "Cancel").
 */
public class AmcastActionEvent {
    private final String action;

    public AmcastActionEvent(String action) {
        this.action = action;
    }

    public String getAction() {
        return action;
    }
}
