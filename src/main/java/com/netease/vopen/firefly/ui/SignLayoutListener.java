/*
 * Renders the share card to a JPEG once it has been laid out and builds the share details from
 * that image. It then detaches itself and hides the card again.
 */
package com.netease.vopen.firefly.ui;

import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;

import com.netease.vopen.beans.ShareBean;
import com.netease.vopen.util.image.ImageUtils;

class SignLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private final SignHandler handler;

    SignLayoutListener(SignHandler signHandler) {
        handler = signHandler;
    }

    @Override
    public void onGlobalLayout() {
        try {
            // The view's laid-out width and height set the image size. If capturing throws, the
            // method returns early, leaving the listener attached and the card visible.
            handler.activity.shareImagePath = ImageUtils.captureViewToJpeg(handler.activity.shareContent, Bitmap.Config.ARGB_8888, handler.activity.shareContent.getWidth(),
                    handler.activity.shareContent.getHeight());
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // 设置分享信息
        handler.activity.shareBean = new ShareBean();
        handler.activity.shareBean.title = "萤火计划";
        handler.activity.shareBean.link = "http://m.courses.example";
        // Both image fields point to the same captured file path.
        handler.activity.shareBean.img_url = handler.activity.shareImagePath;
        handler.activity.shareBean.weiboImgUrl = handler.activity.shareImagePath;
        // removeOnGlobalLayoutListener exists from API 16, and older releases have only
        // removeGlobalOnLayoutListener. Detaching here keeps later layouts from capturing the card
        // again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            handler.activity.shareContent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        } else {
            handler.activity.shareContent.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
        // 隐藏前景
        handler.activity.shareContent.setVisibility(View.GONE);
    }
}
