/*
 * Leaves the play-record activity's edit mode when its view is clicked.
 */
package com.netease.vopen.activity;

import android.view.View;

class MyPlayRecordEditClickListener implements View.OnClickListener {
    final MyPlayRecordActivity activity;

    MyPlayRecordEditClickListener(MyPlayRecordActivity fa){
        this.activity = fa;
    }

    @Override
    public void onClick(View v) {
        activity.exitEditMode();
    }
}
