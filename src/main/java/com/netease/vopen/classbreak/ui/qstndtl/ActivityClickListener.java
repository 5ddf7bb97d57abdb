/*
 * Click handler that only forwards the tap to the question screen so it shows its more-actions
 * menu.
 */
package com.netease.vopen.classbreak.ui.qstndtl;

import android.view.View;

/**
 * 菜单点击回调
 */
class ActivityClickListener implements View.OnClickListener {
    final QstnDtlActivity activity;

    ActivityClickListener(QstnDtlActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showMoreMenu();
    }
}
