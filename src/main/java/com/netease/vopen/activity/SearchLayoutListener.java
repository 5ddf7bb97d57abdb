/*
 * One-shot layout listener: after a layout pass of the no-result layout, it removes itself and
 * scrolls the default page to the top.
 */
package com.netease.vopen.activity;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;

class SearchLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final SearchActivity activity;

    SearchLayoutListener(SearchActivity activity){

        this.activity = activity;
    }


    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    @SuppressWarnings("deprecation")
    public void onGlobalLayout() {
        // removeOnGlobalLayoutListener exists from API 16 onward; older versions only offer the
        // deprecated removeGlobalOnLayoutListener.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            activity.noResultLayout.getViewTreeObserver()
                    .removeOnGlobalLayoutListener(this);
        } else {
            activity.noResultLayout.getViewTreeObserver()
                    .removeGlobalOnLayoutListener(this);
        }
        activity.defaultPage.fullScroll(View.FOCUS_UP);
    }

}
