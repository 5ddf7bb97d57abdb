/*
 * Closes the owning share-achievement activity on click by calling its finish method, holding no
 * other state.
 */
package com.netease.vopen.wminutes.ui.share.achieve;

import android.view.View;

class CloseClickListener implements View.OnClickListener {

    final PlanShareAchieveActivity activity;

    CloseClickListener(PlanShareAchieveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
