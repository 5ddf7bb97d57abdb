/*
 * Runs the player screen for one audio track of a paid course. A presenter loads the course, and
 * the course id (pid) and track id (mid) pick the track from its content list. That track and its
 * neighbours are handed to the shared AudioManager as a play list. AudioManager callbacks then
 * drive the play button, the title area and the seek bar, which a single-thread scheduler
 * refreshes once a second by posting to the main thread. For unbought courses, a trial-end
 * callback shows an overlay that counts down before skipping to the next track. The host activity
 * must be captured in onAttach before onCreate reads pid and mid from it.
 */
package com.netease.vopen.feature.pay.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.netease.awakening.music.AudioManager;
import com.netease.awakening.music.utils.MediaIdUtil;
import com.netease.vopen.R;
import com.netease.vopen.feature.pay.view.CourseDtlView;
import com.netease.vopen.feature.login.manager.LoginListener;
import com.netease.vopen.feature.login.manager.LoginManager;
import com.netease.vopen.app.AppDataManager;
import com.netease.vopen.app.VopenApplicationLike;
import com.netease.vopen.common.fragment.BaseFragment;
import com.netease.vopen.common.activity.SigFragmentActivity;
import com.netease.vopen.dialog.tip.TipDialog;
import com.netease.vopen.cache.AppCache;
import com.netease.vopen.feature.audio.AudioCacheManager;
import com.netease.vopen.feature.audio.fragment.TimerOffFragment;
import com.netease.vopen.feature.login.LoginActivity;
import com.netease.vopen.feature.newplan.beans.PlanItemProgressBean;
import com.netease.vopen.feature.newplan.presenter.PlanProgressPresenter;
import com.netease.vopen.feature.newplan.callback.PlanProgressCallback;
import com.netease.vopen.feature.newplan.ui.activity.MyPlanDtlActivity;
import com.netease.vopen.feature.newplan.ui.vh.PlanStatusBarVH;
import com.netease.vopen.feature.pay.PayManager;
import com.netease.vopen.feature.pay.audio.TryEndManager;
import com.netease.vopen.feature.pay.beans.CourseInfoBean;
import com.netease.vopen.feature.pay.beans.PayCourseBean;
import com.netease.vopen.feature.pay.beans.PayMusicInfo;
import com.netease.vopen.feature.pay.beans.TrainingProgressBean;
import com.netease.vopen.feature.pay.presenter.CourseDetailPresenter;
import com.netease.vopen.feature.pay.ui.views.DirGroupView;
import com.netease.vopen.feature.payment.NewPayActivity;
import com.netease.vopen.feature.payment.model.QuantityOption;
import com.netease.vopen.util.image.CdnUrlBuilder;
import com.netease.vopen.util.text.TextUtil;
import com.netease.vopen.util.CollectionUtils2;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.display.DisplayUtil;
import com.netease.vopen.feature.login.helper.LoginHelper;
import com.netease.vopen.feature.newplan.ui.activity.PlanTodayDoneActivity;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.dialog.DialogUtil;
import com.netease.vopen.crash.Logger;
import com.netease.vopen.util.stats.EventTracker;
import com.netease.vopen.view.LoadingImageView;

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
 * Each implemented interface is a callback source: audio status, course detail and plan progress
 * results, login and trial end. They all write to the shared fields below, which the click handler
 * and the progress ticks then read.
 */
