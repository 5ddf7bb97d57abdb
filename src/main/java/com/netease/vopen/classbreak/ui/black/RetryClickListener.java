/*
 * A click on the retry view calls the activity's reload, the same call made when the list loads
 * more.
 */
package com.netease.vopen.classbreak.ui.black;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
    final BlackActivity activity;

    RetryClickListener(BlackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.reload();
    }
}
