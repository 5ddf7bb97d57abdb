/*
 * Holds the fields of one analytics event, set through chained setters, and toJson writes them
 * under the short keys the collector expects. Fields fixed at construction are final. Several
 * optional ones are left out of the JSON while they hold their unset values.
 */
package com.netease.galaxy;

import org.json.JSONObject;

import java.util.Map;

/**
 * One analytics event: id, time (0 = now), whether it is sent at once, and its tag, count,
 * params, extras, duration, name and value; flush sends the queue after it.
 */
class EventBuilder {

    private String eventId;
    private final long time;
    private final boolean immediate;
    private final boolean synced;
    private final long sessionDuration;
    private String tag;
    /**
     * Defaults to one occurrence, written as cnt unless changed.
     */
    private int count = 1;
    private Map<String, Object> params;
    private Map<String, Object> extras;
    private boolean flush;
    private long duration;
    private String name;
    /**
     * -1 marks no value: toJson writes val only when it is zero or more, so setValue(0) is sent
     * and setValue(-1) is not.
     */
    private float value = -1;

    EventBuilder() {
        this(null);
    }

    EventBuilder(String eventId) {
        this(eventId, 0);
    }

    EventBuilder(String eventId, long time) {
        this(eventId, time, false, false);
    }

    EventBuilder(String eventId, long time, boolean immediate, boolean synced) {
        this(eventId, time, immediate, synced, 0);
    }

    /**
     * A time of zero or less is replaced by DeviceInfoCollector.now(), so the shorter constructors
     * stamp the event at creation.
     */
    EventBuilder(String eventId, long time, boolean immediate, boolean synced, long sessionDuration) {
        this.eventId = eventId;
        this.time = time > 0 ? time : DeviceInfoCollector.now();
        this.immediate = immediate;
        this.synced = synced;
        this.sessionDuration = sessionDuration;
    }

    EventBuilder setEventId(String eventId) {
        this.eventId = eventId;
        return this;
    }

    EventBuilder setTag(String tag) {
        this.tag = tag;
        return this;
    }

    EventBuilder setCount(int count) {
        this.count = count;
        return this;
    }

    EventBuilder setParams(Map<String, Object> params) {
        this.params = params;
        return this;
    }

    EventBuilder setExtras(Map<String, Object> extras) {
        this.extras = extras;
        return this;
    }

    EventBuilder setFlush(boolean flush) {
        this.flush = flush;
        return this;
    }

    EventBuilder setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    EventBuilder setName(String name) {
        this.name = name;
        return this;
    }

    EventBuilder setValue(float value) {
        this.value = value;
        return this;
    }

    boolean isImmediate() {
        return immediate;
    }

    boolean isFlush() {
        return flush;
    }

    JSONObject toJson(String sessionId) {
        JSONObject json = new JSONObject();
        JsonUtils.putValue(json, eventId, "n");
        JsonUtils.putValue(json, time, "ts");
        // The session id comes from the caller, not this builder, so EventRequest can attach the
        // one captured when the event was queued.
        JsonUtils.putValue(json, sessionId, "sid");
        JsonUtils.putValue(json, tag, "tag");
        JsonUtils.putValue(json, count, "cnt");
        // Written as 1 or 0 rather than a boolean.
        JsonUtils.putValue(json, synced ? 1 : 0, "sync");
        if (sessionDuration > 0) {
            JsonUtils.putValue(json, sessionDuration, "sdu");
        }
        if (params != null) {
            JsonUtils.putValue(json, new JSONObject(params), "p");
        }
        if (extras != null) {
            JsonUtils.putValue(json, new JSONObject(extras), "e");
        }
        // Zero or negative durations are omitted; setDuration(0) writes no du key.
        if (duration > 0) {
            JsonUtils.putValue(json, duration, "du");
        }
        JsonUtils.putValue(json, name, "name");
        if (value >= 0) {
            // Widened to double before it is stored in the JSON.
            JsonUtils.putValue(json, (double) value, "val");
        }
        return json;
    }
}
