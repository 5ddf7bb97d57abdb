/*
 * Shows an audio item's subtitles in an LrcView and lets the user switch among Chinese, English
 * and a merged bilingual list with a three-button RadioGroup. loadSubtitles starts a
 * SubtitleLoadTask. That task turns each track into a file path through FileSubtitleSource and
 * parses it with SubtitleManager off the main thread; its onPostExecute then picks which list and
 * which buttons to show. setCurrentTime maps playback time to a row through the manager whose row
 * numbering matches the shown list. A drag in the LrcView reveals the time indicator and
 * current-line icon, and tapping the icon seeks the player; a plain tap hides the panel and
 * reports it through SubtitleCallback.onHide.
 */
package com.netease.vopen.audio.subtitle;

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
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.audio.base.PlayerHost;
import com.netease.vopen.audio.lib.AudioPlayer2;
import com.netease.vopen.audio.subs.LrcScrollListener;
import com.netease.vopen.audio.subs.LrcView;
import com.netease.vopen.beans.VideoSubTitleInfo;
import com.netease.vopen.player.subtile.SRT;
import com.netease.vopen.player.subtile.SubtitleManager;
import com.netease.vopen.crash.Logger;

import java.util.ArrayList;
import java.util.List;

public class AudioSubtitleView extends RelativeLayout implements View.OnClickListener {

    private static final String TAG = AudioSubtitleView.class.getSimpleName();
    private LrcView lrcView;
    /**
     * currentLineIcon, middleLine and timeIndicator are shown and hidden together by
     * setControlsVisible.
     */
    private ImageView currentLineIcon;
    private TextView timeIndicator;

    /**
     * Its children are used by position: 0 is the bilingual button, 1 English and 2 Chinese, so
     * the layout must keep this order.
     */
    private RadioGroup langGroup;

    private RadioButton bilingualButton,englishButton,chineseButton;

    /**
     * Holds whichever manager doInBackground parsed last: the English one when it parsed,
     * otherwise the Chinese one.
     */
    private SubtitleManager subtitleManager;

    /**
     * Set only from the Chinese track, and cleared at the start of each background load.
     */
    private SubtitleManager chineseSubtitleManager;

    private List<SRT> chineseSubs, englishSubs, bilingualSubs;

    private View middleLine;

    private TextView loadInfoText;

    private SubtitleLoadTask loadTask;

    private String chineseSrtPath, englishSrtPath;

    private SubtitleCallback callback;

    /**
     * Key of the last requested load. loadSubtitles does nothing when given the same key, and
     * showNoSubtitle records the key too.
     */
    private String loadedSubKey;

    private Context context;

    public AudioSubtitleView(Context context) {
        super(context);
        initView(context);
    }

    public AudioSubtitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AudioSubtitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Begin time of the row picked by a drag. It is the seek target and is divided by 1000 for
     * display, so it is treated as milliseconds.
     */
    private int playPosition = 0;

    AlphaAnimation fadeOutAnimation = new AlphaAnimation(1, 0);

    /**
     * Text colors of the checked and unchecked language buttons. These field initializers, like
     * handler further down, run before the constructor bodies call initView.
     */
    private int highlightColor = Color.parseColor("#77B991");
    private int dimColor = Color.parseColor("#666666");

    private void initView(Context context) {
        this.context = context;
        // 加载布局
        LayoutInflater.from(context).inflate(R.layout.audio_subtitle_view_layout, this);

        currentLineIcon = (ImageView) findViewById(R.id.ic_audio_current_line);
        timeIndicator = (TextView) findViewById(R.id.time_indicator);
        loadInfoText = (TextView) findViewById(R.id.iv_subtitle_load_info);

        middleLine = findViewById(R.id.middle_line);
        lrcView = (LrcView) findViewById(R.id.lrc_view);

        lrcView.setListener(new LrcScrollListener.ScrollCallback() {
            @Override
            public void onScrollIdle(int row, final SRT srt) {
                Logger.debug(TAG, "SUBTITLE SCROLL IDLE");
                // onScrollIdle is called from LrcView.onDraw, so posting runs these view changes
                // after the current draw pass.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        setControlsVisible(true);
                        playPosition = srt.getBeginTime();
                        timeIndicator.setText(DateUtils.formatElapsedTime(playPosition / 1000));
                    }
                });
            }

