/*
 * Snapshots the share card to an image file after it has been laid out, and prepares
 * MedalNewActivity's share data from that file. It runs on the first global layout after
 * MedalNewShareHandler registers it. It stores the file path and a new ShareBean on the activity,
 * unregisters itself and hides the card again. If capture throws, it unregisters and finishes the
 * activity without building share data.
 */
package com.netease.vopen.medal.ui;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;

import com.netease.vopen.beans.ShareBean;
import com.netease.vopen.image.BitmapUtils;

class MedalNewShareLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final MedalNewShareHandler handler;

    MedalNewShareLayoutListener(MedalNewShareHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onGlobalLayout() {
        try {
            // Width and height come from the finished layout, so this has to run from the layout
            // callback and not straight after the card is made visible.
            handler.activity.shareImagePath = BitmapUtils.captureViewToFile(handler.activity.shareCard.getView(),
                    Bitmap.Config.ARGB_8888, handler.activity.shareCard.getView().getWidth(),
                    handler.activity.shareCard.getView().getHeight(), Color.BLACK);
        } catch (Exception e) {
            e.printStackTrace();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                handler.activity.shareCard.getView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
            } else {
                handler.activity.shareCard.getView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
            handler.activity.finish();
            return;
        }
        // 分享数据
        handler.activity.shareBean = new ShareBean();
        handler.activity.shareBean.title = handler.activity.medal.getName();
        handler.activity.shareBean.link = "http://m.courses.example";
        handler.activity.shareBean.img_url = handler.activity.shareImagePath;
        // The image is a local file, so the bean is flagged local and single-image, and the same
        // path serves as the Weibo image.
        handler.activity.shareBean.isLocalImg = true;
        handler.activity.shareBean.isSingleImg = true;
        handler.activity.shareBean.weiboImgUrl = handler.activity.shareImagePath;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            handler.activity.shareCard.getView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
        } else {
            handler.activity.shareCard.getView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
        // The card stays visible only long enough to be drawn for the snapshot; this returns it to
        // the hidden state that message 2 also leaves.
        handler.activity.shareCard.getView().setVisibility(View.GONE);
    }
}
