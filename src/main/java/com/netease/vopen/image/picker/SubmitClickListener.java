/*
 * Click listener for the submit button of the image select activity. It checks the activity's
 * selection adapter first. With nothing selected it only shows a short toast; otherwise it calls
 * the activity's submit.
 */
package com.netease.vopen.image.picker;

import android.view.View;

import com.netease.vopen.R;
import com.netease.vopen.util.ToastUtils;

class SubmitClickListener implements View.OnClickListener {

    final ImageSelectActivity activity;

    SubmitClickListener(ImageSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // 如果没有选择任何图片，在发布的时候
        if (activity.selectionAdapter.isSelectionEmpty()) {
            ToastUtils.showShortToastRes(R.string.no_image_selected);
        } else {
            activity.submit();
        }
    }
}
