/*
 * Hosts an LrcView with its surrounding controls: language radios, a status text, and a
 * current-line icon, middle line and time label shown during a drag. loadSubtitles fetches tracks
 * through LoadSubtitleTask, whose background step fills the Chinese and English SRT lists and
 * SubtitleManagers and whose result step picks the first list and which radios to show. Playback
 * calls setCurrentTime, which looks up the row for a time in a SubtitleManager and hands it to
 * LrcView.setCurrentRow. Dragging shows the dragged row's start time, and the current-line icon
 * seeks AudioManager there; a tap on the subtitles hides this view and notifies the
 * SubtitleClickListener.
 */
package com.netease.vopen.feature.audio.subtitle;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.awakening.music.AudioManager;
import com.netease.vopen.R;
import com.netease.vopen.beans.VideoSubTitleInfo;
import com.netease.vopen.core.log.UiLog;
import com.netease.vopen.feature.audio.subs.LrcListeners;
import com.netease.vopen.feature.audio.subs.LrcView;
import com.netease.vopen.player.subtile.SRT;
import com.netease.vopen.player.subtile.SubtitleManager;

import java.util.ArrayList;
import java.util.List;

public class AudioSubtitleView extends RelativeLayout implements View.OnClickListener {
    private static final String TAG = AudioSubtitleView.class.getSimpleName();
    private LrcView lrcView;
    private ImageView currentLineIcon;
    private TextView timeIndicator, loadInfoView;
    private View middleLine;
    private RadioGroup langGroup;
    private RadioButton cnButton, cnEnButton, enButton;
    private FrameLayout langContainer;
    /**
     * subtitleKey marks the loaded set so repeated loads are skipped; the paths are where
     * loadTracks found the Chinese and the other-language file.
     */
    private String subtitleKey, chineseSubPath, englishSubPath;
    private LoadSubtitleTask loadTask;
    private Context context;
    /**
     * Begin time in ms of the row last reached by dragging; the current-line icon seeks here.
     */
    private int currentPosition = 0;
    private SubtitleManager subtitleManager;
    private SubtitleManager chineseSubtitleManager;
    /**
     * bilingualSubs is built on demand by getChenglishSubs and reused until a new load or reset
     * clears it.
     */
    private List<SRT> chineseSubs, englishSubs, bilingualSubs;
    private SubtitleClickListener callback;
    AlphaAnimation fadeOutAnimation = new AlphaAnimation(1f, 0f);
    /**
     * Text colors for the selected and unselected language radios, replaced by the theme methods.
     */
    private int highlightColor, dimColor;
    Handler handler;

