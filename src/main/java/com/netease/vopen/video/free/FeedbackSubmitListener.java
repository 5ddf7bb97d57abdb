/*
 * Validates the typed feedback, submits it, starts the record sync service, reports a send event,
 * shows a toast and closes the activity.
 */
package com.netease.vopen.video.free;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.netease.vopen.R;
import com.netease.vopen.activity.FeedbackActivityNew;
import com.netease.vopen.service.FeedbackRecordSyncService;
import com.netease.vopen.util.ToastUtils;
import com.netease.vopen.analytics2.AnalyticsHelper;

class FeedbackSubmitListener implements View.OnClickListener {
    private final VideoFeedbackActivity activity;

    FeedbackSubmitListener(VideoFeedbackActivity videoFeedbackActivity) {
        this.activity = videoFeedbackActivity;
    }

    @Override
    public void onClick(View v) {
        // Emoji are filtered out and the text trimmed before the length test.
        String content = FeedbackActivityNew.filterEmoji(activity.feedbackEdit.getText().toString().trim());
        // Fewer than two characters left leaves the page open with a hint; e.g. " a " trims to
        // "a", length 1.
        if ((TextUtils.isEmpty(content)) || (content.length() < 2)) {
            ToastUtils.showShortToastRes(R.string.feedbackpage_no_feedback_message);
            return;
        }
        activity.submitFeedback(content);
        Intent intent = new Intent(activity, FeedbackRecordSyncService.class);
        activity.startService(intent);

        AnalyticsHelper.trackEvent(activity, "cdp_errorCorrectionSend_click", null);
        // The toast reflects only whether a network is connected at this moment, not the outcome
        // of the submission.
        if (activity.mApp.isNetworkConnected()) {
            ToastUtils.showShortToastRes(R.string.error_feedback_success);
        } else {
            ToastUtils.showShortToastRes(R.string.error_feedback_failed);
        }
        activity.finish();
    }
}
