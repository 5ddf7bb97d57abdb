/*
 * Builds the JSON body that describes this client and device for a rules request, and turns a
 * rules response into a BufferRules object. A response is accepted only when its integer code is
 * 200. The rules arrive as a JSON string under ret.rules, which is parsed a second time and copied
 * field by field, with absent or non-numeric keys read as 0. parseRules returns null when parts
 * are missing, while parseRulesUnchecked expects them to be present.
 */
package com.netease.neliveplayer.proxy;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.netease.neliveplayer.util.sys.AndroidDeviceUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class RulesJsonParser {
    private static final String TAG = RulesJsonParser.class.getSimpleName();

    /**
     * Builds the request parameters for the given domain. A JSONException is only printed, so the
     * caller always gets a non-null object, though it may hold fewer keys.
     */
    public static JSONObject buildRequestParams(Context context, String domain) {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("domainUrl", domain);
            jsonObject.put("sdk_type", 1);
            jsonObject.put("sdk_version", "v1.2.9-and");
            AndroidDeviceUtil deviceUtil = new AndroidDeviceUtil(context);
            String networkType = deviceUtil.getNetWorkType();
            Log.i(TAG, "networkType = " + networkType);
            // The network type text is matched exactly and case-sensitively: "WIFI" gives 1, "2G"
            // 2, "3G" 3 and "4G" 4, and anything else, for example "5G", falls through to 0.
            if (networkType.contentEquals("WIFI")) {
                jsonObject.put("network", 1);
            } else if (networkType.contentEquals("2G")) {
                jsonObject.put("network", 2);
            } else if (networkType.contentEquals("3G")) {
                jsonObject.put("network", 3);
            } else if (networkType.contentEquals("4G")) {
                jsonObject.put("network", 4);
            } else {
                jsonObject.put("network", 0);
            }
            jsonObject.put("platform", 2);
            // sys_version is the numeric API level, such as 30, and device_id carries the model
            // name from Build.MODEL.
            jsonObject.put("sys_version", Build.VERSION.SDK_INT);
            jsonObject.put("device_id", Build.MODEL);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    /**
     * Does the same copy as parseRules with fewer checks: it expects a non-null object that holds
     * a ret entry, and it does not set uploadLog or uploadStatistics.
     */
    public static BufferRules parseRulesUnchecked(JSONObject jsonObject) throws JSONException {
        BufferRules rules = null;
        // optInt returns 0 when code is absent, so such a response yields null just like any
        // status other than 200.
        int statusCode = jsonObject.optInt("code");
        if (statusCode == 200) {
            JSONObject retJson = jsonObject.optJSONObject("ret");
            String jsonRules = retJson.optString("rules");
            if (jsonRules != null) {
                // Rules text that is not a JSON object, an empty string included, makes this
                // constructor throw a JSONException to the caller.
                JSONObject rulesJson = new JSONObject(jsonRules);

                rules = new BufferRules();
                // A missing key leaves its field at 0. For example, the rules string
                // {"launch_delay":500} gives launchDelay 500 and every other field 0.
                rules.launchDelay = rulesJson.optInt("launch_delay");
                rules.bufferTime = rulesJson.optInt("buffer_time");
                rules.jitterBufferSize = rulesJson.optInt("jitter_buffer_size");
                rules.jitterBufferMin = rulesJson.optInt("jitter_buffer_min");
                rules.jitterBufferMax = rulesJson.optInt("jitter_buffer_max");
                rules.jitterBufferUpDuration = rulesJson.optInt("jitter_buffer_up_duration");
                rules.jitterBufferDownDuration = rulesJson.optInt("jitter_buffer_down_duration");
                rules.jitterBufferUpH = rulesJson.optInt("jitter_buffer_up_h");
                rules.jitterBufferUpL = rulesJson.optInt("jitter_buffer_up_l");
                rules.jitterBufferDown = rulesJson.optInt("jitter_buffer_down");
                rules.flushBufferSize = rulesJson.optInt("flush_buffer_size");
                rules.flushBufferDurationH = rulesJson.optInt("flush_buffer_duration_h");
                rules.flushBufferDurationM = rulesJson.optInt("flush_buffer_duration_m");
                rules.flushBufferDurationL = rulesJson.optInt("flush_buffer_duration_l");
                // The a-prefixed keys mirror the unprefixed ones one to one and fill the matching
                // a-prefixed fields.
                rules.aBufferTime = rulesJson.optInt("a_buffer_time");
                rules.aJitterBufferSize = rulesJson.optInt("a_jitter_buffer_size");
                rules.aJitterBufferMin = rulesJson.optInt("a_jitter_buffer_min");
                rules.aJitterBufferMax = rulesJson.optInt("a_jitter_buffer_max");
                rules.aJitterBufferUpDuration = rulesJson.optInt("a_jitter_buffer_up_duration");
                rules.aJitterBufferDownDuration = rulesJson.optInt("a_jitter_buffer_down_duration");
                rules.aJitterBufferUpH = rulesJson.optInt("a_jitter_buffer_up_h");
                rules.aJitterBufferUpL = rulesJson.optInt("a_jitter_buffer_up_l");
                rules.aJitterBufferDown = rulesJson.optInt("a_jitter_buffer_down");
                rules.aFlushBufferSize = rulesJson.optInt("a_flush_buffer_size");
                rules.aFlushBufferDurationH = rulesJson.optInt("a_flush_buffer_duration_h");
                rules.aFlushBufferDurationM = rulesJson.optInt("a_flush_buffer_duration_m");
                rules.aFlushBufferDurationL = rulesJson.optInt("a_flush_buffer_duration_l");
            }
        }

        return rules;
    }

    /**
     * Returns null when the argument is null, code is not 200, ret is missing, or rules is empty
     * or the text "null". Otherwise it fills every field, including the two upload flags.
     */
    public static BufferRules parseRules(JSONObject jsonObject) throws JSONException {
        BufferRules rules = null;
        if (jsonObject != null) {
            int statusCode = jsonObject.optInt("code");
            if (statusCode == 200) {
                JSONObject retJson = jsonObject.optJSONObject("ret");
                if (retJson != null) {
                    String jsonRules = retJson.optString("rules");
                    // optString yields an empty string for a missing key and can yield the text
                    // "null" for a JSON null, so both are rejected here before they reach the
                    // JSONObject constructor.
                    if (jsonRules != null && jsonRules.length() != 0 && !jsonRules.equals("null")) {
                        JSONObject rulesJson = new JSONObject(jsonRules);

                        rules = new BufferRules();
                        rules.launchDelay = rulesJson.optInt("launch_delay");
                        rules.bufferTime = rulesJson.optInt("buffer_time");
                        rules.jitterBufferSize = rulesJson.optInt("jitter_buffer_size");
                        rules.jitterBufferMin = rulesJson.optInt("jitter_buffer_min");
                        rules.jitterBufferMax = rulesJson.optInt("jitter_buffer_max");
                        rules.jitterBufferUpDuration = rulesJson.optInt("jitter_buffer_up_duration");
                        rules.jitterBufferDownDuration = rulesJson.optInt("jitter_buffer_down_duration");
                        rules.jitterBufferUpH = rulesJson.optInt("jitter_buffer_up_h");
                        rules.jitterBufferUpL = rulesJson.optInt("jitter_buffer_up_l");
                        rules.jitterBufferDown = rulesJson.optInt("jitter_buffer_down");
                        rules.flushBufferSize = rulesJson.optInt("flush_buffer_size");
                        rules.flushBufferDurationH = rulesJson.optInt("flush_buffer_duration_h");
                        rules.flushBufferDurationM = rulesJson.optInt("flush_buffer_duration_m");
                        rules.flushBufferDurationL = rulesJson.optInt("flush_buffer_duration_l");
                        rules.aBufferTime = rulesJson.optInt("a_buffer_time");
                        rules.aJitterBufferSize = rulesJson.optInt("a_jitter_buffer_size");
                        rules.aJitterBufferMin = rulesJson.optInt("a_jitter_buffer_min");
                        rules.aJitterBufferMax = rulesJson.optInt("a_jitter_buffer_max");
                        rules.aJitterBufferUpDuration = rulesJson.optInt("a_jitter_buffer_up_duration");
                        rules.aJitterBufferDownDuration = rulesJson.optInt("a_jitter_buffer_down_duration");
                        rules.aJitterBufferUpH = rulesJson.optInt("a_jitter_buffer_up_h");
                        rules.aJitterBufferUpL = rulesJson.optInt("a_jitter_buffer_up_l");
                        rules.aJitterBufferDown = rulesJson.optInt("a_jitter_buffer_down");
                        rules.aFlushBufferSize = rulesJson.optInt("a_flush_buffer_size");
                        rules.aFlushBufferDurationH = rulesJson.optInt("a_flush_buffer_duration_h");
                        rules.aFlushBufferDurationM = rulesJson.optInt("a_flush_buffer_duration_m");
                        rules.aFlushBufferDurationL = rulesJson.optInt("a_flush_buffer_duration_l");
                        // Each flag is true for any nonzero value, such as 1 or -1, and false when
                        // the key is missing or 0. The statistics key is written all in lowercase.
                        rules.uploadLog = rulesJson.optInt("uploadLog") != 0;
                        rules.uploadStatistics = rulesJson.optInt("uploadstatistics") != 0;
                    }
                }
            }
        }

        return rules;
    }
}
