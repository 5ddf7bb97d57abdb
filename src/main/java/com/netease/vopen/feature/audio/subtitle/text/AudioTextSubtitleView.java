/*
 * Shows a subtitle file as a list of text lines, with one status line for the loading, error and
 * no-subtitle states. loadSubtitle builds one SubtitleDownloadInfo, cancels any running task and
 * starts a LoadSubtitleTask. The task gets the file path through SubtitleDownloader and reads
 * lines with SubtitleFileReader in the background, then swaps the status line for the list on the
 * UI thread. loadedKey stops reloads of the same subtitle and is cleared on failure so a retry can
 * run. Once a listener is set, clicks on the list, its rows or the status line hide this view and
 * are forwarded to that listener.
 */
package com.netease.vopen.feature.audio.subtitle.text;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.vopen.R;
import com.netease.vopen.beans.VideoSubTitleInfo;
import com.netease.vopen.core.log.UiLog;
import com.netease.vopen.feature.audio.subtitle.SubtitleClickListener;
import com.netease.vopen.feature.audio.subtitle.SubtitleDownloadInfo;
import com.netease.vopen.feature.audio.subtitle.SubtitleDownloader;
import com.netease.vopen.feature.audio.subtitle.SubtitleProvider;

import java.util.ArrayList;
import java.util.List;

/**
 *  Text Subtitle View
 *  使用 recycler view 实现列表效果
 */

public class AudioTextSubtitleView extends RelativeLayout implements View.OnClickListener {
    private final static String TAG = AudioTextSubtitleView.class.getSimpleName();
    private TextView statusView;
    private RecyclerView recyclerView;
    /**
     * Goes from full to zero alpha over 600 ms (set in init); it plays only on the onClick path,
     * not when a row is clicked.
     */
    AlphaAnimation fadeOut = new AlphaAnimation(1f, 0.0f);
    private SubtitleClickListener clickListener;

    private Context context;
    private LoadSubtitleTask loadTask;
    /**
     * Created with the field, so it already exists when init attaches it to the list.
     */
    private SubtitleTextAdapter adapter = new SubtitleTextAdapter();
    private List<String> subtitleLines;
    private String subtitleText;
    /**
     * Key of the subtitle last requested or marked as absent; it is null again after a failed
     * load.
     */
    private String loadedKey;

