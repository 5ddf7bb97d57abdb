/*
 * Drives the top audio panel of a paid course page. It binds play, skip, seek, speed, timer and
 * audio-doc controls to the shared AudioManager and AudioPresenter instances, and it mirrors their
 * state back into the views. Because the player is shared, most handlers first call
 * isCurrentCourseAudio, which matches the player's current media id against musicList; musicList
 * is filled by updateCourse. Player callbacks arrive through playerListener and mostly end in
 * refreshByPlayer, which recomputes progress, titles, the trial limit and button tints. When
 * TryEndManager reports a trial end, showTryEnd pauses playback and shows an overlay whose
 * countdownTask skips to the next audio after three seconds.
 */
package com.netease.vopen.feature.pay.ui.top;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.awakening.music.AudioManager;
import com.netease.indicatorseekbar.IndicatorSeekBar;
import com.netease.indicatorseekbar.OnSeekChangeListener;
import com.netease.indicatorseekbar.SeekParams;
import com.netease.vopen.R;
import com.netease.vopen.api.stats.StatisticsApi;
import com.netease.vopen.app.AppSettings;
import com.netease.vopen.common.activity.SigFragmentActivity;
import com.netease.vopen.common.fragment.BaseFragment;
import com.netease.vopen.core.log.UiLog;
import com.netease.vopen.event.AudioEvent;
import com.netease.vopen.event.Tip4GFlowEvent;
import com.netease.vopen.feature.audio.AudioCacheManager;
import com.netease.vopen.feature.audio.fragment.TimerOffFragment;
import com.netease.vopen.feature.audio.listener.AudioStatusListener;
import com.netease.vopen.feature.audio.presenter.AudioPresenter;
import com.netease.vopen.feature.pay.audio.TryEndManager;
import com.netease.vopen.feature.pay.beans.CourseInfoBean;
import com.netease.vopen.feature.pay.beans.PayCourseBean;
import com.netease.vopen.feature.pay.beans.PayMusicInfo;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.feature.BrowserActivity;
import com.netease.vopen.feature.pay.ui.CourseDtlActivity;
import com.netease.vopen.feature.pay.view.MediaTimeView;
import com.netease.vopen.feature.video.tip.TipHelper;
import com.netease.vopen.util.CollectionUtils2;
import com.netease.vopen.util.display.DisplayUtil;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.ENTRYXBean;
import com.netease.vopen.util.image.ImageLoader;
import com.netease.vopen.util.image.ImageUtils;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 样式：全部音频（顶部）
 */
public class CourseAudioFragment extends BaseFragment implements TryEndManager.TryEndListener {

    // data
    protected IndicatorSeekBar seekBar;
    /**
     * Set by updateCourse and read without null checks by refreshByPlayer, updateTryRemain,
     * showTryEnd and openAudioDoc, so those paths rely on updateCourse having run first.
     */
    private CourseInfoBean courseInfo;
    /**
     * Optional outside observer told when this course's audio plays or pauses; may stay null, and
     * every call site checks for that.
     */
    private CourseAudioFragment.PlayStateListener playStateListener;
    /**
     * This course's audios in list order. The order drives the previous/next tints and
     * getNextAudio, and the media ids decide whether the shared player is playing this course.
     */
    private List<PayMusicInfo> musicList;
    // view
    private View rootView;
    private ImageView playPauseView;
    private ImageView previousView;
    private ImageView nextView;
    private SimpleDraweeView coverImage;
    private TextView titleText;
    private TextView subTitleText;
    private RelativeLayout seekViewPort;

    /**
     * Writes current and total time into the seek bar's own indicator text view, as wired in
     * initViews.
     */
    private MediaTimeView timeDisplay;

    private View speedLayout;
    private TextView speedText;
    private ImageView clockView;
    private ImageView audioDocView;
    private View tryTimeLayout;
    private TextView tryTimeText;

    private RelativeLayout tryEndLayout;
    private View tryReplayLayout;
    private LinearLayout playNextLayout;
    private TextView playNextCountdown;
    /**
     * Tip overlay shown on Tip4GFlowEvent; its continue action resumes playback and enables
     * background play.
     */
    private TipHelper flowTipView;
    private TextView surpriseCouponTips;

