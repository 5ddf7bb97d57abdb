/*
 * Shows a header card that summarizes the download queue. loadDownloads starts a background task
 * that reads all download records, and its result comes back on the UI thread into updateHead.
 * updateHead picks one record, fills in its title, status, sizes and progress, and starts or stops
 * the spinner animation. updateProgress then refreshes speed and bytes during a transfer without
 * querying again. The loadTask field holds at most one live task, and an unfinished one is
 * cancelled when a new task is built or the view is destroyed. The host must be a
 * MyDownloadActivity, because updateHead casts to it.
 */
package com.netease.vopen.feature.download;

import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.app.VopenApplicationLike;
import com.netease.vopen.beans.IDetailBean;
import com.netease.vopen.beans.IMediaBean;
import com.netease.vopen.common.BaseFragment;
import com.netease.vopen.db.DownloadDao;
import com.netease.vopen.db.DownloadDb.DownloadInfo;
import com.netease.vopen.db.DownloadDb.DownloadStatus;
import com.netease.vopen.util.SizeFormat;
import com.netease.vopen.crash.Logger;
import com.netease.vopen.util.stats.EventTracker;

import java.util.List;

public class DownHeadFrag extends BaseFragment {

    private View rootView;
    /**
     * Taken from animView's drawable; it runs while the shown record is downloading and is rewound
     * and stopped otherwise.
     */
    private AnimationDrawable animation;
    private TextView statusView;// 下载状态
    private TextView percentView;// 下载进度
    private ProgressBar progressBar;// 下载进度条
    private TextView titleView;// 视频的标题
    private TextView speedView;// 下载速率
    private TextView countView;// 正在下载的视频数量
    private ImageView animView;
    /**
     * The only load task allowed to deliver a result; each new LoadDownloadsTask replaces it, and
     * it is cleared on cancel.
     */
    private LoadDownloadsTask loadTask;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept when the view is recreated, so the lookups and click listener
        // below run again on the same tree.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.frag_down_head,null);
        }
        findViews();
        setupViews();
        return rootView;
    }

    private void findViews(){
        statusView = (TextView) rootView.findViewById(R.id.download_status);
        percentView = (TextView) rootView.findViewById(R.id.download_percent_text);
        progressBar = (ProgressBar) rootView.findViewById(R.id.download_progressbar);
        titleView = (TextView) rootView.findViewById(R.id.c_title);
        speedView = (TextView) rootView.findViewById(R.id.download_speed);
        countView = (TextView) rootView.findViewById(R.id.current_download_count);
        animView = (ImageView) rootView.findViewById(R.id.download_anim);
    }

    private void setupViews(){
        // Assumes the layout gives animView an AnimationDrawable; the cast throws otherwise.
        animation = (AnimationDrawable) animView.getDrawable();

        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DownloadingActivity.startActivity(getActivity());
                EventTracker.onEvent(getActivity(),"ocp_caching_click",null);
            }
        });

    }

    public void loadDownloads(){
        // On API 11 and later the task runs on the application's shared executor; older platforms
        // use AsyncTask's default execute.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
            new LoadDownloadsTask().executeOnExecutor(VopenApplicationLike.getExecutor());
        } else{
            new LoadDownloadsTask().execute();
        }
    }

    public void updateHead(List<DownloadInfo> downloads){
        // An empty list hides the header through the host activity and skips every view update
        // below.
        boolean hasVisible = downloads.size() > 0;
        ((MyDownloadActivity)getActivity()).showDownHead(hasVisible);
        if (!hasVisible) return;

        DownloadInfo downloading = null;
        //查找正在下载的记录，否则取等待或失败中 priority 最大的记录
        for (DownloadInfo info : downloads) {
            // A downloading record wins at once and ends the loop; otherwise waiting and failed
            // records compete on priority, e.g. waiting priority 2, failed priority 5 and one
            // paused record yield the failed priority 5 record.
            if (info.status == DownloadStatus.DOWNLOAD_DOING) {
                downloading = info;
                animation.start();
                break;
            } else if ((info.status == DownloadStatus.DOWNLOAD_WAITTING || info.status == DownloadStatus.DOWNLOAD_FAILED || info.status == DownloadStatus.DOWNLOAD_FAILED_NOT_ENOUGH_SDCARD_VOLUME) && (downloading == null || info.priority > downloading.priority)) {
                downloading = info;
            }
        }
        // When no record is downloading, waiting or failed (for example all paused), the first
        // record is shown.
        if (null == downloading) {
            downloading = downloads.get(0);
        }
        //停止动画
        if (downloading.status != DownloadStatus.DOWNLOAD_DOING) {
            // setVisible with restart true rewinds to the first frame, so stop leaves the still
            // first frame rather than a mid-animation one.
            animation.setVisible(true,true);
            animation.stop();
        }
        IDetailBean bean = null;
        // Types 0, 1, 3 and 4 map to course, open course and video lookups; any other type leaves
        // bean null, and the exception this raises in the try block shows the no-info title.
        switch (downloading.type) {
        case 0:
            bean = DownloadDao.getCourse(getActivity(),downloading.id);
            break;
        case 1:
            bean = DownloadDao.getOpenCourse(getActivity(),downloading.id);
            break;
        case 3:
        case 4:
            bean = DownloadDao.getVideo(getActivity(),downloading.id);
            break;
        }
        try{
            List<? extends IMediaBean> mediaBeanList = bean.getContentList();
            int index = 0;
            if (mediaBeanList != null) {
                for (IMediaBean mediaBean : mediaBeanList) {
                    // index is the 1-based position of the matching episode, e.g. pNumbers 3, 5, 7
                    // with pNumber 5 give index 2; if nothing matches it stays 0.
                    if (mediaBean.getPNumber() == downloading.pNumber) {
                        index = mediaBeanList.indexOf(mediaBean) + 1;
                        break;
                    }
                }
                // Single-item content shows the bare title; otherwise the formatted index is put
                // before it.
                if (bean.getPlayCount() == 1) {
                    titleView.setText(downloading.title);
                } else {
                    titleView.setText(getString(R.string.download_item_videoindex, index) + " " + downloading.title);
                }
            }else{
                if (bean.getPlayCount() == 1) {
                    titleView.setText(downloading.title);
                } else {
                    // Without a content list, the stored pNumber takes the place of the position.
                    titleView.setText(getString(R.string.download_item_videoindex, downloading.pNumber) + " " + downloading.title);
                }
            }
        }catch (Exception e){
            titleView.setText(R.string.downloaded_no_info_video);
            Logger.d("DownHeadFrag",e.toString());
            e.printStackTrace();
        }

        String statusString = "";

        if (downloading.status == null) {
            statusView.setText("");
        } else {
            // Only the downloading case shows the speed line instead of the status text; a status
            // not listed here leaves an empty string.
            switch (downloading.status) {
            case DOWNLOAD_FAILED:
                statusString = getResources().getString(R.string.index_download_wait);
                statusView.setVisibility(View.VISIBLE);
                speedView.setVisibility(View.GONE);

                break;
            case DOWNLOAD_FAILED_NOT_ENOUGH_SDCARD_VOLUME:
                statusString = getResources().getString(R.string.index_download_error_not_enough_sdcard);
                statusView.setVisibility(View.VISIBLE);
                speedView.setVisibility(View.GONE);
                break;
            case DOWNLOAD_FAILED_VIDEO_ERROR:
                statusView.setVisibility(View.VISIBLE);
                speedView.setVisibility(View.GONE);
                // retryCount 0 to 2 shows the retry text, and 3 or more shows the error text.
                statusString = downloading.retryCount < 3 ? getResources().getString(R.string.index_download_retry) : getResources().getString(R.string.index_down_error);
                break;
            case DOWNLOAD_WAITTING:
                statusString = getResources().getString(R.string.index_download_wait);
                statusView.setVisibility(View.VISIBLE);
                speedView.setVisibility(View.GONE);
                break;
            case DOWNLOAD_DOING:
                statusString = getResources().getString(R.string.index_download_ing);
                statusView.setVisibility(View.GONE);
                speedView.setVisibility(View.VISIBLE);
                break;
            case DOWNLOAD_PAUSE:
                statusString = getResources().getString(R.string.index_download_pause);
                statusView.setVisibility(View.VISIBLE);
                speedView.setVisibility(View.GONE);
                break;
            }
            statusView.setText(statusString);
        }

        long total = downloading.totalSize;
        long downed = downloading.downloadedSize;
        String percent = SizeFormat.format(downed, 2, -1) + "/" + SizeFormat.format(total, 2, -1);

        percentView.setTextColor(getResources().getColor(R.color.downloaded_size_color));
        percentView.setText(percent);

        countView.setText(downloads.size() + "");
        // Speed starts at zero here; live values arrive through updateProgress.
        speedView.setText("0K/s");

        // Sizes are narrowed to int because the progress bar takes int bounds.
        progressBar.setMax(Long.valueOf(total).intValue());
        progressBar.setProgress(Long.valueOf(downed).intValue());

    }

    /**
     * Called during transfers to refresh the bar, speed and size text; the bar keeps the max that
     * updateHead set.
     */
    public void updateProgress(int speed,int downed,int total){
        progressBar.setProgress(downed);
        String percent = SizeFormat.format(downed, 2, -1) + "/" + SizeFormat.format(total, 2, -1);
        speedView.setText(SizeFormat.formatSpeed(speed, 1, -1) + "/s");
        percentView.setText(percent);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling an unfinished load stops AsyncTask from calling onPostExecute, so no update
        // reaches views that are gone.
        if(loadTask != null
                && loadTask.getStatus() != AsyncTask.Status.FINISHED ){
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    class LoadDownloadsTask extends AsyncTask<Void, Void, List<DownloadInfo>> {

        public LoadDownloadsTask(){
            super();
            // Building a task cancels any unfinished earlier one before registering itself, so
            // only the newest result reaches updateHead.
            if(loadTask != null
                    && loadTask.getStatus() != AsyncTask.Status.FINISHED ){
                loadTask.cancel(true);
                loadTask = null;
            }
            loadTask = this;
        }

        @Override
        protected List<DownloadInfo> doInBackground(Void... params) {

            return queryDownloads(params);
        }

        @Override
        protected void onPostExecute(List<DownloadInfo> downloadInfos) {
            // Runs on the UI thread, which is where updateHead must touch the views.
            deliverResult(downloadInfos);

        }

        protected List<DownloadInfo> queryDownloads(Void... params) {
            // A detached fragment has no activity to query with, so null is returned instead of a
            // list.
            if (getActivity() == null){
                return null;
            }
            return DownloadDao.queryAll(getActivity(),false);
        }

        protected void deliverResult(List<DownloadInfo> downloads) {
            updateHead(downloads);
        }
    }
}
