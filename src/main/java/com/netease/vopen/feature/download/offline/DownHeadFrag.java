/*
 * Shows a one-row summary of the download queue inside MyDownloadActivity, which must be the host
 * whenever updateHeader gets a list, since it asks that activity to show or hide the header.
 * loadDownloads reads the download list on a background AsyncTask whose onPostExecute hands it to
 * updateHeader, which picks one task and fills the title, status, size text, count and progress
 * bar. updateProgress then refreshes the bar, size and speed in place between loads. Only one load
 * is kept in flight through loadTask: a new task cancels an unfinished one, and onDestroyView
 * cancels it too.
 */
package com.netease.vopen.feature.download.offline;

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
import com.netease.vopen.common.fragment.BaseFragment;
import com.netease.vopen.core.log.UiLog;
import com.netease.vopen.db.DbUtils;
import com.netease.vopen.db.DownloadDatabase;
import com.netease.vopen.feature.audio.beans.IDetailBean;
import com.netease.vopen.feature.audio.beans.IMediaBean;
import com.netease.vopen.feature.download.ing.DownloadingActivity;
import com.netease.vopen.util.FileSizeUtil;
import com.netease.vopen.util.stat.OpenEventRecorder;

import java.util.ArrayList;
import java.util.List;

/** 下载中头部信息
 */
public class DownHeadFrag extends BaseFragment {

    /**
     * Kept across view recreation, so the layout is inflated once per fragment instance.
     */
    private View rootView;
    private TextView statusView;
    private TextView percentView;
    private TextView speedView;
    private ProgressBar progressBar;
    private TextView titleView;
    private TextView countView;
    private ImageView animView;


