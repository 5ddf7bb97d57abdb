/*
 * Handles taps on topic content rows. Each click first logs an analytics event with the content
 * type, then opens BlackActivity for type 5 or passes the bean to ActionRouter for any other type.
 * Both navigation calls use the fragment's hosting activity.
 */
package com.netease.vopen.classbreak.ui.topicdetail;

import android.view.View;

import com.netease.vopen.classbreak.bean.TopicContentBean;
import com.netease.vopen.classbreak.ui.black.BlackActivity;
import com.netease.vopen.analytics2.AnalyticsHelper;
import com.netease.vopen.video.free.ActionRouter;

import java.util.HashMap;
import java.util.Map;

class ContentClickListener implements TopicContentAdapter.OnItemClickListener {
    final TopicContentFragment fragment;

    ContentClickListener(TopicContentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(View v, int position, TopicContentBean bean) {
        Map<String, String> params = new HashMap<>();
        params.put("content", String.valueOf(bean.getContentType()));
        // The event is logged before navigation, so it is recorded whichever branch runs.
        AnalyticsHelper.trackEvent(fragment.getContext(), "tdp_Content_click", params);

        // 类型5进入黑板页，其余按内容跳转
        if (bean.getContentType() == 5) {
            BlackActivity.start(fragment.getActivity());
        } else {
            ActionRouter.route(fragment.getActivity(), bean);
        }
    }
}
