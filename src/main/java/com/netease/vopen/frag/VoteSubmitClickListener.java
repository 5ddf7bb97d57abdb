/*
 * Handles the vote submit button: with nothing selected it shows a toast, and otherwise it
 * submits, switches the adapter to result mode and disables the button.
 */
package com.netease.vopen.frag;

import android.view.View;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.analytics2.AnalyticsHelper;
import com.netease.vopen.util.ToastUtils;

class VoteSubmitClickListener implements View.OnClickListener {

    final VoteDetailFragment f;
    final TextView view;

    VoteSubmitClickListener(VoteDetailFragment f, TextView view) {
        this.f = f;
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        if(f.voteAdapter.getSelectedCount() < 1) {
            ToastUtils.showShortToastRes(R.string.select_too_less);
        } else {
            f.submitVotes();
            // After submitting, breakInfo is marked voted and the button shows the already-voted
            // text while disabled, so it cannot be pressed twice.
            f.breakInfo.isVote = true;
            f.voteAdapter.setResultMode(true, true);
            view.setText(R.string.vote_already);
            view.setEnabled(false);
            AnalyticsHelper.trackEvent(f.getActivity(), "vp_vote_click", f.statsParams);
        }
    }
}
