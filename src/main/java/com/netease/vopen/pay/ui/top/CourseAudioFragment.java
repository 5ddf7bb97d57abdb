/*
 * Shows an audio header for a paid course, with a cover image, play/pause button, seek bar, speed
 * toggle, trial-time counter and a try-end panel with an auto-advance countdown. It acts only when
 * the media id that AudioManager is playing belongs to musicList, which bindCourse fills, and
 * every listener and callback checks that first. Player callbacks go through refreshPlaybackInfo,
 * which reads PlayerController and passes the result to updatePlayState. Seek-bar changes go
 * through updateProgress to refresh the time, the trial counter and the speed label. EventBus is
 * registered between onCreate and onDestroy and AudioListenerHub between onResume and onPause;
 * bindCourse uses the views, so it needs onCreateView to have run first.
 */
package com.netease.vopen.pay.ui.top;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.awakening.music.AudioManager;
import com.netease.vopen.R;
import com.netease.vopen.app.AppTracker;
import com.netease.vopen.audio.presenter.PlayerController;
import com.netease.vopen.audio.view.PlaybackListener;
import com.netease.vopen.event.MediaSizeEvent;
import com.netease.vopen.frag.BaseFragment;
import com.netease.vopen.pay.beans.PayCourseBean;
import com.netease.vopen.pay.beans.PayMediaInfo;
import com.netease.vopen.pay.beans.PayMusicInfo;
import com.netease.vopen.pay.manager.AudioListenerHub;
import com.netease.vopen.util.CollectionUtils2;
import com.netease.vopen.util.image.ImageLoader;
import com.netease.vopen.crash.Logger;
import com.netease.vopen.util.display.DensityUtil;
import com.netease.vopen.video.tip.NetworkTipHelper;

import de.greenrobot.event.EventBus;

import java.util.List;

