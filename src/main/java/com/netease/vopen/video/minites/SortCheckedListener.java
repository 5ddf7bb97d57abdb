/*
 * Sort toggle for the video info fragment. The time button sets sort 1 and the hot button sets
 * sort 0; each then refreshes the fragment's list for its id with that order and records its own
 * analytics event.
 */
package com.netease.vopen.video.minites;

import android.widget.RadioGroup;

import com.netease.vopen.R;
import com.netease.vopen.analytics2.AnalyticsHelper;

class SortCheckedListener implements RadioGroup.OnCheckedChangeListener {
    final MitsVideoInfoFragment fragment;

    SortCheckedListener(MitsVideoInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any other checked id changes nothing.
        switch (checkedId) {
            case R.id.sort_time:
                // Stored on the fragment before refreshing, so the fragment's sort field and the
                // refreshed order match.
                this.fragment.sort = 1;
                this.fragment.refresh(this.fragment.id, this.fragment.sort);
                AnalyticsHelper.trackEvent(fragment.getContext(), "pvd_time_click", null);
                break;
            case R.id.sort_hot:
                this.fragment.sort = 0;
                this.fragment.refresh(this.fragment.id, this.fragment.sort);
                AnalyticsHelper.trackEvent(fragment.getContext(), "pvd_catalog_click", null);

                break;
        }
    }
}
