package com.netease.pushservice.event;

/**
 * Receives the events of the push service.
 */
public interface EventListener {
    void onEvent(Event event);
}
