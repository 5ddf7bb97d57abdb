/*
 * Runs the player screen for a paid audio course. It loads the course through CoursePresenter and
 * builds a playlist from it: the full content list when the course is bought, otherwise only the
 * preview-allowed items. That list goes to the shared AudioManager. AudioManager callbacks for
 * playback state and metadata update the play/pause icon, the seek bar range and the shown track,
 * and metadata from another course triggers a reload. A single-thread scheduled executor ticks
 * once a second and posts to a Handler, which moves the seek bar on the Handler's thread.
 * courseId, musicId, courseBean, playList and currentMusic are shared across these paths, and the
 * listeners registered in onViewCreated are removed in onDestroyView.
 */
package com.netease.vopen.pay.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.FragmentTransaction;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.awakening.music.AudioManager;
import com.netease.awakening.music.utils.MediaIdUtil;
import com.netease.vopen.R;
import com.netease.vopen.feature.login.manager.LoginListener;
import com.netease.vopen.feature.login.manager.LoginManager;
import com.netease.vopen.activity.SigFragmentActivity;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.audio.fragment.TimerOffFragment;
import com.netease.vopen.audio.lib.player.AudioPlayerManager;
import com.netease.vopen.frag.BaseFragment;
import com.netease.vopen.login.LoginActivity;
import com.netease.vopen.feature.pay.beans.CourseInfoBean;
import com.netease.vopen.feature.pay.beans.PayCourseBean;
import com.netease.vopen.pay.beans.PayMusicInfo;
import com.netease.vopen.pay.listener.CourseLoadListener;
import com.netease.vopen.pay.presenter.CoursePresenter;
import com.netease.vopen.pay.ui.views.PayDirectoryViews;
import com.netease.vopen.payment.PayActivity;
import com.netease.vopen.payment.event.PaymentFinishEvent;
import com.netease.vopen.util.dialog.DialogUtil;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.stats.Analytics;
import com.netease.vopen.util.text.StringUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * 付费音频播放器
 */
public class PayAudioFragment extends BaseFragment implements View.OnClickListener, AudioManager.OnAudioStatusChangeListener, LoginListener, CourseLoadListener {

    private View rootView = null;
    private ImageView tryListenIcon = null;
    private TextView finalPriceText = null;
    private TextView originPriceText = null;
    private View buyButton = null;
    private SimpleDraweeView coverImage = null;

    private TextView titleText = null;
    private TextView desText = null;
    private TextView speedText = null;
    private ImageView clockIcon = null;
    private ImageView dirIcon = null;
    private SeekBar progressSeekBar = null;
    private TextView currentTimeText = null;
    private TextView totalTimeText = null;
    private ImageView preButton = null;
    private ImageView playPauseButton = null;
    private ImageView nextButton = null;

    /**
     * Created lazily by getDirFragment, so every caller shares this one instance.
     */
    private PayAudioDirFragment dirFragment = null;

    /**
     * Set only when the host is a PayAudioDetailActivity and cleared on detach, which is why most
     * methods check it for null.
     */
    private PayAudioDetailActivity detailActivity = null;
    private PayCourseBean courseBean = null;

    /**
     * Last state received from AudioManager; updateProgress does nothing until the first one
     * arrives.
     */
    private PlaybackStateCompat playbackState;
    private String currentMediaId = "";

    private String courseId = "";
    private String musicId = "";

    /**
     * Parallel to SPEED_VALUES: the same index gives the label and the rate, and the default index
     * 1 is "1x".
     */
    private static String[] SPEED_LABELS = new String[]{"0.7x", "1x", "1.25x", "1.5x", "2x"};
    private static float[] SPEED_VALUES = new float[]{0.7f, 1f, 1.25f, 1.5f, 2f};
    private int speedIndex = 1;

    /**
     * Bound to the looper of the thread that constructs the fragment; progress ticks are posted
     * here so that views are touched only on that thread.
     */
    private final Handler handler = new Handler();
    private CoursePresenter coursePresenter = null;

