package com.netease.vopen.push.bean;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * A push message as the push channels deliver it (JSON): alert and title are shown, content says
 * what to open (push_type, content_type, push_key) and push_content carries the target's details.
 */
public class PushAccepterBean {
    public String alert;
    public String title;
    public String attachment;
    public Content content;

    public static class Content {
        public String push_id;
        public String push_key;
        public int push_type;
        public int content_type;
        public int sound;
        public PushContent push_content;
    }

    public static class PushContent {
        public String id;
        public String title;
        public int type;
    }

    /**
     * An empty bean (no content) when the message is empty or not such JSON: callers read alert
     * and title before they check content.
     */
    public static PushAccepterBean getPushAccepterBean(String message) {
        PushAccepterBean bean = parse(message, PushAccepterBean.class);
        return bean == null ? new PushAccepterBean() : bean;
    }

    /**
     * The push_content part on its own; null when empty or not JSON.
     */
    public static PushContent getPushContent(String json) {
        return parse(json, PushContent.class);
    }

    private static <T> T parse(String json, Class<T> cls) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new Gson().fromJson(json, cls);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
