/*
 * Pairs an EventBuilder with the session id current when the request is created, so the event
 * keeps that session even though the dispatcher thread serializes it later.
 */
package com.netease.galaxy;

import org.json.JSONObject;

/**
 * One event handed to the dispatcher, with the session it belongs to.
 */
class EventRequest {

    private final EventBuilder builder;
    private final String sessionId;

    EventRequest(EventBuilder builder) {
        this.builder = builder;
        this.sessionId = SessionManager.getSessionId();
    }

    boolean isImmediate() {
        return builder.isImmediate();
    }

    boolean isFlush() {
        return builder.isFlush();
    }

    JSONObject toJson() {
        JSONObject json = builder.toJson(sessionId);
        // Extras are fetched at serialization time and added under "ext" only when present.
        JSONObject extra = DeviceInfoCollector.getExtraJson();
        if (extra != null) {
            JsonUtils.putValue(json, extra, "ext");
        }
        return json;
    }
}
