/*
 * Turns each Weibo share outcome into one "sina" ShareEvent on the default EventBus. Success and
 * failure also show a toast; cancel stays silent.
 */
package com.netease.vopen.share.platform;

import com.netease.vopen.R;
import com.netease.vopen.share.ShareEvent;
import com.netease.vopen.util.ToastUtils;
import com.netease.vopen.crash.Logger;
import com.netease.vopen.wbsdk.listener.WeiboShareListener;

import de.greenrobot.event.EventBus;

/** The Weibo wrapper's answer to a share, posted as a ShareEvent of "sina". */
class WeiboShareCallback implements WeiboShareListener {

    @Override
    public void onSuccess() {
        EventBus.getDefault().post(new ShareEvent("sina", "ok"));
        ToastUtils.showShortToastRes(R.string.share_success);
    }

    @Override
    public void onCancel() {
        EventBus.getDefault().post(new ShareEvent("sina", "cancel"));
    }

    @Override
    public void onFailure(String message) {
        // The failure text is logged and shown unchanged before the event is posted.
        Logger.info("shareSina", message);
        ToastUtils.showShortToast(message);
        EventBus.getDefault().post(new ShareEvent("sina", "fail"));
    }
}
