/*
 * A header fragment that summarises downloads still in progress and opens the downloading screen
 * when tapped. refresh() starts a LoadTask, which reads the unfinished downloads off the main
 * thread and passes them to updateHead on the main thread. updateHead picks one item to show, then
 * fills in its title, status, sizes, progress bar, the total count and the spinner animation.
 * updateProgress then pushes live speed and byte counts into the same views. The loadTask field is
 * shared state: each new task cancels the previous one, and onDestroyView cancels it so that no
 * result reaches views that are gone.
 */
package com.netease.vopen.frag;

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
import com.netease.vopen.activity.DownloadingActivity;
import com.netease.vopen.activity.MyDownloadActivity;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.beans.IDetailBean;
import com.netease.vopen.db.DownloadDao;
import com.netease.vopen.db.DownloadDatabase.DownloadItem;
import com.netease.vopen.db.DownloadDatabase.DownloadState;
import com.netease.vopen.util.SizeFormatter;
import com.netease.vopen.crash.Logger;
import com.netease.vopen.util.stats.Analytics;

import java.util.List;

/**
 * 正在缓存的头部概要
 */
public class DownHeadFrag extends BaseFragment {
    private ProgressBar progressBar;
    private TextView statusText;
    private TextView titleText;
    private TextView speedText;
    private TextView countText;
    private TextView percentText;
    private ImageView animImage;
    /**
     * Taken from animImage in initListeners, so it exists only once a view has been created;
     * updateHead starts it for an active download and resets it otherwise.
     */
    private AnimationDrawable animDrawable;