    public AudioTextSubtitleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public AudioTextSubtitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.audio_subtitle_text_view_layout, this);
        statusView = (TextView) findViewById(R.id.iv_txt_subtitle_load_info);
        recyclerView = (RecyclerView)findViewById(R.id.txt_lrc_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        statusView.setVisibility(GONE);
        // These catch clicks on the list and status views themselves; clicks on row text go
        // through the adapter's listener instead.
        recyclerView.setOnClickListener(this);
        statusView.setOnClickListener(this);
        //点击隐藏时的淡出动画
        fadeOut.setDuration(600);
    }

    public RelativeLayout getContainerView() {
        return (RelativeLayout) findViewById(R.id.container_tag);
    }

    /**
     * 装载字幕
     *
     * @param subTitleInfo 字幕URL信息
     * @param savePathKey  存储路径
     */
    public void loadSubtitle(VideoSubTitleInfo subTitleInfo, String savePathKey, String subKey, int subId) {
        // subKey must not be null. loadedKey is set before the task runs, so a repeat call with
        // the same key returns early unless the earlier load failed.
        if (!TextUtils.isEmpty(loadedKey) && subKey.equals(loadedKey)) {
            UiLog.logInfo(TAG, "sub already loaded");
            return;
        }
        loadedKey = subKey;
        UiLog.logInfo(TAG, "load subtitle");
        // Only one entry is added, with mode 0, and parseSubtitle reads just index 0.
        List<SubtitleDownloadInfo> subtitles = new ArrayList<>(2);
        subtitles.add(new SubtitleDownloadInfo(subTitleInfo.subUrl, subTitleInfo.subName, savePathKey, subId, 0));
        // Old results are dropped at once so nothing stale remains while the new task runs.
        subtitleLines = null;
        subtitleText = null;
        // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so the older task
        // cannot overwrite the new result.
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        loadTask = new LoadSubtitleTask();
        loadTask.execute(subtitles);
    }

    /**
     * The background thread writes this task's text and lines; onPostExecute then copies them to
     * subtitleText and subtitleLines on the UI thread.
     */
    class LoadSubtitleTask extends AsyncTask<List<SubtitleDownloadInfo>, Void, Boolean> {

        List<SubtitleDownloadInfo> subtitleInfos;
        String text;
        List<String> lines;

        /**
         * Runs on the UI thread before doInBackground: it hides the list and shows the loading
         * text.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            UiLog.logInfo(TAG, "START LOAD SUBTITLE");
            recyclerView.setVisibility(INVISIBLE);
            statusView.setVisibility(VISIBLE);
            statusView.setText(R.string.audio_subtitle_loading);

        }

        @Override
        protected Boolean doInBackground(List<SubtitleDownloadInfo>... params) {
            return parseSubtitle(params);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            showResult(result);
        }

        /**
         * text holds the file path from SubtitleDownloader, not the text itself. Success
         * needs a non-empty list. readLines pads every file with two blank entries, so even an
         * empty file counts as loaded.
         */
        protected Boolean parseSubtitle(List<SubtitleDownloadInfo>... params) {
            // params[0] is the list passed to execute in loadSubtitle.
            subtitleInfos = params[0];
            if (null != subtitleInfos) {
                SubtitleDownloadInfo info = subtitleInfos.get(0);
                SubtitleProvider downloader = new SubtitleDownloader(context, info);
                text = downloader.getSubtitle();
            }
            if (!TextUtils.isEmpty(text)) {
                try {
                    lines = SubtitleFileReader.readLines(text);
                } catch (Exception e) {
                    lines = null;
                }
            } else {
                lines = null;
            }
            return (lines != null && !lines.isEmpty()) ? true : false;
        }

        protected void showResult(Boolean result) {
            super.onPostExecute(result);

            UiLog.logInfo(TAG, "SUBTITLE LOADED: ");
            subtitleText = text;
            subtitleLines = lines;

            // On failure, the status line stays visible with the error text and the list stays
            // invisible; clearing loadedKey lets the same key load again.
            if (!result) {
                loadedKey = null;
                statusView.setText(R.string.audio_subtitle_load_error);
            } else {
                statusView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                // The adapter now holds the list read by the task and shows one row per entry,
                // blank first and last rows included.
                adapter.setLines(subtitleLines);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 没有歌词信息展示
     */
    public void showNoSubtitle(String savePathKey, String subKey) {
        // Setting loadedKey here makes a later loadSubtitle call with the same key return early,
        // so the "no subtitle" state stays.
        loadedKey = subKey;
        statusView.setVisibility(VISIBLE);
        recyclerView.setVisibility(INVISIBLE);
        statusView.setText(R.string.audio_subtitle_none);
    }

    /**
     * 设置歌词VIEW点击回调
     */
    public void setCallback(SubtitleClickListener callback) {
        this.clickListener = callback;
        // Row clicks hide the view without fadeOut and call the outer listener directly, so
        // callback must be non-null or a row click will throw.
        adapter.setClickListener(new SubtitleClickListener() {
            @Override
            public void onLrcClick() {
                UiLog.logInfo(TAG, "LRC VIEW CLICK");
                setVisibility(View.GONE);
                AudioTextSubtitleView.this.clickListener.onLrcClick();
            }
        });
    }

    /**
     *  VIEW 点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.txt_lrc_view:
            case R.id.iv_txt_subtitle_load_info:
                //点击事件响应
                UiLog.logInfo(TAG, "LRC VIEW CLICK");
                // With no listener set, clicks on the list or status line do nothing.
                if(clickListener != null) {
                    startAnimation(fadeOut);
                    setVisibility(View.GONE);
                    clickListener.onLrcClick();
                }
                break;
            default:break;
        }
    }
}
