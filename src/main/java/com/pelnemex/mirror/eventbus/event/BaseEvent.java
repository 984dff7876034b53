package com.pelnemex.mirror.eventbus.event;

/**
 * EventBus 事件模型
 */
public abstract class BaseEvent {
}
