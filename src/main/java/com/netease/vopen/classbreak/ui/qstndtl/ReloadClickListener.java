/*
 * Retry button handler that asks the screen to load the question detail again with reload set to
 * true.
 */
package com.netease.vopen.classbreak.ui.qstndtl;

import android.view.View;

/**
 * 重新加载
 */
class ReloadClickListener implements View.OnClickListener {
    final QstnDtlActivity activity;

    ReloadClickListener(QstnDtlActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.loadDetail(true);
    }
}
