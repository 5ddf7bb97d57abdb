package com.netease.mint.platform.mvp.audience;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The live room screens that are open; a new room finishes the ones before it.
 */
public final class LiveRoomActivities {
    public static final List<Activity> activities = new ArrayList<>();

    private LiveRoomActivities() {
    }
}
