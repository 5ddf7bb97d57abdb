/*
 * Switches the pay video introduction between collapsed and expanded as the expand box changes.
 * Checked allows up to 100 lines, hides the mask view, sets the box text to collapse and logs a
 * pvd_showmore_click event. Unchecked returns to 2 lines with the mask and expand text, and logs
 * nothing, so only expanding is counted.
 */
package com.netease.vopen.video.pay.view;

import android.view.View;
import android.widget.CompoundButton;

import com.netease.vopen.R;
import com.netease.vopen.analytics2.AnalyticsHelper;

class IntroCheckedListener implements CompoundButton.OnCheckedChangeListener {

    final PayInfoView infoView;

    IntroCheckedListener(PayInfoView infoView) {
        this.infoView = infoView;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            infoView.introView.setMaxLines(100);
            infoView.maskView.setVisibility(View.GONE);
            infoView.expandBox.setText(R.string.pay_video_intro_collapse);
            infoView.requestLayout();
            AnalyticsHelper.trackEvent(infoView.getContext(), "pvd_showmore_click", null);
        } else {
            infoView.introView.setMaxLines(2);
            infoView.maskView.setVisibility(View.VISIBLE);
            infoView.expandBox.setText(R.string.pay_video_intro_expand);
            infoView.requestLayout();
        }
    }
}
