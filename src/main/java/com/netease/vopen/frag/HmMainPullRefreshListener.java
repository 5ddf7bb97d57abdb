/*
 * Reloads the home fragment's data through requestData on each pull-to-refresh, then logs a pull
 * event.
 */
package com.netease.vopen.frag;

import android.support.v7.widget.RecyclerView;

import com.netease.vopen.analytics2.AnalyticsHelper;
import com.netease.vopen.view.pulltorefresh.PullToRefreshBase;

class HmMainPullRefreshListener implements PullToRefreshBase.OnRefreshListener<RecyclerView> {

    final HmMainFragment fragment;

    HmMainPullRefreshListener(HmMainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
        fragment.requestData();
        AnalyticsHelper.trackEvent(fragment.getActivity(),"hp_downRefresh", null);
    }
}
