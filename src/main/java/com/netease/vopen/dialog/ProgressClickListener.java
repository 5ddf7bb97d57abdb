/*
 * Click handler that opens the campus promotion progress URL in BrowserActivity as an
 * ACTIVITY-type browser, started from the dialog's host activity.
 */
package com.netease.vopen.dialog;

import android.view.View;

import com.netease.vopen.feature.BrowserActivity;
import com.netease.vopen.config.ApiUrls;

class ProgressClickListener implements View.OnClickListener {
    final CampusPromotionDialog dialog;

    ProgressClickListener(CampusPromotionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        BrowserActivity.start(dialog.getActivity(), ApiUrls.CAMPUS_PROMOTION_PROGRESS_URL, "", BrowserActivity.BrowserType.ACTIVITY);
    }
}
