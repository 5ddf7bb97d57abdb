package com.netease.vopen.audio.view;

import android.view.View;

import com.netease.vopen.app.VopenApp;
import com.netease.vopen.analytics2.AnalyticsHelper;
import com.netease.vopen.subscribe.SubscribeHelper;

/**
 * Toggles following for the CollectRelateSubView's subscription info. When info.isFollow is false
 * it passes 101 to SubscribeHelper.changeFollow and logs an rdp_dy_click event; when already
 * followed it passes 102 and logs nothing. A null info makes the click do nothing.
 */
class CollectFollowClickListener implements View.OnClickListener {

    final CollectRelateSubView host;

    CollectFollowClickListener(CollectRelateSubView host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        if (host.info != null) {
            if (!host.info.isFollow) {
                SubscribeHelper.changeFollow(host.activity, 101, host.info);
                AnalyticsHelper.trackEvent(VopenApp.appContext, "rdp_dy_click", null);
            } else {
                SubscribeHelper.changeFollow(host.activity, 102, host.info);
            }
        }
    }
}
