/*
 * Asks the play-record activity to show its delete confirmation when the view is clicked.
 */
package com.netease.vopen.activity;

import android.view.View;

class MyPlayRecordManageClickListener implements View.OnClickListener {
    final MyPlayRecordActivity activity;

    MyPlayRecordManageClickListener(MyPlayRecordActivity fa){
        this.activity = fa;
    }

    @Override
    public void onClick(View v) {
        activity.confirmDelete();
    }
}
