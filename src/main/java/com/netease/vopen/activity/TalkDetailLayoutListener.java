/*
 * Shares a snapshot of TalkDetailActivity's share view once it has been laid out. The view is
 * captured to a file at its measured size, and a ShareBean is filled with the title, the detail
 * bean and that file as image. The share helper is created or retargeted to the posts scene, and
 * the listener then removes itself.
 */
package com.netease.vopen.activity;

import android.graphics.Bitmap;
import android.os.Build;
import android.view.ViewTreeObserver;

import com.netease.vopen.beans.ShareBean;
import com.netease.vopen.share.ShareHelper;
import com.netease.vopen.type.ContentType;
import com.netease.vopen.type.PageLocation;
import com.netease.vopen.crash.Logger;
import com.netease.vopen.image.BitmapUtils;

class TalkDetailLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final TalkDetailActivity activity;

    TalkDetailLayoutListener(TalkDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        // Capturing inside the global layout callback means the width and height are already
        // measured; before layout they would be 0.
        String path = BitmapUtils.captureViewToFile(activity.shareView, Bitmap.Config.ARGB_8888, activity.shareView.getWidth(), activity.shareView.getHeight());
        Logger.debug("TalkDetailActivity", path);
        if (activity.shareHelper == null) {
            activity.shareHelper = new ShareHelper(activity, activity.getSupportFragmentManager(), PageLocation.BREAK_POSTS);
        } else {
            activity.shareHelper.setShareScene(PageLocation.BREAK_POSTS);
        }
        ShareBean bean = new ShareBean();
        bean.title = activity.titleView.getText().toString();
        // Without detailBean, the description falls back to the title text and the link to an
        // empty string.
        bean.desc = null != activity.detailBean ? activity.detailBean.desc :activity.titleView.getText().toString();
        bean.img_url = path;
        bean.link = null != activity.detailBean ? activity.detailBean.link : "";
        bean.shareType = ContentType.BREAK_POSTS;
        bean.type = 11;


        activity.shareHelper.share(bean, true, true);
        // Unregistering stops later layout passes from capturing and sharing again; API 16 and
        // above use the newer method name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            activity.shareView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        } else {
            //noinspection deprecation
            activity.shareView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
    }
}