    /**
     * Shut down in onDestroy; after that, startProgressTimer no longer schedules anything.
     */
    private final ScheduledExecutorService executor =
            Executors.newSingleThreadScheduledExecutor();
    private ScheduledFuture<?> progressTask;

    private final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            updateProgress();
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof PayAudioDetailActivity) {
            detailActivity = (PayAudioDetailActivity) activity;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        detailActivity = null;
    }

    /**
     * Requires the host to be a PayAudioDetailActivity, because both ids are read from the
     * detailActivity set in onAttach.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        courseId = detailActivity.getProgramId();
        musicId = detailActivity.getMediaId();
        coursePresenter = new CoursePresenter(this);

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.pay_audio_ui_layout, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);

        initViews();
        AudioManager.getInstance().addOnAudioStatusListener(this);

        LoginManager.getInstance().addLoginListener(this);

        progressSeekBar.setProgress(0);

        // Registration lets PaymentFinishEvent reach onEventMainThread.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The clock shows "off" only when the timer value is Integer.MAX_VALUE and no countdown
        // runs. Checking on every resume picks up changes made in TimerOffFragment.
        if (AudioPlayerManager.getInstance().getTimerValue() == Integer.MAX_VALUE && !AudioPlayerManager.getInstance().isCountingDown())
            clockIcon.setImageResource(R.drawable.clock_off);
        else
            clockIcon.setImageResource(R.drawable.clock_on);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AudioManager.getInstance().removeAudioStateListener(this);
        LoginManager.getInstance().removeLoginListener(this);
        EventBus.getDefault().unregister(this);
        // Stops the ticks before the views go away; the executor itself lives on until onDestroy.
        stopProgressTimer();
        if (coursePresenter != null)
            coursePresenter.destroy();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // shutdownNow cannot be undone, so it happens only when the fragment itself is destroyed,
        // not with its view.
        executor.shutdownNow();
    }

    private void initViews() {
        getActivity().setTitle("");
        coverImage = (SimpleDraweeView) rootView.findViewById(R.id.cover);
        tryListenIcon = (ImageView) rootView.findViewById(R.id.try_listen);

        titleText = (TextView) rootView.findViewById(R.id.title);
        desText = (TextView) rootView.findViewById(R.id.des);
        speedText = (TextView) rootView.findViewById(R.id.speed_text);

        clockIcon = (ImageView) rootView.findViewById(R.id.clock);
        dirIcon = (ImageView) rootView.findViewById(R.id.dir);

        progressSeekBar = (SeekBar) rootView.findViewById(R.id.progress_seek_bar);

        preButton = (ImageView) rootView.findViewById(R.id.pre_button);
        playPauseButton = (ImageView) rootView.findViewById(R.id.play_pause_button);
        nextButton = (ImageView) rootView.findViewById(R.id.next_button);
        currentTimeText = (TextView) rootView.findViewById(R.id.current_time);
        totalTimeText = (TextView) rootView.findViewById(R.id.total_time);
        rootView.findViewById(R.id.speed_icon).setOnClickListener(this);

        buyButton = rootView.findViewById(R.id.course_buy_btn);
        finalPriceText = (TextView) rootView.findViewById(R.id.course_finalPrice_tv);
        originPriceText = (TextView) rootView.findViewById(R.id.course_originPrice_tv);
        buyButton.setOnClickListener(this);

        speedText.setOnClickListener(this);
        clockIcon.setOnClickListener(this);
        dirIcon.setOnClickListener(this);
        preButton.setOnClickListener(this);
        playPauseButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        clockIcon.setOnClickListener(this);

        updateSpeedText();
        progressSeekBar.setProgress(0);
    }

    /**
     * playMusic runs first because its buildPlayList fills playList, which updateMusicView then
     * uses to enable prev and next.
     */
    @Override
    public void onCourseLoaded(PayCourseBean bean) {
        courseBean = bean;
        playMusic(courseBean, getCurrentMusic(), true);
        getDirFragment().setData(courseBean, getCurrentMusic());
        updateMusicView(getCurrentMusic());
    }

    /**
     * Follows the same path as onCourseLoaded, so a refresh after login or purchase restarts
     * playback with a list that may now be the full one.
     */
    @Override
    public void onCourseRefreshed(PayCourseBean bean) {
        courseBean = bean;
        playMusic(courseBean, getCurrentMusic(), true);
        getDirFragment().setData(courseBean, getCurrentMusic());
        updateMusicView(getCurrentMusic());
    }

    @Override
    public void login(String userName, String token, int actionId, Bundle parms) {
        // Reloads after login so that the course's purchase state matches the new user.
        refreshCourse();
    }

    @Override
    public void logout() {

    }

    @Override
    public void onLoginError(int actionId, String message) {

    }

    @Override
    public void showLoginConflictDialog() {
        if (detailActivity != null) {
            DialogUtil.showConfirmDialog(detailActivity, "",
                    "\n检测到您的账号在其他设备上登录",
                    "确定",
                    false,
                    new DialogUtil.ConfirmListener() {

                        @Override
                        public void onSure(Dialog dialog) {
                            detailActivity.finish();
                            dialog.dismiss();
                        }

                        @Override
                        public void onCancel(Dialog dialog) {
                        }
                    });
        }
    }

    /**
     * Returns true only when both extras are non-empty and at least one differs from the current
     * ids. For example, the same pid with a new mid updates musicId, reloads and returns true.
     */
    public boolean handleIntent(Intent intent) {
        if (intent != null) {
            String _id = intent.getStringExtra("pid");
            String _mid = intent.getStringExtra("mid");

            if (!TextUtils.isEmpty(_id) && !TextUtils.isEmpty(_mid)) {
                if (!_id.equals(courseId) || !_mid.equals(musicId)) {
                    courseId = _id;
                    musicId = _mid;
                    loadCourse();
                    return true;
                }
            }
        }
        return false;
    }

    private void loadCourse() {
        // Falls back to the activity's program id when courseId is empty; the result arrives in
        // onCourseLoaded.
        coursePresenter.loadCourse(StringUtils.isEmpty(courseId) ? detailActivity.getProgramId() : courseId);
    }

    public void refreshCourse() {
        coursePresenter.refreshCourse(StringUtils.isEmpty(courseId) ? detailActivity.getProgramId() : courseId);
    }

    /**
     * With erase false, only the index in the existing queue changes. With erase true, a new list
     * starts, and it seeks to the activity's start time in seconds (90 becomes seekTo(90000)). The
     * seek happens only when this track differs from what was playing and the start time is
     * neither 0 nor the track's duration.
     */
    public void playMusic(PayCourseBean bean, PayMusicInfo music, boolean erase) {
        if (bean == null || music == null || detailActivity == null || music.getMediaId() == null) {
            ToastUtil.showToast(R.string.media_del);
            if (detailActivity != null)
                detailActivity.finish();
            return;
        }
        List<PayMusicInfo> musicList = buildPlayList();
        if (musicList == null) {
            detailActivity.finish();
            return;
        }
        // Gives -1 when music is not in the built list, and that value is passed on unchanged.
        int playIndex = musicList.indexOf(music);
        if (!erase) {
            AudioManager.getInstance().updatePlayList(musicList, playIndex);
        } else {//播放新的列表
            // Read before playMusicList so that it still holds the previously playing media id.
            String temp = AudioManager.getInstance().getCurrentPlayMediaId();
            if (temp == null)
                temp = "";
            AudioManager.getInstance().playMusicList(VopenApp.appContext, musicList, playIndex);

            if(!music.getMediaId().equals(temp)&&detailActivity.getStartTime()!=music.getDuration()&&detailActivity.getStartTime()!=0){
                AudioManager.getInstance().seekTo(detailActivity.getStartTime()*1000l);
            }
        }
    }

    @Override
    public void onPlaybackStateChanged(PlaybackStateCompat state) {
        playbackState = state;
        switch (state.a()) {
            case PlaybackStateCompat.STATE_PLAYING:
                playPauseButton.setImageResource(R.drawable.ic_audio_pause);
                currentMediaId = AudioManager.getInstance().getCurrentPlayMediaId();

                // The first part of a media id is compared with courseId, and the second is taken
                // as the music id (see onMetadataChanged).
                String[] mediaIdArray = MediaIdUtil.splitMediaId(currentMediaId);
                if (mediaIdArray != null && mediaIdArray.length >= 2) {
                    if (TextUtils.isEmpty(courseId)) {
                        progressSeekBar.setProgress(0);
                        // This break leaves the whole switch, so the speed reset below still runs.
                        break;
                    } else {
                        // Progress ticks run only for tracks of the loaded course. Anything else
                        // leaves the seek bar at 0.
                        if (mediaIdArray[0].equals(courseId) && courseBean != null) {
                            startProgressTimer();
                        } else {
                            progressSeekBar.setProgress(0);
                        }
                    }
                }
                break;
            case PlaybackStateCompat.STATE_PAUSED:
            case PlaybackStateCompat.STATE_NONE:
            case PlaybackStateCompat.STATE_STOPPED:
                playPauseButton.setImageResource(R.drawable.pay_audio_play);
                stopProgressTimer();
                break;
            case PlaybackStateCompat.STATE_ERROR:
                Toast.makeText(getContext(), "当前网络不可用，请检测您的网络", Toast.LENGTH_SHORT).show();
                playPauseButton.setImageResource(R.drawable.pay_audio_play);
                stopProgressTimer();
                break;
            case PlaybackStateCompat.STATE_BUFFERING:
                stopProgressTimer();
                break;
        }
        // A stopped player resets the speed label to 1x.
        if (state.a() == PlaybackStateCompat.STATE_STOPPED) {// 播放结束后重置
            speedIndex = 1;
            updateSpeedText();
        }
    }

    @Override
    public void onMetadataChanged(MediaMetadataCompat metadata) {
        // Missing metadata causes a reload of the course instead of a view update.
        if (metadata == null) {
            loadCourse();
            return;
        }
        updateDuration(metadata);

        // Each new track starts back at 1x, matching the label.
        speedIndex = 1;
        updateSpeedText();
        currentMediaId = metadata.a().a();

        String[] mediaIdArray = MediaIdUtil.splitMediaId(currentMediaId);
        if (mediaIdArray == null || mediaIdArray.length < 2)
            return;
        // With no course yet, the ids are taken from the media id and the course is loaded. A
        // track from the loaded course only refreshes the view, and a track from another course
        // reloads.
        if (TextUtils.isEmpty(courseId)) {
            musicId = mediaIdArray[1];
            courseId = mediaIdArray[0];
            loadCourse();
        } else {
            if (mediaIdArray[0].equals(courseId) && courseBean != null) {
                courseId = mediaIdArray[0];
                musicId = mediaIdArray[1];
                currentMusic = getCurrentMusic();
                if (isMusicValid(currentMusic)) {
                    updateMusicView(currentMusic);
                    startProgressTimer();
                } else {
                    getActivity().finish();
                }
            } else {
                loadCourse();
            }
        }
    }

    @Override
    public void onQueueChanged(List<MediaSessionCompat.QueueItem> queue) {
    }

    private boolean isMusicValid(PayMusicInfo music) {
        return music != null;
    }

    protected PayMusicInfo getCurrentMusic() {
        return findMusicById(musicId);
    }

    /**
     * Linear search by mid. It returns null when mid is null, the course is not loaded, the
     * content list is null or nothing matches.
     */
    protected PayMusicInfo findMusicById(String mid) {
        if (mid == null) {
            return null;
        } else if (courseBean == null) {
            return null;
        }
        if (courseBean.getContentList() != null) {
            for (PayMusicInfo music : courseBean.getContentList()) {
                if (music.getMid().equals(mid)) {
                    return music;
                }
            }
            return null;
        }
        return null;
    }

    /**
     * Prices are read as hundredths: a final price of 1990 is passed to formatPrice as 19.9. The
     * struck-through original price shows only when the final price is lower. The buy button and
     * try-listen icon show only while getBuyOrNot() is 0.
     */
    public void updateMusicView(PayMusicInfo music) {
        if (music == null || courseBean == null || detailActivity == null)
            return;
        // Set before the prev/next checks below, because those look up neighbours of currentMusic
        // in playList.
        currentMusic = music;
        getDirFragment().setData(courseBean, getCurrentMusic());

        if (!TextUtils.isEmpty(music.getArtUrl())) {
            coverImage.setImageURI(music.getArtUrl());
        }
        titleText.setText(music.getTitle());
        desText.setText(courseBean.getCourseInfo().getTitle());
        if (courseBean.getCourseInfo().getBuyOrNot() == 0) {
            buyButton.setVisibility(View.VISIBLE);
            tryListenIcon.setVisibility(View.VISIBLE);
        } else {
            buyButton.setVisibility(View.INVISIBLE);
            tryListenIcon.setVisibility(View.INVISIBLE);
        }
        int finalPrice = courseBean.getCourseInfo().getFinalPrice();
        int originPrice = courseBean.getCourseInfo().getOriginPrice();
        finalPriceText.setText(getResources().getString(R.string.pay_course_buy, StringUtils.formatPrice(finalPrice / 100f)));
        if (finalPrice < originPrice) {
            originPriceText.setVisibility(View.VISIBLE);
            originPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            originPriceText.setText(getResources().getString(R.string.pay_origin_price, StringUtils.formatPrice(originPrice / 100f)));
        } else {
            originPriceText.setVisibility(View.GONE);
        }

        if (getPrevMusic() != null) {
            preButton.setImageResource(R.drawable.pay_prev);
            preButton.setClickable(true);
        } else {
            preButton.setImageResource(R.drawable.play_pre_unable);
            preButton.setClickable(false);
        }
        if (getNextMusic() != null) {
            nextButton.setImageResource(R.drawable.pay_audio_next);
            nextButton.setClickable(true);
        } else {
            nextButton.setImageResource(R.drawable.play_next_unable);
            nextButton.setClickable(false);
        }
    }

    protected void updateSpeedText() {
        speedText.setText(SPEED_LABELS[speedIndex]);
    }

    private void startProgressTimer() {
        // Cancelling first keeps at most one periodic task alive.
        stopProgressTimer();
        if (!executor.isShutdown()) {
            // First tick after 100 ms, then every 1000 ms. The executor thread only posts to the
            // handler, and the handler's thread does the view update.
            progressTask = executor.scheduleAtFixedRate(
                    new Runnable() {
                        @Override
                        public void run() {
                            handler.post(progressRunnable);
                        }
                    }, 100, 1000, TimeUnit.MILLISECONDS);
        }
    }

    private void stopProgressTimer() {
        if (progressTask != null) {
            // cancel(false) lets a tick already running finish. The field keeps the old future, so
            // cancelling again has no effect.
            progressTask.cancel(false);
        }
    }

    private void updateDuration(MediaMetadataCompat metadata) {
        if (metadata == null) {
            return;
        }
        // The duration value becomes the seek bar maximum, on the same scale as the positions that
        // updateProgress sets.
        int duration = (int) metadata.d(MediaMetadataCompat.METADATA_KEY_DURATION);
        progressSeekBar.setMax(duration);
        progressSeekBar.setProgress(0);
        progressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Divides by 1000 before formatting, e.g. 125000 becomes 125 and shows as "02:05".
                // It also fires when updateProgress moves the bar.
                currentTimeText.setText(DateUtils.formatElapsedTime(progress / 1000));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Pauses the ticks so that they do not pull the thumb back while the user drags.
                stopProgressTimer();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // With no playback state, the drag seeks nothing. A stopped player is started
                // before the seek.
                PlaybackStateCompat state = AudioManager.getInstance().getPlaybackState();
                if (state != null) {
                    if (state.a() == PlaybackStateCompat.STATE_STOPPED) {
                        AudioManager.getInstance().play();
                    }
                    AudioManager.getInstance().seekTo(seekBar.getProgress());
                }
            }
        });
        totalTimeText.setText(DateUtils.formatElapsedTime(duration / 1000));
    }

    private void updateProgress() {
        if (playbackState == null) {
            return;
        }
        long currentPosition = AudioManager.getInstance().getCurrentPos();
        // Setting the progress also updates the current-time label through the listener set in
        // updateDuration.
        progressSeekBar.setProgress((int) currentPosition);
    }

    @Override
    public void onClick(View v) {
        // All buttons are ignored until a course is loaded and the activity is attached.
        if (courseBean == null || detailActivity == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.speed_text:
            case R.id.speed_icon:
                // Cycles through the speeds: from index 4 ("2x") it wraps to 0 ("0.7x").
                speedIndex++;
                if (speedIndex >= SPEED_VALUES.length) {
                    speedIndex = 0;
                }
                AudioManager.getInstance().setSpeed(SPEED_VALUES[speedIndex]);
                updateSpeedText();
                break;
            case R.id.clock:
                SigFragmentActivity.startFragment(getContext(), null, TimerOffFragment.class);
                break;
            case R.id.dir:
                showDirectory();
                break;
            // The view switches to the previous track at once, and the skip is sent even when
            // there is none.
            case R.id.pre_button:
                PayMusicInfo prevMusic = getPrevMusic();
                if (prevMusic != null) {
                    musicId = prevMusic.getMid();
                    updateMusicView(prevMusic);
                }
                AudioManager.getInstance().skipToPrevious();
                break;
            case R.id.play_pause_button:
                // The icon changes right away instead of waiting for the playback state callback.
                if (AudioManager.getInstance().isPlaying()) {
                    AudioManager.getInstance().pause();
                    stopProgressTimer();
                    playPauseButton.setImageResource(R.drawable.pay_audio_play);
                } else {
                    playPauseButton.setImageResource(R.drawable.ic_audio_pause);
                    AudioManager.getInstance().play();
                    startProgressTimer();
                }
                break;
            case R.id.next_button:
                PayMusicInfo nextMusic = getNextMusic();
                if (nextMusic != null) {
                    musicId = nextMusic.getMid();
                    updateMusicView(nextMusic);
                }
                AudioManager.getInstance().skipToNext();
                break;
            case R.id.course_buy_btn:
                if (VopenApp.isLogin()) {
                    CourseInfoBean courseInfo = getCourseInfo();
                    if (courseInfo != null) {
                        // Opens payment with request code 100 and logs the click with the course
                        // id. Users who are not logged in are sent to login instead.
                        PayActivity.start(detailActivity, 100, courseInfo);
                        Map<String, String> map = new HashMap<>();
                        map.put("courseID", String.valueOf(courseInfo.getId()));
                        Analytics.onEvent(getContext(), "pcp_buyButton_click", map);
                    }
                } else {
                    LoginActivity.start(detailActivity);
                }
                break;
            default:
                break;
        }
    }

    public void showDirectory() {
        // Runs a transaction on the directory fragment through the support manager, then shows it
        // with an empty tag. Any exception is swallowed, so the directory simply does not open.
        try {
            FragmentTransaction transaction = detailActivity.getSupportFragmentManager().a();
            transaction.a(getDirFragment());
            transaction.c();
            getDirFragment().show(detailActivity.getSupportFragmentManager(), "");
        } catch (Exception ex) {
        }
    }

    private PayAudioDirFragment getDirFragment() {
        if (dirFragment == null) {
            dirFragment = new PayAudioDirFragment();
            dirFragment.setListener(new PayDirectoryViews.MusicSelectListener() {
                @Override
                public void onMusicSelected(PayMusicInfo musicInfo) {
                    // Bought courses play the full list from the chosen item. Otherwise a
                    // preview-allowed item plays within the free list, and any other item shows a
                    // purchase toast. A course must be loaded before a selection arrives.
                    if (courseBean.getCourseInfo().getBuyOrNot() == 1) {
                        int selectIndex = courseBean.getContentList().indexOf(musicInfo);
                        AudioManager.getInstance().playMusicList(VopenApp.appContext, courseBean.getContentList(), selectIndex);
                        //播放全部音频

                    } else if (musicInfo.getPreviewAllowed() == 1) {
                        //播放试听列表
                        int selectIndex = courseBean.getFreeContentList().indexOf(musicInfo);
                        AudioManager.getInstance().playMusicList(VopenApp.appContext, courseBean.getFreeContentList(), selectIndex);
                    } else {
                        ToastUtil.showToast(R.string.pay_to_play);//需要购买
                    }
                }
            });
        }
        return dirFragment;
    }

    public CourseInfoBean getCourseInfo() {
        return courseBean != null ? courseBean.getCourseInfo() : null;
    }

    /**
     * EventBus calls methods with this name on the main thread. The course refreshes only when the
     * paid product id matches this course's.
     */
    public void onEventMainThread(PaymentFinishEvent event) {
        if (courseBean != null && detailActivity != null && courseBean.getCourseInfo().getProductId() == event.productId) {
            coursePresenter.refreshCourse(detailActivity.getProgramId());
        }
    }

    //当前的播放列表
    private List<PayMusicInfo> playList;

    /**
     * Expects courseBean to be non-null, which playMusic checks. The result is also kept in
     * playList for the prev/next lookups.
     */
    private List<PayMusicInfo> buildPlayList() {
        if (courseBean.getContentList() == null) {//列表被删掉
            ToastUtil.showToast(R.string.media_del);
            return null;
        }
        playList = new ArrayList<>();
        if (courseBean.getCourseInfo().getBuyOrNot() == 1) {
            // When bought, the list is the course's own content list object, not a copy.
            playList = courseBean.getContentList();
        } else {//试听列表
            // Otherwise only preview-allowed items are kept in order: flags 1,0,1,0,0 give a
            // two-item list.
            for (int i = 0; i < courseBean.getContentList().size(); i++) {
                if (courseBean.getContentList().get(i).getPreviewAllowed() == 1) {
                    playList.add(courseBean.getContentList().get(i));
                }
            }

        }
        return playList;
    }

    //current music
    private PayMusicInfo currentMusic;

    //获取上一首
    public PayMusicInfo getPrevMusic() {
        PayMusicInfo prevMusic = null;
        // Null when there is no list or no current track. A current track that is first or missing
        // (index 0 or -1) also has no previous.
        if (playList == null || currentMusic == null) {
            return prevMusic;
        }
        int index = playList.indexOf(currentMusic);
        if (index > 0) {
            prevMusic = playList.get(index - 1);
        }
        return prevMusic;
    }

    //获取下一首
    public PayMusicInfo getNextMusic() {
        PayMusicInfo nextMusic = null;
        if (playList == null || currentMusic == null) {
            return nextMusic;
        }
        int index = playList.indexOf(currentMusic);
        // Only an index from 0 to size-2 has a next item, so the last track and a missing one get
        // null.
        if (index >= 0 && index < playList.size() - 1) {
            nextMusic = playList.get(index + 1);
        }
        return nextMusic;
    }
}
