package com.netease.vopen.storage.prefs;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.netease.vopen.feature.pay.beans.PayCoursePlayBean;
import com.netease.vopen.net.GsonHolder;
import com.netease.vopen.util.prefs.SharedPrefs;

import java.util.HashMap;

/**
 * Stored play state of paid courses: the last played item of each user, in the
 * "pay_course_play_record" map that AppCache.getPayCoursePlayRecord reads.
 */
public class AudioRedPrefs {

    private static final SharedPrefs prefs = new SharedPrefs();

    /** Keeps the bean as the user's last played paid item, replacing the previous one. */
    public static void save(PayCoursePlayBean bean, String user) {
        if (bean == null || TextUtils.isEmpty(user)) {
            return;
        }
        HashMap<String, PayCoursePlayBean> map = null;
        String data = prefs.getString("pay_course", "pay_course_play_record");
        try {
            if (!TextUtils.isEmpty(data)) {
                map = GsonHolder.getGson().fromJson(data, new TypeToken<HashMap<String, PayCoursePlayBean>>() {
                }.getType());
            }
        } catch (Exception e) {
            map = null;
        }
        if (map == null) {
            map = new HashMap<>();
        }
        map.put(user, bean);
        prefs.putString("pay_course", "pay_course_play_record", GsonHolder.getGson().toJson(map));
    }
    /** A plain setting of the app's config prefs, e.g. "feedback_version_key"; null when never stored. */
    public static String getString(String key) {
        return prefs.getStringOr("config", key, null);
    }

    public static void putString(String key, String value) {
        prefs.putString("config", key, value);
    }

    /** Whether a feedback reply is waiting to be read; the feedback screen clears it once it has loaded the list. */
    public static void setHasNewFeedback(boolean hasNew) {
        prefs.putBoolean("config", "has_new_feedback", hasNew);
    }

    /** Whether the red dot of the category page's audio entry was seen once. */
    public static boolean isAudioRedShown() {
        return prefs.getBoolean("config", "audio_red_shown");
    }

    public static void setAudioRedShown() {
        prefs.putBoolean("config", "audio_red_shown", true);
    }

    public static boolean isAudioPopoShown() {
        return prefs.getBoolean("config", "audio_popo_shown");
    }

    public static void setAudioPopoShown() {
        prefs.putBoolean("config", "audio_popo_shown", true);
    }
}
