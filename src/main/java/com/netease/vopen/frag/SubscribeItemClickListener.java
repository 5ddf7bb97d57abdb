/*
 * Handles taps inside a subscription list row. The control button toggles the subscription through
 * SubscribeHelper and logs an event named by the fragment's list type. Any other view opens the
 * subscription detail page.
 */
package com.netease.vopen.frag;

import com.netease.vopen.R;
import com.netease.vopen.activity.SubscribeDetailActivity;
import com.netease.vopen.adapter.SubscribeAddAdapter;
import com.netease.vopen.analytics2.AnalyticsHelper;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.beans.SubscribeInfo;
import com.netease.vopen.subscribe.SubscribeHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 订阅列表
 *
 */
class SubscribeItemClickListener implements  SubscribeAddAdapter.OnSubscribeActionListener {

    final SubscribeListFragment f;

    SubscribeItemClickListener(SubscribeListFragment f) {
        this.f = f;
    }

    @Override
    public void onSubscribeAction(int i, int type) {
        // The bean is read before the switch, so the row index must be in range for the subscribes
        // list even for detail taps.
        SubscribeInfo bean = f.subscribes.get(i);
        switch (type) {
            case R.id.btn_control_layout:
                Map<String, String> map = new HashMap<>(1);
                map.put("subID", bean.getSubscribeId());
                // Status 0 passes action 101 to SubscribeHelper and any other status passes 102.
                // Both branches log the same event names.
                if (bean.subscribeStatus == 0) {
                    SubscribeHelper.subscribe(f.getActivity(), 101, bean);
                    // Fragment type 66 logs scp_followSubID01_click, 67 logs
                    // scp_followSubID02_click, and any other type logs scp_followSubID_click, each
                    // with the subID in the map.
                    if (f.type == 66) {
                        AnalyticsHelper.trackEvent(VopenApp.appContext, "scp_followSubID01_click", map);
                    } else if (f.type == 67) {
                        AnalyticsHelper.trackEvent(VopenApp.appContext, "scp_followSubID02_click", map);
                    } else {
                        AnalyticsHelper.trackEvent(VopenApp.appContext, "scp_followSubID_click", map);
                    }
                } else {
                    SubscribeHelper.subscribe(f.getActivity(), 102, bean);
                    if (f.type == 66) {
                        AnalyticsHelper.trackEvent(VopenApp.appContext, "scp_followSubID01_click", map);
                    } else if (f.type == 67) {
                        AnalyticsHelper.trackEvent(VopenApp.appContext, "scp_followSubID02_click", map);
                    } else {
                        AnalyticsHelper.trackEvent(VopenApp.appContext, "scp_followSubID_click", map);
                    }
                }
                break;
            default:
                // A tap on any view other than the control button logs an event without parameters
                // and opens the detail page by subscribeId.
                AnalyticsHelper.trackEvent(VopenApp.appContext, "scp_subID_click", null);
                SubscribeDetailActivity.start(f.getContext(), bean.subscribeId);
                break;
        }
    }
}
