/*
 * On click, asks the fragment to start asking a question, then records a bhp_Qbutton_click
 * analytics event with no parameters.
 */
package com.netease.vopen.classbreak;

import android.view.View;

import com.netease.vopen.analytics2.AnalyticsHelper;

class QButtonClickListener implements View.OnClickListener {
    final HmClassBreakFragment fragment;

    QButtonClickListener(HmClassBreakFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.onAskQuestion();
        AnalyticsHelper.trackEvent(fragment.getContext(), "bhp_Qbutton_click", null);
    }
}
