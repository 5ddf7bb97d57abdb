/*
 * Opens the action menu for a tapped reply row, except on tab 1 or when the row id is -1.
 */
package com.netease.vopen.classbreak.ui.qstnrplydtl;

import android.view.View;
import android.widget.AdapterView;

import com.netease.vopen.classbreak.bean.QstnReplayBean;

class ReplyItemClickListener implements AdapterView.OnItemClickListener {
    final QstnRplyDtlActivity activity;

    ReplyItemClickListener(QstnRplyDtlActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // ListView reports id -1 for header and footer rows, so those taps are skipped; otherwise
        // the id is used as the index into replyAdapter.
        if (this.activity.currentTab != 1 && l != -1) {
            this.activity.showCommentMenu((QstnReplayBean) this.activity.replyAdapter.getItem((int) l));
        }
    }
}
