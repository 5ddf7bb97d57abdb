package com.netease.vopen.frag;

import com.netease.vopen.R;
import com.netease.vopen.adapter.VoteAdapter;
import com.netease.vopen.beans.VoteInfo;
import com.netease.vopen.util.ToastUtils;

/**
 * Toggles a vote option while keeping the selection within breakInfo.maxSelect, returning true
 * only when an option becomes selected.
 */
class VoteSelectListener implements VoteAdapter.VoteListener {

    final VoteDetailFragment f;

    VoteSelectListener(VoteDetailFragment f) {
        this.f = f;
    }

    @Override
    public boolean onVote(VoteInfo option) {
        // Without breakInfo nothing changes and false is returned.
        if (f.breakInfo != null) {
            // Tapping a selected option deselects it and still returns false.
            if (option.isVote) {
                option.isVote = false;
                f.voteAdapter.deselectVote(option);
            } else {
                if (f.voteAdapter.getSelectedCount() >= f.breakInfo.maxSelect) {
                    // With a limit of 1, a new tap replaces the current choice. With a larger
                    // limit, say 3 options already chosen out of 3, a toast appears and nothing
                    // changes.
                    if (f.breakInfo.maxSelect == 1) {
                        f.voteAdapter.clearSelection();
                        option.isVote = true;
                        f.voteAdapter.selectVote(option);
                        return true;
                    } else {
                        ToastUtils.showShortToastRes(R.string.select_too_much);
                    }
                } else {
                    option.isVote = true;
                    f.voteAdapter.selectVote(option);
                    return true;
                }
            }
        }
        return false;
    }
}
