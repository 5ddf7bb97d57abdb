/*
 * Click handler tied to one vote bean that reports clicks exactly as ReplyUpClickListener does,
 * through onUpReplySelected.
 */
package com.netease.vopen.classbreak.ui.qstnrplydtl;

import android.view.View;

import com.netease.vopen.classbreak.bean.QstnReplyUpBean;

class ReplyUpLikeListener implements View.OnClickListener {
    final ReplyDetailAdapter owner;
    final QstnReplyUpBean voteBean;

    ReplyUpLikeListener(ReplyDetailAdapter owner, QstnReplyUpBean voteBean) {
        this.owner = owner;
        this.voteBean = voteBean;
    }

    @Override
    public void onClick(View v) {
        // With no null check here, the adapter's listener must be set before any click reaches
        // this handler.
        owner.listener.onUpReplySelected(voteBean);
    }
}
