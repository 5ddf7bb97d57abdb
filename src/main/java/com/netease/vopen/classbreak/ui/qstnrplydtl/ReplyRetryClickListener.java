/*
 * Click handler that calls the activity's share method; the click does nothing else.
 */
package com.netease.vopen.classbreak.ui.qstnrplydtl;

import android.view.View;

class ReplyRetryClickListener implements View.OnClickListener {
    final QstnRplyDtlActivity activity;

    ReplyRetryClickListener(QstnRplyDtlActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.share();
    }
}
