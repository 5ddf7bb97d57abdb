/*
 * Handles a click on a playlist row. An episode with no record is reported to statistics and
 * passed to DownloadPresenter.addDownload. A paused record is reported, set back to waiting in
 * memory and in the database, redrawn, and queued directly when nothing else is downloading.
 * Clicks at negative positions, and clicks on records in any other state, do nothing.
 */
package com.netease.vopen.audio.download;

import com.netease.vopen.app.VopenApp;
import com.netease.vopen.beans.IMediaBean;
import com.netease.vopen.db.VopenDbApi;
import com.netease.vopen.db.VopenDbApi.DownloadInfo;
import com.netease.vopen.db.VopenDbApi.DownloadStatus;
import com.netease.vopen.request2.StatsReporter;

class PresenterItemClickListener implements DownloadPresenter.OnItemClickListener {

    final DownloadPresenter presenter;

    PresenterItemClickListener(DownloadPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(int position) {
        // Negative positions are dropped here before the adapter is asked for the media.
        if (position >= 0) {
            IMediaBean media = presenter.adapter.getMedia(position);
            DownloadInfo download = presenter.downloads.get(media.getPNumber());
            if (download == null) {
                // The sub id comes from the media's summary and is parsed as an integer; media
                // without a summary reports -1.
                StatsReporter.reportTypeOperation(6,
                        media.getSum() != null ? Integer.parseInt(media.getSum().subId) : -1,
                        media.getPid(), media.getMid());

                presenter.addDownload(media, position);
            } else if (download.status == DownloadStatus.DOWNLOAD_PAUSE) {
                StatsReporter.reportTypeOperation(6,
                        media.getSum() != null ? Integer.parseInt(media.getSum().subId) : -1,
                        media.getPid(), media.getMid());
                // The in-memory record and the database row are both set to waiting, so the redraw
                // and any later reload agree.
                download.status = DownloadStatus.DOWNLOAD_WAITTING;
                VopenDbApi.updateDownloadStatus(presenter.context, download.rowId, DownloadStatus.DOWNLOAD_WAITTING);
                // The row to redraw is found from the record's rowId, parsed as a number, through
                // getPositionByNumber, rather than from the clicked position.
                presenter.adapter.refreshItem(presenter.adapter.getPositionByNumber(Integer.valueOf(download.rowId)));
                // While another download is running, the record is left waiting and is not queued
                // here.
                if (!presenter.hasDownloading()) {
                    VopenApp.getInstance3().addDownloadTask(download.rowId);
                }
            }
        }
    }
}
