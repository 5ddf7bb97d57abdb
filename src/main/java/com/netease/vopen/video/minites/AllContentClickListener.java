/*
 * Click handler for the "all content" control in the video info fragment: it asks the fragment's
 * data source to show the content list, then records an analytics event.
 */
package com.netease.vopen.video.minites;

import android.view.View;

import com.netease.vopen.analytics2.AnalyticsHelper;

class AllContentClickListener implements View.OnClickListener {
    final MitsVideoInfoFragment fragment;

    AllContentClickListener(MitsVideoInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.dataSource.showContentList();
        AnalyticsHelper.trackEvent(fragment.getContext(), "pvd_allcontent_click", null);
    }
}
