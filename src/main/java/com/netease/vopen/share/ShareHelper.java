package com.netease.vopen.share;

import android.app.Activity;
import android.content.DialogInterface;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import android.text.TextUtils;

import com.netease.vopen.beans.ShareBean;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.constants.ShareScene;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.request2.StatsReporter;
import com.netease.vopen.share.base.OnShareListener;
import com.netease.vopen.share.base.ShareStatusListener;
import com.netease.vopen.util.image.ImageUtils;
import com.netease.vopen.type.SharePlatform;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 分享工具类
 */
public class ShareHelper {
    private ShareScene shareScene;

    private Activity activity;
    private FragmentManager fragmentManager;
    private DialogInterface.OnDismissListener dismissListener;
    /**
     * One dialog is reused across shares and reconfigured through setBuilder. Its show guards
     * (same tag, 500 ms) therefore apply across calls.
     */
    private ShareDialog shareDialog;

    public ShareHelper(Activity activity, FragmentManager manager, ShareScene shareScene) {
        this.activity = activity;
        this.fragmentManager = manager;
        this.shareScene = shareScene;
    }

    /**
     * The host must be a FragmentActivity; the panel goes into its fragment manager.
     */
    public ShareHelper(Activity activity) {
        this(activity, ((FragmentActivity) activity).getSupportFragmentManager(), ShareScene.DEFAULT);
    }

    public void setShareScene(ShareScene shareScene) {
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
            bean.showPicUrl = ImageUtils.buildImageUrlDefault(bean.img_url, 160, 160);
        }
        showDialog(bean);
    }

    private void showDialog(ShareBean bean) {
        ShareDialog.ShareDialogBuilder builder = new ShareDialog.ShareDialogBuilder(shareScene);
        builder.setShareBean(bean);
        builder.setChannels(channels);
        builder.setShareHelper(this);
        if (dismissListener != null) {
            builder.setDismissListener(dismissListener);
        }
        if (shareDialog == null) {
            shareDialog = builder.build();
        } else {
            shareDialog.applyBuilder(builder);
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

    private List<SharePlatform> channels;
    private Map<String, ?> shareParams;
    private OnShareListener onShareListener;
    private ShareStatusListener shareStatusListener;
    private SharePlatform sharingPlatform;

    public void setOnShareListener(OnShareListener listener) {
        this.onShareListener = listener;
    }

    public void setShareStatusListener(ShareStatusListener listener) {
        this.shareStatusListener = listener;
    }

    /**
     * Shows the panel with these channels; params go with the share report once the share succeeds.
     */
    public void share(List<SharePlatform> channels, ShareBean bean, Map<String, ?> params) {
        this.channels = channels;
        this.shareParams = params;
        share(bean, bean.isLocalImg, bean.isSingleImg);
    }

    /**
     * Shows the given panel (which brings its own channels) instead of the helper's own one.
     */
    public void share(ShareDialog dialog, ShareBean bean, Map<String, ?> params) {
        this.shareDialog = dialog;
        share(dialog.getChannels(), bean, params);
    }

    /**
     * Called by the panel when a channel is picked. The status listener hears every pick (the
     * number is the channel's place in SharePlatform); the result of the share comes back as a
     * ShareEvent.
     */
    void onChannelPicked(SharePlatform platform) {
        if (onShareListener != null) {
            onShareListener.onShare();
        }
        if (shareStatusListener != null) {
            shareStatusListener.onShareStatus(platform.ordinal());
        }
        sharingPlatform = platform;
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Called by the panel when it closes; without a picked channel the share ends here.
     */
    void onPanelDismissed() {
        if (onShareListener != null) {
            onShareListener.onDismiss();
            if (sharingPlatform == null) {
                onShareListener.onShareEnd();
            }
        }
    }

    public void onEventMainThread(ShareEvent event) {
        // The panel posts an event with no action when a channel is picked; the result follows.
        if (TextUtils.isEmpty(event.action)) {
            return;
        }
        EventBus.getDefault().unregister(this);
        SharePlatform platform = sharingPlatform;
        sharingPlatform = null;
        if (onShareListener != null) {
            onShareListener.onShareEnd();
        }
        if ("ok".equals(event.action) && platform != null) {
            reportShare(platform);
        }
    }

    /**
     * Tells the server about a finished share: the caller's params plus the channel's place.
     */
    private void reportShare(SharePlatform platform) {
        Map<String, Object> params = new HashMap<>();
        if (shareParams != null) {
            params.putAll(shareParams);
        }
        params.put("place", platform.ordinal());
        NetworkManager.getInstance().post(null, 0, null, ApiEndpoints.shareUrl, params, null);
    }
}
