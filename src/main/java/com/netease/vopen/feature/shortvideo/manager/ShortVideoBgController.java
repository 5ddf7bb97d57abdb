package com.netease.vopen.feature.shortvideo.manager;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the player screens that are open over the background screen; the background screen
 * finishes itself once none is left.
 */
public class ShortVideoBgController {

    private static final ShortVideoBgController INSTANCE = new ShortVideoBgController();

    private final List<Activity> players = new ArrayList<>();
    private Activity background;

    public static ShortVideoBgController getInstance() {
        return INSTANCE;
    }

    public void register(Activity activity) {
        if (!players.contains(activity)) {
            players.add(activity);
        }
    }

    public void unregister(Activity activity) {
        players.remove(activity);
        if (players.isEmpty() && background != null) {
            background.finish();
            background = null;
        }
    }

    public void setBackground(Activity activity) {
        background = activity;
    }
}
