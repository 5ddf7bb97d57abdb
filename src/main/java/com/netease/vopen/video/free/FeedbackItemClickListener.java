/*
 * Handles a tap on one of FeedBackFragment's error items. The last item hands off to
 * VideoFeedbackActivity for free text. Any other item submits that item's text, starts
 * FeedbackRecordSyncService and reports the result. The host activity is cast to VDetail,
 * VideoDetailBase and BaseActivity, so it must be all three.
 */
package com.netease.vopen.video.free;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.netease.vopen.R;
import com.netease.vopen.activity.BaseActivity;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.service.FeedbackRecordSyncService;
import com.netease.vopen.analytics2.AnalyticsHelper;

class FeedbackItemClickListener implements AdapterView.OnItemClickListener {
    final FeedBackFragment fragment;

    FeedbackItemClickListener(FeedBackFragment feedBackFragment) {
        this.fragment = feedBackFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The last item opens the free-text feedback screen
        if (position == FeedBackFragment.errorItems.length - 1) {
            AnalyticsHelper.trackEvent(fragment.getActivity(), "cdp_errorCorrection00_click", null);
            ((VDetail) fragment.getActivity()).popBackStack();
            VideoFeedbackActivity.start(fragment.getActivity(),
                    ((VideoDetailBase) fragment.getActivity()).getDetailBean(),
                    ((VideoDetailBase) fragment.getActivity()).getVideoBean());
        } else {
            // Event names use the one-based position, so position 2 gives
            // cdp_errorCorrection03_click, and position 9 would give cdp_errorCorrection010_click.
            AnalyticsHelper.trackEvent(fragment.getActivity(),
                    String.format("cdp_errorCorrection0%d_click", position + 1), null);
            fragment.submitFeedback(FeedBackFragment.errorItems[position]);
            // Starts the sync service after each preset submission, whatever the connectivity.
            Intent intent = new Intent(fragment.getActivity(), FeedbackRecordSyncService.class);
            fragment.getActivity().startService(intent);

            // The tip reflects only current connectivity. Related data is reloaded with the chosen
            // item only when online, and the panel closes in both cases.
            if (VopenApp.getInstance().isNetworkConnected()) {
                ((BaseActivity) fragment.getActivity()).showTip(R.string.error_feedback_success);
                ((VDetail) fragment.getActivity()).loadRelatedData(
                        FeedBackFragment.errorItems[position]);
            } else {
                ((BaseActivity) fragment.getActivity()).showTip(R.string.error_feedback_failed);
            }
            ((VDetail) fragment.getActivity()).popBackStack();
        }
    }
}
