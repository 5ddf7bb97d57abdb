/*
 * Receives the app's download callbacks for a DownloadPresenter and reflects them in the playlist.
 * Each episode number is mapped to a row through the adapter's getPositionByNumber. Progress marks
 * the record as downloading and updates its percentage. Status changes are stored and redrawn, and
 * completed episodes are reported to the audio playlist as cached. With no adapter, only
 * completion is handled, and records are matched on rowId.
 */
package com.netease.vopen.audio.download;

import com.netease.vopen.audio.lib.playlist.AudioPlaylistManager;
import com.netease.vopen.beans.IMediaBean;
import com.netease.vopen.download.DownloadListener2;
import com.netease.vopen.db.VopenDbApi.DownloadInfo;
import com.netease.vopen.db.VopenDbApi.DownloadStatus;

class PresenterDownloadListener implements DownloadListener2 {

    final DownloadPresenter presenter;

    PresenterDownloadListener(DownloadPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onProgress(int pNumber, int doneSize, int totalSize) {
        if (presenter.adapter != null) {
            int position = presenter.adapter.getPositionByNumber(pNumber);
            if (position >= 0) {
                IMediaBean media = presenter.adapter.getMedia(position);
                DownloadInfo download = presenter.downloads.get(media.getPNumber());
                if (download != null) {
                    download.status = DownloadStatus.DOWNLOAD_DOING;
                    presenter.adapter.refreshItem(position);
                    // Computed in long so that doneSize times 100 cannot overflow int. For
                    // example, 45,000,000 of 90,000,000 gives 50, and a totalSize of 0 gives 0.
                    int progress = (totalSize != 0) ? (int) (doneSize * 100L / totalSize) : 0;
                    presenter.adapter.updateDownloadProgress(download.pNumber, progress);
                }
            }
        }
    }

    @Override
    public void onSpeedUpdate(int pNumber, int downloadSpeed, int doneSize, int totalSize) {
        if (presenter.adapter != null) {
            int position = presenter.adapter.getPositionByNumber(pNumber);
            if (position >= 0) {
                IMediaBean media = presenter.adapter.getMedia(position);
                DownloadInfo download = presenter.downloads.get(media.getPNumber());
                if (download != null) {
                    int progress = (totalSize != 0) ? (int) (doneSize * 100L / totalSize) : 0;
                    presenter.adapter.updateDownloadProgress(download.pNumber, progress);
                }
            }
        }
    }

    @Override
    public void onStatusChanged(int pNumber, DownloadStatus status, int type, int sectionNumber) {
        // With no adapter, only completion matters. Each record's rowId, parsed as a number, is
        // compared with the first argument, and a match is marked done and reported as cached.
        if (presenter.adapter == null) {
            if (status == DownloadStatus.DOWNLOAD_DONE && presenter.downloads != null) {
                DownloadInfo download;
                for (int i = 0; i < presenter.downloads.size(); i++) {
                    download = presenter.downloads.valueAt(i);
                    if (Integer.valueOf(download.rowId) == pNumber) {
                        download.status = DownloadStatus.DOWNLOAD_DONE;
                        AudioPlaylistManager.getInstance().updateCachedAudio(download.coursePlid, download.pNumber);
                    }
                }
            }
        } else {
            // With an adapter, the first argument is looked up as an episode number. Only the five
            // statuses below are stored, so in-progress and paused updates are skipped.
            int position = presenter.adapter.getPositionByNumber(pNumber);
            if (position >= 0) {
                IMediaBean media = presenter.adapter.getMedia(position);
                DownloadInfo download = presenter.downloads.get(media.getPNumber());

                if (status == DownloadStatus.DOWNLOAD_DONE || status == DownloadStatus.DOWNLOAD_WAITTING
                        || status == DownloadStatus.DOWNLOAD_FAILED || status == DownloadStatus.DOWNLOAD_FAILED_NOT_ENOUGH_SDCARD_VOLUME
                        || status == DownloadStatus.DOWNLOAD_FAILED_VIDEO_ERROR) {

                    // A missing record makes the status write throw; the empty catch then drops
                    // the update for that row.
                    try {
                        download.status = status;
                        presenter.adapter.refreshItem(position);
                        
                        if (status == DownloadStatus.DOWNLOAD_DONE) {
                            AudioPlaylistManager.getInstance().updateCachedAudio(download.coursePlid, download.pNumber);
                        }
                    } catch (Exception e) {
                    }

                }
            }
        }
    }
}
