package com.pelnemex.mirrorcast.event;

/**
 * EventBus: a cast request arrived over the channel.
 */
public class CastEvent {

}
