package com.netease.mint.platform.statistics;

import android.content.Context;
import android.view.View;

import com.netease.mint.platform.utils.EventStatistics;
import com.netease.mint.platform.utils.RoomNavigator;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports a host app's stay in a live room (entering, leaving) to the SDK's event log, and opens an
 * activity's page from the room.
 */
public final class LiveRoomReporter {
    private LiveRoomReporter() {
    }

    public static void reportEnter(int roomId) {
        EventStatistics.logEvent("liveroom_enter", room(roomId));
    }

    public static void reportLeave(int roomId) {
        EventStatistics.logEvent("liveroom_leave", room(roomId));
    }

    public static void openUrl(View from, String url) {
        openUrl(from.getContext(), url);
    }

    public static void openUrl(Context from, String url) {
        Map<String, Object> params = new HashMap<>();
        params.put("url", url);
        EventStatistics.logEvent("liveroom_open_url", params);
        RoomNavigator.navigate(from, url);
    }

    private static Map<String, Object> room(int roomId) {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        return params;
    }
}
