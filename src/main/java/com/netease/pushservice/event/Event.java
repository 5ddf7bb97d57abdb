package com.netease.pushservice.event;

import org.json.JSONObject;

/**
 * One event of the push service: its type, whether it succeeded, the error when it did not,
 * and the JSON body the service sent.
 */
public class Event {
    private EventType type;
    private boolean success;
    private PushError error;
    private JSONObject data;

    public EventType getType() {
        return type;
    }

    public void setType(EventType type) {
        this.type = type;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public PushError getError() {
        return error;
    }

    public void setError(PushError error) {
        this.error = error;
    }

    public JSONObject getData() {
        return data;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }
}
