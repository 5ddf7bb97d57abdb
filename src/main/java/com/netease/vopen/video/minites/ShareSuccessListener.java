/*
 * Handles the result of a share that unlocks plan content. It shows a share-success dialog naming
 * the unlocked title, with a confirm button whose ShareSureDialogListener carries the pid.
 */
package com.netease.vopen.video.minites;

import com.netease.vopen.R;
import com.netease.vopen.util.DialogTool;
import com.netease.vopen.wminutes.ui.share.plan.PlanShareUnlockManager;

class ShareSuccessListener implements PlanShareUnlockManager.UnlockResultListener {
    final MinitesVideoActivity activity;

    ShareSuccessListener(final MinitesVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onShareResult(int pid, int pNumber, String pTitle) {
        // pTitle is passed as the format argument of plan_dir_unlocked.
        DialogTool.showAlertDialogWithCancel(this.activity,
                this.activity.getString(R.string.share_success),
                this.activity.getString(R.string.plan_dir_unlocked, pTitle),
                this.activity.getString(R.string.sure),
                false,
                new ShareSureDialogListener(this, pid));
    }
}
