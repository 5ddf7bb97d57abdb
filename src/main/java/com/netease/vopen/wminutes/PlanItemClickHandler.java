/*
 * Handles a tap on a plan item by position: with lock status 1, an item without a download starts
 * one and a paused one is set back to waiting.
 */
package com.netease.vopen.wminutes;

import com.netease.vopen.R;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.db.VopenDbApi;
import com.netease.vopen.util.ToastUtils;
import com.netease.vopen.wminutes.beans.PlanContentBean;

class PlanItemClickHandler implements PlanDownloadManager.OnPlanItemClickListener {
    final PlanDownloadManager owner;

    PlanItemClickHandler(PlanDownloadManager owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(int position) {
        if (position >= 0) {
            PlanContentBean content = owner.adapter.getContentAt(position);

            // Any lock status other than 1 only shows a toast.
            if (content.getLockStatus() != 1) {
                ToastUtils.showShortToastRes(R.string.plan_dir_unlocked_download);
            } else {
                VopenDbApi.DownloadInfo info = owner.downloads.get(content.getPNumber());
                if (info == null) {
                    owner.startDownload(content, position);
                } else if (info.status == VopenDbApi.DownloadStatus.DOWNLOAD_PAUSE) {
                    // The waiting status is set both in memory and in the database, then queued
                    // only when nothing else is in progress; other statuses are left alone.
                    info.status = VopenDbApi.DownloadStatus.DOWNLOAD_WAITTING;
                    VopenDbApi.updateDownloadStatus(owner.context, info.rowId, VopenDbApi.DownloadStatus.DOWNLOAD_WAITTING);
                    owner.adapter.refresh();
                    if (!owner.isDownloading())
                        VopenApp.getInstance3().addDownloadTask(info.rowId);
                }
            }
        }
    }
}
