/*
 * Suppresses repeated clicks per view id within a time window; each instance remembers the last
 * accepted click time for every id it has seen.
 */
package com.netease.vopen.util;

import android.view.View;

import java.util.HashMap;
import java.util.Map;

public class ClickFilter {

    private Map<Integer, Long> clickTimes = new HashMap<>();
    private long intervalMillis;

    public ClickFilter(long mill) {
        intervalMillis = mill;
    }

    public boolean isFiltered(View view) {
        return isFiltered(view, intervalMillis);
    }

    /**
     * The first click on an id always passes. Later clicks are denied while less than mill
     * milliseconds have passed since the last accepted one, and only accepted clicks reset that
     * time. With mill 500, clicks at 0, 300 and 600 give false, true, false. Views sharing an id
     * share one timer.
     */
    public boolean isFiltered(View view, long mill) {
        long currentTime = System.currentTimeMillis();
        if (!clickTimes.containsKey(view.getId())) {
            clickTimes.put(view.getId(), currentTime);
            return false;
        }

        boolean isDeny = currentTime - clickTimes.get(view.getId()) < mill;
        if (!isDeny) {
            clickTimes.put(view.getId(), currentTime);
        }
        return isDeny;
    }
}
