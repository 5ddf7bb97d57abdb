package com.netease.vopen.util.stats;

import android.content.Context;

import com.netease.vopen.beans.DetailBean;
import com.netease.vopen.util.galaxy.event.GalaxyEventSender;

import java.util.HashMap;
import java.util.Map;

/**
 * The older screens' name for the same event tracker: every event goes through EventTracker to Galaxy.
 */
public class Analytics extends EventTracker {

    private static String account;
    private static Map<String, String> h5CallInfo;

    public static void trackEvent(Context context, String eventId, Map<String, String> params) {
        onEvent(context, eventId, withAccount(params));
    }

    public static void track(Context context, String eventId, Map<String, String> params) {
        onEvent(context, eventId, withAccount(params));
    }

    public static void logEvent(Context context, String eventId, Map<String, String> params) {
        onEvent(context, eventId, withAccount(params));
    }

    /** An event about one lesson of a course: the course id, its title and the lesson number. */
    public static void trackEvent(Context context, String eventId, DetailBean detail, int number) {
        Map<String, String> params = new HashMap<>();
        if (detail != null) {
            params.put("plid", detail.getPlid());
            params.put("title", detail.getTitle());
        }
        params.put("number", String.valueOf(number));
        trackEvent(context, eventId, params);
    }

    public static void trackDetailEvent(Context context, String eventId, DetailBean detail, int number) {
        trackEvent(context, eventId, detail, number);
    }

    public static void onCourseEvent(Context context, String eventId, DetailBean detail, int number) {
        trackEvent(context, eventId, detail, number);
    }

    public static void setAccount(String loginAccount) {
        account = loginAccount;
    }

    /** Who called the app from a web page (user agent, page, call type); sent with the next report. */
    public static void setH5CallInfo(String ua, String url, String callType) {
        Map<String, String> info = new HashMap<>();
        info.put("ua", ua);
        info.put("url", url);
        info.put("callType", callType);
        h5CallInfo = info;
    }

    /** Sends what is pending now (the H5 call info first, if set). */
    public static void report() {
        if (h5CallInfo != null) {
            onEvent(null, "h5Call", withAccount(h5CallInfo));
            h5CallInfo = null;
        }
        GalaxyEventSender.send();
    }

    public static void onAppResume() {
        track();
    }

    private static Map<String, String> withAccount(Map<String, String> params) {
        if (account == null) {
            return params;
        }
        Map<String, String> map = params == null ? new HashMap<>() : new HashMap<>(params);
        map.put("account", account);
        return map;
    }
}
