package com.netease.vopen.audio.plan;

import com.netease.vopen.R;
import com.netease.vopen.util.ToastUtils;
import com.netease.vopen.wminutes.ui.share.plan.PlanShareCard;

class ShareCallback implements PlanShareCard.PlanShareListener {
    final PlanDetailCallback parent;

    ShareCallback(PlanDetailCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onDismiss() {
        // Dismissing the card triggers shareProgress, which captures the card as the share image.
        parent.fragment.shareProgress();
    }

    @Override
    public void onError() {
        // Errors only show a toast.
        ToastUtils.showShortToastRes(R.string.net_close_error);
    }
}
