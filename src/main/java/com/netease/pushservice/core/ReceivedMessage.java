package com.netease.pushservice.core;

import c.a.b_2;
import c.a.c_2;

/**
 * A received message in an older push service's cache; two are the same when topic and msgId match, so a message
 * delivered twice is dropped.
 */
class ReceivedMessage {
    private final String topic;
    private final c_2 message;
    private final String msgId;

    ReceivedMessage(String topic, c_2 message) {
        this.topic = topic;
        this.message = message;
        String id = "";
        try {
            if (message.i("msgId")) id = message.h("msgId");
        } catch (b_2 ignored) {
        }
        msgId = id;
    }

    c_2 toJson() {
        return message;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ReceivedMessage && topic.equals(((ReceivedMessage) o).topic)
                && msgId.equals(((ReceivedMessage) o).msgId);
    }

    @Override
    public int hashCode() {
        return (topic + "/" + msgId).hashCode();
    }
}
