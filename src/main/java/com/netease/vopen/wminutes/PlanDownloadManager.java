/*
 * Manages downloading the items of one plan: it keeps the plan's saved downloads in a map keyed by
 * pNumber, shares that map and a click handler with the list adapter, and follows the app's
 * download events through DownloadProgressListener. Starting an item builds a DownloadInfo, checks
 * it and reloads the plan's rows on a background task, then either shows a low storage dialog or
 * queues the download and refreshes the host audio or video screen. Callers supply data through
 * setPlanData before downloading.
 */
package com.netease.vopen.wminutes;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.SparseArray;

import com.netease.vopen.R;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.audio.lib.playlist.AudioPlaylistManager;
import com.netease.vopen.audio.plan.PlanAudioDetail;
import com.netease.vopen.beans.IMediaBean;
import com.netease.vopen.db.DbUtils;
import com.netease.vopen.db.VopenDbApi;
import com.netease.vopen.download.DownloadListener2;
import com.netease.vopen.util.DialogTool;
import com.netease.vopen.util.ToastUtils;
import com.netease.vopen.util.system.DeviceUtil;
import com.netease.vopen.video.minites.MinitesVideoActivity;
import com.netease.vopen.wminutes.adapter.PlanRecyclerAdapter;
import com.netease.vopen.wminutes.beans.PlanContentBean;

import java.util.List;

public class PlanDownloadManager {
    /**
     * Both helpers keep a reference back to this manager and read its adapter, downloads and
     * context fields directly.
     */
    private DownloadListener2 downloadListener = new DownloadProgressListener(this);
    private OnPlanItemClickListener itemClickListener = new PlanItemClickHandler(this);

    PlanRecyclerAdapter adapter;

    /**
     * Must be a PlanAudioDetail or a MinitesVideoActivity, because saving and completion cast it
     * to one of the two.
     */
    Context context;
    private int userId;
    private int planId;
    private List<PlanContentBean> planContents;
    SparseArray<VopenDbApi.DownloadInfo> downloads; //pNumber as key

    public PlanDownloadManager(Context context, int planId) {
        this.context = context;
        // The stored value is later written as the priority of each new download.
        userId = DbUtils.getTopDownloadPriority(context);
        this.planId = planId;
    }

