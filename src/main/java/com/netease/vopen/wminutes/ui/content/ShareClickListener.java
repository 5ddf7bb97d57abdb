/*
 * Forwards a click on the attached view to the share method of PlanContentActivity.
 */
package com.netease.vopen.wminutes.ui.content;

import android.view.View;

final class ShareClickListener implements View.OnClickListener {
    final PlanContentActivity activity;

    ShareClickListener(PlanContentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.share();
    }

}
