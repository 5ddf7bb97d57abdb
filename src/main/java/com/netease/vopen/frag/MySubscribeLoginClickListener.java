/*
 * Opens the login activity from the subscription screen's login prompt and logs the tap.
 */
package com.netease.vopen.frag;

import android.view.View;

import com.netease.vopen.app.VopenApp;
import com.netease.vopen.login.LoginActivity;
import com.netease.vopen.analytics2.AnalyticsHelper;

class MySubscribeLoginClickListener implements View.OnClickListener {

    final MySubscribeFragment mySubscribeFragment;

    MySubscribeLoginClickListener(MySubscribeFragment fragment) {
        mySubscribeFragment = fragment;
    }

    @Override
    public void onClick(View arg0) {
        // The hosting activity is passed here, with 15 and 1004. SubscribeLoginClickListener
        // passes the fragment itself.
        LoginActivity.start(mySubscribeFragment.getActivity(), 15, 1004);
        AnalyticsHelper.trackEvent(VopenApp.appContext, "msp_login_click", null);
    }
}
