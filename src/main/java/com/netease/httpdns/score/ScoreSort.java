package com.netease.httpdns.score;

import android.content.Context;

/**
 * Scoring of answers by connect time (RttScoreManager does the measuring): set up by HttpDnsService.init when
 * scoring is on and no custom order is given.
 */
public class ScoreSort {
    private static final ScoreSort INSTANCE = new ScoreSort();
    private Context context;

    public static ScoreSort getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }
}
