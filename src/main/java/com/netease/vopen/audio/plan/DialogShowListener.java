package com.netease.vopen.audio.plan;

import android.content.DialogInterface;

import com.netease.vopen.R;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.audio.lib.playlist.AudioPlaylistManager;
import com.netease.vopen.beans.IDetailBean;
import com.netease.vopen.net.NetUtils;
import com.netease.vopen.util.ToastUtils;

class DialogShowListener implements DialogInterface.OnShowListener {
    final PlanAudioDetail detail;

    DialogShowListener(PlanAudioDetail detail) {
        this.detail = detail;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        IDetailBean dir = AudioPlaylistManager.getInstance().getDetail();
        // Each time the sheet opens with more contents than getPlayCount, a toast appears. It
        // shows the locked notice when online, or a network error when offline.
        if (dir != null && dir.getContentCount() > dir.getPlayCount()) {
            if (NetUtils.isNetworkAvailable(VopenApp.appContext)) {
                ToastUtils.showShortToastRes(R.string.plan_dir_locked);
            } else {
                ToastUtils.showShortToastRes(R.string.plan_dir_net_error);
            }
        }
    }
}
