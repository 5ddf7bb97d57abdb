/*
 * Click handler tied to one vote bean: each click hands that bean to the adapter's listener
 * through onUpReplySelected.
 */
package com.netease.vopen.classbreak.ui.qstnrplydtl;

import android.view.View;

import com.netease.vopen.classbreak.bean.QstnReplyUpBean;

class ReplyUpClickListener implements View.OnClickListener {
    final ReplyDetailAdapter owner;
    final QstnReplyUpBean voteBean;

    ReplyUpClickListener(ReplyDetailAdapter owner, QstnReplyUpBean voteBean) {
        this.owner = owner;
        this.voteBean = voteBean;
    }

    @Override
    public void onClick(View v) {
        // The listener is read at click time with no null check, so it must be set before any
        // click arrives.
        owner.listener.onUpReplySelected(voteBean);
    }
}
