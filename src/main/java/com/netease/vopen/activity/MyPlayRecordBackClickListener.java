/*
 * Routes a click on its view to the play-record activity's back handling, as if back were pressed.
 */
package com.netease.vopen.activity;

import android.view.View;

class MyPlayRecordBackClickListener implements View.OnClickListener {
    final MyPlayRecordActivity activity;

    MyPlayRecordBackClickListener(MyPlayRecordActivity fa) {
        this.activity = fa;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
