package com.netease.vopen.beans;

/**
 * A UI event passed to CommentListener.onUiEvent; type 5 is the shutdown event.
 */
public class UiEventTransport {

    private int eventType;

    public UiEventTransport(int eventType) {
        this.eventType = eventType;
    }

    public int getEventType() {
        return eventType;
    }
}
