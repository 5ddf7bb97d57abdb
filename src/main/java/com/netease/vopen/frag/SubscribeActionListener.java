/*
 * Logs analytics events for actions in a subscription content view. Each handler logs one event
 * with the subscription id under the key "subID".
 */
package com.netease.vopen.frag;

import com.netease.vopen.beans.IBaseSubscribe;
import com.netease.vopen.analytics2.AnalyticsHelper;
import com.netease.vopen.view.subscribe.SubscribeContentView;

import java.util.HashMap;
import java.util.Map;

class SubscribeActionListener implements SubscribeContentView.OnActionListener {

    final HmSubscribeFragment subscribeFragment;

    SubscribeActionListener(HmSubscribeFragment fragment) {
        subscribeFragment = fragment;
    }

    @Override
    public void onContentClick(IBaseSubscribe subscribe) {
        // Only logs the tap; any navigation is done outside this listener.
        Map<String, String> properties = new HashMap<String, String>();
        properties.put("subID", subscribe.getSubscribeId());
        AnalyticsHelper.trackEvent(subscribeFragment.getActivity(), "ssp_subID_click", properties);
    }

    @Override
    public void onSubscribeClick(IBaseSubscribe subscribe) {
        // Logs a follow tap; the follow itself is done outside this listener.
        Map<String, String> properties = new HashMap<String, String>();
        properties.put("subID", subscribe.getSubscribeId());
        AnalyticsHelper.trackEvent(subscribeFragment.getActivity(), "ssp_followSubID_click", properties);
    }
}
