/*
 * Relays download callbacks into a PlanDownloadManager's shared state: progress and speed updates
 * push a percentage to its adapter, and status changes update the matching DownloadInfo, refresh
 * the list and, on completion, tell the host audio or video screen that an item is cached. Every
 * callback reads the owner's adapter and downloads fields directly, so it acts on whatever
 * setAdapter and setPlanData last stored.
 */
package com.netease.vopen.wminutes;

import com.netease.vopen.audio.lib.playlist.AudioPlaylistManager;
import com.netease.vopen.audio.plan.PlanAudioDetail;
import com.netease.vopen.db.VopenDbApi;
import com.netease.vopen.download.DownloadListener2;
import com.netease.vopen.video.minites.MinitesVideoActivity;

class DownloadProgressListener implements DownloadListener2 {
    final PlanDownloadManager owner;

    DownloadProgressListener(PlanDownloadManager owner) {
        this.owner = owner;
    }

    @Override
    public void onProgress(int downloadId, int bytes, int totalBytes) {
        if (owner.adapter != null) {
            // Only positions above zero are handled; the returned position is then the key looked
            // up in downloads, and a missing entry drops the update.
            int position = owner.adapter.getContentPosition(downloadId);
            if (position > 0) {
                VopenDbApi.DownloadInfo download = owner.downloads.get(position);
                if (download != null) {
                    // Receiving progress marks the item as in progress, which isDownloading then
                    // reports.
                    download.status = VopenDbApi.DownloadStatus.DOWNLOAD_DOING;
                    owner.adapter.refresh();
                    // Multiplying by 100L widens to long first: 30,000,000 of 120,000,000 bytes
                    // gives 3,000,000,000, too large for int, but here yields 25; a zero total
                    // reports 0.
                    int progress = totalBytes != 0 ? (int) ((bytes * 100L) / totalBytes) : 0;
                    owner.adapter.updateDownloadProgress(download.pNumber, progress);
                }
            }
        }

    }

    @Override
    public void onSpeedUpdate(int downloadId, int speed, int bytes, int totalBytes) {
        if (owner.adapter != null) {
            int position = owner.adapter.getContentPosition(downloadId);
            // Position zero is accepted here; status and list are left untouched and only the
            // progress value is sent.
            if (position >= 0) {
                VopenDbApi.DownloadInfo download = owner.downloads.get(position);
                if (download != null) {
                    int progress = totalBytes != 0 ? (int) ((bytes * 100L) / totalBytes) : 0;
                    owner.adapter.updateDownloadProgress(download.pNumber, progress);
                }
            }
        }
    }

    @Override
    public void onStatusChanged(int downloadId, VopenDbApi.DownloadStatus status, int bytes, int totalBytes) {
        // Without an adapter there is no position lookup, so completion is matched by scanning
        // every entry and comparing its rowId with the download id; other statuses are ignored.
        if (owner.adapter == null) {
            if (status == VopenDbApi.DownloadStatus.DOWNLOAD_DONE && owner.downloads != null) {
                for (int i = 0; i < owner.downloads.size(); i++) {
                    VopenDbApi.DownloadInfo download = owner.downloads.valueAt(i);
                    int key = Integer.valueOf(download.rowId);
                    if (key == downloadId) {
                        // Each match is marked done and its course id and pNumber go to the host's
                        // cache update.
                        download.status = VopenDbApi.DownloadStatus.DOWNLOAD_DONE;
                        if (owner.context instanceof PlanAudioDetail) {//判断是音频还是视频
                            AudioPlaylistManager.getInstance().updateCachedAudio(download.coursePlid, download.pNumber);
                        } else {
                            ((MinitesVideoActivity) owner.context).cacheAudio(download.coursePlid, download.pNumber);
                        }
                    }
                }
            }
        } else {
            int position = owner.adapter.getContentPosition(downloadId);
            if (position > 0) {
                VopenDbApi.DownloadInfo download = owner.downloads.get(position);
                // Only these statuses are recorded; any other, such as a pause, leaves the entry
                // as it was.
                if (status == VopenDbApi.DownloadStatus.DOWNLOAD_DONE
                        || status == VopenDbApi.DownloadStatus.DOWNLOAD_WAITTING
                        || status == VopenDbApi.DownloadStatus.DOWNLOAD_FAILED
                        || status == VopenDbApi.DownloadStatus.DOWNLOAD_FAILED_NOT_ENOUGH_SDCARD_VOLUME
                        || status == VopenDbApi.DownloadStatus.DOWNLOAD_FAILED_VIDEO_ERROR) {
                    // Any exception from updating the entry, refreshing or the cache callbacks is
                    // swallowed, so a failure here does not propagate to the caller of this
                    // callback.
                    try {
                        download.status = status;
                        owner.adapter.refresh();

                        if (status == VopenDbApi.DownloadStatus.DOWNLOAD_DONE) {
                            if (owner.context instanceof PlanAudioDetail) {//判断是音频还是视频
                                AudioPlaylistManager.getInstance().updateCachedAudio(download.coursePlid, download.pNumber);
                            } else {
                                ((MinitesVideoActivity) owner.context).cacheAudio(download.coursePlid, download.pNumber);
                            }
                        }
                    } catch (Exception ignored) { }
                }
            }
        }
    }
}
