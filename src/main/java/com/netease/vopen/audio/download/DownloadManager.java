/*
 * Keeps the download records of one course in a map keyed by episode number and drives a
 * CollectAdapter from them. bindData fills the map and gives it and a click listener to the
 * adapter. A click may call addDownload, which builds a waiting record and saves it on a
 * background DownloadTask. When the task finishes, it reloads the course's records from the
 * database, refreshes the map, and then either queues the new record with the app's download
 * service or shows a low-space alert. Pair registerListener with unregisterListener so that
 * app-level progress callbacks stop reaching this object.
 */
package com.netease.vopen.audio.download;

import android.content.Context;
import android.os.AsyncTask;
import android.util.SparseArray;

import com.netease.vopen.R;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.audio.collect.CollectAdapter;
import com.netease.vopen.audio.lib.playlist.AudioPlaylistManager;
import com.netease.vopen.beans.IDetailBean;
import com.netease.vopen.beans.IMediaBean;
import com.netease.vopen.download.DownloadListener2;
import com.netease.vopen.db.DbUtils;
import com.netease.vopen.db.VopenDbApi.DownloadInfo;
import com.netease.vopen.db.VopenDbApi.DownloadStatus;
import com.netease.vopen.util.DialogTool;
import com.netease.vopen.util.system.DeviceUtil;

import java.util.List;

/**
 下载任务管理。
 */
public class DownloadManager {
    /**
     * Reads the download priority once. Every record that addDownload creates later carries this
     * value.
     */
    public DownloadManager(Context context) {
        this.context = context;
        quality = DbUtils.getTopDownloadPriority(context);
    }

