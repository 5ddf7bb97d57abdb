/*
 * Snapshots the medal detail share card to an image file once a layout pass has run, then shares
 * it through the activity's ShareHelper. The listener is registered on the card view's tree
 * observer. On the next global layout it checks that the card's icon has loaded, captures the
 * card, and builds a ShareBean from the card's number text and the medal description. It then
 * unregisters itself, so each registration shares at most once.
 */
package com.netease.vopen.medal.ui;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.view.ViewTreeObserver;

import com.netease.vopen.R;
import com.netease.vopen.beans.ShareBean;
import com.netease.vopen.feature.medal.beans.MedalBean;
import com.netease.vopen.share.ShareHelper;
import com.netease.vopen.type.ContentType;
import com.netease.vopen.type.PageLocation;
import com.netease.vopen.util.ToastUtils;
import com.netease.vopen.image.BitmapUtils;

class MedalDetailShareListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final MedalDetailActivity activity;
    final MedalBean bean;

    MedalDetailShareListener(MedalDetailActivity activity, MedalBean bean) {
        this.activity = activity;
        this.bean = bean;
    }

    @Override
    public void onGlobalLayout() {
        // No sharing until the medal icon has loaded. Before returning here the listener is
        // removed, so a later tap tries again.
        if (!activity.shareCard.isIconLoaded()) {
            // removeOnGlobalLayoutListener exists only from API 16 (Jelly Bean); older platforms
            // need the deprecated removeGlobalOnLayoutListener.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                activity.shareCard.getView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
            } else {
                activity.shareCard.getView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
            ToastUtils.showShortToastRes(R.string.net_close_error);
            return;
        }

        // Capture uses the view's current width and height, which are only valid after layout.
        String path = BitmapUtils.captureViewToFile(activity.shareCard.getView(), Bitmap.Config.ARGB_8888, activity.shareCard.getView().getWidth(), activity.shareCard.getView().getHeight(), Color.BLACK);

        // The helper is created on first share and kept on the activity; later shares only reset
        // its scene.
        if (activity.shareHelper == null) {
            activity.shareHelper = new ShareHelper(activity, activity.getSupportFragmentManager(), PageLocation.MEDAL_DETAIL);
        } else {
            activity.shareHelper.setShareScene(PageLocation.MEDAL_DETAIL);
        }
        ShareBean shareBean = new ShareBean();
        shareBean.title = activity.shareCard.getNumberView().getText().toString();
        // A null medal gives an empty description instead of a NullPointerException.
        shareBean.desc = (bean == null) ? "" : bean.getDescription();
        shareBean.img_url = path;
        shareBean.link = "";
        shareBean.shareType = ContentType.MEDAL;
        shareBean.type = 17;
        activity.shareHelper.share(shareBean, true, true);
        // Unregistering here stops later layout passes from capturing and sharing again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            activity.shareCard.getView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
        } else {
            activity.shareCard.getView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
    }
}
