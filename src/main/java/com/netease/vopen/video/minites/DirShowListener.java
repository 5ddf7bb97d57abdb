/*
 * On-show listener for the plan directory dialog. When the plan has more contents than plays, it
 * shows a toast as the dialog appears: the locked message if the network is available, the
 * network-error message otherwise.
 */
package com.netease.vopen.video.minites;

import android.content.DialogInterface;

import com.netease.vopen.R;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.net.NetUtils;
import com.netease.vopen.util.ToastUtils;

class DirShowListener implements DialogInterface.OnShowListener {
    final MinitesVideoActivity activity;

    DirShowListener(final MinitesVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onShow(final DialogInterface dlg) {
        // No toast before planDetail is loaded. For example, 10 contents with 10 plays shows
        // nothing; 10 with 7 shows a toast.
        if (this.activity.planDetail != null &&
                this.activity.planDetail.getContentCount() > this.activity.planDetail.getPlayCount()) {
            if (NetUtils.isNetworkAvailable(VopenApp.appContext))
                ToastUtils.showShortToastRes(R.string.plan_dir_locked);
            else
                ToastUtils.showShortToastRes(R.string.plan_dir_net_error);
        }
    }
}
