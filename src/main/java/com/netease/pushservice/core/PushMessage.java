package com.netease.pushservice.core;

import org.json.JSONObject;

/**
 * A received push message in the service's cache; two are the same when topic and msgId match, so a
 * message delivered twice is dropped.
 */
class PushMessage {
    private final String topic;
    private final JSONObject message;

    PushMessage(String topic, JSONObject message) {
        this.topic = topic;
        this.message = message;
    }

    JSONObject toJson() {
        return message;
    }

    private String key() {
        return topic + "/" + message.optString("msgId");
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PushMessage && key().equals(((PushMessage) o).key());
    }

    @Override
    public int hashCode() {
        return key().hashCode();
    }
}
