/*
 * Watches a Fresco image load for TalkDetailActivity. The first final image that has info clears
 * waitingFirstImage and posts headerRunnable on imageView after 200 ms. Any failure shows a
 * network error toast, and the other stages are ignored.
 */
package com.netease.vopen.activity;

import android.graphics.drawable.Animatable;

import com.facebook.drawee.controller.ControllerListener;
import com.netease.vopen.R;
import com.netease.vopen.util.ToastUtils;

class TalkDetailImageControllerListener implements ControllerListener {
    final TalkDetailActivity activity;

    TalkDetailImageControllerListener(TalkDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSubmit(String id, Object callerContext) {

    }

    @Override
    public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
        // The flag makes the delayed post happen only once, even if the controller sets another
        // final image later.
        if (imageInfo != null && activity.waitingFirstImage) {
            activity.waitingFirstImage = false;
            activity.imageView.postDelayed(activity.headerRunnable, 200);
        }
    }

    @Override
    public void onIntermediateImageSet(String id, Object imageInfo) {

    }

    @Override
    public void onIntermediateImageFailed(String id, Throwable throwable) {

    }

    @Override
    public void onFailure(String id, Throwable throwable) {
        ToastUtils.showShortToastRes(R.string.net_close_error);
    }

    @Override
    public void onRelease(String id) {

    }
}
