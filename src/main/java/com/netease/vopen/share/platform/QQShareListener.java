/*
 * Turns the Tencent SDK's share result into app signals. Error and completion each post a
 * ShareEvent tagged qq and trigger the handler's broadcast, and completion also shows a success
 * toast; cancel only triggers the broadcast. The three callbacks pass distinct codes to
 * sendShareBroadcast: -3, 0 and -2.
 */
package com.netease.vopen.share.platform;

import com.netease.vopen.R;
import com.netease.vopen.share.ShareEvent;
import com.netease.vopen.util.ToastUtils;
import com.netease.vopen.crash.Logger;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import de.greenrobot.event.EventBus;

class QQShareListener implements IUiListener {
    final QQShareHandler handler;

    QQShareListener(QQShareHandler qqsharehandler) {
        handler = qqsharehandler;
    }

    @Override
    public void onError(UiError error) {
        EventBus.getDefault().post(new ShareEvent("qq", "fail"));
        handler.sendShareBroadcast(-3);
        Logger.debug("QQShareImpl", error.errorMessage);
    }

    @Override
    public void onComplete(Object obj) {
        EventBus.getDefault().post(new ShareEvent("qq", ""));
        handler.sendShareBroadcast(0);
        ToastUtils.showShortToastRes(R.string.share_success);
    }

    @Override
    public void onCancel() {
        handler.sendShareBroadcast(-2);
    }

}
