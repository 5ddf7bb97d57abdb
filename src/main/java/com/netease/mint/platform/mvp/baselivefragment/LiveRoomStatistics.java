/*
 * Keeps one running count per live-room event in a static map and logs each new count with a copy
 * of all counts so far through EventStatistics. The first count after the clock is reset stamps
 * the push start. stopPush logs the counts with the elapsed milliseconds. stopTimer and reset
 * clear the clock and the counts separately, and clear does both. The map and the start time are
 * read and written only inside methods synchronized on the class.
 */
package com.netease.mint.platform.mvp.baselivefragment;

import android.view.View;

import com.netease.mint.platform.utils.EventStatistics;

import java.util.HashMap;
import java.util.Map;

/**
 * The live room's own counts: mentions and the beauty button, and an anchor's push time (from the first
 * count until stopTimer), logged through the SDK's event log.
 */
public final class LiveRoomStatistics {
    private static final Map<String, Object> COUNTS = new HashMap<>();
    private static long pushStart;

    private LiveRoomStatistics() {
    }

    private static synchronized void count(String event) {
        if (pushStart == 0) {
            pushStart = System.currentTimeMillis();
        }
        Object n = COUNTS.get(event);
        COUNTS.put(event, n == null ? 1 : (Integer) n + 1);
        // A copy is logged, so later counts don't change a map already handed over; two onAtUser
        // calls log liveroom_at_user=1, then liveroom_at_user=2.
        EventStatistics.logEvent(event, new HashMap<>(COUNTS));
    }

    public static void onAtUser() {
        count("liveroom_at_user");
    }

    public static void onBeautyClick(View root) {
        count("liveroom_beauty");
    }

    public static synchronized void stopPush() {
        Map<String, Object> params = new HashMap<>(COUNTS);
        // pushMs is 0 when nothing was counted since the last stopTimer.
        params.put("pushMs", pushStart == 0 ? 0 : System.currentTimeMillis() - pushStart);
        EventStatistics.logEvent("liveroom_stop_push", params);
    }

    public static synchronized void stopTimer() {
        pushStart = 0;
    }

    public static synchronized void reset() {
        COUNTS.clear();
    }

    public static void clear() {
        reset();
        stopTimer();
    }
}
