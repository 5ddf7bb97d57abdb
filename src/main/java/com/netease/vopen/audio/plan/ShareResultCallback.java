package com.netease.vopen.audio.plan;

import com.netease.vopen.R;
import com.netease.vopen.util.DialogTool;
import com.netease.vopen.wminutes.ui.share.plan.PlanShareUnlockManager;

class ShareResultCallback implements PlanShareUnlockManager.UnlockResultListener {
    final PlanDetailCallback parent;

    ShareResultCallback(PlanDetailCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onShareResult(int type, int order, String desc) {
        // type is passed on as the position for ContentUnlockEvent. order is unused.
        DialogTool.showAlertDialogWithCancel(parent.fragment.getActivity(),
                parent.fragment.getString(R.string.share_success),
                parent.fragment.getString(R.string.plan_dir_unlocked, desc),
                parent.fragment.getString(R.string.sure), false,
                new ConfirmDialogListener(this, type));
    }
}