    public AudioSubtitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        highlightColor = Color.parseColor("#77B991");
        dimColor = Color.parseColor("#666666");
        handler = new Handler(Looper.getMainLooper());
        init(context);
    }

    public AudioSubtitleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        highlightColor = Color.parseColor("#77B991");
        dimColor = Color.parseColor("#666666");
        handler = new Handler(Looper.getMainLooper());
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.audio_subtitle_view_layout, this);
        this.currentLineIcon = (ImageView) findViewById(R.id.ic_audio_current_line);
        this.timeIndicator = (TextView) findViewById(R.id.time_indicator);
        this.loadInfoView = (TextView) findViewById(R.id.iv_subtitle_load_info);
        this.middleLine = findViewById(R.id.middle_line);
        this.lrcView = (LrcView) findViewById(R.id.lrc_view);
        lrcView.setListener(new LrcListeners.Listener() {
            @Override
            public void onScrollStarted() {
                setControlsVisible(false);
            }

            // LrcView calls this from onDraw on each frame of a drag; posting moves the visibility
            // and text changes out of the draw pass. Begin times are in ms, so 125000 shows as
            // 02:05.
            @Override
            public void onRowSelected(final int row, final SRT srt) {
                UiLog.logInfo(TAG, "SUBTITLE SCROLL IDLE");
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        setControlsVisible(true);
                        currentPosition = srt.getBeginTime();
                        timeIndicator.setText(DateUtils.formatElapsedTime(currentPosition / 1000));
                    }
                });
            }

            // Hiding this view and notifying happen only with a callback set; the drag controls
            // are hidden either way.
            @Override
            public void onToggleRequested() {
                UiLog.logInfo(TAG, "TOGGLE SUBTITLE VIEW");
                if (null != callback) {
                    setVisibility(GONE);
                    startAnimation(fadeOutAnimation);
                    callback.onLrcClick();
                }
                setControlsVisible(false);
            }
        });

        setControlsVisible(false);
        currentLineIcon.setVisibility(View.GONE);
        middleLine.setVisibility(View.GONE);
        loadInfoView.setVisibility(View.GONE);

        this.currentLineIcon.setOnClickListener(this);
        this.lrcView.setOnClickListener(this);
        this.loadInfoView.setOnClickListener(this);
        // initLangRadios must run after the header is added, because it finds the radio group by
        // id inside this view.
        this.langContainer = (FrameLayout) findViewById(R.id.audio_subtitle_lang);
        langContainer.removeAllViews();
        langContainer.addView(createLangHeader());
        initLangRadios();
        fadeOutAnimation.setDuration(600);
    }

    protected View createLangHeader() {
        return LayoutInflater.from(getContext()).inflate(R.layout.audio_subtitle_lang_header, null);
    }

    /**
     * Radios are bound by their position in the group, and the change handler reacts only to the
     * three ids named.
     */
    private void initLangRadios() {
        langGroup = (RadioGroup) findViewById(R.id.audio_srt_lang);
        cnButton = (RadioButton) langGroup.getChildAt(0);
        cnEnButton = (RadioButton) langGroup.getChildAt(1);
        enButton = (RadioButton) langGroup.getChildAt(2);
        langGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.lang_cn:
                        selectChinese();
                        return;
                    case R.id.lang_cn_en:
                        selectBilingual();
                        return;
                    case R.id.lang_en:
                        selectEnglish();
                        return;
                }
            }
        });
    }


    /**
     * Each select method highlights the radio at the position showLoadResult uses for that list:
     * child 2 for Chinese (type 1), child 1 for English (type 2), child 0 for the merged list
     * (type 3).
     */
    protected void selectChinese() {
        cnButton.setTextColor(dimColor);
        cnEnButton.setTextColor(dimColor);
        enButton.setTextColor(highlightColor);
        switchLanguage(1);
    }

    protected void selectEnglish() {
        cnButton.setTextColor(dimColor);
        cnEnButton.setTextColor(highlightColor);
        enButton.setTextColor(dimColor);
        switchLanguage(2);
    }

    protected void selectBilingual() {
        cnButton.setTextColor(highlightColor);
        cnEnButton.setTextColor(dimColor);
        enButton.setTextColor(dimColor);
        switchLanguage(3);
    }

    /**
     * 映射字幕url到subtitle信息
     */
    public void loadSubtitles(List<VideoSubTitleInfo> srtUrls, String rootPath, String subtitleKey, int srtMode) {
        // A matching non-empty key returns early; showNoSubtitle records the key too, so a later
        // load with that key is skipped.
        if (!TextUtils.isEmpty(this.subtitleKey) && subtitleKey.equals(this.subtitleKey)) {
            UiLog.logInfo(TAG, "sub already loaded");
            return;
        }
        this.subtitleKey = subtitleKey;
        UiLog.logInfo(TAG, "load subtitle");
        // One download entry per URL, numbered from 1 in list order; loadTracks later tells
        // Chinese apart by the entry's name.
        List<SubtitleDownloadInfo> lst = new ArrayList<SubtitleDownloadInfo>(2);

        for (int i = 0; i < srtUrls.size(); ++i) {
            SubtitleDownloadInfo item = new SubtitleDownloadInfo(
                    srtUrls.get(i).subUrl,
                    srtUrls.get(i).subName,
                    rootPath, srtMode, i + 1
            );
            lst.add(item);
        }
        // With the lists cleared, switchLanguage has nothing to show until the new task finishes.
        bilingualSubs = null;
        chineseSubs = null;
        englishSubs = null;
        chineseSubPath = null;
        englishSubPath = null;
        // A cancelled AsyncTask does not get onPostExecute, so only the newest load sets up the
        // radios and list.
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        loadTask = new LoadSubtitleTask();
        loadTask.execute(lst);
    }

    public void setCurrentTime(long currentTime) {
        // Example in merged mode: 120 Chinese and 100 English rows use the Chinese manager, 80 and
        // 100 use subtitleManager, matching whose times getChenglishSubs copied.
        SubtitleManager manager = chineseSubtitleManager != null && (lrcView.getSubType() == 1 || lrcView.getSubType() == 3
                && chineseSubs != null && (englishSubs == null || chineseSubs.size() >= englishSubs.size()))
                ? chineseSubtitleManager : subtitleManager;
        if (manager != null) {
            // A negative position means no subtitle at this time, and the row is kept. Chinese rows,
            // and merged rows timed by Chinese (getChenglishSubs), follow the Chinese file's
            // numbering; otherwise the SubtitleManager built last in loadTracks is used.
            int currentPos = manager.getCurrentSubtitlePos(currentTime);
            if (currentPos >= 0) {
                lrcView.setCurrentRow(currentPos);
            }
        }
    }

    /**
     * The status text and the subtitle list both fade this view out and hand over to the callback;
     * without one the click does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_subtitle_load_info:
            case R.id.lrc_view:
                UiLog.logInfo(TAG, "LRC VIEW CLICK");
                if (callback != null) {
                    this.startAnimation(fadeOutAnimation);
                    this.setVisibility(GONE);
                    callback.onLrcClick();
                }
                break;
            case R.id.ic_audio_current_line:
                // Seeks to the dragged row's begin time and hides the drag controls.
                AudioManager.getInstance().seekTo(currentPosition);
                setControlsVisible(false);
                break;
        }
    }

    /**
     * Nothing changes when that type is already shown or its list is empty, so the previous list
     * stays.
     */
    public void switchLanguage(int type) {
        if (lrcView.getSubType() == type) {
            return;
        }
        switch (type) {
            case 1:
                if (chineseSubs != null && !chineseSubs.isEmpty()) {
                    lrcView.setSubtitles(chineseSubs, 1);
                }
                break;
            case 2:
                if (englishSubs != null && !englishSubs.isEmpty()) {
                    lrcView.setSubtitles(englishSubs, 2);
                }
                break;
            case 3:
                if (bilingualSubs == null || bilingualSubs.isEmpty()) {
                    bilingualSubs = getChenglishSubs();
                }
                if (bilingualSubs != null && !bilingualSubs.isEmpty()) {
                    lrcView.setSubtitles(bilingualSubs, 3);
                }
                break;
        }
    }

    /**
     * Returns the only loaded language when just one is present, and null when neither is. With
     * both, rows are paired by index, not by time: each merged row holds the Chinese text, CRLF,
     * then the English text, and takes its times from the longer list, whose extra rows follow
     * unchanged. For example 5 Chinese and 3 English rows give 3 merged rows timed by Chinese,
     * then Chinese rows 3 and 4. In that case the result is also stored in bilingualSubs.
     */
    List<SRT> getChenglishSubs() {
        boolean hasCn = false;
        boolean hasEn = false;
        if (chineseSubs != null && !chineseSubs.isEmpty()) {
            hasCn = true;
        }

        if (englishSubs != null && !englishSubs.isEmpty()) {
            hasEn = true;
        }

        if (hasCn && !hasEn) {
            return chineseSubs;
        }

        if (!hasCn && hasEn) {
            return englishSubs;
        }

        if (!hasCn && !hasEn) {
            return null;
        }
        bilingualSubs = new ArrayList<SRT>();

        int enSize = englishSubs == null ? 0 : englishSubs.size();
        int cnSize = chineseSubs == null ? 0 : chineseSubs.size();

        if (enSize == 0 || cnSize == 0) {
            return chineseSubs;
        }


        if (cnSize >= enSize) {
            for (int i = 0; i < enSize; ++i) {
                SRT cnSubtitle = chineseSubs.get(i);
                SRT enSubtitle = englishSubs.get(i);

                String cn = cnSubtitle.getSrtBodyCh();
                String en = enSubtitle.getSrtBodyCh();
                SRT srt = new SRT();
                // LrcView.measureLines splits on this CRLF to count each language's lines
                // separately.
                srt.setSrtBodyCh(cn + "\r\n" + en);
                srt.setBeginTime(cnSubtitle.getBeginTime());
                srt.setEndTime(cnSubtitle.getEndTime());
                bilingualSubs.add(srt);
            }
            for (int i = enSize; i < cnSize; ++i) {
                bilingualSubs.add(chineseSubs.get(i));
            }
        } else {
            for (int i = 0; i < cnSize; ++i) {
                SRT cnSubtitle = chineseSubs.get(i);
                SRT enSubtitle = englishSubs.get(i);
                String cn = cnSubtitle.getSrtBodyCh();
                String en = enSubtitle.getSrtBodyCh();
                SRT srt = new SRT();
                srt.setBeginTime(enSubtitle.getBeginTime());
                srt.setEndTime(enSubtitle.getEndTime());
                srt.setSrtBodyCh(cn + "\r\n" + en);
                bilingualSubs.add(srt);
            }
            for (int i = cnSize; i < enSize; ++i) {
                bilingualSubs.add(englishSubs.get(i));
            }
        }

        return bilingualSubs;
    }

    /** Drops the loaded subtitles before another media's are bound (AudioSubtitleFragment). */
    public void reset() {
        // subtitleKey is kept, so loadSubtitles with the same key still returns early after a
        // reset.
        subtitleManager = null;
        chineseSubtitleManager = null;
        chineseSubs = null;
        englishSubs = null;
        bilingualSubs = null;
        chineseSubPath = null;
        englishSubPath = null;
    }

    /**
     * Replaces the list with the no-subtitle text and hides the language radios.
     */
    public void showNoSubtitle(String statProgItemTitle, String subtitleKey) {
        this.subtitleKey = subtitleKey;
        setControlsVisible(false);
        loadInfoView.setVisibility(VISIBLE);
        lrcView.setVisibility(View.INVISIBLE);
        loadInfoView.setText(R.string.audio_subtitle_none);
        langGroup.setVisibility(View.GONE);
    }


    /**
     * doInBackground runs loadTracks off the main thread, and onPostExecute passes its result to
     * showLoadResult on the main thread; onPreExecute first puts a loading message in place of the
     * list.
     */
    class LoadSubtitleTask extends AsyncTask<List<SubtitleDownloadInfo>, Void, Boolean> {

        /**
         * Kept so showLoadResult can read the second track's name.
         */
        List<SubtitleDownloadInfo> tracks;

        /**
         * Name of the last non-Chinese track, used as the English-only radio label.
         */
        String englishName;

        @Override
        protected Boolean doInBackground(List<SubtitleDownloadInfo>... params) {
            return loadTracks(params);
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            showLoadResult(aBoolean);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            UiLog.logInfo(TAG, "START LOAD SUBTITLE");
            lrcView.setVisibility(View.INVISIBLE);
            loadInfoView.setVisibility(View.VISIBLE);
            loadInfoView.setText(R.string.audio_subtitle_loading);
        }

        /**
         * A track whose name equals the subtitle_chinese string is Chinese and every other track
         * goes to the second language, so with several others the last wins. Each path is parsed
         * by a SubtitleManager; an exception leaves that list null. True when at least one list is
         * non-empty.
         */
        protected Boolean loadTracks(List<SubtitleDownloadInfo>[] params) {
            boolean result = false;
            tracks = params[0];
            chineseSubPath = null;
            englishSubPath = null;
            bilingualSubs = null;
            chineseSubtitleManager = null;
            if (tracks != null) {
                for (int i = 0; i < tracks.size(); ++i) {
                    SubtitleDownloadInfo subtitleInfo = tracks.get(i);
                    SubtitleProvider subtitleProvider = new SubtitleDownloader(context, subtitleInfo);
                    if (subtitleInfo.name.equals(context.getString(R.string.subtitle_chinese))) {
                        chineseSubPath = subtitleProvider.getSubtitle();
                    } else {
                        englishSubPath = subtitleProvider.getSubtitle();
                        englishName = subtitleInfo.name;
                    }
                }
            }

            if (!TextUtils.isEmpty(chineseSubPath)) {
                try {
                    // The English manager below replaces subtitleManager when it constructs, so
                    // the Chinese one is also kept in chineseSubtitleManager.
                    subtitleManager = new SubtitleManager(chineseSubPath);
                    chineseSubs = subtitleManager.getSRTList();
                    chineseSubtitleManager = subtitleManager;
                } catch (Exception ex) {
                    chineseSubs = null;
                }
            } else {
                chineseSubs = null;
            }

            if (!TextUtils.isEmpty(englishSubPath)) {
                try {
                    subtitleManager = new SubtitleManager(englishSubPath);
                    englishSubs = subtitleManager.getSRTList();
                } catch (Exception ex) {
                    englishSubs = null;
                }
            } else {
                englishSubs = null;
            }
            if (chineseSubs != null && !chineseSubs.isEmpty()) {
                result = true;
            }

            if (englishSubs != null && !englishSubs.isEmpty()) {
                result = true;
            }
            return result;
        }

        /**
         * On failure the loading text becomes an error and the list stays invisible. On success
         * every radio is hidden first and then only those for available lists are shown: all three
         * with the merged list when both languages loaded, else the single language's radio.
         */
        protected void showLoadResult(Boolean result) {
            super.onPostExecute(result);
            UiLog.logInfo(TAG, "SUBTITLE LOADED: ");

            if (!result) {
                loadInfoView.setText(R.string.audio_subtitle_load_error);
                langGroup.setVisibility(View.GONE);
            } else {
                langGroup.setVisibility(View.VISIBLE);
                langGroup.getChildAt(0).setVisibility(View.GONE);
                langGroup.getChildAt(1).setVisibility(View.GONE);
                langGroup.getChildAt(2).setVisibility(View.GONE);
                lrcView.setVisibility(View.VISIBLE);
                loadInfoView.setVisibility(View.GONE);
                setControlsVisible(false);
                if (bilingualSubs == null || bilingualSubs.isEmpty()) {
                    bilingualSubs = getChenglishSubs();
                }
                // The source lists are checked as well, since getChenglishSubs returns one
                // language alone when the other is missing.
                if (bilingualSubs != null && !bilingualSubs.isEmpty()
                        && chineseSubs != null && !chineseSubs.isEmpty()
                        && englishSubs != null && !englishSubs.isEmpty()) {
                    lrcView.setSubtitles(bilingualSubs, 3);
                    langGroup.getChildAt(0).setVisibility(View.VISIBLE);
                    langGroup.getChildAt(1).setVisibility(View.VISIBLE);
                    langGroup.getChildAt(2).setVisibility(View.VISIBLE);
                    ((RadioButton) langGroup.getChildAt(0)).setChecked(true);
                    // When the second track's name differs from the subtitle_english string, child
                    // 0 is relabelled as bilingual.
                    if (tracks.size() >= 2) {
                        String enName = tracks.get(1).name;
                        if (!enName.equals(context.getString(R.string.subtitle_english))) {
                            ((RadioButton) langGroup.getChildAt(0)).setText("双语");
                        }
                    }
                } else if (chineseSubs != null && !chineseSubs.isEmpty()) {
                    langGroup.getChildAt(2).setVisibility(View.VISIBLE);
                    ((RadioButton) langGroup.getChildAt(2)).setChecked(true);
                    lrcView.setSubtitles(chineseSubs, 1);
                } else if (englishSubs != null && !englishSubs.isEmpty()) {
                    langGroup.getChildAt(1).setVisibility(View.VISIBLE);
                    ((RadioButton) langGroup.getChildAt(1)).setChecked(true);
                    // With English only, the label comes from the English track's name.
                    lrcView.setSubtitles(englishSubs, 2);
                    ((RadioButton) langGroup.getChildAt(1)).setText(englishName);
                }

            }
        }
    }


    /**
     * Shows or hides the drag controls together: current-line icon, middle line and time label.
     */
    private void setControlsVisible(boolean visible) {
        currentLineIcon.setVisibility(visible ? VISIBLE : GONE);
        middleLine.setVisibility(visible ? VISIBLE : GONE);
        timeIndicator.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setCallback(SubtitleClickListener callback) {
        this.callback = callback;
    }

    /**
     * LrcView's centered row changes now; the radios take the new color on the next select call,
     * which reads highlightColor.
     */
    public void applyGoldTheme() {
        lrcView.setHignlightRowColor(getResources().getColor(R.color.color_gold));
        highlightColor = getResources().getColor(R.color.color_gold);
    }

    /**
     * Swaps in the alternate header and rebinds the radios to it; their visibility and labels stay
     * as laid out until the next load result sets them.
     */
    public void applyGreenTheme() {
        if (langContainer != null) {
            langContainer.removeAllViews();

            View v = LayoutInflater.from(getContext()).inflate(
                    R.layout.audio_subtitle_lang_header_1,
                    null);
            langContainer.addView(v);
            initLangRadios();
            highlightColor = getResources().getColor(R.color.color_43b478);
            dimColor = getResources().getColor(R.color.color_999999);
        }
    }
}
