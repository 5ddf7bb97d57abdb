/*
 * Handles the follow button on a subscription avatar card. It logs the click with the subscription
 * id, then asks the subscribe helper to act on the card's current subscription: with code 101 when
 * the status is 0 (not subscribed), and 102 otherwise.
 */
package com.netease.vopen.video.free.view;

import android.app.Activity;
import android.view.View;

import com.netease.vopen.app.VopenApp;
import com.netease.vopen.analytics2.AnalyticsHelper;
import com.netease.vopen.subscribe.SubscribeHelper;

import java.util.HashMap;
import java.util.Map;

class SubscribeFollowClickListener implements View.OnClickListener {

    final SubscribeAvatarView itemView;

    SubscribeFollowClickListener(SubscribeAvatarView itemView) {
        this.itemView = itemView;
    }

    @Override
    public void onClick(View p1) {
        // Before setData runs there is no bean, so the click is ignored.
        if (itemView.subscribe != null) {
            Map<String, String> kv = new HashMap<String, String>();
            kv.put("subID", itemView.subscribe.getSubscribeId());
            AnalyticsHelper.trackEvent(VopenApp.appContext, "cdp_relatedSubIDFolllow", kv);
            if (itemView.subscribe.getSubscribeStatus() == 0) {
                // The view's context is cast to Activity, so the card must be created with an
                // activity context.
                SubscribeHelper.subscribe((Activity) itemView.getContext(), 101, itemView.subscribe);
            } else {
                SubscribeHelper.subscribe((Activity) itemView.getContext(), 102, itemView.subscribe);
            }
        }
    }
}
