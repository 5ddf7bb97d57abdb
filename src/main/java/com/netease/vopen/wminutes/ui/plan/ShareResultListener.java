/*
 * Reacts to a share result by setting the activity's button to the unlocking label. It then shows
 * a share-success alert whose buttons go to ShareSuccessDialogListener.
 */
package com.netease.vopen.wminutes.ui.plan;

import com.netease.vopen.R;
import com.netease.vopen.util.DialogTool;
import com.netease.vopen.wminutes.ui.share.plan.PlanShareUnlockManager;

class ShareResultListener implements PlanShareUnlockManager.UnlockResultListener{
    final PlanDetailActivity activity;

    ShareResultListener(PlanDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onShareResult(int result, int target, String message) {
        activity.addPlanButton.setText(R.string.w_minutes_unlocking_plan);
        // target 0 picks plan_unlocked for the alert body, and any other target picks plan_shared.
        int msgId = target == 0 ? R.string.plan_unlocked : R.string.plan_shared;

        DialogTool.showAlertDialogWithCancel(activity,
                activity.getString(R.string.share_success),
                activity.getString(msgId),
                activity.getString(R.string.sure),
                false, new ShareSuccessDialogListener(this));
    }
}
