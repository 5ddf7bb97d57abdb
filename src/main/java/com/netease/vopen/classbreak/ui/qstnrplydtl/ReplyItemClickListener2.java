/*
 * Handles taps on the vote area of a reply row. It passes the reply it was built with to the
 * adapter's listener as onReplyContentClick, reading that listener at tap time, and does nothing
 * while none is set.
 */
package com.netease.vopen.classbreak.ui.qstnrplydtl;

import android.view.View;

import com.netease.vopen.classbreak.bean.QstnReplayBean;

class ReplyItemClickListener2 implements View.OnClickListener {
    final ReplyDetailAdapter adapter;
    final QstnReplayBean bean;

    ReplyItemClickListener2(ReplyDetailAdapter adapter, QstnReplayBean bean) {
        this.adapter = adapter;
        this.bean = bean;
    }

    @Override
    public void onClick(View v) {
        if (adapter.listener != null) {
            adapter.listener.onReplyContentClick(bean);
        }
    }
}