    private View rootView;
    /**
     * The newest LoadTask. Its constructor replaces the previous one, and onDestroyView cancels
     * it.
     */
    private LoadTask loadTask;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is inflated only once and kept across view recreation. initViews and
        // initListeners still run each time, so the view references and the click listener are set
        // again on the same tree.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_down_head, null);
        }
        initViews();
        initListeners();
        return rootView;
    }

    /**
     * 初始化view
     */
    private void initViews() {
        statusText = (TextView) rootView.findViewById(R.id.download_status);
        percentText = (TextView) rootView.findViewById(R.id.download_percent_text);
        progressBar = (ProgressBar) rootView.findViewById(R.id.download_progressbar);
        titleText = (TextView) rootView.findViewById(R.id.c_title);
        speedText = (TextView) rootView.findViewById(R.id.download_speed);
        countText = (TextView) rootView.findViewById(R.id.current_download_count);
        animImage = (ImageView) rootView.findViewById(R.id.download_anim);
    }

    private void initListeners() {
        // The cast requires the download_anim image in the layout to carry an AnimationDrawable.
        animDrawable = (AnimationDrawable) animImage.getDrawable();
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DownloadingActivity.start(getActivity());
                Analytics.onEvent(getActivity(), "ocp_caching_click", null);
            }
        });
    }

    public void refresh() {
        if (Build.VERSION.SDK_INT >= 11) {
            // From API 11 the task runs on the app's shared executor; older platforms fall back to
            // AsyncTask's default execute().
            new LoadTask().executeOnExecutor(VopenApp.getExecutor());
        } else {
            new LoadTask().execute();
        }
    }

    // 刷新正在下载列表
    public void updateHead(List<DownloadItem> list) {
        // The host must be a MyDownloadActivity; the header is hidden for an empty list and
        // nothing else is updated.
        boolean hasItems = list.size() > 0;
        ((MyDownloadActivity) getActivity()).setHeadVisible(hasItems);
        if (hasItems) {
            DownloadItem firstDownItem = null;
            // Picks the item to display. The first DOWNLOAD_DOING item wins at once and ends the
            // loop. Before that, each waiting or failed item replaces the current pick if its
            // sortOrder is larger. For example, [waiting sortOrder 2, failed sortOrder 5, paused]
            // picks the failed item with 5, while [waiting 2, doing] picks the doing item.
            for (DownloadItem item : list) {
                if (item.state == DownloadState.DOWNLOAD_DOING) {
                    animDrawable.start();
                    firstDownItem = item;
                    break;
                }
                if (item.state == DownloadState.DOWNLOAD_WAITTING
                        || item.state == DownloadState.DOWNLOAD_FAILED
                        || item.state == DownloadState.DOWNLOAD_FAILED_NOT_ENOUGH_SDCARD_VOLUME) {
                    if (firstDownItem == null || item.sortOrder > firstDownItem.sortOrder) {
                        firstDownItem = item;
                    }
                }
            }
            // No item was doing, waiting or failed, so the first item is shown. Only this fallback
            // can show a paused item, a video-error item or one whose state is null.
            if (firstDownItem == null) {
                firstDownItem = list.get(0);
            }

            if (firstDownItem.state != DownloadState.DOWNLOAD_DOING) {
                // With restart true the drawable resets to its first frame; stop() then holds it
                // there, so the icon is still while nothing downloads.
                animDrawable.setVisible(true, true);
                animDrawable.stop();
            }

            // 设置标题
            IDetailBean detail = null;
            // Media types 0, 1, and 3 or 4 read video, audio and live details respectively; any
            // other type leaves detail null.
            switch (firstDownItem.mediaType) {
                case 0:
                    detail = DownloadDao.getVideoDetail(getActivity(),
                            firstDownItem.plid);
                    break;
                case 1:
                    detail = DownloadDao.getAudioDetail(getActivity(),
                            firstDownItem.plid);
                    break;
                case 3:
                case 4:
                    detail = DownloadDao.getLiveDetail(getActivity(),
                            firstDownItem.plid);
                    break;
                default:
                    break;
            }
            try {
                // A null detail makes this call throw, which falls into the catch and shows the
                // no-info title. A play count of exactly 1 shows the bare title; otherwise the
                // title is prefixed with the episode-index string formatted with pNumber.
                if (detail.getPlayCount() == 1) {
                    titleText.setText(firstDownItem.title);
                } else {
                    titleText.setText(getString(R.string.download_item_videoindex,
                            firstDownItem.pNumber)
                            + " " + firstDownItem.title);
                }
            } catch (Exception e) {
                titleText.setText(R.string.downloaded_no_info_video);
                Logger.d("DownHeadFrag", e.toString());
                e.printStackTrace();
            }

            // 设置状态
            String str = "";
            if (firstDownItem.state == null) {
                statusText.setText("");
            } else {
                switch (firstDownItem.state) {
                    // A plain failure shows the same waiting text as DOWNLOAD_WAITTING.
                    case DOWNLOAD_FAILED:
                        str = getResources().getString(R.string.index_download_wait);
                        statusText.setVisibility(View.VISIBLE);
                        speedText.setVisibility(View.GONE);
                        break;
                    case DOWNLOAD_FAILED_NOT_ENOUGH_SDCARD_VOLUME:
                        str = getResources().getString(R.string.index_download_error_not_enough_sdcard);
                        statusText.setVisibility(View.VISIBLE);
                        speedText.setVisibility(View.GONE);
                        break;
                    case DOWNLOAD_FAILED_VIDEO_ERROR:
                        // Fewer than three retries shows the retry text, so retryCount 2 shows
                        // retry and retryCount 3 shows the error text.
                        str = (firstDownItem.retryCount < 3) ? getResources().getString(R.string.index_download_retry)
                                : getResources().getString(R.string.index_down_error);
                        statusText.setVisibility(View.VISIBLE);
                        speedText.setVisibility(View.GONE);
                        break;
                    case DOWNLOAD_WAITTING:
                        str = getResources().getString(R.string.index_download_wait);
                        statusText.setVisibility(View.VISIBLE);
                        speedText.setVisibility(View.GONE);
                        break;
                    // Only an active download swaps the status text for the speed field.
                    case DOWNLOAD_DOING:
                        str = getResources().getString(R.string.index_download_ing);
                        statusText.setVisibility(View.GONE);
                        speedText.setVisibility(View.VISIBLE);
                        break;
                    case DOWNLOAD_PAUSE:
                        str = getResources().getString(R.string.index_download_pause);
                        statusText.setVisibility(View.VISIBLE);
                        speedText.setVisibility(View.GONE);
                        break;
                    // Other states leave str empty and keep the current visibility of both views.
                    default:
                        break;
                }
                statusText.setText(str);
            }

            long totalSize = firstDownItem.totalSize;
            long downloadSize = firstDownItem.downloadedSize;
            // Shows downloaded over total size, each formatted by SizeFormatter with 2 as the
            // precision argument.
            String text = SizeFormatter.formatSize(downloadSize, 2,
                    -1)
                    + "/"
                    + SizeFormatter.formatSize(totalSize, 2,
                    -1);
            percentText.setTextColor(getResources().getColor(R.color.downloaded_size_color));
            percentText.setText(text);

            countText.setText(list.size() + "");
            // A fixed zero speed until updateProgress reports a measured speed.
            speedText.setText("0K/s");
            // The long byte counts are narrowed to int, because ProgressBar takes ints.
            progressBar.setMax(Long.valueOf(totalSize).intValue());
            progressBar.setProgress(Long.valueOf(downloadSize).intValue());
        }
    }

    /**
     * Updates only the bar's progress, not its max; max feeds only the size text. Title, status
     * and count are left as updateHead set them.
     */
    public void updateProgress(int speed, int progress, int max) {
        progressBar.setProgress(progress);
        String text = SizeFormatter.formatSize(progress, 2,
                -1)
                + "/"
                + SizeFormatter.formatSize(max, 2,
                -1);

        speedText.setText(SizeFormatter.formatSpeed(speed, 1, -1)
                + "/s");
        percentText.setText(text);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Cancelling with true means onPostExecute never runs for this task, so updateHead cannot
        // touch the views after they are destroyed.
        if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    class LoadTask extends AsyncTask<Void, Void, List<DownloadItem>> {
        public LoadTask() {
            // A still-running earlier task is cancelled, so its onPostExecute is skipped and only
            // the most recent refresh updates the header.
            if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
                loadTask.cancel(true);
                loadTask = null;
            }
            loadTask = this;
        }

        @Override
        protected List<DownloadItem> doInBackground(Void... params) {
            return queryDownloading(params);
        }

        protected List<DownloadItem> queryDownloading(Void... params) {
            // Returns null when the fragment is no longer attached to an activity.
            if (getActivity() == null) {
                return null;
            }
            // Passes false where the downloaded list passes true.
            List<DownloadItem> data = DownloadDao.queryDownloads(getActivity(), false);
            return data;
        }

        @Override
        protected void onPostExecute(List<DownloadItem> lists) {
            onResult(lists);
        }

        protected void onResult(List<DownloadItem> results) {
            updateHead(results);
        }
    }
}
