/*
 * Does the same download bookkeeping for a playlist screen driven by a PlayListAdapter, which also
 * receives the media item now playing. Besides row clicks, startDownload lets other code ask for a
 * download and loads the course detail from the database when none was bound. Records sit in a map
 * keyed by episode number that the adapter and both listeners share. A background DownloadTask
 * saves a new record and reloads the course's records, then either queues the download or warns
 * about space. registerListener and unregisterListener add and remove the app-level progress
 * callbacks.
 */
package com.netease.vopen.audio.download;

import android.content.Context;
import android.os.AsyncTask;
import android.util.SparseArray;

import com.netease.vopen.R;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.audio.adapter.PlayListAdapter;
import com.netease.vopen.audio.bean.AudioDetailBean;
import com.netease.vopen.audio.lib.playlist.AudioPlaylistManager;
import com.netease.vopen.beans.IDetailBean;
import com.netease.vopen.beans.IMediaBean;
import com.netease.vopen.download.DownloadListener2;
import com.netease.vopen.db.DbUtils;
import com.netease.vopen.db.VopenDbApi.DownloadInfo;
import com.netease.vopen.db.VopenDbApi.DownloadStatus;
import com.netease.vopen.net.GsonHolder;
import com.netease.vopen.util.DialogTool;
import com.netease.vopen.util.system.DeviceUtil;

import java.util.List;

/**
 播放列表下的下载任务调配。
 */
public class DownloadPresenter {
    /**
     * The priority read here is stamped on every record this presenter creates.
     */
    public DownloadPresenter(Context context) {
        this.context = context;
        quality = DbUtils.getTopDownloadPriority(context);
    }

    public void setAdapter(PlayListAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * current is passed only to the adapter. detail must be set before a task runs, and downloads
     * must not be null.
     */
    public void bindData(IDetailBean detail, IMediaBean current, List<DownloadInfo> downloads) {
        this.detail = detail;
        this.refreshDownloads(downloads);
        if (adapter != null) {
            adapter.setData(detail, current, this.downloads);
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
     * Clears and refills the same map, so the adapter's reference from bindData sees the new
     * entries. When two records share a pNumber, the later one wins.
     */
    private void refreshDownloads(List<DownloadInfo> downloads) {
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
     * Returns false for an empty map. The task and the click listener use it to decide between
     * queuing a record directly and only starting the service.
     */
    final boolean hasDownloading() {
        for (int i = 0, j = downloads.size(); i < j; i++) {
            DownloadInfo download = downloads.valueAt(i);
            if (download.status == DownloadStatus.DOWNLOAD_DOING)
                return true;
        }
        return false;
    }

    /**
     * May be called before bindData. detail is then rebuilt from the stored course record by
     * writing it to JSON and reading it back as AudioDetailBean, because the task needs its plid.
     * With no adapter the position is -1; the task then takes its branch without an adapter and
     * never reads it.
     */
    public void startDownload(IMediaBean media) {
        if (detail == null) {
            // the stored course json, read as this screen's bean
            detail = GsonHolder.getGson().fromJson(GsonHolder.getGson().toJson(
                    DbUtils.getAudioDetail(context, media.getPid())), AudioDetailBean.class);
        }

        int position = (adapter != null) ? adapter.indexOfMedia(media) : -1;
        addDownload(media, position);
    }

    /**
     * Final and package-visible so the click listener can call it. Because downloads may still be
     * null when called from startDownload, the lookup is guarded.
     */
    final void addDownload(IMediaBean media, int position) {
        DownloadInfo origin = (downloads != null) ? downloads.get(media.getPNumber()) : null;
        // An episode that already has a record is never saved a second time from here.
        if (origin != null) {
            return;
        }

        // The new record starts as waiting with no rowId yet. In the checks below, .mp3 is tested
        // first, so a URL containing both extensions gets type 1, and one with neither also gets
        // 1.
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
     * Bound by bindData or loaded by startDownload. The task reads its plid.
     */
    private IDetailBean detail;

    /**
     * Package-visible so the click listener can update the database.
     */
    Context context;

    private int quality;

    /**
     * Null when no playlist is shown. In that case the task and the listeners use their branches
     * without an adapter.
     */
    PlayListAdapter adapter;

    /**
     * Shared with the adapter and both listener classes, which change record status in place.
     */
    SparseArray<DownloadInfo> downloads;

    private DownloadListener2 dataListener = new PresenterDownloadListener(this);

    /**
     * Saves one record off the main thread, then redraws and queues it on the main thread.
     * position is the playlist row; pNumber is copied from the record for the branch without an
     * adapter.
     */
    class DownloadTask extends AsyncTask<DownloadInfo, Void, Boolean> {

        private int position;

        private int pNumber;

        private List<DownloadInfo> downloadList;

        public DownloadTask(int position) {
            this.position = position;
            // The outer downloadTask field always holds the most recently built task.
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
            // The record is checked in, and then every record of the course is read back so that
            // onPostExecute can find their rowIds. Remaining space must be strictly larger:
            // totalSize 800 with 800 free gives false.
            DownloadInfo download = params[0];
            pNumber = download.pNumber;
            DbUtils.checkDownloadItem(context, download);
            downloadList = DbUtils.getDownloadsByPlid(context, detail.getPlid());
            long remainSize = DeviceUtil.getRemainingDownloadSize();
            return (download.totalSize < remainSize);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Must precede onSaveResult, which reads the saved record's rowId from the refreshed
            // map.
            refreshDownloads(downloadList);
            onSaveResult(result);
        }

        protected void onSaveResult(Boolean result) {
            // A false result shows the space alert and skips queuing and the playlist reload.
            if (!result) {
                DialogTool.showAlertDialog(context, context.getString(R.string.download_save_space),
                        context.getString(R.string.download_no_space_message), context.getString(R.string.i_know),
                        new PresenterSpaceDialogListener(this));
            } else {
                if (adapter != null) {
                    // Only the clicked row is redrawn here.
                    adapter.refreshItem(position);

                    // If nothing is downloading, this record is queued by rowId; otherwise only
                    // the service is started.
                    if (!hasDownloading()) {
                        IMediaBean media = adapter.getMedia(position);
                        String rowId = downloads.get(media.getPNumber()).rowId;
                        VopenApp.getInstance3().addDownloadTask(rowId);
                    } else {
                        VopenApp.getInstance3().startDownloadService();
                    }
                } else {
                    // With no adapter, records are matched on the saved pNumber. The map is keyed
                    // by pNumber, so at most one is queued.
                    DownloadInfo download;
                    for (int i = 0; i < downloads.size(); i++) {
                        download = downloads.valueAt(i);
                        if (download.pNumber == pNumber) {
                            VopenApp.getInstance3().addDownloadTask(download.rowId);
                        }
                    }
                }
                // Runs for every save that had enough space.
                AudioPlaylistManager.getInstance().loadCachedAudios(detail.getPlid());
            }
        }
    }

    /**
     * Written by each DownloadTask constructor.
     */
    private DownloadTask downloadTask;

    /**
     * Handed to the adapter in bindData to add or resume downloads from row clicks.
     */
    private OnItemClickListener itemClickListener = new PresenterItemClickListener(this);

    /**
     列表项点击监听器
     */
    public interface OnItemClickListener {

        /**
         课程操作点击
         @param position 列表位置
         */
        void onClick(int position);
    }

}
