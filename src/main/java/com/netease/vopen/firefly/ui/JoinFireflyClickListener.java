/*
 * Handles the join click. A logged-in user sends the join request and an analytics event, while
 * anyone else is sent to log in first.
 */
package com.netease.vopen.firefly.ui;

import android.view.View;

import com.netease.vopen.app.VopenApp;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.feature.login.LoginActivity;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.analytics2.AnalyticsHelper;

/**
 * 加入萤火
 *
 */
class JoinFireflyClickListener implements View.OnClickListener {
    private final JoinFireflyActivity activity;

    JoinFireflyClickListener(JoinFireflyActivity startActivity) {
        activity = startActivity;
    }

    @Override
    public void onClick(View v) {
        if (VopenApp.isLoggedIn()) {
            String url = ApiUrls.URL_JOIN_FIREFLY;
            // The activity owns the request, which is tagged with call id 101 and has no extra
            // parameters.
            NetworkManager.getInstance().startRequest(activity, 101, null, url, null);
            AnalyticsHelper.trackEvent(activity, "rp_jrjh_click", null);
        } else {
            // Without a login, no join request is sent; only the login screen is started for a
            // result.
            LoginActivity.startActivityForResult(activity, -1, 1);
        }
    }
}
