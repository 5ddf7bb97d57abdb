/*
 * Listens to the video chrome client for the activity, and onMessage drops every message it
 * receives.
 */
package com.netease.vopen.wminutes.ui.plan;

import com.netease.vopen.view.webvideo.VideoWebChromeClient;

class WebVideoListener implements VideoWebChromeClient.ChromeListener {
    final PlanDetailActivity activity;

    WebVideoListener(PlanDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMessage(String s) {
        // 不处理
    }
}
