package com.netease.pushservice.core;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A received message in an older push service's cache; two are the same when topic and msgId match, so a message
 * delivered twice is dropped.
 */
class ReceivedMessage {
    private final String topic;
    private final JSONObject message;
    private final String msgId;

    ReceivedMessage(String topic, JSONObject message) {
        this.topic = topic;
        this.message = message;
        String id = "";
        try {
            if (message.has("msgId")) id = message.getString("msgId");
        } catch (JSONException ignored) {
        }
        msgId = id;
    }

    JSONObject toJson() {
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
