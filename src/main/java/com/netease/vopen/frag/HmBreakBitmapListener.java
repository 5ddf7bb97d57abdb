/*
 * Passes a bitmap that loaded successfully to a new BlurTask on the owning fragment; load failures
 * are ignored.
 */
package com.netease.vopen.frag;

import android.graphics.Bitmap;
import android.os.Build;

import com.netease.vopen.app.VopenApp;
import com.netease.vopen.image.FrescoUtil;

class HmBreakBitmapListener implements FrescoUtil.LoadCallback {

    final HmBreakFragment fragment;

    HmBreakBitmapListener(HmBreakFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadSuccess(Bitmap bitmap) {
        // Above API 11 the task runs on the app's shared executor through executeOnExecutor; on
        // older versions it uses plain execute.
        if (Build.VERSION.SDK_INT > 11) {
            fragment.new BlurTask().executeOnExecutor(VopenApp.getExecutor(), bitmap);
        } else {
            fragment.new BlurTask().execute(bitmap);
        }
    }

    @Override
    public void onLoadFailed() {

    }
}
