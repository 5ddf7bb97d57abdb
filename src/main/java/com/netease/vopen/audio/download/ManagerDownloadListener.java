/*
 * Receives the app's download callbacks for a DownloadManager, maps each episode number to its row
 * in the manager's adapter, and updates the shared record and that row. Progress callbacks mark a
 * record as downloading and push a percentage. Status callbacks store the new status, redraw the
 * row and, when a download is done, tell the audio playlist that the episode is now cached. With
 * no adapter, only completion is handled, by matching records on rowId.
 */
package com.netease.vopen.audio.download;

import com.netease.vopen.audio.lib.playlist.AudioPlaylistManager;
import com.netease.vopen.beans.IMediaBean;
import com.netease.vopen.download.DownloadListener2;
import com.netease.vopen.db.VopenDbApi.DownloadInfo;
import com.netease.vopen.db.VopenDbApi.DownloadStatus;

class ManagerDownloadListener implements DownloadListener2 {

    final DownloadManager manager;

    ManagerDownloadListener(DownloadManager manager) {
        this.manager = manager;
    }

    /**
     * Does nothing without an adapter, for an episode not in the list, or for a row with no
     * record.
     */
    @Override
    public void onProgress(int pNumber, int doneSize, int totalSize) {
        if (manager.adapter != null) {
            int position = manager.adapter.getPositionByPNumber(pNumber);
            if (position >= 0) {
                IMediaBean media = manager.adapter.getMedia(position);
                DownloadInfo download = manager.downloads.get(media.getPNumber());
                if (download != null) {
                    download.status = DownloadStatus.DOWNLOAD_DOING;
                    manager.adapter.refreshItem(position);
                    // The multiplication is done in long so large sizes cannot overflow int:
                    // 30,000,000 of 120,000,000 bytes gives 25. A totalSize of 0 gives 0.
                    int progress = (totalSize != 0) ? (int) (doneSize * 100L / totalSize) : 0;
                    manager.adapter.updateProgress(download.pNumber, progress);
                }
            }
        }
    }

    @Override
    public void onSpeedUpdate(int pNumber, int downloadSpeed, int doneSize, int totalSize) {
        if (manager.adapter != null) {
            int position = manager.adapter.getPositionByPNumber(pNumber);
            if (position >= 0) {
                IMediaBean media = manager.adapter.getMedia(position);
                DownloadInfo download = manager.downloads.get(media.getPNumber());
                if (download != null) {
                    int progress = (totalSize != 0) ? (int) (doneSize * 100L / totalSize) : 0;
                    manager.adapter.updateProgress(download.pNumber, progress);
                }
            }
        }
    }

    @Override
    public void onStatusChanged(int pNumber, DownloadStatus status, int type, int sectionNumber) {
        // With no adapter, only DOWNLOAD_DONE is acted on, and the first argument is compared with
        // each record's rowId, parsed as a number, rather than with its pNumber.
        if (manager.adapter == null) {
            if (status == DownloadStatus.DOWNLOAD_DONE && manager.downloads != null) {
                DownloadInfo download;
                for (int i = 0; i < manager.downloads.size(); i++) {
                    download = manager.downloads.valueAt(i);
                    if (Integer.valueOf(download.rowId) == pNumber) {
                        download.status = DownloadStatus.DOWNLOAD_DONE;
                        AudioPlaylistManager.getInstance().updateCachedAudio(download.coursePlid, download.pNumber);
                    }
                }
            }
        } else {
            // With an adapter, the first argument is treated as an episode number. Statuses
            // outside the five listed below, such as DOWNLOAD_DOING or DOWNLOAD_PAUSE, change
            // nothing here.
            int position = manager.adapter.getPositionByPNumber(pNumber);
            if (position >= 0) {
                IMediaBean media = manager.adapter.getMedia(position);
                DownloadInfo download = manager.downloads.get(media.getPNumber());

                if (status == DownloadStatus.DOWNLOAD_DONE || status == DownloadStatus.DOWNLOAD_WAITTING
                        || status == DownloadStatus.DOWNLOAD_FAILED || status == DownloadStatus.DOWNLOAD_FAILED_NOT_ENOUGH_SDCARD_VOLUME
                        || status == DownloadStatus.DOWNLOAD_FAILED_VIDEO_ERROR) {

                    // If the row has no record, the null access throws, the catch swallows it, and
                    // the row is left unchanged.
                    try {
                        download.status = status;
                        manager.adapter.refreshItem(position);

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
