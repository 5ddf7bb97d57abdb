/*
 * Handles a click on the fragment's my-break entry. It logs an analytics event first, then sends
 * the user either to login or straight to their own break list, depending on login state.
 */
package com.netease.vopen.classbreak;

import android.view.View;

import com.netease.vopen.app.VopenApp;
import com.netease.vopen.classbreak.ui.mybreak.MyClassBreakActivity;
import com.netease.vopen.login.LoginActivity;
import com.netease.vopen.analytics2.AnalyticsHelper;

class MyBreakClickListener implements View.OnClickListener {
    final HmClassBreakFragment fragment;

    MyBreakClickListener(HmClassBreakFragment hmClassBreakFragment) {
        fragment = hmClassBreakFragment;
    }

    @Override
    public void onClick(View view) {
        AnalyticsHelper.trackEvent(fragment.getContext(), "bhp_my break_click", null);

        // The event is tracked before this check, so it is recorded for logged-out users too.
        if (!VopenApp.isLoggedIn()) {
            LoginActivity.start(fragment, 31, 0);
        } else {
            MyClassBreakActivity.start(fragment.getActivity());
        }
    }
}
