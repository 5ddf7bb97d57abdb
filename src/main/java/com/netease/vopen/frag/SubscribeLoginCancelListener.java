/*
 * Dismisses the login guide on the subscription home screen, records the dismissal and logs an
 * event.
 */
package com.netease.vopen.frag;

import android.view.View;

import com.netease.vopen.cache.CacheStore;
import com.netease.vopen.analytics2.AnalyticsHelper;

class SubscribeLoginCancelListener implements View.OnClickListener {

    final HmSubscribeFragment subscribeFragment;

    SubscribeLoginCancelListener(HmSubscribeFragment fragment) {
        subscribeFragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // 隐藏提示布局
        subscribeFragment.loginGuideLayout.setVisibility(View.GONE);
        // Besides hiding the layout now, the dismissal is recorded in CacheStore, where other code
        // can read it.
        CacheStore.setSubscribeHomeLoginGuide(true);
        AnalyticsHelper.trackEvent(subscribeFragment.getActivity(), "ssp_loginCancel", null);
    }
}
