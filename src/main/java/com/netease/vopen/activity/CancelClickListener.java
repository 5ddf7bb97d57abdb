/*
 * Closes the image clip screen without setting a result, so the caller receives RESULT_CANCELED.
 */
package com.netease.vopen.activity;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final ImageClipActivity activity;

    CancelClickListener(ImageClipActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
