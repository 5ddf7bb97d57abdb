/*
 * Opens the login activity from the subscription home screen's login guide and logs the tap.
 */
package com.netease.vopen.frag;

import android.view.View;

import com.netease.vopen.login.LoginActivity;
import com.netease.vopen.analytics2.AnalyticsHelper;

class SubscribeLoginClickListener implements View.OnClickListener {

    final HmSubscribeFragment subscribeFragment;

    SubscribeLoginClickListener(HmSubscribeFragment fragment) {
        subscribeFragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // The fragment itself is passed, with 16 and 100, unlike MySubscribeLoginClickListener,
        // which passes the activity.
        LoginActivity.start(subscribeFragment, 16, 100);
        // analytics
        AnalyticsHelper.trackEvent(subscribeFragment.getActivity(), "ssp_login_click", null);
    }
}
