/*
 * Click handler that dismisses the campus promotion dialog it was built with.
 */
package com.netease.vopen.dialog;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final CampusPromotionDialog dialog;

    CloseClickListener(CampusPromotionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
