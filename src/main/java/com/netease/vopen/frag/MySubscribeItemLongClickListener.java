package com.netease.vopen.frag;

import android.view.View;
import android.widget.AdapterView;

import com.netease.vopen.app.VopenApp;
import com.netease.vopen.analytics2.AnalyticsHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Long-press handler on the subscription list that asks for confirmation to cancel a subscription
 * and logs the subscription id.
 */
class MySubscribeItemLongClickListener implements AdapterView.OnItemLongClickListener {

    final MySubscribeFragment mySubscribeFragment;

    MySubscribeItemLongClickListener(MySubscribeFragment fragment) {
        mySubscribeFragment = fragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long arg3) {
        // The confirmation is shown before the event is logged; logging does not wait for the
        // user's answer.
        mySubscribeFragment.confirmCancel(position);
        Map<String, String> properties = new HashMap<String, String>(1);
        // position must be a valid index into subscribedList, or get throws.
        properties.put("subID", mySubscribeFragment.subscribedList.get(position).getSubscribeId());
        AnalyticsHelper.trackEvent(VopenApp.appContext, "msp_followSubIDCancel", properties);
        // true consumes the long press, so no item click follows.
        return true;
    }
}