public class PayAudioFragment extends BaseFragment implements View.OnClickListener,
        AudioManager.OnAudioStatusChangeListener, CourseDtlView, PlanProgressCallback,
        LoginListener, TryEndManager.TryEndListener {

    private View rootView = null;
    private View buyButton = null;
    private TextView finalPriceText = null;
    private TextView originPriceText = null;
    private LoadingImageView coverImage = null;
    private TextView titleText = null;
    private TextView desText = null;
    private TextView speedText = null;
    /**
     * Speeds and labels are paired by index; speedIndex 1, the 1x entry, is the default every
     * reset returns to.
     */
    private static float playbackSpeeds[] = new float[]{0.7f, 1, 1.25f, 1.5f, 2};
    private static String speedLabels[] = new String[]{"0.7x", "1x", "1.25x", "1.5x", "2x"};
    private ImageView clockIcon = null;
    private ImageView dirIcon = null;
    private SeekBar progressSeekBar = null;
    private ImageView docIcon = null;
    private TextView currentTimeText = null;
    private TextView totalTimeText = null;
    private ImageView preButton = null;
    private ImageView playPauseButton = null;
    private ImageView nextButton = null;

    private DirDialogFragment dirFragment = null;
    private PayAudioDetailActivity detailActivity = null;
    private PayCourseBean courseBean = null;
    /**
     * Holds the id of the media item last reported by AudioManager; MediaIdUtil splits such ids so
     * that element 0 is compared with pid and element 1 becomes mid.
     */
    private String currentMediaId = "";
    /**
     * Course id and track id currently shown; empty pid means the course is not known yet and is
     * taken from the next media id or from the host activity.
     */
    private String pid = "";
    private String mid = "";
    /**
     * Index into playbackSpeeds and speedLabels; it must stay within 0..4 or the label lookups
     * throw.
     */
    private int speedIndex = 1;
    private PlaybackStateCompat playbackState;
    /**
     * Progress ticks run on the scheduler thread, so they are re-posted through this handler,
     * which is bound to the looper of the thread that built the fragment.
     */
    private final Handler mainHandler = new Handler();
    /**
     * At most one periodic progress task exists at a time; startProgressUpdates cancels the old
     * one before scheduling.
     */
    private ScheduledFuture<?> progressTask;
    private CourseDetailPresenter audioDocPresenter = null;
    /**
     * Shut down in onDestroy; after that startProgressUpdates schedules nothing.
     */
    private final ScheduledExecutorService scheduler =
            Executors.newSingleThreadScheduledExecutor();
    private PayMusicInfo currentMusic;
    /**
     * Rebuilt by buildPlayList on each playMusicInCourse call; previous and next lookups search
     * this list, not the full content list.
     */
    private List<PayMusicInfo> musicList;
    private PlanStatusBarVH planHolder;
    private PlanProgressPresenter planPresenter;
    /**
     * Becomes true once a non-empty plan list arrives and no shown code sets it back to false.
     */
    private boolean hasPlans;
    private List<PlanItemProgressBean> planProgressList;
    private RelativeLayout tryEndLayout;
    private TextView tryPlayAgainText;
    private LinearLayout tryTimeRemainLayout;
    private TextView tryTimeRemainText;
    private LinearLayout playNextLayout;
    private TextView playNextCountdownText;
    /**
     * Drives the auto-skip countdown shown on the trial-end overlay; countdownSeconds holds the
     * seconds still to display.
     */
    private Handler countdownHandler = new Handler();
    private int countdownSeconds = 0;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Only a PayAudioDetailActivity host is kept; with any other host detailActivity stays
        // null and the guarded methods below return early.
        if (activity instanceof PayAudioDetailActivity) {
            this.detailActivity = (PayAudioDetailActivity) activity;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that callbacks arriving after detach take their null branches instead of
        // using a finished activity.
        this.detailActivity = null;
    }

    // ------------------ 生命周期 ------------------

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the whole fragment lifetime and removed in onDestroy, so trial-end events
        // can arrive while the view is being recreated.
        TryEndManager.getInstance().addListener(this);
        // Reads the ids from the host captured in onAttach; the presenters created next report
        // back through this fragment's callback methods.
        pid = detailActivity.getPid();
        mid = detailActivity.getMid();
        audioDocPresenter = new CourseDetailPresenter(this);
        planPresenter = new PlanProgressPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.pay_audio_ui_layout, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        // These registrations are undone in onDestroyView, so audio, login and EventBus callbacks
        // only reach this fragment while its views exist.
        AudioManager.getInstance().addOnAudioStatusListener(this);
        LoginManager.getInstance().register(this);
        progressSeekBar.setProgress(0);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The clock shows as off only when the limit is Integer.MAX_VALUE and caching is disabled;
        // any other combination shows it as on. This is checked on every resume, so returning from
        // the timer screen updates it.
        if (AudioCacheManager.getInstance().getLimit() ==
                Integer.MAX_VALUE && !AudioCacheManager.getInstance()
                .isCacheEnabled()) {
            clockIcon.setImageResource(R.drawable.clock_off);
        } else {
            clockIcon.setImageResource(R.drawable.clock_on);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AudioManager.getInstance().removeAudioStateListener(this);
        LoginManager.getInstance().unregister(this);
        EventBus.getDefault().unregister(this);
        // Stops the periodic ticks that would otherwise keep writing to the seek bar of a
        // destroyed view.
        stopProgressUpdates();
        if (audioDocPresenter != null) {
            audioDocPresenter.release();
        }
        if (planPresenter != null) {
            planPresenter.release();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        TryEndManager.getInstance().removeListener(this);
        // Ends the scheduler thread for good; a fragment instance cannot tick progress again after
        // this.
        scheduler.shutdownNow();
    }

    // ------------------ 视图初始化 ------------------

    private void initViews() {
        getActivity().setTitle("");
        coverImage = rootView.findViewById(R.id.cover);
        titleText = rootView.findViewById(R.id.title);
        desText = rootView.findViewById(R.id.des);
        speedText = rootView.findViewById(R.id.speed_text);
        clockIcon = rootView.findViewById(R.id.clock);
        dirIcon = rootView.findViewById(R.id.dir);
        progressSeekBar = rootView.findViewById(R.id.progress_seek_bar);
        preButton = rootView.findViewById(R.id.pre_button);
        playPauseButton = rootView.findViewById(R.id.play_pause_button);
        nextButton = rootView.findViewById(R.id.next_button);
        currentTimeText = rootView.findViewById(R.id.current_time);
        totalTimeText = rootView.findViewById(R.id.total_time);
        docIcon = rootView.findViewById(R.id.doc);
        rootView.findViewById(R.id.speed_icon).setOnClickListener(this);
        buyButton = rootView.findViewById(R.id.course_buy_btn);
        finalPriceText = rootView.findViewById(R.id.course_finalPrice_tv);
        originPriceText = rootView.findViewById(R.id.course_originPrice_tv);

        buyButton.setOnClickListener(this);
        speedText.setOnClickListener(this);
        clockIcon.setOnClickListener(this);
        dirIcon.setOnClickListener(this);
        preButton.setOnClickListener(this);
        playPauseButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        clockIcon.setOnClickListener(this);
        docIcon.setOnClickListener(this);
        // Syncs the speed label with whatever speed AudioManager already uses, for example after
        // reopening the screen mid-playback.
        refreshSpeed();

        progressSeekBar.setProgress(0);

        // The plan status bar starts hidden; showMusicInfo reveals it only once plan progress has
        // been loaded.
        planHolder = new PlanStatusBarVH.Builder()
                .setView(rootView)
                .build();
        planHolder.hideContainer();
        planHolder.setClickListener(new PlanStatusBarVH.OnStatusClickListener() {
            @Override
            public void onStatusClick(View completeTv) {
                MyPlanDtlActivity.start(getContext());
                GalaxyReporter.reportColumnTag("付费音频", "付费音频点击目标完成进度区");
            }
        });

        tryEndLayout = (RelativeLayout) rootView.findViewById(R.id.try_end_layout);
        tryPlayAgainText = (TextView) rootView.findViewById(R.id.try_play_agian);
        playNextLayout = rootView.findViewById(R.id.play_next_layout);
        playNextCountdownText = rootView.findViewById(R.id.play_next_countdown);
        tryPlayAgainText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replaying a finished trial restarts from zero and hides the overlay, which also
                // cancels any pending auto-skip countdown.
                AudioManager.getInstance().seekTo(0l);
                AudioManager.getInstance().play();
                hideTryEnd();
            }
        });
        tryTimeRemainText = (TextView) rootView.findViewById(R.id.try_time_remain);
        tryTimeRemainLayout = (LinearLayout) rootView.findViewById(R.id.try_time_remain_content);
        // Rounds the cover corners by 5 dp with a transparent border.
        coverImage.setRoundedBorder(DisplayUtil.dp2px(getContext(), 5), 0, R.color.trans);
    }

    // ------------------ 数据回调 ------------------

    @Override
    public void onCourseDetailSu(PayCourseBean course) {
        // Stores the course, then rebuilds and force-restarts playback at the track named by mid
        // and refreshes the directory dialog and track info. Auto-advance on completion is
        // switched off only when getBuyOrNot() is 0; any other value switches it on.
        this.courseBean = course;
        playMusicInCourse(course, getCurrentMusic(), true);
        getDirFragment().setData(course, getCurrentMusic(), 2);
        showMusicInfo(getCurrentMusic());
        if (courseBean.getCourseInfo().getBuyOrNot() == 0) {
            AudioManager.getInstance().playNextOnComplt(false);
        } else {
            AudioManager.getInstance().playNextOnComplt(true);
        }
    }

    @Override
    public void onCourseDetailSuAfterLogin(PayCourseBean courseBean) {
        // Same steps as onCourseDetailSu, except the auto-advance setting is left as it was.
        this.courseBean = courseBean;
        playMusicInCourse(courseBean, getCurrentMusic(), true);
        getDirFragment().setData(courseBean, getCurrentMusic(), 2);
        showMusicInfo(getCurrentMusic());
    }

    @Override
    public void onCourseDetailErr(int errCode, String error) {

    }

    @Override
    public void onUserKickedOut() {
        // The dialog needs an activity context; once detached, the kicked-out notice is skipped.
        if (detailActivity == null)
            return;
        DialogUtil.show(detailActivity, "", "\n检测到您的账号在其他设备上登录",
                "确定", false, new DialogUtil.DialogCallback() {
                    @Override
                    public void onSure(Dialog dialog) {
                        onBack();
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancel(Dialog dialog) {

                    }
                });
    }

    /**
     * Returns true and reloads only when both extras are non-empty and at least one differs from
     * the current ids. A repeat of the same course and track, or missing extras, returns false and
     * keeps the current state.
     */
    public boolean handleNewIntent(Intent intent) {
        if (intent != null) {
            String nextPid = intent.getStringExtra("pid");
            String nextMid = intent.getStringExtra("mid");
            if (!TextUtils.isEmpty(nextPid)
                    && !TextUtils.isEmpty(nextMid)) {
                if (!nextPid.equals(pid)
                        || !nextMid.equals(mid)) {
                    pid = nextPid;
                    mid = nextMid;
                    requestData();
                    return true;
                }
            }
        }
        return false;
    }

    private void requestData() {
        // Falls back to the host's pid when the field is empty; course detail and plan progress
        // are requested independently and report back through separate callbacks.
        audioDocPresenter.loadCourseDetail(TextUtils.isEmpty(pid) ? detailActivity.getPid() : pid);
        planPresenter.loadProgress(TextUtils.isEmpty(pid) ? detailActivity.getPid() : pid);
    }

    public void refreshData() {
        // Same as requestData but uses the after-login course request, so the fresh data reflects
        // the signed-in user.
        audioDocPresenter.loadCourseDetailAfterLogin(TextUtils.isEmpty(pid) ? detailActivity.getPid() : pid);
        planPresenter.loadProgress(TextUtils.isEmpty(pid) ? detailActivity.getPid() : pid);
    }

    /**
     * Needs course, track, media id and host activity; if any is missing it shows the media_del
     * toast and finishes the screen. With forceReset the whole list is sent to AudioManager
     * starting at the track, otherwise only the queue is replaced and current playback continues.
     */
    public void playMusicInCourse(PayCourseBean course, PayMusicInfo music, boolean forceReset) {
        if (course != null && music != null && detailActivity != null && music.getMediaId() != null) {
            List<PayMusicInfo> musicList = buildPlayList();
            if (musicList == null) {
                onBack();
                return;
            }
            // indexOf uses PayMusicInfo equality and gives -1 when the track is not in the list
            // built for this course, for example a paid track absent from the free list.
            int index = musicList.indexOf(music);
            if (forceReset) {
                Logger.debug("payAudio", "playMusicList");
                String playingMediaId = AudioManager.getInstance().getCurrentPlayMediaId();
                // The playing id is read before playMusicList replaces the queue, so the
                // comparison below is against the track that was playing before this call; null
                // becomes "" so equals can be called.
                playingMediaId = playingMediaId == null ? "" : playingMediaId;
                AudioManager.getInstance().playMusicList(VopenApplicationLike.context(), musicList,
                        index);
                if (!music.getMediaId().equals(playingMediaId)) {
                    // A resume offset is applied only when switching to a different track and the
                    // host's start time is neither 0 nor equal to the track duration. Start times
                    // are seconds: 90 gives seekTo(90000).
                    if (detailActivity.getStartTime() != music.getDuration() && detailActivity.getStartTime() != 0) {
                        AudioManager.getInstance().seekTo(detailActivity.getStartTime() * 1000);
                    }
                }
            } else {
                Logger.debug("payAudio", "updatePlayList");
                AudioManager.getInstance().updatePlayList(musicList, index);
            }
        } else {
            ToastUtil.show(R.string.media_del);
            if (detailActivity != null) {
                onBack();
            }
        }
    }

    @Override
    public void onPlaybackStateChanged(PlaybackStateCompat state) {
        // Kept so updateProgress can tell that at least one state has arrived before reading
        // positions.
        playbackState = state;
        Logger.debug("NEPlayback", "onPlaybackStateChanged state : " + state.getState());
        switch (state.getState()) {
            case PlaybackStateCompat.STATE_PLAYING:
                playPauseButton.setImageResource(R.drawable.ic_audio_pause);
                currentMediaId = AudioManager.getInstance().getCurrentPlayMediaId();
                String[] meidaArr = MediaIdUtil.splitMediaId(currentMediaId);
                // Progress ticks run only when the playing item belongs to this course and the
                // course is loaded; for an empty pid or another course, the bar is reset to 0
                // instead.
                if (meidaArr != null && meidaArr.length >= 2) {
                    if (TextUtils.isEmpty(pid)) {
                        progressSeekBar.setProgress(0);
                    } else if (meidaArr[0].equals(pid) && courseBean != null) {
                        startProgressUpdates();
                    } else {
                        progressSeekBar.setProgress(0);
                    }
                }
                hideTryEnd();
                break;
            // The error toast appears only while the fragment is resumed; the missing break makes
            // errors take the same stop handling as the paused states below.
            case PlaybackStateCompat.STATE_ERROR:
                if (isResumed()) {
                    Toast.makeText(getContext(), "当前网络不可用，请检测您的网络", Toast.LENGTH_SHORT).show();
                }
                // 出错后按停止处理
            case PlaybackStateCompat.STATE_NONE:
            case PlaybackStateCompat.STATE_STOPPED:
            case PlaybackStateCompat.STATE_PAUSED:
                playPauseButton.setImageResource(R.drawable.pay_audio_play);
                stopProgressUpdates();
                break;
            // Buffering stops ticks but keeps the current button icon.
            case PlaybackStateCompat.STATE_BUFFERING:
                stopProgressUpdates();
                break;
            default:
        }

        if(state.getState() == PlaybackStateCompat.STATE_STOPPED){
            // The index is reset first, and refreshSpeed then overrides it with the table entry
            // matching AudioManager's speed. So 1x is shown only when the current speed is not in
            // the table; a speed of 1.5 still gives index 3 and "1.5x".
            speedIndex = 1;
            refreshSpeed();
        }

        // Both connecting and stopped states show the course tip dialog, when a course is loaded.
        if (state.getState() == PlaybackStateCompat.STATE_CONNECTING || state.getState() == PlaybackStateCompat
                .STATE_STOPPED) {
            showCourseTip();
        }

    }

    @Override
    public void onMetadataChanged(MediaMetadataCompat metadata) {
        // Metadata without a description triggers a reload of the course instead of a UI update.
        if (metadata == null || metadata.getDescription() == null) {
            requestData();
            return;
        }
        Log.d("AudioPos", "onMetadataChanged");
        // The new duration resets the seek bar and installs a fresh listener before the ids are
        // examined.
        setupDuration(metadata);
        speedIndex = 1;
        refreshSpeed();
        currentMediaId = metadata.getDescription().getMediaId();
        String[] mediaArr = MediaIdUtil.splitMediaId(currentMediaId);
        // Three cases: with no course id yet, both ids are adopted from the media id and loaded.
        // For this course with data loaded, the track switches in place and ticks start. For
        // another course, a reload runs with the unchanged pid.
        if (mediaArr != null && mediaArr.length >= 2) {
            if (TextUtils.isEmpty(pid)) {
                mid = mediaArr[1];
                pid = mediaArr[0];
                requestData();
            } else if (mediaArr[0].equals(pid) && courseBean != null) {
                pid = mediaArr[0];
                mid = mediaArr[1];
                currentMusic = getCurrentMusic();
                if (isMusicValid(currentMusic)) {
                    showMusicInfo(currentMusic);
                    startProgressUpdates();
                } else {
                    // The new track is not in this course's content list, so the screen is closed.
                    onBack();
                }
            } else {
                requestData();
            }
        }
    }

    @Override
    public void onQueueChanged(List<MediaSessionCompat.QueueItem> queue) {

    }

    /**
     * Finishes the host only while attached; a detached fragment has no activity to close.
     */
    private void onBack() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    // ------------------ 基本方法 ------------------

    protected PayMusicInfo getCurrentMusic() {
        // Looks the track up by mid each time, so it depends on mid having been updated before the
        // call.
        return this.findMusicById(mid);
    }

    protected PayCourseBean getCourse() {
        return this.courseBean;
    }

    /**
     * Linear search of getContentList(2) by getMid; the first match wins. It returns null for a
     * null id, no course, no list or no match.
     */
    protected PayMusicInfo findMusicById(String mediaId) {
        if (mediaId == null) {
            return null;
        }
        if (courseBean == null) {
            return null;
        }
        if (courseBean.getContentList(2) == null) {
            return null;
        }
        for (PayMusicInfo music : courseBean.getContentList(2)) {
            if (music.getMid().equals(mediaId)) {
                return music;
            }
        }
        return null;
    }

    /**
     * 显示当前音频的信息
     */
    public void showMusicInfo(final PayMusicInfo music) {
        // Returns silently when the track, the course or the host is missing, so the views keep
        // their previous content.
        if (music == null || courseBean == null || detailActivity == null) {
            return;
        }
        currentMusic = music;
        // Refreshes the dialog with the track found by mid, not with the argument, so callers set
        // mid first, as the previous and next handlers do.
        getDirFragment().setData(courseBean, getCurrentMusic(), 2);
        if (!TextUtils.isEmpty(music.getArtUrl())) {
            // The cover is requested from the CDN as a square sized to the screen width in pixels.
            coverImage.setImageURI(CdnUrlBuilder.buildUrl(music.getArtUrl(),
                    getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().widthPixels));
        }
        titleText.setText(music.getTitle());
        desText.setText(courseBean.getCourseInfo().getTitle());

        // getBuyOrNot() 0 shows the buy button and a trial icon beside the title; the icon needs
        // explicit bounds because setCompoundDrawables does not measure it. Otherwise the button
        // is INVISIBLE, keeping its layout space.
        if (courseBean.getCourseInfo().getBuyOrNot() == 0) {
            buyButton.setVisibility(View.VISIBLE);
            Drawable try_icon = VopenApplicationLike.context().getResources().getDrawable(R.drawable.icon_course_audio_try);
            try_icon.setBounds(0, 0, try_icon.getMinimumWidth(), try_icon.getMinimumHeight());
            titleText.setCompoundDrawablePadding(DisplayUtil.dp2px(getContext(), 10));
            titleText.setCompoundDrawables(try_icon, null, null, null);
        } else {
            buyButton.setVisibility(View.INVISIBLE);
            titleText.setCompoundDrawables(null, null, null, null);
        }

        // Prices are stored in hundredths: 1990 becomes 19.9 before formatting. The original price
        // is shown struck through only when the final price is lower.
        int finalPrice = courseBean.getCourseInfo().getFinalPrice();
        int originPrice = courseBean.getCourseInfo().getOriginPrice();
        finalPriceText.setText(getResources().getString(R.string.pay_course_buy, TextUtil.formatDecimalPlain(finalPrice / (100f))));
        if (finalPrice < originPrice) {
            originPriceText.setVisibility(View.VISIBLE);
            originPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            originPriceText.setText(getResources().getString(R.string.pay_origin_price, TextUtil.formatDecimalPlain(originPrice / (100f))));
        } else {
            originPriceText.setVisibility(View.GONE);
        }


        // 设置文稿的图标
        if (music.getAudioFlag() == 1) {
            if (courseBean.getCourseInfo().enable() || (music.getPreviewAllowed() == 1 && music.getPreviewType() == 1)) {
                docIcon.setImageResource(R.drawable.audio_doc_icon);
            } else {
                docIcon.setImageResource(R.drawable.audio_doc_icon_n);
            }
        } else {
            docIcon.setImageResource(R.drawable.audio_doc_icon_n);
        }

        // Previous and next buttons follow neighbours in musicList; at either end of the list the
        // button is greyed out and made unclickable.
        if (getPreviousMusic() != null) {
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
        // Copies the purchase flag into the shared current-course record held by AppDataManager.
        AppDataManager.getInstance().getCurrentCourse().buyOrNot = courseBean.getCourseInfo().getBuyOrNot();

        if (hasPlans) {
            if (planHolder != null){
                // Looks up progress for the current track in the last plan list received.
                PlanItemProgressBean bean = PlanProgressPresenter.findProgress(planProgressList, currentMusic.getMid());
                planHolder.updateByPlanProgress(bean);
            }
        } else {
            if (planHolder != null) {
                planHolder.hideContainer();
            }
        }
    }

    protected void refreshSpeed() {
        // Compares floats exactly against the table; when no entry matches, speedIndex keeps its
        // previous value.
        float currentSpeed = AudioManager.getInstance().getCurrentSpeed();
        for (int i = 0; i < playbackSpeeds.length; ++i) {
            if (playbackSpeeds[i] == currentSpeed) {
                speedIndex = i;
            }
        }
        speedText.setText(speedLabels[speedIndex]);
    }

    /**
     * The parameter shadows the field, so this sets only the label and leaves the stored index
     * alone.
     */
    protected void setSpeedLabel(int speedIndex) {
        speedText.setText(speedLabels[speedIndex]);
    }

    private void startProgressUpdates() {
        // Cancelling first keeps a single periodic task. The first tick comes after 100 ms and
        // then every 1000 ms; each tick only posts progressRunnable so the views are touched on
        // the handler's thread.
        stopProgressUpdates();
        if (!scheduler.isShutdown()) {
            progressTask = scheduler.scheduleAtFixedRate(
                    new Runnable() {
                        @Override
                        public void run() {
                            mainHandler.post(progressRunnable);
                        }
                    }, 100, 1000, TimeUnit.MILLISECONDS);
        }
    }

    private void stopProgressUpdates() {
        if (progressTask != null) {
            // cancel(false) lets a tick already running finish; a runnable it has already posted
            // to mainHandler still runs once.
            progressTask.cancel(false);
        }
    }

    private final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            updateProgress();
        }
    };

    private void setupDuration(MediaMetadataCompat metadata) {
        if (metadata == null) {
            return;
        }
        // Durations and seek bar values are milliseconds, so the duration is narrowed to int for
        // setMax.
        final int duration = (int) metadata.getLong(MediaMetadataCompat.METADATA_KEY_DURATION);
        progressSeekBar.setMax(duration);
        progressSeekBar.setProgress(0);
        progressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Shows whole seconds: a progress of 125000 ms gives formatElapsedTime(125), which
                // is "02:05".
                currentTimeText.setText(DateUtils.formatElapsedTime(progress / 1000));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Ticks are paused while dragging so they do not pull the thumb back to the
                // playing position.
                stopProgressUpdates();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                PlaybackStateCompat state = AudioManager.getInstance().getPlaybackState();
                if (state == null) {
                    return;
                }
                // A stopped player is started before the seek so that the seek applies to active
                // playback.
                if (state.getState() == PlaybackStateCompat.STATE_STOPPED) {
                    AudioManager.getInstance().play();
                }
                AudioManager.getInstance().seekTo((long) seekBar.getProgress());
            }
        });
        totalTimeText.setText(DateUtils.formatElapsedTime(duration / 1000));
    }

    private void updateProgress() {
        // Nothing is read until a playback state has been received.
        if (playbackState == null) {
            return;
        }
        long currentPosition = AudioManager.getInstance().getCurrentPos();
        progressSeekBar.setProgress((int) currentPosition);
        updateTryTime();
    }

    private void updateTryTime() {
        // The trial countdown is hidden with no course, for bought courses (buyOrNot 1), while the
        // trial-end overlay shows, or when preview type is 1.
        if (courseBean == null || courseBean.getCourseInfo().getBuyOrNot() == 1 || tryEndLayout.getVisibility() == View.VISIBLE || currentMusic.getPreviewType() == 1) {
            tryTimeRemainLayout.setVisibility(View.GONE);
        } else {
            tryTimeRemainLayout.setVisibility(View.VISIBLE);
            long pos = AudioManager.getInstance().getCurrentPos();
            // Remaining trial seconds are the trial length minus whole seconds played: 60 and a
            // position of 15500 ms give 60 - 15 = 45.
            long tryTime = currentMusic.getTryStudyTime() - pos / 1000;
            tryTimeRemainText.setText("" + tryTime);
        }
    }

    // ------------------ 回调 ------------------

    @Override
    public void onClick(View view) {
        // Every click is ignored until the course has loaded and a host is attached.
        if (courseBean == null || detailActivity == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.speed_text:
            case R.id.speed_icon:
                // Cycles through the five speeds and wraps: from index 4, 2x, the next tap goes to
                // 0, 0.7x.
                speedIndex++;
                if (speedIndex >= playbackSpeeds.length) {
                    speedIndex = 0;
                }
                AudioManager.getInstance().setSpeed(playbackSpeeds[speedIndex]);
                setSpeedLabel(speedIndex);
                break;
            case R.id.clock:
                SigFragmentActivity.start(getContext(), null, TimerOffFragment.class);
                break;
            case R.id.dir:
                showDirDialog();
                break;
            case R.id.pre_button:
                // The title and mid switch at once, before AudioManager skips, and any pending
                // trial countdown is cancelled so it cannot skip a second time.
                PayMusicInfo previousMusic = getPreviousMusic();
                if (previousMusic != null) {
                    mid = previousMusic.getMid();
                    showMusicInfo(previousMusic);
                }
                countdownHandler.removeCallbacks(countdownRunnable);
                AudioManager.getInstance().skipToPrevious();
                break;
            case R.id.next_button:
                PayMusicInfo nextMusic = getNextMusic();
                if (nextMusic != null) {
                    mid = nextMusic.getMid();
                    showMusicInfo(nextMusic);
                }
                countdownHandler.removeCallbacks(countdownRunnable);
                AudioManager.getInstance().skipToNext();
                break;
            case R.id.doc:
                if (currentMusic == null) {
                    return;
                }
                if (currentMusic.getAudioFlag() != 1) {
                    ToastUtil.show("当前音频暂无文稿");
                } else if (courseBean.getCourseInfo().enable() || (currentMusic.getPreviewAllowed() == 1 && currentMusic.getPreviewType() == 1)) {
                    AudioDocActivity.start(getContext(), currentMusic.getCourseId() + "", currentMusic.getMid(), 0);
                } else {
                    int priceCode = courseBean.getCourseInfo().getOption();
                    if (priceCode != 2) {
                        if (priceCode != 6) {
                            ToastUtil.show(R.string.pay_to_learn);
                        } else {
                            ToastUtil.show(R.string.exceed_time_limit);
                        }
                    } else {
                        ToastUtil.show(R.string.pay_to_learn);
                    }
                }
                break;
            case R.id.course_buy_btn:
                // Signed-out users are sent to login; the login callback then reloads course data
                // through refreshData.
                if (!LoginHelper.isLogin()) {
                    LoginActivity.startActivity(detailActivity);
                } else {
                    CourseInfoBean courseInfo = getCourseInfo();
                    if (courseInfo != null) {
                        // Opens payment with request code 100 and logs a click event carrying the
                        // course id.
                        NewPayActivity.start(detailActivity, 100, courseInfo);
                        //统计
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("courseID", String.valueOf(courseInfo.getId()));
                        EventTracker.onEvent(getContext(), "pcp_buyButton_click", map);
                    }
                }
                break;
            case R.id.play_pause_button:
                // Decides from AudioManager's own playing flag and updates the icon at once
                // instead of waiting for the state callback.
                if (AudioManager.getInstance().isPlaying()) {
                    AudioManager.getInstance().pause();
                    stopProgressUpdates();
                    playPauseButton.setImageResource(R.drawable.pay_audio_play);
                    showCourseTip();
                } else {
                    playPauseButton.setImageResource(R.drawable.ic_audio_pause);
                    AudioManager.getInstance().play();
                    startProgressUpdates();
                }
                break;
        }
    }

    public void showDirDialog() {
        // The cached dialog is removed from the manager before being shown again so the same
        // instance can be reopened. Any exception from the transaction or the show is caught and
        // ignored, and then no dialog appears.
        try {
            FragmentManager manager = detailActivity.getSupportFragmentManager();
            FragmentTransaction ft = manager.beginTransaction();
            ft.remove(getDirFragment());
            ft.commit();
            getDirFragment().show(detailActivity.getSupportFragmentManager(), "");
        } catch (Exception ex) {
        }
    }

    /**
     * Builds the directory dialog once and reuses it; it gets the plan list held at creation, and
     * later lists arrive through onPlansProgressSu.
     */
    private DirDialogFragment getDirFragment() {
        if (dirFragment == null) {
            this.dirFragment = new DirDialogFragment();
            dirFragment.setMusicList(planProgressList);
            dirFragment.setOnChooseListener(new DirGroupView.DirGroupListener() {
                @Override
                public void onChoose(PayMusicInfo music) {
                    int index;
                    // Enabled courses play the full content list from the chosen track; otherwise
                    // only preview-allowed tracks play, from the free list. Other choices show a
                    // toast: option 2 gives unlock_to_play, 6 gives exceed_time_limit and any
                    // other value gives pay_to_play.
                    if (courseBean.getCourseInfo().enable()) {
                        index = courseBean.getContentList(2).indexOf(music);
                        // 课程可学习 播放全部列表
                        AudioManager.getInstance().playMusicList
                                (VopenApplicationLike.context(),
                                        courseBean.getContentList(2),
                                        index);
                    } else {
                        if (music.getPreviewAllowed() == 1) {
                            // 课程不可学习 播放试听列表
                            index = courseBean.getFreeContentList(2).indexOf(music);
                            AudioManager.getInstance().playMusicList(VopenApplicationLike.context(),
                                    courseBean.getFreeContentList(2), index);
                        } else {
                            int priceCode = courseBean.getCourseInfo().getOption();
                            if (priceCode != 2) {
                                if (priceCode != 6) {
                                    ToastUtil.show(R.string.pay_to_play);
                                } else {
                                    ToastUtil.show(R.string.exceed_time_limit);
                                }
                            } else {
                                ToastUtil.show(R.string.unlock_to_play);
                            }
                        }
                    }
                }
            });

        }
        return this.dirFragment;
    }

    public CourseInfoBean getCourseInfo() {
        if (courseBean != null) {
            return courseBean.getCourseInfo();
        }
        return null;
    }


    /**
     * EventBus delivers this on the main thread. The course is reloaded only when its product id
     * equals the event's quantity, but auto-advance is switched on for every event that passes the
     * guard.
     */
    public void onEventMainThread(QuantityOption successEvent) {
        if (courseBean == null || detailActivity == null) {
            return;
        }
        if (courseBean.getCourseInfo().getProductId() == successEvent.quantity) {
            audioDocPresenter.loadCourseDetailAfterLogin(detailActivity.getPid());
            PayManager.getInstance().refresh();
        }
        AudioManager.getInstance().playNextOnComplt(true);
    }


    @Override
    public void login(String uid, String userToken, int userType, Bundle bundle) {
        refreshData();
    }

    @Override
    public void logout() {

    }

    private List<PayMusicInfo> buildPlayList() {
        // Returns null, after a toast, when the course has no content list; the caller then closes
        // the screen.
        if (courseBean.getContentList(2) == null) {
            ToastUtil.show(R.string.media_del);
            return null;
        }
        // A new list replaces the field on each call: the full content list for enabled courses,
        // otherwise the free list.
        musicList = new ArrayList<PayMusicInfo>();
        if (courseBean.getCourseInfo().enable()) {
            musicList.addAll(courseBean.getContentList(2));
        } else {
            musicList.addAll(courseBean.getFreeContentList(2));
        }
        return musicList;
    }

    /**
     * Returns null with no list or no current track, at the first position, or when the current
     * track is not in the list (index -1).
     */
    public PayMusicInfo getPreviousMusic() {
        if (musicList == null) {
            return null;
        }
        if (currentMusic == null) {
            return null;
        }
        PayMusicInfo previousMusic = null;
        int index = musicList.indexOf(currentMusic);
        if (index > 0) {
            previousMusic = musicList.get(index - 1);
        }
        return previousMusic;
    }

    /**
     * For a list of 3 at index 2, the last track, this returns null; it also returns null when the
     * current track is not in the list.
     */
    public PayMusicInfo getNextMusic() {
        if (musicList == null) {
            return null;
        }
        if (currentMusic == null) {
            return null;
        }
        PayMusicInfo nextMusic = null;
        int index = musicList.indexOf(currentMusic);
        if (index >= 0 && index < musicList.size() - 1) {
            nextMusic = musicList.get(index + 1);
        }
        return nextMusic;
    }

    public void showCourseTip() {
        if (getCourse() != null) {
            TipDialog.show(getCourse());
        }
    }

    /**
     * Rewinds to the start and pauses, shows the overlay and hides the remaining-time label. When
     * a next track exists, a 3 second auto-skip countdown starts; the seek bar stays disabled
     * until hideTryEnd.
     */
    public void showTryEnd() {
        updateTryTime();
        AudioManager.getInstance().seekTo(0l);
        AudioManager.getInstance().pause();
        tryEndLayout.setVisibility(View.VISIBLE);
        tryTimeRemainLayout.setVisibility(View.GONE);

        if (getNextMusic() == null) {
            playNextLayout.setVisibility(View.GONE);
        } else {
            countdownSeconds = 3;
            playNextLayout.setVisibility(View.VISIBLE);
            countdownHandler.removeCallbacks(countdownRunnable);
            countdownHandler.post(countdownRunnable);
        }

        progressSeekBar.setEnabled(false);
    }

    /**
     * Also cancels any pending countdown, so a hidden overlay never triggers a skip.
     */
    public void hideTryEnd() {
        tryEndLayout.setVisibility(View.GONE);
        countdownHandler.removeCallbacks(countdownRunnable);
        progressSeekBar.setEnabled(true);
    }

    /**
     * Starting at 3, it shows "3", "2" and "1" one second apart; the fourth run finds 0 and skips
     * to the next track, about 3 seconds after it starts.
     */
    Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            if (countdownSeconds > 0) {
                playNextCountdownText.setText(countdownSeconds + "");
                countdownSeconds--;
                countdownHandler.postDelayed(this, 1000);
            } else {
                countdownHandler.removeCallbacks(this);
                AudioManager.getInstance().skipToNext();
            }
        }
    };

    @Override
    public void onTryEnd() {
        // Trial end is handled only for a loaded course whose buy flag is not 1; the progress bar
        // is zeroed before the overlay appears.
        if (courseBean != null && courseBean.getCourseInfo().getBuyOrNot() != 1) {
            Logger.debug("PayAudioFragment", "onTryEndListener");
            progressSeekBar.setProgress(0);
            showTryEnd();
        }
    }

    @Override
    public void onPlansProgressSu(List<PlanItemProgressBean> planList) {
        // Results that arrive after the host begins finishing are dropped.
        if (getActivity().isFinishing()) {
            return;
        }
        // An empty or null list is ignored, keeping any earlier plan data; the status bar updates
        // on the next showMusicInfo call.
        if (!CollectionUtils2.isEmpty(planList)) {
            this.planProgressList = planList;
            if (dirFragment != null) {
                dirFragment.setMusicList(planProgressList);
            }
            if (planProgressList != null && planProgressList.size() > 0) {
                hasPlans = true;
            }
        }
    }

    @Override
    public void onPlansProgressErr(int code, String err) {

    }

    @Override
    public void onTrainingProgressSu(TrainingProgressBean bean) {

    }

    @Override
    public void onTrainingProgressErr(int code, String err) {

    }

    /**
     * True only when plans are loaded, the status bar is showing and the cache reports today's
     * plan as done.
     */
    public boolean isPlanCompleted() {
        if (hasPlans && planHolder != null && planHolder.isContainerVisible()) {
            return AppCache.isTodayPlanDone();
        }
        return false;
    }

    /**
     * A track counts as valid whenever it was found, that is, whenever it is non-null.
     */
    private boolean isMusicValid(PayMusicInfo music) {
        return music != null;
    }
}
