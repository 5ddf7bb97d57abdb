/*
 * One-shot layout hook: on the first global layout pass it unregisters itself from the list's root
 * view, then schedules headerMeasureTask 200 ms later so the measurement runs after the views have
 * sizes.
 */
package com.netease.vopen.classbreak.ui.qstnrplydtl;

import android.view.ViewTreeObserver;

class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final QstnRplyDtlActivity activity;

    LayoutListener(QstnRplyDtlActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        this.activity.listView.getRootView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
        this.activity.handler.postDelayed(this.activity.headerMeasureTask, 200);
    }
}