            @Override
            public void onScrollResume() {
                setControlsVisible(false);
            }

            // A tap on an LrcView that holds rows arrives here, so callback must already have been
            // set through setCallback.
            @Override
            public void onClick() {
                Logger.debug(TAG, "TOGGLE SUBTITLE VIEW");
                setVisibility(View.GONE);
                startAnimation(fadeOutAnimation);
                callback.onHide();
                setControlsVisible(false);

            }
        });

        setControlsVisible(false);
        currentLineIcon.setVisibility(GONE);
        middleLine.setVisibility(GONE);
        loadInfoText.setVisibility(GONE);

        currentLineIcon.setOnClickListener(this);
        // Replaces LrcView's own logging listener. LrcView falls back to default click handling
        // only when it has no rows, so this fires for taps on an empty list.
        lrcView.setOnClickListener(this);
        loadInfoText.setOnClickListener(this);

        langGroup = (RadioGroup) findViewById(R.id.audio_srt_lang);
        bilingualButton = (RadioButton) langGroup.getChildAt(0);
        englishButton = (RadioButton) langGroup.getChildAt(1);
        chineseButton = (RadioButton) langGroup.getChildAt(2);

        // Maps lang_cn to type 1, lang_en to 2 and lang_cn_en to 3, and moves the highlight color
        // to the checked button. The setChecked calls in onPostExecute also fire this listener.
        langGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {

                    case R.id.lang_cn:
                        bilingualButton.setTextColor(dimColor);
                        englishButton.setTextColor(dimColor);
                        chineseButton.setTextColor(highlightColor);
                        selectSubType(1);
                        break;
                    case R.id.lang_en:
                        bilingualButton.setTextColor(dimColor);
                        englishButton.setTextColor(highlightColor);
                        chineseButton.setTextColor(dimColor);
                        selectSubType(2);
                        break;
                    case R.id.lang_cn_en:
                        bilingualButton.setTextColor(highlightColor);
                        englishButton.setTextColor(dimColor);
                        chineseButton.setTextColor(dimColor);
                        selectSubType(3);
                        break;
                    default:
                        break;
                }
            }
        });

        fadeOutAnimation.setDuration(600);


    }

    /**
     * 加载字幕
     */
    public void loadSubtitles(List<VideoSubTitleInfo> subInfos, String videoId, String loadKey, int time)
    {
        // A repeated key returns without reloading, even if the earlier load failed.
        if (!TextUtils.isEmpty(loadedSubKey) && loadKey.equals(loadedSubKey)) {

            Logger.debug(TAG, "sub already loaded");

        } else {

            loadedSubKey = loadKey;

            Logger.debug(TAG, "load subtitle");

            List<SubtitleInfo> tracks = new ArrayList<>(2);

            for (int i = 0; i < subInfos.size(); i++) {
                tracks.add(new SubtitleInfo(subInfos.get(i).subUrl, subInfos.get(i).subName,
                        videoId, time, i + 1));

            }

            // Old lists and paths are dropped before the new task starts, so selectSubType finds
            // no rows from the previous item while loading.
            bilingualSubs = null;
            chineseSubs = null;
            englishSubs = null;
            chineseSrtPath = null;
            englishSrtPath = null;
            // A canceled AsyncTask gets onCancelled instead of onPostExecute, so the older task
            // does not update the display.
            if (loadTask != null) {
                loadTask.cancel(true);
            }
            loadTask = new SubtitleLoadTask();
            loadTask.execute(tracks);
        }
    }

    /**
     * 设置当前字幕时间
     */
    public void setCurrentTime(long curSeconds) {
        // && binds tighter than ||, so the Chinese manager is used for type 1, or for type 3 when
        // the Chinese list is at least as long as the English one. For example, type 3 with 120
        // Chinese and 130 English rows fails the size test, so subtitleManager, here the English
        // one, is used, matching the English timing of the merged rows.
        SubtitleManager manager = chineseSubtitleManager != null && (lrcView.getSubType() == 1 || lrcView.getSubType() == 3
                && chineseSubs != null && (englishSubs == null || chineseSubs.size() >= englishSubs.size()))
                ? chineseSubtitleManager : subtitleManager;
        if (manager != null) {
            // Chinese rows, and merged rows timed by Chinese (getChenglishSubs), follow the Chinese
            // file's row numbering; otherwise subtitleManager, the track parsed last, is used. A
            // negative position leaves the highlight where it is.
            int srtPos = manager.getCurrentSubtitlePos(curSeconds);
            if (srtPos >= 0) {
                lrcView.scrollToRow(srtPos);
            }
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.lrc_view:
            case R.id.iv_subtitle_load_info:

                Logger.debug(TAG, "LRC VIEW CLICK");
                startAnimation(fadeOutAnimation);
                setVisibility(View.GONE);
                callback.onHide();
                break;

            case R.id.ic_audio_current_line:

                try {
                    // The Context must be a PlayerHost. Any exception while finding or driving the
                    // player is swallowed, and the controls are hidden either way. A paused player
                    // is started before seeking to playPosition.
                    AudioPlayer2 player = ((PlayerHost) getContext()).getPlayerManager().getConnection().getPlayer();

                    if (player.isPaused()) {
                        player.start();
                    }

                    player.seekTo(playPosition);

                } catch (Exception e) {

                }
                setControlsVisible(false);

                break;

            default:
                break;
        }
    }

    /**
     * Does nothing when the type is already shown, or when the wanted list is null or empty; in
     * that case the previous list stays. The bilingual list is built on first use.
     */
    public void selectSubType(int subType) {
        if (lrcView.getSubType() != subType)
            switch (subType) {

                case 2:
                    if (null != englishSubs && !englishSubs.isEmpty()) {
                        lrcView.setSubtitles(englishSubs, 2);
                    }
                    break;
                case 1:
                    if (null != chineseSubs && !chineseSubs.isEmpty()) {
                        lrcView.setSubtitles(chineseSubs, 1);
                    }
                    break;
                case 3:
                    if (null == bilingualSubs || bilingualSubs.isEmpty()) {
                        bilingualSubs = getChenglishSubs();
                    }
                    if (null != bilingualSubs && !bilingualSubs.isEmpty()) {
                        lrcView.setSubtitles(bilingualSubs, 3);
                    }
                    break;
            }
    }

    /**
     * onPreExecute and onPostExecute run on the main thread and doInBackground on a worker thread.
     * The background step writes the path, list and manager fields that onPostExecute then reads.
     */
    class SubtitleLoadTask extends AsyncTask<List<SubtitleInfo>, Void, Boolean> {

        List<SubtitleInfo> tracks;

        /**
         * Name of the last track not named as Chinese, used as the English button's label.
         */
        String englishName;


        protected void onPreExecute() {

            super.onPreExecute();
            Logger.debug(TAG, "START LOAD SUBTITLE");

            lrcView.setVisibility(View.INVISIBLE);
            loadInfoText.setVisibility(View.VISIBLE);
            loadInfoText.setText(R.string.audio_subtitle_loading);
        }

        @Override
        protected Boolean doInBackground(List<SubtitleInfo>... params) {

            tracks = params[0];
            chineseSrtPath = null;
            englishSrtPath = null;
            bilingualSubs = null;
            chineseSubtitleManager = null;

            if (tracks != null) {
                for (int i = 0; i < tracks.size(); i++) {
                    SubtitleInfo track = tracks.get(i);
                    SubtitleSource subSource = new FileSubtitleSource(context, track);

                    // Only a name equal to the subtitle_chinese string counts as Chinese. Every
                    // other track fills the English slot, so with two such tracks the later one
                    // wins.
                    if (track.name.equals(context.getString(R.string.subtitle_chinese))) {
                        chineseSrtPath = subSource.load();
                    } else {
                        englishSrtPath = subSource.load();
                        englishName = track.name;
                    }
                }
            }

            boolean success = false;

            if (!TextUtils.isEmpty(chineseSrtPath)) {
                try {
                    // Both branches assign subtitleManager, so it ends as the English manager when
                    // both tracks parse. A parse exception leaves that language's list null.
                    subtitleManager = new SubtitleManager(chineseSrtPath);
                    chineseSubs = subtitleManager.getSRTList();
                    chineseSubtitleManager = subtitleManager;

                } catch (Exception ex) {
                    chineseSubs = null;
                }

            } else {
                chineseSubs = null;
            }

            if (!TextUtils.isEmpty(englishSrtPath)) {
                try {
                    subtitleManager = new SubtitleManager(englishSrtPath);
                    englishSubs = subtitleManager.getSRTList();
                } catch (Exception e) {
                    englishSubs = null;
                }

            } else {
                englishSubs = null;
            }

            // The load succeeds when at least one language gave a non-empty list.
            success = chineseSubs != null && !chineseSubs.isEmpty() ? true : success;
            success = englishSubs != null && !englishSubs.isEmpty() ? true : success;

            return Boolean.valueOf(success);
        }

        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);

            Logger.debug(TAG, "SUBTITLE LOADED: ");

            if (!success) {
                // loadInfoText is still visible from onPreExecute, so the error text replaces the
                // loading text and the list stays invisible.
                loadInfoText.setText(R.string.audio_subtitle_load_error);
                langGroup.setVisibility(GONE);

            } else {
                langGroup.setVisibility(VISIBLE);
                // All three buttons are hidden first; only the usable ones are shown again below.
                langGroup.getChildAt(0).setVisibility(View.GONE);
                langGroup.getChildAt(1).setVisibility(View.GONE);
                langGroup.getChildAt(2).setVisibility(View.GONE);
                lrcView.setVisibility(View.VISIBLE);
                loadInfoText.setVisibility(View.GONE);
                setControlsVisible(false);

                if (bilingualSubs == null || bilingualSubs.isEmpty()) {
                    bilingualSubs = getChenglishSubs();
                }

                if (null != bilingualSubs && !bilingualSubs.isEmpty() && null != chineseSubs && !chineseSubs.isEmpty()
                        && null != englishSubs && !englishSubs.isEmpty()) {
                    // setSubtitles runs before setChecked, so the listener's selectSubType(3)
                    // finds type 3 already shown and returns.
                    lrcView.setSubtitles(bilingualSubs, 3);
                    langGroup.getChildAt(0).setVisibility(View.VISIBLE);
                    langGroup.getChildAt(1).setVisibility(View.VISIBLE);
                    langGroup.getChildAt(2).setVisibility(View.VISIBLE);
                    ((RadioButton) langGroup.getChildAt(0)).setChecked(true);

                    if (tracks.size()>=2) {
                        // When the second track is not named as English, the bilingual button's
                        // text is replaced with the literal label below.
                        if(!tracks.get(1).name.equals(context.getString(R.string.subtitle_english))){
                            ((RadioButton) langGroup.getChildAt(0)).setText("双语");
                        }
                    }
                } else if (null != chineseSubs && !chineseSubs.isEmpty()) {
                    langGroup.getChildAt(2).setVisibility(View.VISIBLE);
                    ((RadioButton) langGroup.getChildAt(2)).setChecked(true);
                    lrcView.setSubtitles(chineseSubs, 1);
                } else if (null != englishSubs && !englishSubs.isEmpty()) {
                    langGroup.getChildAt(1).setVisibility(View.VISIBLE);
                    ((RadioButton) langGroup.getChildAt(1)).setChecked(true);
                    // The English button is then labelled with the English track's name.
                    lrcView.setSubtitles(englishSubs, 2);
                    ((RadioButton) langGroup.getChildAt(1)).setText(englishName);
                }

            }

        }
    }

    /**
     * Returns the only non-empty list itself when just one language loaded, and null when neither
     * did. With both, entries are paired by index, not by time, as Chinese text, CRLF, then
     * English text, the separator LrcView.measureLines splits on. Timing comes from the longer
     * list (Chinese on a tie), and that list's extra rows are appended unchanged. For example, 100
     * Chinese and 90 English rows give 90 merged rows with Chinese times plus 10 Chinese rows. The
     * merged list is also stored in bilingualSubs.
     */
    List<SRT> getChenglishSubs() {
        boolean hasChineseSubs = (null != chineseSubs && !chineseSubs.isEmpty());
        boolean hasEnglishSubs = (null != englishSubs && !englishSubs.isEmpty());
        List<SRT> srtList = null;
        if (hasChineseSubs && !hasEnglishSubs) {
            srtList = chineseSubs;
        } else if (!hasChineseSubs && hasEnglishSubs) {
            srtList = englishSubs;
        } else if (hasChineseSubs && hasEnglishSubs) {
            bilingualSubs = new ArrayList<>();
            int enCount = englishSubs == null ? 0 : englishSubs.size();
            int cnCount = chineseSubs == null ? 0 : chineseSubs.size();
            if (enCount == 0 || cnCount == 0) {
                return chineseSubs;
            }
            // 合并中英文字幕，多出的部分按原样追加
            if (cnCount >= enCount) {
                for (int i = 0; i < enCount; i++) {
                    SRT chSrt = chineseSubs.get(i);
                    SRT enSrt = englishSubs.get(i);
                    StringBuilder s = new StringBuilder();
                    s.append(chSrt.getSrtBodyCh()).append("\r\n").append(enSrt.getSrtBodyCh());
                    SRT srt = new SRT();
                    srt.setSrtBodyCh(s.toString());
                    srt.setBeginTime(chSrt.getBeginTime());
                    srt.setEndTime(chSrt.getEndTime());
                    bilingualSubs.add(srt);
                }
                for (int i = enCount; i < cnCount; i++) {
                    SRT chSrt = chineseSubs.get(i);
                    bilingualSubs.add(chSrt);
                }
                srtList = bilingualSubs;
            } else {
                for (int i = 0; i < cnCount; i++) {
                    SRT chSrt = chineseSubs.get(i);
                    SRT enSrt = englishSubs.get(i);
                    StringBuilder s = new StringBuilder();
                    s.append(chSrt.getSrtBodyCh()).append("\r\n").append(enSrt.getSrtBodyCh());
                    SRT srt = new SRT();
                    srt.setBeginTime(enSrt.getBeginTime());
                    srt.setEndTime(enSrt.getEndTime());
                    srt.setSrtBodyCh(s.toString());
                    bilingualSubs.add(srt);
                }
                for (int i = cnCount; i < enCount; i++) {
                    SRT enSrt = englishSubs.get(i);
                    bilingualSubs.add(enSrt);
                }
                srtList = bilingualSubs;
            }
        }
        return srtList;
    }

    /**
     * LrcView.clearSubtitles empties the list object it holds, a list earlier passed from this
     * view, before these fields are dropped. loadedSubKey is kept, so a later loadSubtitles with
     * the same key still returns early.
     */
    public void reset(){
        subtitleManager = null;
        chineseSubtitleManager = null;
        lrcView.clearSubtitles();
        chineseSubs = null;
        englishSubs = null;
        bilingualSubs = null;
        chineseSrtPath = null;
        englishSrtPath = null;
    }

    Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Records loadKey so that a later loadSubtitles with the same key is skipped, then swaps the
     * list for the no-subtitle text.
     */
    public void showNoSubtitle(String type, String loadKey) {
        loadedSubKey = loadKey;
        setControlsVisible(false);
        loadInfoText.setVisibility(View.VISIBLE);
        lrcView.setVisibility(INVISIBLE);
        loadInfoText.setText(R.string.audio_subtitle_none);
        langGroup.setVisibility(GONE);
    }

    private void setControlsVisible(boolean visible) {
        currentLineIcon.setVisibility(visible ? VISIBLE : GONE);
        middleLine.setVisibility(visible ? VISIBLE : GONE);
        timeIndicator.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setCallback(SubtitleCallback callback) {
        this.callback = callback;
    }

    /**
     * Only later check changes use the new highlightColor; buttons already colored keep their
     * color until then.
     */
    public void applyHighlightColor(){
        lrcView.setHignlightRowColor(getResources().getColor(R.color.color_gold));
        highlightColor = getResources().getColor(R.color.color_gold);
    }

}
