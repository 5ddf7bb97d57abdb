package com.netease.vopen.activity;

import com.netease.vopen.beans.ShareBean;
import com.netease.vopen.share.platform.ShareHandler;
import com.netease.vopen.share.platform.ShareHandlerFactory;
import com.netease.vopen.type.SharePlatform;
import com.netease.vopen.view.ShareItemCallback;

import java.io.File;

/**
 * Shares the cover's share title, text and link, with the last saved cover picture when there is
 * one, to the channel picked in the share popup.
 */
class ShareItemListener implements ShareItemCallback {
    final DIYCoverActivity activity;

    ShareItemListener(DIYCoverActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onShareItemClick(SharePlatform platform) {
        ShareBean bean = new ShareBean();
        bean.title = DIYCoverActivity.shareTitle;
        bean.desc = DIYCoverActivity.shareContent;
        bean.link = DIYCoverActivity.shareLink;
        File cover = activity.getCoverFile();
        if (cover.exists()) {
            bean.img_url = cover.getAbsolutePath();
            bean.isLocalImg = true;
        }
        ShareHandler handler = new ShareHandlerFactory(activity).create(platform);
        if (handler != null) {
            handler.share(bean);
        }
    }
}
