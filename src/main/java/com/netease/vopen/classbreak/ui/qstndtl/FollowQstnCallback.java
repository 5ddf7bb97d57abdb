/*
 * Handles the follow or unfollow reply. On success it writes the new follow flag into the screen's
 * detail bean and rebinds it; on failure it shows a toast.
 */
package com.netease.vopen.classbreak.ui.qstndtl;

import com.netease.vopen.R;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.util.ToastUtils;

/**
 * 关注回调
 */
class FollowQstnCallback implements QstnDtlApi.ResponseListener {
    final QstnDtlActivity activity;
    final int followType;

    FollowQstnCallback(QstnDtlActivity activity, int followType) {
        this.activity = activity;
        this.followType = followType;
    }

    @Override
    public void onSuccess(NetResponse response) {
        // A followType of 1 means follow and sets the flag to 1; any other value is treated as
        // unfollow and sets 0.
        if (followType == 1) {
            activity.detailBean.setIsFollow(1);
            ToastUtils.showShortToast("关注成功");
        } else {
            activity.detailBean.setIsFollow(0);
            ToastUtils.showShortToast("取消关注成功");
        }
        activity.bindDetail(activity.detailBean);
    }

    @Override
    public void onFailure(NetResponse response) {
        String errText = activity.getResources().getString(R.string.net_close_error);
        // Code -1 falls back to the network-error string, and other codes show the server's
        // message.
        ToastUtils.showShortToast(response.code != -1 ? response.message : errText);
    }
}
