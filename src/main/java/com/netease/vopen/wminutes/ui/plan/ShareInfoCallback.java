/*
 * Receives share text for the activity, stores it in shareText and opens the join dialog with that
 * stored text.
 */
package com.netease.vopen.wminutes.ui.plan;

import com.netease.vopen.R;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.util.ToastUtils;

class ShareInfoCallback implements PlanLoader.PlanCallback {
    final PlanDetailActivity activity;

    ShareInfoCallback(PlanDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int id, Object result) {
        activity.shareText = (String) result;
        activity.showJoinDialog(activity.shareText);
    }

    @Override
    public void onError(int id, NetResponse response) {
        // On failure no dialog opens. Code -1 shows the network error string and any other code
        // shows the server message.
        switch (response.code) {
            case -1:
                ToastUtils.showShortToastRes(R.string.net_close_error);
                break;
            default:
                ToastUtils.showShortToast(response.message);
                break;
        }
    }
}
