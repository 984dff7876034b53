package com.pelnemex.mirrorcast.event;

/**
 * EventBus: ask the user to open the notification access settings.
 */
public class JumpNotifySettingEvent {

}
