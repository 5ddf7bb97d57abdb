/*
 * On click, reloads the whole screen by requesting the question detail first and then the comment
 * again.
 */
package com.netease.vopen.classbreak.ui.qstnrplydtl;

import android.view.View;

class ReplyClickListener2 implements View.OnClickListener {
    final QstnRplyDtlActivity activity;

    ReplyClickListener2(QstnRplyDtlActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.loadDetail();
        this.activity.loadComment();
    }
}
