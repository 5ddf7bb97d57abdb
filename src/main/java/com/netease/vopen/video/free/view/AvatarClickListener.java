/*
 * Handles a tap on a related subscription's avatar for an info view: it logs an analytics event,
 * then opens the subscription detail screen for that bean's subscribe id, using the info view's
 * context.
 */
package com.netease.vopen.video.free.view;

import com.netease.vopen.activity.SubscribeDetailActivity;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.beans.RelatedSubscribeBean;
import com.netease.vopen.analytics2.AnalyticsHelper;

class AvatarClickListener implements SubscribeAvatarView.OnAvatarClickListener {

    final InfoView infoView;

    AvatarClickListener(InfoView infoView) {
        this.infoView = infoView;
    }

    @Override
    public void onAvatarClick(RelatedSubscribeBean bean) {
        AnalyticsHelper.trackEvent(VopenApp.appContext, "cdp_subID_click", null);
        SubscribeDetailActivity.start(infoView.context, bean.getSubscribeId());
    }
}
