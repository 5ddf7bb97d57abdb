package com.netease.vopen.feature.pay;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 付费来源记录: remembers where the user came from (push, banner, home function area, feed) and
 * sends it with each order as the galaxy extra.
 */
public class PayManager {

    public static final String EVENT_CODE = "FEED";
    public static final String PAY_SOURCE_HOME_FUNC = "HOME_FUNC";
    public static final String PAY_SOURCE_BANNER = "BANNER";

    private static final PayManager INSTANCE = new PayManager();

    private String source = "";

    public static PayManager getInstance() {
        return INSTANCE;
    }

    public void setSource(String source) {
        this.source = source == null ? "" : source;
    }

    public void recordSource(String source) {
        setSource(source);
    }

    public void onEvent(String code) {
        setSource(code);
    }

    public String getSource() {
        return source;
    }

    /**
     * Back on the home screen the recorded source no longer applies.
     */
    public void refresh() {
        source = "";
    }

    public String buildExtra(String column, String pt, String pm) {
        JSONObject json = new JSONObject();
        try {
            json.put("column", column == null ? "" : column);
            json.put("_pt", pt == null ? "" : pt);
            json.put("_pm", pm == null ? "" : pm);
            if (!TextUtils.isEmpty(source)) {
                json.put("source", source);
            }
        } catch (JSONException e) {
            return "";
        }
        return json.toString();
    }

    public String buildPayExtra(String column, String pt, String pm) {
        return buildExtra(column, pt, pm);
    }
}
