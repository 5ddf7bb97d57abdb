/*
 * Copies a ShareBean's link to the system clipboard and reports the result on the default EventBus
 * as a "copy" ShareEvent.
 */
package com.netease.vopen.share.platform;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import com.netease.vopen.R;
import com.netease.vopen.beans.ShareBean;
import com.netease.vopen.share.ShareEvent;
import com.netease.vopen.util.ToastUtil;

import de.greenrobot.event.EventBus;

/**
 * "复制链接": puts the shared link on the clipboard.
 */
public class CopyLinkHandler implements ShareHandler {
    private final Context context;

    public CopyLinkHandler(Context context) {
        this.context = context;
    }

    @Override
    public void share(ShareBean bean) {
        // A null or empty link leaves the clipboard as it was and ends the share as "fail" without
        // a toast.
        if (TextUtils.isEmpty(bean.link)) {
            EventBus.getDefault().post(new ShareEvent("copy", "fail"));
            return;
        }
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The share title becomes the clip's label, and the link is the copied text.
        clipboard.setPrimaryClip(ClipData.newPlainText(bean.title, bean.link));
        ToastUtil.showShortToast(R.string.share_copy_link_su);
        EventBus.getDefault().post(new ShareEvent("copy", "ok"));
    }
}
