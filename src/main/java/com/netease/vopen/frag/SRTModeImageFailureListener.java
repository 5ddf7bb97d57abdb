/*
 * If the cover image fails to load, falls back to a bundled drawable scaled to the cover width and
 * a 169 dp height.
 */
package com.netease.vopen.frag;

import android.graphics.Bitmap;

import com.facebook.drawee.controller.BaseControllerListener;
import com.netease.vopen.R;
import com.netease.vopen.image.BitmapUtils;
import com.netease.vopen.util.system.DeviceUtil;

class SRTModeImageFailureListener extends BaseControllerListener {

    final SRTModeFragment	fragment;

    SRTModeImageFailureListener(SRTModeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailure(String s, Throwable throwable) {
        super.onFailure(s, throwable);
        // The same Bitmap is shown in tabletImage and stored as the share activity's cover, so the
        // displayed and stored covers match.
        Bitmap bitmap = BitmapUtils.decodeResourceScaled(fragment.getResources(), R.drawable.hm_sort_topic, fragment.shareActivity.getCoverWidth(), DeviceUtil.dpToPx(fragment.shareActivity, 169));
        fragment.tabletImage.setImageBitmap(bitmap);
        fragment.shareActivity.setCoverBitmap(bitmap);
    }
}
