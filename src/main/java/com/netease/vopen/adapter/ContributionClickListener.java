/*
 * Handles clicks on the trailing card's contribution button: it opens SubmissionFragment through
 * SigFragmentActivity from the adapter's context, passing null and true as the other arguments.
 */
package com.netease.vopen.adapter;

import android.view.View;

import com.netease.vopen.activity.SigFragmentActivity;
import com.netease.vopen.frag.SubmissionFragment;

class ContributionClickListener implements View.OnClickListener {

    final BreakCardAdapter adapter;

    ContributionClickListener(BreakCardAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        SigFragmentActivity.startFragment(adapter.context, null, SubmissionFragment.class, true);
    }
}
