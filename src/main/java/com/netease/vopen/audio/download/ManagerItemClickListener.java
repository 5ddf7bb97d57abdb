/*
 * Handles a click on a row of the DownloadManager's adapter. An episode with no record is reported
 * to statistics and passed to addDownload. A paused record is reported, set back to waiting in
 * memory and in the database, redrawn, and queued directly when nothing else is downloading.
 * Records in any other state are left alone.
 */
package com.netease.vopen.audio.download;

import com.netease.vopen.app.VopenApp;
import com.netease.vopen.beans.IMediaBean;
import com.netease.vopen.db.VopenDbApi;
import com.netease.vopen.db.VopenDbApi.DownloadInfo;
import com.netease.vopen.db.VopenDbApi.DownloadStatus;
import com.netease.vopen.request2.StatsReporter;

class ManagerItemClickListener implements DownloadManager.OnItemClickListener {

    final DownloadManager manager;

    ManagerItemClickListener(DownloadManager manager) {
        this.manager = manager;
    }

    @Override
    public void onClick(int position) {
        IMediaBean media = manager.adapter.getMedia(position);
        DownloadInfo download = manager.downloads.get(media.getPNumber());
        if (download == null) {
            // The sub id is parsed from the media's summary as an integer; media without a summary
            // reports -1.
            StatsReporter.reportTypeOperation(6,
                    media.getSum() != null ? Integer.parseInt(media.getSum().subId) : -1,
                    media.getPid(), media.getMid());
            manager.addDownload(media, position);
        } else if (download.status == DownloadStatus.DOWNLOAD_PAUSE) {
            StatsReporter.reportTypeOperation(6,
                    media.getSum() != null ? Integer.parseInt(media.getSum().subId) : -1,
                    media.getPid(), media.getMid());
            download.status = DownloadStatus.DOWNLOAD_WAITTING;
            VopenDbApi.updateDownloadStatus(manager.context, download.rowId, DownloadStatus.DOWNLOAD_WAITTING);
            manager.adapter.refreshItem(position);
            // If another download is running, the record stays waiting and is not queued here.
            if (!manager.hasDownloading()) {
                VopenApp.getInstance3().addDownloadTask(download.rowId);
            }
        }
    }
}
