/*
 * Retry handler for a content fragment: reloads the topic detail only when the activity has none
 * yet, so a retry after a successful load sends no new detail request.
 */
package com.netease.vopen.classbreak.ui.topicdetail;

import com.netease.vopen.feature.classbreak.ui.topicdetail.TopicDetailActivity;

class TopicContentCallbackListener implements TopicContentFragment.OnRetryListener {

    final TopicDetailActivity activity;

    TopicContentCallbackListener(TopicDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRetry() {
        if (activity.detail == null) {
            activity.loadDetail();
        }
    }
}