    public void setAdapter(CollectAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Must run before any download is added, because the task reads detail's plid. downloads must
     * not be null, because refreshDownloads iterates it.
     */
    public void bindData(IDetailBean detail, List<DownloadInfo> downloads) {
        this.detail = detail;
        this.refreshDownloads(downloads);

        if (adapter != null) {
            adapter.setData(detail, this.downloads);
            adapter.setOnItemClickListener(itemClickListener);
        }
    }

    public void registerListener() {
        VopenApp.getInstance3().addListener(dataListener);
    }

    public void unregisterListener() {
        VopenApp.getInstance3().removeListener(dataListener);
    }

    /**
     * Rebuilds the map in place, so the instance given to the adapter in bindData keeps showing
     * current data. Records are keyed by pNumber, so when two records share a pNumber only the
     * later one stays. An empty list leaves an empty map.
     */
    public void refreshDownloads(List<DownloadInfo> downloads) {
        if (this.downloads == null) {
            this.downloads = new SparseArray<>();
        } else {
            this.downloads.clear();
        }

        for (DownloadInfo download : downloads) {
            this.downloads.put(download.pNumber, download);
        }

        if (adapter != null) {
            adapter.setDownloadInfos(this.downloads);
        }
    }

    /**
     * Returns true as soon as one record is DOWNLOAD_DOING, and false for an empty map. Callers
     * use it to decide whether to queue a record themselves or only start the service.
     */
    final boolean hasDownloading() {
        for (int i = 0, j = downloads.size(); i < j; i++) {
            DownloadInfo download = downloads.valueAt(i);
            if (download.status == DownloadStatus.DOWNLOAD_DOING)
                return true;
        }
        return false;
    }

    void addDownload(IMediaBean media, int position) {
        DownloadInfo origin = (downloads != null) ? downloads.get(media.getPNumber()) : null;
        // An episode that already has a record ends the call here, so repeated clicks do not save
        // it twice.
        if (origin != null) {
            return;
        }

        // In the type check below, a URL containing .mp3 anywhere gets 1 even if it also contains
        // .m4a. A URL with neither, such as one ending in .aac, also falls back to 1.
        DownloadInfo downloadInfo = new DownloadInfo();
        downloadInfo.coursePlid = media.getPid();
        downloadInfo.pNumber = media.getPNumber();
        downloadInfo.courseName = media.getTitle();
        downloadInfo.downloadUrl = media.getMediaUrl();
        downloadInfo.thumbnail = media.getImgPath();
        downloadInfo.status = DownloadStatus.DOWNLOAD_WAITTING;
        downloadInfo.priority = quality;

        // 1: mp3, 2: m4a
        if (downloadInfo.downloadUrl.contains(".mp3"))
            downloadInfo.mediaType = 1;
        else if (downloadInfo.downloadUrl.contains(".m4a"))
            downloadInfo.mediaType = 2;
        else
            downloadInfo.mediaType = 1;

        // The save runs off the main thread. An earlier task that has not finished still runs to
        // completion.
        new DownloadTask(position).execute(downloadInfo);
    }

    /**
     * Course whose plid picks which records the task reloads after a save.
     */
    private IDetailBean detail;

    /**
     * Package-visible so the click listener can write status changes to the database.
     */
    Context context;

    private int quality;

    /**
     * Null when no list is shown. The task and the listeners then take their branches that need no
     * adapter.
     */
    CollectAdapter adapter;

    /**
     * Shared with the adapter and both listener classes, which change record status in place.
     */
    SparseArray<DownloadInfo> downloads;

    /**
     * Created with this object. registerListener adds it to the app's listener set and
     * unregisterListener removes it.
     */
    private DownloadListener2 dataListener = new ManagerDownloadListener(this);

    /**
     * Saves one record off the main thread and finishes the bookkeeping on it. position is the
     * clicked adapter row; pNumber is copied from the saved record for the branch without an
     * adapter.
     */
    class DownloadTask extends AsyncTask<DownloadInfo, Void, Boolean> {

        private int position;

        private int pNumber;

        private List<DownloadInfo> downloadList;

        public DownloadTask(int position) {
            this.position = position;
            // Leaves the outer downloadTask field pointing at the newest task.
            downloadTask = this;
        }

        @Override
        protected Boolean doInBackground(DownloadInfo... params) {
            return saveItem(params);
        }

        /**
         保存下载项并返回剩余空间是否足够
         */
        protected Boolean saveItem(DownloadInfo... params) {
            // Only the first parameter is used. After the record is checked in, all records of the
            // course are read back so that onPostExecute can use their rowIds. Equal sizes count
            // as too little: totalSize 500 with 500 remaining returns false.
            DownloadInfo download = params[0];
            pNumber = download.pNumber;
            DbUtils.checkDownloadItem(context, download);
            downloadList = DbUtils.getDownloadsByPlid(context, detail.getPlid());
            long remainSize = DeviceUtil.getRemainingDownloadSize();
            return (download.totalSize < remainSize);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Refresh comes first because onSaveResult looks up the new record's rowId in the map,
            // and only the reloaded list puts it there.
            refreshDownloads(downloadList);
            onSaveResult(result);
        }

        protected void onSaveResult(Boolean result) {
            // When space is short, the alert is shown and nothing is queued or reloaded, though
            // the saved record still shows in the refreshed map.
            if (!result) {
                DialogTool.showAlertDialog(context, context.getString(R.string.download_save_space),
                        context.getString(R.string.download_no_space_message), context.getString(R.string.i_know),
                        new ManagerSpaceDialogListener(this));
            } else {
                if (adapter != null) {
                    adapter.refresh();

                    // If nothing is downloading, the clicked row's record is queued by rowId;
                    // otherwise only the service is started. The lookup relies on the row at
                    // position having a record after the refresh.
                    if (!hasDownloading()) {
                        IMediaBean media = adapter.getMedia(position);
                        String rowId = downloads.get(media.getPNumber()).rowId;
                        VopenApp.getInstance3().addDownloadTask(rowId);
                    } else {
                        VopenApp.getInstance3().startDownloadService();
                    }
                } else {
                    // With no adapter there is no row position, so every record with the saved
                    // pNumber is queued. Because the map is keyed by pNumber, that is at most one.
                    DownloadInfo download;
                    for (int i = 0; i < downloads.size(); i++) {
                        download = downloads.valueAt(i);
                        if (download.pNumber == pNumber) {
                            VopenApp.getInstance3().addDownloadTask(download.rowId);
                        }
                    }
                }
                // Runs after every save with enough space, with or without an adapter.
                AudioPlaylistManager.getInstance().loadCachedAudios(detail.getPlid());
            }
        }
    }

    /**
     * Set by each DownloadTask constructor.
     */
    private DownloadTask downloadTask;

    /**
     * Given to the adapter in bindData. It either starts a new download through addDownload or
     * resumes a paused record.
     */
    private OnItemClickListener itemClickListener = new ManagerItemClickListener(this);

    /**
     事件监听器
     */
    public interface OnItemClickListener {

        /**
         操作点击事件
         */
        void onClick(int position);
    }

}
