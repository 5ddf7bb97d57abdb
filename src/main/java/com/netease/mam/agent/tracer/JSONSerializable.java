package com.netease.mam.agent.tracer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Something the agent reports as one JSON object.
 */
public interface JSONSerializable {
    JSONObject toJSONObject() throws JSONException;
}
