package com.netease.vopen.api.stats;

import com.netease.vopen.request2.StatsReporter;
import com.netease.vopen.util.galaxy.GalaxyReporter;

import java.util.HashMap;

/**
 * App-level usage events (launch, exit), sent through GalaxyReporter.
 */
public class StatisticsApi {

    public static void logAppLaunch() {
        GalaxyReporter.sendEvent("LAUNCH", new HashMap<>());
    }

    public static void logAppExit() {
        GalaxyReporter.sendEvent("EXIT", new HashMap<>());
    }

    /**
     * One play of a course's video; type tells where it was played (e.g. 2 the free video page).
     */
    public static void logPlayEvent(String pid, String mid, int type) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("pid", pid);
        map.put("mid", mid);
        map.put("type", type);
        GalaxyReporter.sendEvent("PLAY", map);
    }

    /**
     * Seconds spent on one content (pid, mid; an article passes its id as both), with the
     * subscription it came from or 0.
     */
    public static void logCountEvent(String pid, String mid, int duration, int subscribeId) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("pid", pid);
        map.put("mid", mid);
        map.put("duration", duration);
        map.put("subscribeId", subscribeId);
        GalaxyReporter.sendEvent("COUNT", map);
    }

    /**
     * Seconds of use (screen on or audio playing), batched with the other BI records.
     */
    public static void logTypeEvent(int duration) {
        StatsReporter.reportLiveOperation(duration);
    }

    /**
     * Saves the use record at once (not on a worker thread), for when the process is about to end.
     */
    public static void uploadLaunchData() {
        StatsReporter.reportLiveStat();
    }

    /**
     * Seconds studied in a plan's video content (pid, content id), sent as a plan study event.
     */
    public static void logCollect(String pid, String cid, int duration) {
        logStudy(pid, cid, duration, 2);
    }

    /**
     * Seconds studied in a plan's audio content (pid, content id), sent as a plan study event.
     */
    public static void logCancelCollect(String pid, String cid, int duration) {
        logStudy(pid, cid, duration, 6);
    }

    /**
     * A subscribe/follow action on a content page (pid, mid; type of the page, action, source).
     */
    public static void logSubscribeEvent(String pid, String mid, int type, int action, int source) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("pid", pid);
        map.put("mid", mid);
        map.put("type", type);
        map.put("action", action);
        map.put("source", source);
        GalaxyReporter.sendEvent("SUBSCRIBE", map);
    }

    /**
     * One play of an audio (or a paid course's media), by the same record as logPlayEvent.
     */
    public static void logPlayEventAlt(String pid, String mid, int type) {
        logPlayEvent(pid, mid, type);
    }

    /**
     * An action on one content (id, content type, the subscription it came from or 0/-1; action 1 a
     * visit, 2 a comment sent).
     */
    public static void logIdEvent(String id, int contentType, int subscribeId, int action) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("id", id);
        map.put("contentType", contentType);
        map.put("subscribeId", subscribeId);
        map.put("action", action);
        GalaxyReporter.sendEvent("CONTENT_ACTION", map);
    }

    /**
     * Content types of the share and event records.
     */
    public enum StatType {
        VIDEO(2), ARTICLE(3), ATLAS(4), TOPIC(5), AUDIO(6), SUBSCRIBE(13), W_MINUTES_DETAIL(120);

        private final int value;

        StatType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    private static void logStudy(String pid, String cid, int duration, int contentType) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("pid", pid);
        map.put("cid", cid);
        map.put("duration", duration);
        map.put("contentType", contentType);
        GalaxyReporter.sendEvent("PLAN_STUDY", map);
    }

    /**
     * A visit to one course list (course menu) detail page.
     */
    public static void logCourseList(String courseListKey) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("courseListKey", courseListKey);
        GalaxyReporter.sendEvent("COURSE_LIST_VISIT", map);
    }
}
