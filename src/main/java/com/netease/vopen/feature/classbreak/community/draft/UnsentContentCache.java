package com.netease.vopen.feature.classbreak.community.draft;

import android.content.Context;
import android.content.SharedPreferences;

import com.netease.vopen.app.VopenApplicationLike;
import com.netease.vopen.feature.classbreak.beans.TopicBean;
import com.netease.vopen.net.GsonHolder;

import java.util.List;

/**
 * The draft left when a publish screen is closed without sending: an idea (type 0, content) or
 * a question (type 1, text, description, topics). One draft is kept; saving replaces it.
 */
public class UnsentContentCache {

    private static final String PREFS = "classbreak_unsent";
    private static final String KEY = "content";

    public static class UnsentContent {
        public int type;
        public String content;
        public String text;
        public String description;
        public List<TopicBean> topics;
    }

    private static SharedPreferences prefs() {
        return VopenApplicationLike.context().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void save(UnsentContent content) {
        prefs().edit().putString(KEY, GsonHolder.getGson().toJson(content)).apply();
    }

    /**
     * The saved draft, or an empty one when none is kept.
     */
    public static UnsentContent get() {
        String json = prefs().getString(KEY, null);
        UnsentContent content = null;
        if (json != null) {
            try {
                content = GsonHolder.getGson().fromJson(json, UnsentContent.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return content == null ? new UnsentContent() : content;
    }
}