    /**
     * Taken from animView's drawable, so the layout must give that view an AnimationDrawable or
     * the cast fails.
     */
    private AnimationDrawable animation;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(null == rootView) {
            // Inflating with a null parent means the root's layout params from the XML are not
            // applied.
            rootView = inflater.inflate(R.layout.frag_down_head, null);
        }
        // Runs on every onCreateView even when rootView is reused, so the view fields and the
        // click listener are set again.
        findViews();
        setupListeners();
        return rootView;
    }

    private void findViews() {
        statusView = (TextView) rootView.findViewById(R.id.download_status);
        percentView = (TextView) rootView.findViewById(R.id.download_percent_text);
        progressBar = (ProgressBar) rootView.findViewById(R.id.download_progressbar);
        titleView = (TextView) rootView.findViewById(R.id.c_title);
        speedView = (TextView) rootView.findViewById(R.id.download_speed);

        countView = (TextView) rootView.findViewById(R.id.current_download_count);
        animView = (ImageView) rootView.findViewById(R.id.download_anim);
    }

    private void setupListeners() {
        animation = (AnimationDrawable) animView.getDrawable();

        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping anywhere on the header opens the full downloading screen and records a
                // click event.
                DownloadingActivity.startActivity(getActivity());
                OpenEventRecorder.trackEvent(getActivity(), "ocp_caching_click", null);
            }
        });
    }

    /**
     * The load currently running, if any; each new LoadTasksTask replaces it.
     */
    private LoadTasksTask loadTask;
    public void loadDownloads() {
        // executeOnExecutor is available from Honeycomb on and runs the load on the app's shared
        // executor; older systems use the default execute.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            new LoadTasksTask().executeOnExecutor(VopenApplicationLike.getExecutor());
        } else {
            new LoadTasksTask().execute();
        }
    }

    class LoadTasksTask extends AsyncTask<Void, Void, List<DownloadDatabase.DownloadInfo>> {

        public LoadTasksTask() {
            // Cancels an unfinished earlier load with interrupt, so its onPostExecute never runs
            // and a stale list cannot overwrite the header.
            if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
                loadTask.cancel(true);
                loadTask = null;
            }
            loadTask = this;
        }

        @Override
        protected List<DownloadDatabase.DownloadInfo> doInBackground(Void... voids) {
            return loadTasks(voids);
        }

        protected List<DownloadDatabase.DownloadInfo> loadTasks(Void... params) {
            // Returns null when the fragment is detached; updateHeader treats null as nothing to
            // show.
            if(getActivity() == null) {
                return null;
            }
            // Copies the result so the list handed to the UI thread belongs to this task.
            return new ArrayList<>(DbUtils.listDownloads(getActivity(), false));
        }

        @Override
        protected void onPostExecute(List<DownloadDatabase.DownloadInfo> result) {
            onTasksLoaded(result);
        }

        protected void onTasksLoaded(List<DownloadDatabase.DownloadInfo> tasks) {
            updateHeader(tasks);
        }
    }

    /**
     * Does nothing for null, hides the header through the host for an empty list, and otherwise
     * shows one representative task.
     */
    public void updateHeader(List<DownloadDatabase.DownloadInfo> tasks) {
        if(tasks == null) {
            return;
        }
        DownloadDatabase.DownloadInfo task = null;
        boolean show = (tasks.size() > 0);
        ((MyDownloadActivity) getActivity()).showDownHead(show);
        if(!show) {
            return;
        }
        IDetailBean detailBean = null;

        // A downloading task wins at once and starts the animation; otherwise the waiting, failed
        // or out-of-space task with the highest priority wins, and a tie keeps the earlier one.
        // Example: paused p5, waiting p2, failed p4 picks the failed task.
        for(DownloadDatabase.DownloadInfo info : tasks) {
            if(info.status == DownloadDatabase.DownloadStatus.DOWNLOAD_DOING) {
                task = info;
                animation.start();
                break;
            } else if(info.status == DownloadDatabase.DownloadStatus.DOWNLOAD_WAITTING || info.status == DownloadDatabase.DownloadStatus.DOWNLOAD_FAILED || info.status == DownloadDatabase.DownloadStatus.DOWNLOAD_FAILED_NOT_ENOUGH_SDCARD_VOLUME) {
                if(task == null || info.priority > task.priority) {
                    task = info;
                }
            }
        }
        // When no task qualifies, for example when all are paused, the first task is shown.
        if(task == null) {
            task = tasks.get(0);
        }

        if(task.status != DownloadDatabase.DownloadStatus.DOWNLOAD_DOING) {
            // Rewinds the animation to its first frame and then stops it, leaving a still image.
            animation.setVisible(true, true);
            animation.stop();
        }

        // Types 0, 1, and 3 or 4 read course, audio or plan details; any other type leaves
        // detailBean null, and the try below then falls back to the no-info title.
        switch (task.type) {
            case 0:
                detailBean = DbUtils.getCourseDetail(getActivity(), task.plid);
                break;
            case 1:
                detailBean = DbUtils.getAudioDetail(getActivity(), task.plid);
                break;
            case 3:
            case 4:
                detailBean = DbUtils.getPlanDetail(getActivity(), task.plid);
                break;
        }

        try {
            // index is the 1-based position of the task's pNumber in the content list, 0 if not
            // found; without a list the pNumber itself is shown.
            int index = 0;
            List<IMediaBean> plyBeans = (List<IMediaBean>) detailBean.getContentList();
            if (plyBeans != null) {
                for (IMediaBean mediaBean : plyBeans) {
                    if (mediaBean.getPNumber() == task.pNumber) {
                        index = plyBeans.indexOf(mediaBean) + 1;
                        break;
                    }
                }

                if (detailBean.getPlayCount() == 1) {
                    titleView.setText(task.title);
                } else {
                    titleView.setText(getString(R.string.download_item_videoindex, index) + " " + task.title);
                }
            } else {
                if (detailBean.getPlayCount() == 1) {
                    titleView.setText(task.title);
                } else {
                    titleView.setText(getString(R.string.download_item_videoindex, task.pNumber) + " " + task.title);
                }
            }
        } catch (Exception e) {
            titleView.setText(R.string.downloaded_no_info_video);
            UiLog.logDebug("DownHeadFrag", e.toString());
            e.printStackTrace();
        }

        if(task.status == null) {
            statusView.setText("");
        } else {
            String status = "";
            // With no default case, other statuses get an empty text; a failed task is worded like
            // a waiting one.
            switch (task.status) {
                case DOWNLOAD_WAITTING:
                    status = getResources().getString(R.string.index_download_wait);
                    statusView.setVisibility(View.VISIBLE);
                    speedView.setVisibility(View.GONE);
                    break;
                case DOWNLOAD_DOING:
                    status = getResources().getString(R.string.index_download_ing);
                    statusView.setVisibility(View.GONE);
                    speedView.setVisibility(View.VISIBLE);
                    break;
                case DOWNLOAD_PAUSE:
                    status = getResources().getString(R.string.index_download_pause);
                    statusView.setVisibility(View.VISIBLE);
                    speedView.setVisibility(View.GONE);
                    break;
                case DOWNLOAD_FAILED:
                    status = getResources().getString(R.string.index_download_wait);
                    statusView.setVisibility(View.VISIBLE);
                    speedView.setVisibility(View.GONE);
                    break;
                case DOWNLOAD_FAILED_NOT_ENOUGH_SDCARD_VOLUME:
                    status = getResources().getString(R.string.index_download_error_not_enough_sdcard);
                    statusView.setVisibility(View.VISIBLE);
                    speedView.setVisibility(View.GONE);
                    break;
                case DOWNLOAD_FAILED_VIDEO_ERROR:
                    // Fewer than 3 retries shows the retry text, otherwise the error text.
                    if (task.retryNum < 3) {
                        status = getResources().getString(R.string.index_download_retry);
                    } else {
                        status = getResources().getString(R.string.index_down_error);
                    }
                    statusView.setVisibility(View.VISIBLE);
                    speedView.setVisibility(View.GONE);
                    break;

            }
            statusView.setText(status);
        }
        //set progress
        long maxProgress = task.totalSize;
        long progress = task.downloadedSize;
        String progressStr = FileSizeUtil.formatSize(progress, 2, -1)
        + "/" + FileSizeUtil.formatSize(maxProgress, 2, -1);
        percentView.setTextColor(getResources().getColor(R.color.downloaded_size_color));
        percentView.setText(progressStr);
        // Counts every task in the list, not only the one shown.
        countView.setText("" + tasks.size());
        // Speed resets to zero on each header refresh until updateProgress supplies a value.
        speedView.setText("0K/s");

        // intValue keeps only the low 32 bits, so the bar is accurate only for sizes up to
        // Integer.MAX_VALUE.
        progressBar.setMax(Long.valueOf(maxProgress).intValue());
        progressBar.setProgress(Long.valueOf(progress).intValue());
    }

    /**
     * max feeds only the size text; the bar keeps the max set by the last updateHeader.
     */
    public void updateProgress(int speed, int progress, int max) {
        progressBar.setProgress(progress);

        String progressStr = FileSizeUtil.formatSize(progress, 2, -1)
                + "/" + FileSizeUtil.formatSize(max, 2, -1);
        String speedStr = FileSizeUtil.formatSizeShort(speed, 1, -1) + "/s";
        speedView.setText(speedStr);
        percentView.setText(progressStr);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling here stops a pending load from calling updateHeader after the view hierarchy
        // is gone.
        if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            loadTask.cancel(true);
            loadTask = null;
        }
    }
}
