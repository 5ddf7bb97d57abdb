/*
 * Shows an audio item's subtitle as a scrolling list of text lines, or as a status line while
 * loading, after a failure, or when there is none. loadSubtitle starts a background
 * SubtitleLoadTask for a new key. The task downloads the first subtitle entry and parses it into
 * lines off the main thread, then stores the text and lines in this view and hands the lines to
 * the adapter on the main thread. A click on the list or the status line, or a close event from
 * the adapter, hides the view and calls the callback, so setCallback is expected to run before any
 * click.
 */
package com.netease.vopen.audio.subtitle.text;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.audio.subtitle.Callback;
import com.netease.vopen.feature.audio.subtitle.SubtitleDownloadInfo;
import com.netease.vopen.feature.audio.subtitle.SubtitleDownloader;
import com.netease.vopen.feature.audio.subtitle.SubtitleProvider;
import com.netease.vopen.beans.VideoSubTitleInfo;
import com.netease.vopen.crash.Logger;

import java.util.ArrayList;
import java.util.List;

public class AudioTextSubtitleView extends RelativeLayout implements View.OnClickListener {


    private TextView loadInfoView;
    private RecyclerView recyclerView;
    /**
     * Key of the subtitle loaded or being loaded. loadSubtitle does nothing for the same key
     * again, and a failed load clears it so that the same key can be retried.
     */
    private String subtitleKey;
    /**
     * Created with the field so that initView can attach it to the list on construction.
     */
    private SubtitleAdapter adapter = new SubtitleAdapter();
    /**
     * Latest load; a newer load with a different key cancels it before replacing it.
     */
    private SubtitleLoadTask loadTask;
    private String subtitleText;
    private List<String> subtitleLines;
    private Context context;

    /**
     * Played on click; its 600 ms duration is set in initView.
     */
    AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0f);
    private Callback callback;

    private static final String TAG = AudioTextSubtitleView.class.getSimpleName();

    public AudioTextSubtitleView(Context context) {
        super(context);
        initView(context);
    }

    public AudioTextSubtitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AudioTextSubtitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Shared by all three constructors. The status line starts hidden, and both the list and the
     * status line close the view on click.
     */
    private void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.audio_subtitle_text_view_layout, this);
        loadInfoView = (TextView) findViewById(R.id.iv_txt_subtitle_load_info);
        recyclerView = (RecyclerView) findViewById(R.id.txt_lrc_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        loadInfoView.setVisibility(GONE);
        recyclerView.setOnClickListener(this);
        loadInfoView.setOnClickListener(this);
        fadeOut.setDuration(600);

    }

    public void loadSubtitle(VideoSubTitleInfo stinfo, String lang, String key, int mediaType) {
        // Reloads only when no key is held or the key differs, e.g. two calls with the same key
        // run one download and log "sub already loaded" the second time; key itself must not be
        // null, since equals is called on it.
        if (TextUtils.isEmpty(subtitleKey) || !key.equals(subtitleKey)) {
            subtitleKey = key;
            Logger.debug(TAG, "load subtitle");
            List<SubtitleDownloadInfo> infos = new ArrayList<>(2);
            SubtitleDownloadInfo subtitleInfo = new SubtitleDownloadInfo(stinfo.subUrl, stinfo.subName, lang, mediaType, 0);
            infos.add(subtitleInfo);
            // Cached results are dropped before the new task starts; showResult refills them.
            subtitleLines = null;
            subtitleText = null;
            if (loadTask != null) {
                // A cancelled AsyncTask does not get onPostExecute, so an older download cannot
                // overwrite the newer result.
                loadTask.cancel(true);
            }
            loadTask = new SubtitleLoadTask();
            // onPreExecute runs first on the main thread and switches the view to the loading
            // text.
            loadTask.execute(infos);
        } else {
            Logger.debug(TAG, "sub already loaded");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_lrc_view:
            case R.id.iv_txt_subtitle_load_info:
                Logger.debug(TAG, "LRC VIEW CLICK");
                // The fade starts and the view is set GONE at once, then the owner is told.
                startAnimation(fadeOut);
                setVisibility(GONE);
                callback.onClose();
                break;
        }
    }

    public void showNoSubtitle(String filename, String key) {
        // Storing the key means a later loadSubtitle with the same key keeps this "none" state
        // instead of downloading.
        this.subtitleKey = key;
        loadInfoView.setVisibility(VISIBLE);
        recyclerView.setVisibility(INVISIBLE);
        loadInfoView.setText(R.string.audio_subtitle_none);
    }

    public void setCallback(final Callback callback) {
        this.callback = callback;
        // The adapter's close path hides the view without the fade animation used by clicks, then
        // forwards to the same owner callback.
        adapter.setListener(new Callback() {
            @Override
            public void onClose() {
                Logger.debug(TAG, "LRC VIEW CLICK");
                setVisibility(GONE);
                AudioTextSubtitleView.this.callback.onClose();
            }
        });
    }

    class SubtitleLoadTask extends AsyncTask<List<SubtitleDownloadInfo>, Void, Boolean> {
        List<SubtitleDownloadInfo> subtitleInfos;
        String text;
        List<String> lines;

        @Override
        protected Boolean doInBackground(List<SubtitleDownloadInfo>... params) {
            return parseSubtitles(params);
        }

        @Override
        protected void onPostExecute(Boolean s) {
            showResult(s);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Logger.debug(TAG, "START LOAD SUBTITLE");
            recyclerView.setVisibility(INVISIBLE);
            loadInfoView.setVisibility(VISIBLE);
            loadInfoView.setText(R.string.audio_subtitle_loading);
        }

        /**
         * Runs off the main thread and writes this task's fields. It returns true only if at least
         * one line was parsed, and a parse exception counts as no subtitle.
         */
        protected Boolean parseSubtitles(List<SubtitleDownloadInfo>... lists) {
            // Only the first argument list is read; if it is null, text stays null and the load
            // counts as failed.
            subtitleInfos = lists[0];
            if (subtitleInfos != null) {
                //只使用第一条
                SubtitleDownloadInfo info = subtitleInfos.get(0);
                SubtitleProvider source = new SubtitleDownloader(context, info);
                text = source.getSubtitle();
            }

            if (!TextUtils.isEmpty(text)) {
                try {
                    lines = SubtitleParser.parseLines(text);
                } catch (Exception e) {
                    lines = null;
                }
            } else {
                lines = null;
            }
            return lines != null && !lines.isEmpty();
        }

        /**
         * Called from onPostExecute on the main thread, after parseSubtitles. On failure the list
         * stays invisible from onPreExecute and the status line turns to the error text; on
         * success the status line hides and the list shows the lines.
         */
        protected void showResult(Boolean result) {
            super.onPostExecute(result);
            Logger.debug(TAG, "SUBTITLE LOADED: ");
            subtitleText = text;
            subtitleLines = lines;

            if (!result) {
                // Clearing the key lets a retry with the same key download again.
                subtitleKey = null;
                loadInfoView.setText(R.string.audio_subtitle_load_error);
            } else {
                loadInfoView.setVisibility(GONE);
                recyclerView.setVisibility(VISIBLE);
                adapter.setLines(subtitleLines);
            }
        }
    }
}
