package com.pelnemex.mirror.eventbus.event;

/**
 * Asks the listener service to open the notification-access settings.
 */
public class JumpEvent {
}
