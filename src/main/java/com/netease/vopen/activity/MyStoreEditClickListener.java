/*
 * On click, puts MyStoreActivity into edit mode and then reports the edit-click analytics event.
 */
package com.netease.vopen.activity;

import android.view.View;

import com.netease.vopen.analytics2.AnalyticsHelper;

class MyStoreEditClickListener implements View.OnClickListener {
    final MyStoreActivity activity;

    MyStoreEditClickListener(MyStoreActivity fa){
        this.activity = fa;
    }

    @Override
    public void onClick(View v) {
        activity.enterEditMode();

        AnalyticsHelper.trackEvent(activity, "mfp_edit_click", null);
    }
}
