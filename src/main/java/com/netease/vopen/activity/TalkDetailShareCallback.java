/*
 * Receives the share data request for the talk detail screen.
 */
package com.netease.vopen.activity;

import com.netease.vopen.ad.CallbackAdapter;
import com.netease.vopen.beans.ShareBean;

class TalkDetailShareCallback extends CallbackAdapter {
    final TalkDetailActivity activity;

    TalkDetailShareCallback(TalkDetailActivity talkDetailActivity) {
        this.activity = talkDetailActivity;
    }

    @Override
    public void share(ShareBean result) {
        // The bean is stored before invalidateOptionsMenu, so the options menu is rebuilt after
        // shareBean is set.
        this.activity.shareBean = result;
        this.activity.invalidateOptionsMenu();
    }

    @Override
    public void onError(int errorCode) {
        // Only error code 404 switches the screen to its empty view; any other code is ignored.
        if (errorCode == 404) {
            this.activity.emptyView.showEmpty();
        }
    }
}