    public void setAdapter(PlanRecyclerAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Must run before download or isDownloading, which rely on planContents and downloads being
     * set; the adapter gets the same map instance that later saves refill.
     */
    public void setPlanData(List<PlanContentBean> planContents, List<VopenDbApi.DownloadInfo> cachedDownloads) {
        this.planContents = planContents;
        updateDownloads(cachedDownloads);
        if (adapter != null) {
            adapter.setDownloadInfos(downloads);
            adapter.setItemClickListener(itemClickListener);
        }
    }

    public void registerListener() {
        VopenApp.getInstance3().addListener(downloadListener);
    }

    public void unregisterListener() {
        VopenApp.getInstance3().removeListener(downloadListener);
    }

    private SaveDownloadTask saveTask;

    private void updateDownloads(List<VopenDbApi.DownloadInfo> cachedDownLoads) {
        // The map is cleared and refilled rather than replaced, so the adapter's reference stays
        // current; a repeated pNumber keeps the last entry, and the list must not be null.
        if (downloads == null) {
            downloads = new SparseArray<>();
        } else {
            downloads.clear();
        }
        for (VopenDbApi.DownloadInfo download : cachedDownLoads) {
            downloads.put(download.pNumber, download);
        }
        if (adapter != null)
            adapter.setDownloadInfos(downloads);
    }

    /**
     * Decides after a save whether a new item is queued directly or only the download service is
     * started; downloads must already be set.
     */
    final boolean isDownloading() {
        for (int i = 0, len = downloads.size(); i < len; i++) {
            if (downloads.valueAt(i).status == VopenDbApi.DownloadStatus.DOWNLOAD_DOING) {
                return true;
            }
        }
        return false;
    }

    public void download(IMediaBean content) {
        if (planContents != null) {
            // Without an adapter the index is -1; it is only used after saving to find the item
            // whose download gets queued.
            int index = adapter != null ? adapter.indexOfMedia(content) : -1;
            startDownload(content, index);
        }
    }

    void startDownload(IMediaBean media, int index) {
        // An item that already has a DownloadInfo is left alone, so repeated taps create no
        // duplicates.
        VopenDbApi.DownloadInfo download = downloads != null ? downloads.get(media.getPNumber()) : null;
        if (download == null) {
            download = new VopenDbApi.DownloadInfo();
            download.coursePlid = media.getPid();
            download.pNumber = media.getPNumber();
            download.courseName = media.getTitle();
            download.downloadUrl = media.getMediaUrl();

            if (TextUtils.isEmpty(download.downloadUrl)) {
                ToastUtils.showShortToast("操作失败,请稍后再试");
                return;
            }

            download.thumbnail = media.getImgPath();
            download.status = VopenDbApi.DownloadStatus.DOWNLOAD_WAITTING;
            download.priority = userId;
            // The media type follows the URL's extension, .mp4 checked first; a URL with neither
            // leaves the default.
            if (download.downloadUrl.contains(".mp4")) {
                download.mediaType = 3;
            } else if (download.downloadUrl.contains(".mp3")) {
                download.mediaType = 4;
            }
            new SaveDownloadTask(index).execute(download);
        }
    }


    /**
     * Works on one DownloadInfo off the main thread and applies the result on it; pNumber and
     * cachedDownloads are written in the background and read back in onPostExecute.
     */
    class SaveDownloadTask extends AsyncTask<VopenDbApi.DownloadInfo, Void, Boolean> {
        private int pNumber;
        private int position;
        private List<VopenDbApi.DownloadInfo> cachedDownloads;

        @Override
        protected Boolean doInBackground(VopenDbApi.DownloadInfo... params) {
            return saveDownloads(params);
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            updateDownloads(cachedDownloads);
            onSaved(aBoolean);
        }

        public SaveDownloadTask(int position) {
            // Only the newest save reaches onPostExecute: an unfinished earlier task is cancelled,
            // and AsyncTask then skips its onPostExecute.
            if (saveTask != null && saveTask.getStatus() != Status.FINISHED) {
                saveTask.cancel(true);
                saveTask = null;
            }
            this.position = position;
            saveTask = this;
        }

        protected Boolean saveDownloads(VopenDbApi.DownloadInfo... params) {
            VopenDbApi.DownloadInfo download = params[0];
            pNumber = download.pNumber;
            DbUtils.checkDownloadItem(context, download);
            // The plan's rows are reloaded after checkDownloadItem so onPostExecute can rebuild
            // the map from them.
            cachedDownloads = DbUtils.getDownloadsByPlid(context, String.valueOf(planId));
            long spaceLeft = DeviceUtil.getRemainingDownloadSize();
            // True only when the item's totalSize is strictly below the remaining download space
            // reported by DeviceUtil.
            return download.totalSize < spaceLeft;
        }

        protected void onSaved(Boolean hasEnoughSpace) {
            if (!hasEnoughSpace) {
                DialogTool.showConfirmDialog(context, context.getString(R.string.download_save_space),
                        context.getString(R.string.download_no_space_message), context.getString(R.string.i_know), new SpaceDialogCallback(this));
            } else {
                if (adapter != null) {
                    adapter.refresh();
                    // If nothing is in progress, the item at the saved position is queued by its
                    // rowId; otherwise the download service is started instead.
                    if (!isDownloading()) {
                        PlanContentBean content = adapter.getContentAt(position);
                        if (content != null) {
                            VopenDbApi.DownloadInfo download = downloads.get(content.getPNumber());
                            if (download != null) {
                                VopenApp.getInstance3().addDownloadTask(download.rowId);
                            }
                        }
                    } else {
                        VopenApp.getInstance3().startDownloadService();
                    }
                } else {
                    // With no adapter, entries whose pNumber matches the saved one are queued,
                    // since there is no position to look up.
                    for (int i = 0; i < downloads.size(); i++) {
                        VopenDbApi.DownloadInfo download = downloads.valueAt(i);
                        if (download.pNumber == pNumber) {
                            VopenApp.getInstance3().addDownloadTask(download.rowId);
                        }
                    }
                }
                if (context instanceof PlanAudioDetail) {//判断是音频还是视频
                    AudioPlaylistManager.getInstance().loadCachedAudios(String.valueOf(planId));
                } else {
                    ((MinitesVideoActivity) context).refreshCache(String.valueOf(planId));
                }
            }
        }
    }

    /**
     * Receives the adapter position of a tapped item; PlanItemClickHandler is the implementation
     * handed to the adapter.
     */
    public interface OnPlanItemClickListener {
        void onClick(int position);
    }
}
