package com.netease.mint.platform.data.event;

/**
 * A message of the SDK's screens on the EventBus: its text, its type and the data it carries.
 */
public class EventMessage<T> {
    private final String message;
    private final AppEventType type;
    private T data;

    public EventMessage(String message, AppEventType type) {
        this.message = message;
        this.type = type;
    }

    public String getMessage() {
        return message;
    }

    public AppEventType getType() {
        return type;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
