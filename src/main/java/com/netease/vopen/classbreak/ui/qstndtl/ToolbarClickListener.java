/*
 * Click handler for the toolbar view that only asks the question screen to start sharing.
 */
package com.netease.vopen.classbreak.ui.qstndtl;

import android.view.View;

/**
 * 工具条点击回调
 */
class ToolbarClickListener implements View.OnClickListener {
    final QstnDtlActivity activity;

    ToolbarClickListener(QstnDtlActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.share();
    }
}
