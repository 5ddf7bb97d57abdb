/*
 * Handles a tap on a related-subscription entry by logging an analytics event and then routing to
 * the entry's target with ActionRouter, using the adapter's activity as the context.
 */
package com.netease.vopen.video.free;

import com.netease.vopen.app.VopenApp;
import com.netease.vopen.beans.RelatedSubscribeBean;
import com.netease.vopen.analytics2.AnalyticsHelper;

class RelatedSubscribeClickListener implements RelatedSubscribeAdapter.OnSubscribeClickListener {

    final DetailAdapter adapter;

    RelatedSubscribeClickListener(DetailAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onSubscribeClick(RelatedSubscribeBean.SubscribeListEntity bean) {
        AnalyticsHelper.trackEvent(VopenApp.appContext, "cdp_otherContent_click", null);
        ActionRouter.route(adapter.activity, bean);
    }
}