    // service
    private AudioPresenter audioController;

    /**
     * Main-thread handler used only to post, delay and cancel countdownTask.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * speedLabels and speedValues are parallel arrays: label i names speed i, so both must keep
     * the same length and order.
     */
    private String[] speedLabels = {"0.7x", "1.0x", "1.25x", "1.5x", "2.0x"};
    private float[] speedValues = {0.7F, 1.0F, 1.25F, 1.5F, 2.0F};
    /**
     * Index of the preset the player last reported. It is derived in updateSpeedText, not set by
     * the click handler, so it follows the player even if a speed change is rejected.
     */
    private int speedIndex = 0;
    /**
     * Seconds left before countdownTask skips to the next audio; showTryEnd sets it to 3.
     */
    private int countdownSeconds = 0;

    /**
     * Trial length in seconds for the current audio, or -1 when no remaining-time badge applies;
     * refreshByPlayer recomputes it.
     */
    private int tryStudyTime = -1;
    /**
     * Keeps applySurpriseCoupon from being requested more than once per fragment instance.
     */
    private boolean couponShown = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(
            R.layout.pay_course_top_audio_layout, container, false
        );

        // init data
        initController();

        // init view
        initViews();
        // Paired with unregister in onDestroyView, so each created view holds one subscription;
        // events reach the two onEventMainThread methods on the main thread.
        EventBus.getDefault().register(this);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Try-end callbacks arrive only between onResume and onPause, so a trial ending while
        // paused shows no overlay here.
        TryEndManager.getInstance().addListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        TryEndManager.getInstance().removeListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels a pending countdown so it cannot skip tracks after the view is gone, then
        // detaches from the shared presenter and the event bus.
        handler.removeCallbacks(countdownTask);
        if (audioController != null) {
            audioController.removeListener(playerListener);
        }
        EventBus.getDefault().unregister(this);
    }

    private void initController() {
        // init runs on every view creation; the listener added here is removed again in
        // onDestroyView.
        audioController = AudioPresenter.getInstance();
        audioController.init();
        audioController.addListener(playerListener);
    }

    private void initViews() {
        //播放 暂停
        playPauseView = (ImageView) rootView.findViewById(R.id.mediacontroller_play_pause);
        playPauseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only when the shared player holds this course's audio, so the button never
                // controls another course's playback.
                if (!isCurrentCourseAudio()) return;
                if (audioController.isPlaying()) {
                    audioController.pause();
                } else {
                    audioController.play();
                }
            }
        });

        //上一个
        previousView = (ImageView) rootView.findViewById(R.id.mediacontroller_pre_img);
        previousView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skip buttons are not gated by isCurrentCourseAudio. The report that follows
                // reads the current audio after the skip request has been made.
                AudioManager.getInstance().skipToPrevious();
                reportPrevious();
            }
        });

        //下一个
        nextView = (ImageView) rootView.findViewById(R.id.mediacontroller_next_img);
        nextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AudioManager.getInstance().skipToNext();
                reportNext();
            }
        });

        //封面
        coverImage = (SimpleDraweeView) rootView.findViewById(R.id.course_dtl_top_iv);

        //标题 音频标题
        titleText = (TextView) rootView.findViewById(R.id.media_title_tv);
        titleText.setText("");

        subTitleText = (TextView) rootView.findViewById(R.id.media_sub_title_tv);
        subTitleText.setText("");

        //播放时间及进度条
        seekViewPort = (RelativeLayout) rootView.findViewById(R.id.seek_view_port);
        seekBar = (IndicatorSeekBar) rootView.findViewById(R.id.mediacontroller_seekbar);
        // 1000 is a placeholder range; updateProgress replaces the max with the track duration in
        // milliseconds, so progress values are milliseconds.
        seekBar.setProgress(0);
        seekBar.setMax(1000);
        seekBar.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
                // While dragging, only the time text, the trial badge and the speed label change;
                // playback moves on release.
                if (!isCurrentCourseAudio()) return;
                onSeekPosition(seekParams.progress);
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {
                if (!isCurrentCourseAudio()) return;
                // Stops presenter-driven progress updates so they do not pull the thumb back
                // during the drag.
                audioController.stopSeekBarUpdate();
            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                if (!isCurrentCourseAudio()) return;
                final PlaybackStateCompat state = AudioManager.getInstance().getPlaybackState();

                // Returning here skips scheduleSeekBarUpdate, so updates stay stopped until
                // onAudioStart schedules them again.
                if (state == null) {
                    return;
                }
                // A stopped player is started before seeking. Progress is in milliseconds, so
                // releasing at 90000 seeks to 1:30.
                if (state.getState() == PlaybackStateCompat.STATE_STOPPED) {
                    AudioManager.getInstance().play();
                }
                AudioManager.getInstance().seekTo(seekBar.getProgress());
                audioController.scheduleSeekBarUpdate();

            }
        });

        TextView textView = seekBar.getIndicator().getProgressTextView();
        timeDisplay = new MediaTimeView.Builder()
            .setView(textView)
            .build();

        speedLayout = rootView.findViewById(R.id.speed_layout);
        speedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isCurrentCourseAudio()) return;
                // Picks the next preset and wraps after the last: from index 4 (2.0x) it goes to 0
                // (0.7x), and from index 1 to 2 (1.25x).
                int index = speedIndex < speedValues.length - 1 ? speedIndex + 1 : 0;
                AudioManager.getInstance().setSpeed(speedValues[index]);
                updateSpeedText();
                reportSpeed();
            }
        });

        speedText = (TextView) rootView.findViewById(R.id.speed_text);

        //定时
        clockView = (ImageView) rootView.findViewById(R.id.clock);
        clockView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the timer screen in a separate activity; the clock icon is refreshed later
                // through AudioEvent or onAudioStop.
                SigFragmentActivity.start(getContext(), null, TimerOffFragment.class);
                reportTimer();
            }
        });

        //文稿
        audioDocView = (ImageView) rootView.findViewById(R.id.audio_doc);
        // The whole layout is clickable; openAudioDoc decides whether the doc opens or a toast
        // explains why not.
        rootView.findViewById(R.id.audio_doc_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAudioDoc();
                reportSubtitle();
            }
        });

        //试看时间
        tryTimeLayout = rootView.findViewById(R.id.try_time_remain_port_layout);
        tryTimeText = (TextView) rootView.findViewById(R.id.try_time_remain_port_tv);

        tryEndLayout = (RelativeLayout) rootView.findViewById(R.id.try_end_layout);
        tryReplayLayout = rootView.findViewById(R.id.try_end_replay_layout);
        surpriseCouponTips = (TextView) rootView.findViewById(R.id.surprise_coupon_tips_tv);
        tryReplayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                replayTry();
            }
        });

        playNextLayout = (LinearLayout) rootView.findViewById(R.id.play_next_layout);
        playNextCountdown = (TextView) rootView.findViewById(R.id.play_next_countdown);

        flowTipView = new TipHelper.TipHelperBuilder()
            .setRootView(rootView)
            .build();

        // Continuing from the tip cancels any countdown and the try-end overlay before playing, so
        // a pending skip cannot override the user's choice.
        flowTipView.setListener(new TipHelper.TipHelperListener() {
            @Override
            public void onContinuePlay(View tipView) {
                handler.removeCallbacks(countdownTask);
                hideTryEnd();
                AppSettings.enableBackgroundPlay();
                AudioManager.getInstance().play();
            }
        });
    }

    /**
     * Binds a course to the panel, ignoring calls while the activity is missing or finishing or
     * the bean has no course info. When courseInfo.enable() is true it takes the full content
     * list, otherwise the free list, both requested with argument 2. It then resets the views to a
     * zero position and tells the listener if this course is already playing.
     */
    public void updateCourse(final PayCourseBean bean) {
        UiLog.logInfo("CourseAudioFragment", "---updateUIbyCourseBean---");
        if (getActivity() == null) return;
        if (getActivity().isFinishing()) return;
        if (bean == null || bean.getCourseInfo() == null) return;

        courseInfo = bean.getCourseInfo();
        if (courseInfo.enable()) {
            musicList = bean.getContentList(2);
        } else {
            musicList = bean.getFreeContentList(2);
        }

        updateCover();
        // Shows the play icon, total time 00:00 and progress 0; with duration 0 the seek bar max
        // is left unchanged.
        updateProgress(false, 0, 0);
        updateSpeedText();
        if (audioController != null && audioController.isPlaying()) {
            startRotate();
        }
        updateClockIcon();

        if (playStateListener != null && isCurrentCourseAudio() && AudioManager.getInstance().isPlaying()) {
            playStateListener.onPlayed(AudioManager.getInstance().getCurrentPlayMediaId());
        }
    }

    /**
     * Loads the current audio's square image at 77dp on both sides; nothing changes when the
     * playing item is not in musicList.
     */
    private void updateCover() {
        PayMusicInfo currInfo = getCurrentAudio();
        if (currInfo != null) {
            UiLog.logInfo("CourseAudioFragment", "currInfo != null");
            String url = currInfo.getImageSquareUrl();
            UiLog.logInfo("CourseAudioFragment", "url: " + url);
            ImageLoader.loadImage(coverImage, url,
                DisplayUtil.dp2px(getContext(), 77.0F),
                DisplayUtil.dp2px(getContext(), 77.0F));
        }
    }

    /**
     * Inputs are milliseconds. For example, duration 185000 shows total 03:05 and sets the seek
     * bar max to 185000.
     */
    private void updateProgress(boolean isPlaying, long currDuration, long duration) {
        UiLog.logInfo("CourseAudioFragment", "---updateProgress---");
        UiLog.logInfo("CourseAudioFragment", "playing: " + isPlaying);
        UiLog.logInfo("CourseAudioFragment", "currDuration: " + currDuration);
        UiLog.logInfo("CourseAudioFragment", "duration: " + duration);

        if (isPlaying) {
            playPauseView.setImageResource(R.drawable.course_audio_pause_icon);
        } else {
            playPauseView.setImageResource(R.drawable.course_audio_play_icon);
        }

        if (timeDisplay != null) {
            timeDisplay.setTotalTime(DateUtils.formatElapsedTime(duration / 1000));
        }

        if (seekBar != null) {
            //设置进度条的最大值
            if (duration > 0) {
                // The max is written only for a positive duration that differs from the current
                // one, so an unknown length keeps the previous range.
                if (seekBar.getMax() != (int) duration) {
                    seekBar.setMax((int) duration);
                }

            }
            seekBar.setProgress((int) currDuration);
        }
    }

    /**
     * Called on each drag step in milliseconds: 95000 becomes 95 seconds, shown as 01:35, and the
     * trial badge is recomputed for that position.
     */
    private void onSeekPosition(int progress) {

        if (timeDisplay != null) {
            int positionSeconds = progress / 1000;
            timeDisplay.setCurrentTime(DateUtils.formatElapsedTime(positionSeconds));

        }
        updateTryRemain(progress);
        updateSpeedText();
    }

    /**
     * The clock shows "on" when AudioCacheManager's limit differs from Integer.MAX_VALUE or its
     * cache flag is set, otherwise "off".
     */
    private void updateClockIcon() {
        if (AudioCacheManager.getInstance().getLimit() != Integer.MAX_VALUE ||
            AudioCacheManager.getInstance().isCacheEnabled()) {
            clockView.setImageResource(R.drawable.clock_on);
        } else {
            clockView.setImageResource(R.drawable.clock_off);
        }
    }

    /**
     * Rebuilds the panel from the presenter's state. Missing metadata returns before any view
     * changes, and tryStudyTime then keeps its earlier value.
     */
    public void refreshByPlayer() {
        UiLog.logInfo("CourseAudioFragment", "CourseAudio --- updateProgressByPlayer --- ");

        MediaMetadataCompat meta = audioController.getMetadata();
        long currDuration = audioController.getCurrentPosition();
        boolean isPlaying = audioController.isPlaying();
        if (meta == null) {
            return;
        }
        long duration = meta.getLong(MediaMetadataCompat.METADATA_KEY_DURATION);


        PayMusicInfo currInfo = getCurrentAudio();
        // The badge applies only when the audio's trial time differs from its duration; equal
        // values leave -1, and updateTryRemain then hides the badge.
        tryStudyTime = -1;
        if (currInfo != null && currInfo.getDuration() != currInfo.getTryStudyTime()) {
            tryStudyTime = currInfo.getTryStudyTime();
        }
        updateProgress(isPlaying, currDuration, duration);
        //刷新标题
        if (currInfo != null) {
            if (titleText != null) {
                titleText.setText(courseInfo.getTitle());
            }
            if (subTitleText != null) {
                subTitleText.setText(currInfo.getTitle());
            }

        }

        //文稿button
        if (currInfo == null || currInfo.getAudioFlag() != 1) {
            audioDocView.setImageResource(R.drawable.audio_doc_icon_n);
        } else {
            if (courseInfo.enable() || currInfo.getPreviewAllowed() == 1) {
                audioDocView.setImageResource(R.drawable.audio_doc_icon);
            } else {
                audioDocView.setImageResource(R.drawable.audio_doc_icon_n);
            }
        }
        //从列表中获取当前的position
        if (musicList.indexOf(currInfo) == 0) {
            ImageUtils.setImageTint(previousView, R.color.color_dedede);
        } else {
            ImageUtils.setImageTint(previousView, R.color.color_666666);
        }
        //1.从列表中获取count   2。获取当前的position
        if (getNextAudio() == null) {
            ImageUtils.setImageTint(nextView, R.color.color_dedede);
        } else {
            ImageUtils.setImageTint(nextView, R.color.color_666666);
        }
    }

    /**
     * Takes the first preset within 0.1 of the player's speed. Presets are at least 0.25 apart, so
     * at most one matches; with no match, speedIndex and the label stay as they were.
     */
    protected void updateSpeedText() {
        float currSpeed = AudioManager.getInstance().getCurrentSpeed();
        for (int i = 0; i < speedValues.length; i++) {
            float value = speedValues[i];
            if (Math.abs(value - currSpeed) < 0.1F) {
                speedIndex = i;
                break;
            }
        }
        if (speedIndex < speedLabels.length) {
            speedText.setText(speedLabels[speedIndex]);
        }
    }

    /**
     * Shows whole seconds of trial left at a millisecond position: tryStudyTime 60 at progress
     * 45500 gives 60 - 45 = 15. It changes nothing while the try-end overlay is visible, and hides
     * the badge for enabled courses, when no trial applies, or when time is used up.
     */
    protected void updateTryRemain(int progress) {
        if (courseInfo.enable()) {
            tryTimeLayout.setVisibility(View.GONE);
        } else if (tryEndLayout.getVisibility() != View.VISIBLE){
            if (tryStudyTime > 0) {
                long time = tryStudyTime - (progress / 1000);
                if (time > 0) {
                    tryTimeLayout.setVisibility(View.VISIBLE);
                    tryTimeText.setText(String.valueOf(time));
                } else {
                    tryTimeLayout.setVisibility(View.GONE);
                }
            } else {
                tryTimeLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * With countdownSeconds 3 it shows 3, 2 and 1 a second apart, and on the fourth run skips to
     * the next audio if one exists. While mFragState is 5 or more and the count is not negative,
     * it only reposts itself each second, holding the count until the state drops below 5.
     */
    Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            if (mFragState < 5 || countdownSeconds < 0) {
                if (countdownSeconds > 0) {
                    playNextCountdown.setText(String.valueOf(countdownSeconds));
                    countdownSeconds --;
                    handler.postDelayed(this, 1000);
                } else {
                    // Drops any queued run of the task before skipping, so no later tick follows
                    // the skip.
                    handler.removeCallbacks(CourseAudioFragment.this.countdownTask);
                    PayMusicInfo nextAudio = getNextAudio();
                    if (nextAudio != null) {
                        AudioManager.getInstance().skipToNext();
                    }
                }
            } else {
                handler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * Handles the end of a trial clip. For an enabled course it rewinds and pauses only at the
     * last audio and otherwise leaves playback alone. For other courses it rewinds, pauses and
     * shows the overlay, then either starts the countdown or, at the last audio, asks
     * CourseDtlActivity once for the surprise coupon.
     */
    private void showTryEnd() {
        if (getActivity() == null) {
            handler.removeCallbacks(countdownTask);
            return;
        }
        PayMusicInfo nextAudio = getNextAudio();
        if (courseInfo.enable()) {
            if (nextAudio == null) {
                AudioManager.getInstance().seekTo(0);
                AudioManager.getInstance().pause();
            }
            return;
        }
        AudioManager.getInstance().seekTo(0);
        AudioManager.getInstance().pause();
        tryEndLayout.setVisibility(View.VISIBLE);
        if (nextAudio != null) {
            countdownSeconds = 3;
            // post runs the first tick on the next loop pass, so "3" appears at once.
            handler.post(countdownTask);
            playNextLayout.setVisibility(View.VISIBLE);
        } else {
            playNextLayout.setVisibility(View.GONE);
            if (!couponShown && getActivity() instanceof CourseDtlActivity) {
                couponShown = true;
                ((CourseDtlActivity) getActivity()).applySurpriseCoupon();
            }
        }
        // Seek and play controls stay hidden until hideTryEnd. tryTimeLayout is hidden here
        // because updateTryRemain leaves it untouched while the overlay shows.
        seekBar.setProgress(0);
        seekViewPort.setVisibility(View.GONE);
        playPauseView.setVisibility(View.GONE);
        tryTimeLayout.setVisibility(View.GONE);
    }

    /**
     * Cancels the countdown before restoring the controls, so a skip cannot fire after playback
     * starts, replays or resumes.
     */
    public void hideTryEnd() {
        handler.removeCallbacks(countdownTask);
        tryEndLayout.setVisibility(View.GONE);
        seekViewPort.setVisibility(View.VISIBLE);
        playPauseView.setVisibility(View.VISIBLE);
    }

    /**
     * Reacts to shared-player callbacks; most return early when the playing audio belongs to
     * another course.
     */
    AudioStatusListener playerListener = new AudioStatusListener() {

        @Override
        public void onAudioStart() {
            if (!isCurrentCourseAudio()) return;

            if (audioController != null) {
                audioController.scheduleSeekBarUpdate();
            }

            // New playback clears a leftover try-end overlay and flow tip before the panel is
            // refreshed.
            hideTryEnd();
            flowTipView.hide();
            refreshByPlayer();
            updateCover();
            startRotate();
            if (playStateListener != null) {
                playStateListener.onPlayed(AudioManager.getInstance().getCurrentPlayMediaId());
            }
        }

        @Override
        public void onAudioConnecting() {

        }

        @Override
        public void onAudioStop() {
            // Runs before the course check, so progress updates stop whichever audio stopped.
            if (audioController != null) {
                audioController.stopSeekBarUpdate();
            }
            if (!isCurrentCourseAudio()) return;
            flowTipView.hide();
            refreshByPlayer();
            stopRotate();
            updateClockIcon();
            if (playStateListener != null) {
                playStateListener.onPaused(AudioManager.getInstance().getCurrentPlayMediaId());
            }
        }

        @Override
        public void onBufferUpdate() {
            UiLog.logInfo("CourseAudioFragment", "CourseAudio --- onBufferUpdate --- ");
            if (!isCurrentCourseAudio()) return;
            refreshByPlayer();
        }

        @Override
        public void onQueueChanged(List<MediaSessionCompat.QueueItem> queue) {

        }

        @Override
        public void onMediaItemChanged(MediaMetadataCompat metadata) {
            if (!isCurrentCourseAudio()) return;
            // The media id is split on "_"; when it has at least two parts, the first two are
            // logged with 142. Any failure is printed and swallowed so refreshByPlayer still runs.
            try {
                String mediaId = AudioManager.getInstance().getCurrentPlayMediaId();
                if (!TextUtils.isEmpty(mediaId)) {
                    String[] mediaIds = mediaId.split("_");
                    if (mediaIds != null && mediaIds.length >= 2) {
                        StatisticsApi.logPlayEventAlt(mediaIds[0], mediaIds[1], 142);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Throwable e) {
                e.printStackTrace();
            }
            refreshByPlayer();
        }
    };

    /**
     * Acts only while resumed and while this course's audio plays. It hides the try-end overlay
     * and sizes the tip from the first media entry of the current audio.
     */
    public void onEventMainThread(Tip4GFlowEvent event) {
        UiLog.logInfo("CourseAudioFragment", "---onEventMainThread---");
        UiLog.logInfo("CourseAudioFragment", "Tip4GFlowEvent");
        if (getActivity() == null) return;
        if (!isResumed()) return;
        if (!isCurrentCourseAudio()) return;

        UiLog.logInfo("CourseAudioFragment", "showTipViewByByte");
        PayMusicInfo currentAudio = getCurrentAudio();
        if (currentAudio == null) {
            return;
        }
        hideTryEnd();
        flowTipView.showTipByByte(currentAudio.getMediaInfoList().get(0).getMediaSize());
    }

    /**
     * Refreshes the clock icon while resumed, whichever course is playing.
     */
    public void onEventMainThread(AudioEvent event) {
        UiLog.logInfo("CourseAudioFragment", "---onEventMainThread---");
        UiLog.logInfo("CourseAudioFragment", "AudioTimerEvent");
        if (getActivity() == null) return;
        if (!isResumed()) return;

        updateClockIcon();
    }

    /**
     * Called by TryEndManager between onResume and onPause; it is ignored when another course's
     * audio is playing.
     */
    @Override
    public void onTryEnd() {
        UiLog.logInfo("CourseAudioFragment", "CourseAudio --- onTryEndListener --- ");
        if (!isCurrentCourseAudio()) return;
        showTryEnd();
    }

    /**
     * Host callbacks: onPlayed on audio start, or when updateCourse finds this course already
     * playing; onPaused on stop. Both receive the player's current media id.
     */
    public static interface PlayStateListener {

        void onPlayed(String mediaId);

        void onPaused(String mediaId);
    }

    /**
     * Replaces any earlier listener; passing null turns notifications off.
     */
    public void setPlayStateListener(CourseAudioFragment.PlayStateListener playStateListener) {
        this.playStateListener = playStateListener;
    }

    /**
     * Cancels the countdown first so a pending skip cannot jump away right after the replay
     * starts.
     */
    private void replayTry() {
        handler.removeCallbacks(countdownTask);
        hideTryEnd();
        AudioManager.getInstance().seekTo(0);
        AudioManager.getInstance().play();
    }

    /**
     * Shows a toast when the audio flag is not 1. Enabled courses always open the doc page; other
     * courses open it only when both preview allowed and preview type are 1, otherwise a toast is
     * chosen by the course option.
     */
    private void openAudioDoc() {
        PayMusicInfo payMusicInfo = getCurrentAudio();
        if (getContext() == null || payMusicInfo == null) return;
        if (payMusicInfo.getAudioFlag() != 1) {
            ToastUtil.showShortToast("当前音频暂无文稿");
            return;
        }
        if (!courseInfo.enable()) {
            if (payMusicInfo.getPreviewAllowed() == 1 && payMusicInfo.getPreviewType() == 1) {
                // The page address is ApiEndpoints.audioDocUrl formatted with the course id, then
                // the audio id.
                BrowserActivity.start(getContext(), String.format(ApiEndpoints.audioDocUrl, payMusicInfo.getCourseId(), payMusicInfo.getId()));
            } else {
                int opt = courseInfo.getOption();
                // Option 6 gets the exceed_time_limit message; 2 and every other value get
                // pay_to_learn.
                switch (opt) {
                    case 6:
                        ToastUtil.showShortToast(R.string.exceed_time_limit);
                        break;
                    case 2:
                    default:
                        ToastUtil.showShortToast(R.string.pay_to_learn);
                        break;
                }
            }
        } else {
            BrowserActivity.start(getContext(), String.format(ApiEndpoints.audioDocUrl, payMusicInfo.getCourseId(), payMusicInfo.getId()));
        }
    }

    /** Plays this course's audio on from where it stands, closing the try-end overlay. */
    public void resumePlayback() {
        // Ignored for other courses' audio; the countdown is cancelled before the overlay closes.
        if (!isCurrentCourseAudio()) return;
        handler.removeCallbacks(countdownTask);
        hideTryEnd();
        AudioManager.getInstance().play();
    }

    /**
     * Stops the shared player only while it holds this course's audio, leaving other playback
     * alone.
     */
    public void stopAudio() {
        if (isCurrentCourseAudio()) {
            AudioManager.getInstance().stop();
        }
    }

    /**
     * Linear search of musicList by media id; false when the player has no media id or the list is
     * empty.
     */
    private boolean isCurrentCourseAudio() {
        String currMediaId = AudioManager.getInstance().getCurrentPlayMediaId();
        if (TextUtils.isEmpty(currMediaId)) {
            return false;
        }
        if (CollectionUtils2.isEmpty(musicList)) {
            return false;
        }

        for (PayMusicInfo audio: musicList) {
            if (currMediaId.equals(audio.getMediaId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same search as isCurrentCourseAudio, but returns the first matching item or null.
     */
    private PayMusicInfo getCurrentAudio() {
        UiLog.logInfo("CourseAudioFragment", "---getCurAudio---");
        String currMediaId = AudioManager.getInstance().getCurrentPlayMediaId();
        if (TextUtils.isEmpty(currMediaId)) {
            UiLog.logInfo("CourseAudioFragment", "TextUtils.isEmpty(currMediaId)");
            return null;
        }
        if (CollectionUtils2.isEmpty(musicList)) {
            UiLog.logInfo("CourseAudioFragment", "ArrayUtil.isEmpty(mAudioList)");
            return null;
        }

        for (PayMusicInfo audio: musicList) {
            if (currMediaId.equals(audio.getMediaId())) {
                return audio;
            }
        }
        return null;
    }

    /**
     * Returns the item after the current one in list order. For a list of five, index 2 yields the
     * item at 3, and index 4 yields null; null also results when the current item is not found.
     */
    private PayMusicInfo getNextAudio() {
        if (musicList == null) return null;
        PayMusicInfo currAudio = getCurrentAudio();
        if (currAudio == null) return null;
        PayMusicInfo nextAudio = null;
        int index = musicList.indexOf(currAudio);
        if (index >= 0 && index < musicList.size() - 1) {
            nextAudio = musicList.get(index + 1);
        }
        return nextAudio;
    }

    public void startRotate() {
        UiLog.logInfo("CourseAudioFragment", "START ROTATE");
        if (coverImage != null) {
            // ViewPropertyAnimator starts on its own on the next frame; the long linear rotation
            // keeps the cover turning until stopRotate cancels it at its current angle.
            coverImage.animate().rotation(214748.0F).setDuration(10737418L).setInterpolator(new LinearInterpolator());
        }
    }

    public void stopRotate() {
        UiLog.logInfo("CourseAudioFragment", "STOP ROTATE");
        if (coverImage != null) {
            coverImage.animate().cancel();
        }
    }

    /**
     * Reports the tagged action with the current audio's mid, and sends nothing when no current
     * audio is found; the other report methods follow the same pattern.
     */
    private void reportPrevious() {
        PayMusicInfo info = getCurrentAudio();
        if (info == null) return;

        ENTRYXBean bean = new ENTRYXBean();
        bean.tag = "付费音频_上一个";
        bean.id = info.getMid();
        GalaxyReporter.reportEntryx(bean);
    }

    private void reportNext() {
        PayMusicInfo info = getCurrentAudio();
        if (info == null) return;

        ENTRYXBean bean = new ENTRYXBean();
        bean.tag = "付费音频_下一个";
        bean.id = info.getMid();
        GalaxyReporter.reportEntryx(bean);
    }


    private void reportSpeed() {
        PayMusicInfo info = getCurrentAudio();
        if (info == null) return;

        ENTRYXBean bean = new ENTRYXBean();
        bean.tag = "付费音频_倍速调节";
        bean.id = info.getMid();
        GalaxyReporter.reportEntryx(bean);
    }

    private void reportTimer() {
        PayMusicInfo info = getCurrentAudio();
        if (info == null) return;

        ENTRYXBean bean = new ENTRYXBean();
        bean.tag = "付费音频_定时";
        bean.id = info.getMid();
        GalaxyReporter.reportEntryx(bean);
    }

    private void reportSubtitle() {
        PayMusicInfo info = getCurrentAudio();
        if (info == null) return;

        ENTRYXBean bean = new ENTRYXBean();
        bean.tag = "付费音频_字幕";
        bean.id = info.getMid();
        GalaxyReporter.reportEntryx(bean);
    }

    /**
     * Shows the coupon tip text; this class never hides it again.
     */
    public void showSurpriseCoupon() {
        surpriseCouponTips.setVisibility(View.VISIBLE);
    }
}
