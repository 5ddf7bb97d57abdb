package com.netease.vopen.share;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.netease.vopen.beans.ShareBean;
import com.netease.vopen.request2.StatsReporter;
import com.netease.vopen.type.PageLocation;
import com.netease.vopen.image.BitmapUtils;

/**
 * 分享工具类
 */
public class ShareHelper {
    private PageLocation shareScene;

    private Activity activity;
    private FragmentManager fragmentManager;
    private DialogInterface.OnDismissListener dismissListener;
    /**
     * One dialog is reused across shares and reconfigured through setBuilder. Its show guards
     * (same tag, 500 ms) therefore apply across calls.
     */
    private ShareDialog shareDialog;

    public ShareHelper(Activity activity, FragmentManager manager, PageLocation shareScene) {
        this.activity = activity;
        this.fragmentManager = manager;
        this.shareScene = shareScene;
    }

    public void setShareScene(PageLocation shareScene) {
        this.shareScene = shareScene;
    }

    public void setDismissListener(DialogInterface.OnDismissListener listener) {
        this.dismissListener = listener;
    }

    public ShareDialog getShareDialog() {
        return shareDialog;
    }

    public void share(ShareBean bean) {
        share(bean, false, false);
    }

    /**
     * Mutates the caller's bean. showPicUrl is filled with a 160x160 URL built from img_url only
     * for non-local images that have none.
     */
    public void share(ShareBean bean, boolean isLocalImg, boolean isSingleImg) {
        bean.isLocalImg = isLocalImg;
        bean.isSingleImg = isSingleImg;
        if (!isLocalImg && TextUtils.isEmpty(bean.showPicUrl)) {
            bean.showPicUrl = BitmapUtils.buildImageUrl(bean.img_url, 160, 160);
        }
        showDialog(bean);
    }

    private void showDialog(ShareBean bean) {
        ShareDialog.ShareDialogBuilder builder = new ShareDialog.ShareDialogBuilder(shareScene);
        builder.setShareBean(bean);
        if (dismissListener != null) {
            builder.setDismissListener(dismissListener);
        }
        if (shareDialog == null) {
            shareDialog = builder.build();
        } else {
            shareDialog.setBuilder(builder);
        }
        shareDialog.show(fragmentManager, "share_dialog");

        // Stats are reported on every call, even when show ignored the request.
        reportStats(bean, statsSource, statsTag, statsRef, statsType);
    }

    private int statsSource;
    private String statsTag;
    private String statsRef;
    private int statsType;

    public void setStats(int source, String tag, String ref, int type) {
        statsSource = source;
        statsTag = tag;
        statsRef = ref;
        statsType = type;
    }

    /**
     * Single images override the stats with the IMAGE source, an empty tag and ref, and type -1.
     * Nothing is reported when source is 0 or less, e.g. if setStats was never called.
     */
    private void reportStats(ShareBean bean, int source, String tag, String ref, int type) {
        if (bean.isSingleImg) {
            source = StatsReporter.ResourceType.IMAGE.getValue();
            tag = "";
            ref = "";
            type = -1;
        }
        if (source <= 0) {
            return;
        }
        StatsReporter.reportOperation(source, tag, ref, type);
    }
}
