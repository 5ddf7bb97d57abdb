package com.netease.mint.platform.data.event;

/**
 * An event of the SDK's screens on the EventBus: what happened, when it is to be handled and where it
 * came from.
 */
public class AppEvent {
    public enum EventMode {
        NOW
    }

    public enum EventSource {
        Charge
    }

    private final String name;
    private final EventMode mode;
    private final EventSource source;

    public AppEvent(String name, EventMode mode, EventSource source) {
        this.name = name;
        this.mode = mode;
        this.source = source;
    }
}