public class CourseAudioFragment extends BaseFragment implements PlaybackListener,
                                                                 AudioListenerHub.AudioListener {

    private View rootView;

    private SimpleDraweeView coverImage;
    private ImageView playPauseButton;
    private View controllerLayout;
    private RelativeLayout bottomLayout;
    private TextView currentTimeView;
    private TextView totalTimeView;
    private TextView speedView;
    protected SeekBar seekBar;
    private View tryRemainLayout;
    private TextView tryRemainText;
    private RelativeLayout tryEndLayout;
    private View tryEndReplayLayout;
    private LinearLayout playNextLayout;
    private TextView playNextCountdown;

    private NetworkTipHelper tipView;

    /**
     * Items of the bound course, null until bindCourse runs; whether the current media id is in
     * this list decides if any player event or click is acted on.
     */
    private List<PayMusicInfo> musicList;
    private PayCourseBean.CourseInfoBean courseInfo;
    private PlaybackCallback callback;
    private PlayerController playerController;
    /**
     * Runs countdownRunnable on the main thread; pending posts are removed in onDestroy,
     * hideTryEndLayout, replayFromStart and the tip click.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    // speed
    private String[] speedLabels = new String[] { "0.7x", "1.0x", "1.25x", "1.5x", "2.0x" };
    /**
     * Parallel to speedLabels, so one index selects both the rate and its label.
     */
    private float[] speedValues = new float[] { 0.7f, 1f, 1.25f, 1.5f, 2f };
    /**
     * Set by updateSpeedText from the player's actual speed, not directly by the speed click.
     */
    private int speedIndex = 0;
    // countdown
    private int countdownSeconds = 0;
    /**
     * Trial length in seconds, since updateTryRemain compares it with progress / 1000; -1 or any
     * value up to 0 means no trial counter is shown.
     */
    private int tryStudyTime = -1;

    private int screenWidth = DensityUtil.screenWidth;
    private int imageHeight = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.pay_course_top_audio_layout, container, false);
        // Releases any earlier controller before creating a new one, so a re-created view does not
        // leave two controllers alive.
        initPresenter();
        initViews();
        screenWidth = DensityUtil.screenWidth;
        // Height is 9/16 of the width, e.g. a width of 1080 gives 607.
        imageHeight = (int) (screenWidth * 9 / 16.f);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hub callbacks, including onTryEnd, reach this fragment only while it is resumed.
        AudioListenerHub.getInstance().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        AudioListenerHub.getInstance().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops a pending auto-advance countdown so it cannot skip tracks after the fragment is
        // gone.
        handler.removeCallbacks(countdownRunnable);
        if (playerController != null) {
            playerController.release();
        }
        EventBus.getDefault().unregister(this);
    }

    private void initPresenter() {
        if (playerController != null) {
            playerController.release();
        }
        playerController = new PlayerController(this);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        coverImage = (SimpleDraweeView) rootView.findViewById(R.id.course_dtl_top_iv);
        playPauseButton = (ImageView) rootView.findViewById(R.id.mediacontroller_play_pause);
        playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isCourseMediaPlaying()) {
                    if (playerController.isPlaying()) {
                        playerController.pause();
                    } else {
                        playerController.play();
                    }
                    showController();
                }
            }
        });

        controllerLayout = rootView.findViewById(R.id.controller_layout);
        bottomLayout = (RelativeLayout) rootView.findViewById(R.id.view_bottom_port);
        currentTimeView = (TextView) rootView.findViewById(R.id.mediacontroller_time_current);
        totalTimeView = (TextView) rootView.findViewById(R.id.mediacontroller_time_total);
        speedView = (TextView) rootView.findViewById(R.id.speed_view_port);
        speedView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isCourseMediaPlaying()) {
                    // Cycles through the rates and wraps round, e.g. index 4 (2.0x) goes to 0
                    // (0.7x).
                    int nextIndex = speedIndex < speedValues.length - 1 ? speedIndex + 1 : 0;
                    AudioManager.getInstance().setSpeed(speedValues[nextIndex]);
                    // speedIndex advances only here, by reading back the speed the player now
                    // reports.
                    updateSpeedText();
                }
            }
        });

        seekBar = (SeekBar) rootView.findViewById(R.id.mediacontroller_seekbar);
        seekBar.setProgress(0);
        // Placeholder range until updatePlayState sets the max to the track duration in
        // milliseconds.
        seekBar.setMax(1000);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (isCourseMediaPlaying()) {
                    // Fires for user drags and for the progress that updatePlayState sets, so the
                    // time labels follow playback too.
                    updateProgress(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (isCourseMediaPlaying()) {
                    // Pauses position polling during a drag so incoming updates do not move the
                    // thumb away from the user's finger.
                    playerController.stopProgressUpdate();
                    showController();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (isCourseMediaPlaying()) {
                    PlaybackStateCompat playbckState = AudioManager.getInstance().getPlaybackState();
                    if (playbckState != null) {
                        // When a() returns 1, playback is started before seeking so the seek
                        // applies to an active session.
                        if (playbckState.a() == 1) {
                            AudioManager.getInstance().play();
                        }
                        // Progress is in milliseconds once the max has been set to the duration,
                        // so it can be passed straight to seekTo.
                        AudioManager.getInstance().seekTo(seekBar.getProgress());
                        playerController.startProgressUpdate();
                    }
                }
            }
        });

        tryRemainLayout = rootView.findViewById(R.id.try_time_remain_port_layout);
        tryRemainText = (TextView) rootView.findViewById(R.id.try_time_remain_port_tv);
        tryEndLayout = (RelativeLayout) rootView.findViewById(R.id.try_end_layout);
        tryEndReplayLayout = rootView.findViewById(R.id.try_end_replay_layout);
        tryEndReplayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                replayFromStart();
            }
        });
        playNextLayout = (LinearLayout) rootView.findViewById(R.id.play_next_layout);
        playNextCountdown = (TextView) rootView.findViewById(R.id.play_next_countdown);

        NetworkTipHelper.Builder builder = new NetworkTipHelper.Builder();
        tipView = builder.setView(rootView).build();
        tipView.setOnTipClickListener(new NetworkTipHelper.OnTipClickListener() {
            @Override
            public void onTipClick(View v) {
                handler.removeCallbacks(countdownRunnable);
                hideTryEndLayout();
                AppTracker.trackPlayNext();
                AudioManager.getInstance().play();
            }
        });

        ((LinearLayout) rootView.findViewById(R.id.seek_view_port)).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Passes touches from the surrounding row on to the seek bar, making the area the
                // user can touch larger than the bar itself.
                boolean res = false;
                // 增大进度条的可控制区域
                Rect r = new Rect();
                seekBar.getHitRect(r);
                // Accepts touches within 500 px above or below the bar's hit rect; anything
                // farther away is not consumed.
                if (event.getY() >= (r.top - 500) && event.getY() <= r.bottom + 500) {
                    float y = r.top + r.height() / 2; // 屏蔽点击事件的Y轴位移
                    // X is made relative to the bar and clamped, e.g. left 40, width 600, touch at
                    // 700 gives 660, clamped to 600.
                    float x = event.getX() - r.left;
                    if(x < 0){
                        x = 0;
                    } else if(x > r.width()){
                        x = r.width();
                    }
                    MotionEvent me = MotionEvent.obtain(event.getDownTime(), event.getEventTime(), event.getAction(),
                            x, y, event.getMetaState());
                    // The seek bar handles the rebuilt event as if the touch were on its own
                    // centre line.
                    res = seekBar.onTouchEvent(me);
                }
                return res;
            }
        });
    }

    public void bindCourse(PayCourseBean bean) {
        if (bean == null || bean.getCourseInfo() == null) {
            return;
        }
        courseInfo = bean.getCourseInfo();
        // An enabled course exposes its full list, otherwise only the free items; the argument 2
        // is passed as given.
        if (courseInfo.enable()) {
            musicList = bean.getContentList(2);
        } else {
            musicList = bean.getFreeContentList(2);
        }
        String url = bean.getCourseInfo().getImageHorizontalUrl();
        ImageLoader.display(coverImage, url, screenWidth, imageHeight);
        // Resets the button, the total time and the seek bar before any playback info arrives.
        updatePlayState(false, 0, 0);
        updateSpeedText();
        // If one of this course's items is already playing, the host is told which one so it can
        // mark the selection.
        if (callback != null && isCourseMediaPlaying() && AudioManager.getInstance().isPlaying()) {
            callback.onMediaSelected(AudioManager.getInstance().getCurrentPlayMediaId());
        }
    }

    private void updatePlayState(boolean playing, long progress, long total) {
        if (playing) {
            playPauseButton.setImageResource(R.drawable.course_video_pause_icon);
        } else {
            playPauseButton.setImageResource(R.drawable.course_video_play_icon);
        }
        if (totalTimeView != null) {
            totalTimeView.setText(DateUtils.formatElapsedTime(total / DateUtils.SECOND_IN_MILLIS));
        }
        if (seekBar != null) {
            // Only a positive duration replaces the max, so a missing duration keeps the previous
            // range.
            if (total > 0 && seekBar.getMax() != (int) total) {
                seekBar.setMax((int) total);
            }
            seekBar.setProgress((int) progress);
        }
    }

    private void updateProgress(int progress) {
        if (currentTimeView != null) {
            // Progress is milliseconds, e.g. 75500 becomes 75 seconds and is shown as 01:15.
            currentTimeView.setText(DateUtils.formatElapsedTime(progress / 1000));
        }
        updateTryRemain(progress);
        updateSpeedText();
    }

    public void refreshPlaybackInfo() {
        MediaMetadataCompat metadata = playerController.getMetadata();
        long progress = playerController.getPosition();
        boolean isPlaying = playerController.isPlaying();
        if (metadata != null) {
            long total = metadata.getLong(MediaMetadataCompat.METADATA_KEY_DURATION);
            PayMusicInfo mInfo = findCurrentMusic();
            // Cleared on each refresh so a trial limit from the previous track does not carry
            // over.
            tryStudyTime = -1;
            // A trial as long as the whole track is treated as no limit.
            if (mInfo != null && mInfo.getDuration() != mInfo.getTryStudyTime()) {
                tryStudyTime = mInfo.getTryStudyTime();
            }
            updatePlayState(isPlaying, progress, total);
        }
    }

    protected void updateSpeedText() {
        float currentSpeed = AudioManager.getInstance().getCurrentSpeed();
        for (int i = 0; i < speedValues.length; i++) {
            // Matches within 0.1, e.g. a speed of 1.3 matches 1.25x; if nothing matches,
            // speedIndex keeps its old value.
            if (Math.abs(speedValues[i] - currentSpeed) < 0.1f) {
                speedIndex = i;
                break;
            }
        }
        if (speedIndex < speedLabels.length) {
            speedView.setText(speedLabels[speedIndex]);
        }
    }

    private void hideTipView() {
        // Hides the playback controller layout, which onEventMainThread does while the network tip
        // is shown.
        if (controllerLayout != null) {
            controllerLayout.setVisibility(View.GONE);
        }
    }

    public void showController() {
        controllerLayout.setVisibility(View.VISIBLE);
    }

    protected void updateTryRemain(int progress) {
        // Purchased courses never show the trial counter.
        if (courseInfo.enable()) {
            tryRemainLayout.setVisibility(View.GONE);
            return;
        }
        // While the try-end panel is visible the counter stays hidden, even though the seek bar is
        // reset to 0.
        if (tryEndLayout.getVisibility() == View.VISIBLE) {
            return;
        }
        if (tryStudyTime > 0) {
            // Example: a 60-second trial at 45500 ms gives 60 - 45 = 15 seconds left.
            long remain = tryStudyTime - progress / 1000;
            if (remain > 0) {
                tryRemainLayout.setVisibility(View.VISIBLE);
                tryRemainText.setText(String.valueOf(remain));
            } else {
                tryRemainLayout.setVisibility(View.GONE);
            }
        } else {
            tryRemainLayout.setVisibility(View.GONE);
        }
    }

    Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            // while the fragment is in the background, wait without counting down
            if (mFragState < 5 || countdownSeconds < 0) {
                // With countdownSeconds set to 3 it shows 3, 2 and 1 one second apart, then at 0
                // skips to the next item if there is one; a negative count skips at once.
                if (countdownSeconds > 0) {
                    playNextCountdown.setText(String.valueOf(countdownSeconds));
                    countdownSeconds--;
                    handler.postDelayed(this, 1000);
                } else {
                    handler.removeCallbacks(this);
                    PayMusicInfo nextMusic = findNextMusic();
                    if (nextMusic != null) {
                        AudioManager.getInstance().skipToNext();
                    }
                }
            } else {
                // Re-posts every second without changing the count until the condition above
                // allows it to count again.
                handler.postDelayed(this, 1000);
            }
        }
    };

    private void showTryEndLayout() {
        // With no host activity the countdown is cancelled and nothing is shown.
        if (getActivity() == null) {
            handler.removeCallbacks(countdownRunnable);
            return;
        }
        PayMusicInfo nextMusic = findNextMusic();
        // For an enabled course the panel is not shown; the track is only rewound and paused when
        // it is the last one.
        if (courseInfo.enable()) {
            if (nextMusic == null) {
                AudioManager.getInstance().seekTo(0L);
                AudioManager.getInstance().pause();
            }
        } else {
            AudioManager.getInstance().seekTo(0L);
            AudioManager.getInstance().pause();

            tryEndLayout.setVisibility(View.VISIBLE);
            if (nextMusic != null) {
                // Auto-advance starts only when a next item exists; otherwise the panel offers
                // replay alone.
                countdownSeconds = 3;
                handler.post(countdownRunnable);
                playNextLayout.setVisibility(View.VISIBLE);
            } else {
                playNextLayout.setVisibility(View.GONE);
            }

            // Hides the normal controls so only the try-end panel can be used.
            seekBar.setProgress(0);
            bottomLayout.setVisibility(View.GONE);
            playPauseButton.setVisibility(View.GONE);
            tryRemainLayout.setVisibility(View.GONE);
        }
    }

    public void hideTryEndLayout() {
        // Cancels any countdown before restoring the controls, so a hidden panel cannot still
        // trigger a skip.
        handler.removeCallbacks(countdownRunnable);
        tryEndLayout.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.VISIBLE);
        playPauseButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPlayStart() {
        // Starting playback dismisses the try-end panel and network tip, refreshes the UI and
        // reports the media id to the host.
        if (isCourseMediaPlaying()) {
            hideTryEndLayout();
            tipView.hide();
            showController();
            refreshPlaybackInfo();
            if (callback != null) {
                callback.onMediaSelected(AudioManager.getInstance().getCurrentPlayMediaId());
            }
        }
    }

    @Override
    public void onPlayStop() {
        // Reports the stop to the host with the same media id that was selected.
        if (isCourseMediaPlaying()) {
            tipView.hide();
            showController();
            refreshPlaybackInfo();
            if (callback != null) {
                callback.onMediaStopped(AudioManager.getInstance().getCurrentPlayMediaId());
            }
        }
    }

    @Override
    public void onInfoUpdate() {
        if (isCourseMediaPlaying()) {
            refreshPlaybackInfo();
        }
    }

    @Override
    public void onStateChange() {
        if (isCourseMediaPlaying()) {
            refreshPlaybackInfo();
        }
    }

    @Override
    public void onTryEnd() {
        Logger.debug("CourseAudioFragment", "CourseAudio --- onTryEndListener --- ");
        // The trial end is handled only for this course's own items.
        if (isCourseMediaPlaying()) {
            showTryEndLayout();
        }
    }

    public void onEventMainThread(MediaSizeEvent event) {
        Logger.debug("CourseAudioFragment", "---onEventMainThread---");
        // MediaSizeEvent arrives through EventBus, so it can come in after the fragment has
        // detached.
        if (getActivity() == null) {
            return;
        }
        // Shows the network tip with the size of the current item's first media entry; the
        // controller and try-end panel are hidden so the tip is the only overlay.
        if (isResumed() && isCourseMediaPlaying()) {
            Logger.debug("CourseAudioFragment", "showTipViewByByte");
            hideTipView();
            hideTryEndLayout();
            PayMusicInfo mInfo = findCurrentMusic();
            List<PayMediaInfo> medias = mInfo.getMediaInfoList();
            PayMediaInfo pInfo = medias.get(0);
            tipView.setMediaSize(pInfo.getMediaSize());
        }
    }

    private void replayFromStart() {
        // Cancels the countdown and hides the panel before rewinding, so the replay is not
        // overtaken by an automatic skip.
        handler.removeCallbacks(countdownRunnable);
        hideTryEndLayout();
        AudioManager.getInstance().seekTo(0L);
        AudioManager.getInstance().play();
    }

    public void stopPlayback() {
        if (isCourseMediaPlaying()) {
            AudioManager.getInstance().stop();
        }
    }

    private boolean isCourseMediaPlaying() {
        // Compares the player's media id with each item's id; an empty id or an empty list counts
        // as not playing.
        String playingMediaId = AudioManager.getInstance().getCurrentPlayMediaId();
        if (!TextUtils.isEmpty(playingMediaId) && !CollectionUtils2.isEmpty(musicList)) {
            for (PayMusicInfo music : musicList) {
                if (playingMediaId.equals(music.getMediaId())) {
                    return true;
                }
            }
        }
        return false;
    }

    private PayMusicInfo findCurrentMusic() {
        String playingMediaId = AudioManager.getInstance().getCurrentPlayMediaId();
        if (!TextUtils.isEmpty(playingMediaId) && !CollectionUtils2.isEmpty(musicList)) {
            for (PayMusicInfo music : musicList) {
                if (playingMediaId.equals(music.getMediaId())) {
                    return music;
                }
            }
        }
        return null;
    }

    private PayMusicInfo findNextMusic() {
        PayMusicInfo nextMusic = null;
        if (musicList != null) {
            PayMusicInfo curMusic = findCurrentMusic();
            if (curMusic != null) {
                // Next is the following list entry, e.g. with three items the one at index 1 gives
                // index 2, and index 2 gives null.
                int index = musicList.indexOf(curMusic);
                if (index >= 0 && index < musicList.size() - 1) {
                    nextMusic = musicList.get(index + 1);
                }
            }
        }
        return nextMusic;
    }

    public void setCallback(PlaybackCallback callback) {
        this.callback = callback;
    }

    /**
     * Implemented by the host so it learns which of this course's items started or stopped.
     */
    public static interface PlaybackCallback {
        void onMediaSelected(String mediaId);

        void onMediaStopped(String mediaId);
    }
}
