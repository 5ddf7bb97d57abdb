/*
 * Click handler that only hides the reply input bar through the activity; nothing is submitted
 * here.
 */
package com.netease.vopen.classbreak.ui.qstnrplydtl;

import android.view.View;

class ReplySubmitClickListener implements View.OnClickListener {
    final QstnRplyDtlActivity activity;

    ReplySubmitClickListener(QstnRplyDtlActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.hideInputBar();
    }
}
