/*
 * Runs once after the first global layout. It unregisters itself from the root view's tree
 * observer and then schedules the screen's measuring task 200 ms later.
 */
package com.netease.vopen.classbreak.ui.qstndtl;

import android.view.ViewTreeObserver;

/**
 * 布局完成回调
 */
class PostLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final QstnDtlActivity activity;

    PostLayoutListener(QstnDtlActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        activity.listView.getRootView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
        activity.handler.postDelayed(activity.measureRunnable, 200);
    }
}
