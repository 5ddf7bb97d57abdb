package com.netease.mint.platform.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The live rooms' screens that are open, oldest first: a room screen adds itself when it opens and is taken
 * off when it closes.
 */
public final class ActivityCollector {
    private static final List<Activity> activities = new ArrayList<>();

    private ActivityCollector() {
    }

    public static void add(Activity activity) {
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    /** The answer game's room: one screen at a time, added like a live room. */
    public static void attach(Activity activity) {
        add(activity);
    }

    /** The last screen added is taken off. */
    public static void detach() {
        if (!activities.isEmpty()) {
            activities.remove(activities.size() - 1);
        }
    }

    public static void clear() {
        activities.clear();
    }

    public static List<Activity> getActivities() {
        return activities;
    }
}
