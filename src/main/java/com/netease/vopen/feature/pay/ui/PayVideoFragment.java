/*
 * Plays one paid-course video at a time inside PayVideoActivity, using an NEVideoView with a
 * PayMediaController and overlay pages for loading, ready, error, the mobile-network tip and the
 * end of a trial. loadMedia sets the item and resets the player, and startPlayback hands the
 * player its source. The player's pause and resume callbacks then drive a 30-second progress
 * saver, a once-a-second trial check and the play-time total for each item. For a course that is
 * not bought, the trial check stops playback at the trial limit and shows a small or full-screen
 * try-end overlay, which can count down three seconds and then start the next item. Completion and
 * the fragment lifecycle save the position to the play-record table and tracking, report the view
 * and the play time, and clear the handler callbacks on destroy.
 */
package com.netease.vopen.feature.pay.ui;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.api.stats.StudyTimer;
import com.netease.vopen.app.VopenApplicationLike;
import com.netease.vopen.common.activity.BaseActivity;
import com.netease.vopen.dialog.tip.TipDialog;
import com.netease.vopen.db.PlayRecordDao;
import com.netease.vopen.event.VideoRecordEvent;
import com.netease.vopen.feature.login.account.LoginUserInfo;
import com.netease.vopen.feature.pay.beans.PayCourseBean;
import com.netease.vopen.feature.pay.beans.PayCoursePlayBean;
import com.netease.vopen.feature.pay.beans.PayMusicInfo;
import com.netease.vopen.feature.pay.presenter.AudioDecodePresenter;
import com.netease.vopen.feature.pay.presenter.PayTrackingPresenter;
import com.netease.vopen.feature.pay.view.PayMediaController;
import com.netease.vopen.feature.video.Base4GTipVideoFragment;
import com.netease.vopen.feature.video.VideoPlayer;
import com.netease.vopen.feature.video.tip.TipHelper;
import com.netease.vopen.feature.video.view.PlayerLoadingView;
import com.netease.vopen.player.ne.BaseMediaController;
import com.netease.vopen.player.ne.NEVideoView;
import com.netease.vopen.player.ne.OnVideoDecodeInfoListener;
import com.netease.vopen.player.beans.VideoDecodeInfo;
import com.netease.awakening.music.bean.AudioDecodeInfo;
import com.netease.vopen.player.ne.bean.INeVideoBean;
import com.netease.vopen.storage.prefs.AudioRedPrefs;
import com.netease.vopen.util.StatReporter;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.VVXBean;
import com.netease.vopen.crash.Logger;
import com.netease.vopen.util.net.monitor.NetworkMonitor2;
import com.netease.vopen.util.stats.EventTracker;
import com.netease.vopen.util.text.TextUtil;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * 视频播放详情界面
 */
public class PayVideoFragment extends Base4GTipVideoFragment {

    /**
     * True between onResume and onPause; startPlayback pauses at once when it is false, so media
     * loaded while the page is hidden does not play.
     */
    private boolean isVisibleToUser;

    /** 播放时长统计 */
    private long segmentStartMillis;
    /**
     * Play time in milliseconds, summed over the play segments of the item named by currentMid;
     * accumulatePlayTime adds the segments, and the total is reported and zeroed on completion and
     * on an item switch, and reported on destroy.
     */
    private long accumulatedPlayMillis;
    /**
     * Item whose play time is being summed; set on the first resume that has a current media and
     * replaced when the host's current media changes. While it is empty, onDestroy reports
     * nothing.
     */
    private String currentMid;
    private String currentPid;
    private String currentCourseId;
    /**
     * Records whether onCreate received saved state.
     */
    private boolean wasRestored;
    /**
     * Created by saveProgress on its first call.
     */
    private PayTrackingPresenter recordReporter;

    private NEVideoView videoView = null;

    private RelativeLayout readyPage = null;
    private ImageView readyButton = null;
    private RelativeLayout errorPage = null;
    private ImageView errorButton = null;

    /** 试学结束 */
    private RelativeLayout tryEndLayout;
    private TextView playNextCountdown;
    private TextView playAgainView;
    private LinearLayout playNextLayout;

    /** 试学结束（全屏） */
    private RelativeLayout tryEndLayoutFull;
    private TextView playNextCountdownFull;
    private TextView playAgainViewFull;
    private LinearLayout playNextLayoutFull;
    private TextView tryEndBuyView;
    private PayMediaController mediaController;

    private View backButton;

    /**
     * The item being played; startPlayback and saveProgress do nothing while it is null, and the
     * 4G tip, the remain-time update and the trial check read it directly, so they need loadMedia
     * to have run first.
     */
    private PayMusicInfo currentMedia = null;

    /** handler相关 */
    private Handler handler = new Handler();
    /**
     * Bound to the main looper; it carries only the delayed pause check posted by onPause, and
     * onDestroy clears it.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Seconds left before the next item starts; the try-end views set it to 3 and
     * countdownRunnable counts it down.
     */
    private int countdownSeconds;

    /**
     * True from onPause until onResume; while it is set, countdownRunnable holds its count.
     */
    private boolean isPaused;

    /** 拉到页面的类型来源 */
    private String refererId;

    /** UI缓存 */
    private View rootView; // 主布局
    private PlayerLoadingView loadingView;
    /**
     * Set in onAttach only when the host is a PayVideoActivity, so most callers check it for null
     * first.
     */
    private PayVideoActivity payActivity;
    /**
     * Shows the mobile-network tip with the media size and restarts playback on retry; every other
     * page state hides it.
     */
    private TipHelper stateController;

    /** 网络恢复后重新播放 */
    private boolean resumeOnNetwork = false;

    /** speed相关 */
    private float[] playbackSpeeds = new float[] {1.0F, 1.25F, 1.5F};
    /**
     * Index into playbackSpeeds, from 0 to 2; applySpeed re-applies it and resetSpeed sets it back
     * to 0, for example after completion.
     */
    private int speedIndex = 0;

    private PayVideoActivity hostActivity;
    /**
     * Built once by getNetworkListener and then reused.
     */
    private NetworkMonitor2.NetworkChangeListener networkListener;
    /** Whether the video was playing when the page paused; onResume only resumes such a video. */
    private boolean wasPlaying;

    /** While playing, the progress is saved every 30 seconds. */
    private static final long PROGRESS_SAVE_INTERVAL = 30 * 1000L;
    /**
     * Saves the position and then posts itself again, so one chain repeats every 30 seconds until
     * releaseTimers removes it.
     */
    private final Runnable progressSaver = new Runnable() {
        @Override
        public void run() {
            saveProgress();
            handler.postDelayed(this, PROGRESS_SAVE_INTERVAL);
        }
    };

    /**
     * Supplies the tokens that decodeInfoListener copies into the player's decode info.
     */
    private final AudioDecodePresenter decodePresenter = new AudioDecodePresenter();
    /**
     * Keys of an encrypted video: the media tokens of its encryptId, asked on the player's
     * background thread (blocks up to 5 s, like the audio one).
     */
    private final OnVideoDecodeInfoListener decodeInfoListener = new OnVideoDecodeInfoListener() {
        @Override
        public VideoDecodeInfo onVideoDecodeInfo(INeVideoBean bean) {
            // The four token values of the audio decode result are copied field by field into a
            // new VideoDecodeInfo for the player.
            AudioDecodeInfo tokens = decodePresenter.getDecodeListener().getAudioDecodeInfo(bean.getEncryptId());
            VideoDecodeInfo info = new VideoDecodeInfo();
            info.setAccid(tokens.getAccid());
            info.setToken(tokens.getToken());
            info.setTransferToken(tokens.getTransferToken());
            info.setAppKey(tokens.getAppKey());
            return info;
        }
    };

    /** The buy view (with price) goes with the full-screen player, the replay view with the small one. */
    private boolean needsPurchase() {
        // The try-end overlay and the pause-time buy dialog therefore follow only the screen mode;
        // the callers check the purchase state.
        return mediaController.isFullScreen();
    }

    private void startPlaybackTimer() {
        // Removing any pending copy first keeps a single chain running; the first save comes one
        // full interval after the start, so a resume at 0:10 saves at 0:40, 1:10 and so on.
        handler.removeCallbacks(progressSaver);
        handler.postDelayed(progressSaver, PROGRESS_SAVE_INTERVAL);
    }

    private void releaseTimers() {
        handler.removeCallbacks(progressSaver);
    }

    /** A switch to another item of the same course starts its play time from zero. */
    public void resetAccumulatedPlayMillis() {
        // currentMid and segmentStartMillis stay as they are, so an open segment still adds its
        // length at the next pause.
        accumulatedPlayMillis = 0L;
    }

    /**
     * Unlike showDialogLoading, this leaves the try-end overlays and the 4G tip as they are.
     */
    @Override
    protected void showLoadingNoRetry() {
        readyPage.setVisibility(View.GONE);
        errorPage.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * Marks the pause as manual, which keeps onResume from restarting the video.
     */
    @Override
    public void onManualPause() {
        getPlayer().manualPause(true);
    }

    // 父类方法
    @Override
    public VideoPlayer getPlayer() {
        return videoView;
    }

    @Override
    protected BaseMediaController getMediaController() {
        return mediaController;
    }

    @Override
    public NetworkMonitor2.NetworkChangeListener getNetworkListener() {
        // One instance, so the base removes the same listener it added.
        if (networkListener != null) {
            return networkListener;
        }
        return networkListener = new NetworkMonitor2.NetworkChangeListener() {
            @Override
            public void onNetworkChanged() {
                // After onPlayError the player restarts from scratch and seeks back to the
                // position saved at the error; the flag is cleared first so that a later change
                // does not restart it again. Otherwise, if playback may resume, the player seeks
                // to its own current position.
                if (resumeOnNetwork) {
                    resumeOnNetwork = false;
                    startPlayback();
                    Logger.debug("PPOS", "onNetworkChange : mPos"
                            + DateUtils.formatElapsedTime(playPosition / 1000L));
                    videoView.seekTo(playPosition);
                } else {
                    if (canResumePlayback()) {
                        videoView.seekTo(videoView.getCurrentPosition());
                    }
                }
            }
        };
    }

    @Override
    public View getLoadingView() {
        return loadingView;
    }

    /**
     * Reports the view and the finished item's play time, then zeroes the total so onDestroy does
     * not report it a second time. It stops the player on the ready page and resets the speed to
     * 1.0x, then plays the next item of a bought course or shows the try-end overlay of an
     * unbought one.
     */
    @Override
    public void onCompletionHandled() {
        reportVideoView();

        // 播放完毕上报播放时长
        accumulatePlayTime();
        reportPlayLength(currentPid, currentMid, currentCourseId, accumulatedPlayMillis);
        accumulatedPlayMillis = 0L;

        showReadyView();
        releaseTimers();
        // The stop is also marked as a manual pause, so onResume does not restart the finished
        // video.
        videoView.pause();
        videoView.stopPlayback();
        videoView.manualPause(true);

        mediaController.isFullScreen();
        // In the small player the end also offers the buy dialog, as a pause does.
        if (!mediaController.isFullScreen()) {
            showBuyTip();
        }
        resetSpeed();

        PayVideoActivity payVideoActivity = (PayVideoActivity) getActivity();
        // If the host is already gone when completion arrives, nothing further is done.
        if (null == payVideoActivity) return;
        if (payVideoActivity.getPayCourseBean().getCourseInfo().enable()) { // 已购买，播放下一个
            // The last item of a bought course stays on the ready page.
            if (payActivity != null && payActivity.hasNext()) {
                payActivity.playNext();
            }
        } else { // 未购买，试学结束
            showTryEndByState();
        }
    }

    /**
     * Re-applies the speed stored in speedIndex; for example, index 1 gives 1.25x.
     */
    public void applySpeed() {
        // 记录index，默认index=0
        getPlayer().setSpeed(playbackSpeeds[speedIndex]);
    }

    /**
     * Hides every overlay (ready, error, both try-end layouts and the 4G tip) and leaves the
     * loading view to the caller.
     */
    @Override
    protected void showPlayerPage() {
        Logger.debug("PayVideoFragment/NEVideo", "showPlayerPage");

        readyPage.setVisibility(View.GONE);
        errorPage.setVisibility(View.GONE);
        tryEndLayout.setVisibility(View.GONE);
        tryEndLayoutFull.setVisibility(View.GONE);

        stateController.hide();
    }

    /**
     * Loading state with every overlay and the 4G tip hidden.
     */
    public void showDialogLoading() {
        Logger.debug("PayVideoFragment/NEVideo", "showDialogLoading");
        readyPage.setVisibility(View.GONE);
        errorPage.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        tryEndLayout.setVisibility(View.GONE);
        tryEndLayoutFull.setVisibility(View.GONE);
        stateController.hide();
    }

    /**
     * Error page only; onPlayError sets up the retry through the network listener and saves the
     * position.
     */
    public void showErr() {
        Logger.debug("PayVideoFragment/NEVideo", "showErr");
        readyPage.setVisibility(View.GONE);
        errorPage.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        tryEndLayout.setVisibility(View.GONE);
        tryEndLayoutFull.setVisibility(View.GONE);
        stateController.hide();
    }

    /**
     * Ready page with the play button; readyButton either restarts from zero or resumes, depending
     * on the player state.
     */
    @Override
    protected void showReadyView() {
        Logger.debug("PayVideoFragment/NEVideo", "showReadyView");
        readyPage.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        errorPage.setVisibility(View.GONE);
        tryEndLayout.setVisibility(View.GONE);
        tryEndLayoutFull.setVisibility(View.GONE);
        stateController.hide();
    }

    /**
     * Hides all pages and the controller and shows the 4G tip with the size of the first media
     * entry, so currentMedia must be set and must have at least one media info.
     */
    @Override
    protected void showReadyWith4G() {
        Logger.debug("PayVideoFragment/NEVideo", "showReadyWith4GView");
        readyPage.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        errorPage.setVisibility(View.GONE);
        tryEndLayout.setVisibility(View.GONE);
        tryEndLayoutFull.setVisibility(View.GONE);
        stateController.show(currentMedia.getMediaInfoList().get(0).getMediaSize());
        mediaController.hide();
    }

    /**
     * Saves the position and sets resumeOnNetwork, so the next network change restarts playback
     * and seeks back to it; the stat sends the position in whole seconds, so 125,400 ms is sent as
     * 125.
     */
    @Override
    public void onPlayError(int errorType, String errorInfo) {
        resumeOnNetwork = true;
        playPosition = videoView.getCurrentPosition();
        String requestInfo = "PayVideoFragment errorType: " + errorType
                + " errorInfo: " + errorInfo;
        StatReporter.reportStat(
                VopenApplicationLike.context(),
                "2",
                "" + currentMedia.getCourseId(),
                currentMedia.getMid(),
                currentMedia.getSource(),
                (int) (playPosition / 1000),
                requestInfo,
                "1",
                "1");
        Logger.debug("PPOS", "onError : mPos"
                + DateUtils.formatElapsedTime(playPosition / 1000L));
        showErr();
    }

    /**
     * Does nothing when the fragment is detached.
     */
    private void onBack() {
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    /**
     * Runs once from onCreateView and wires every view of the inflated layout: the controller
     * callbacks, the back button, the player, the ready, error and try-end pages, and the 4G tip.
     * After it returns, every view field is non-null.
     */
    private void bindViews(View rootView) {
        mediaController = (PayMediaController) rootView.findViewById(R.id.controller);
        mediaController.setOnAction(new BaseMediaController.OnAction() {
            @Override
            public void onPlayClick() {
            }

            @Override
            public void onSeekTouch() {

            }

            @Override
            public void onPauseClick() {
                if (!mediaController.isFullScreen()) {
                    showBuyTip();
                }
            }
        });
        // The index must be 0 to 2 to match playbackSpeeds; it is stored so that applySpeed can
        // re-apply the chosen speed.
        mediaController.setOnSpeedAction(new PayMediaController.SpeedListener() {
            @Override
            public void onSpeedSelected(int index) {
                getPlayer().setSpeed(playbackSpeeds[index]);
                speedIndex = index;
            }
        });

        backButton = rootView.findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In full screen the back button only leaves full screen; in the small player it
                // goes back in the host.
                if (mediaController.isFullScreen()) {
                    fullScreenHandler.onExitFullScreen();
                } else {
                    onBack();
                }
            }
        });

        loadingView = (PlayerLoadingView) rootView.findViewById(R.id.player_loading_page);

        // ready page
        videoView = (NEVideoView) rootView.findViewById(R.id.video_view);
        // Encrypted videos get their keys through decodeInfoListener.
        videoView.setOnVideoDecodeInfoListener(decodeInfoListener);

        readyPage = (RelativeLayout) rootView.findViewById(R.id.player_ready_page);
        // setOnClickListener marks the page clickable even with a null listener, so the page takes
        // taps that would otherwise reach the views under it.
        readyPage.setOnClickListener(null);
        readyButton = (ImageView) rootView.findViewById(R.id.player_video_ready_btn);
        readyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A player that is not in playback state restarts from position 0; one that is
                // still in playback state resumes where it is, if resuming is allowed.
                if (!getPlayer().isInPlaybackState()) { // 重新播放
                    playPosition = 0L;
                    videoView.seekTo(0L);
                    videoView.manualPause(false);
                    reloadVideoNoOp();
                } else if (canResumePlayback()) {
                    getPlayer().start();
                    startPlaybackTimer();
                }
            }
        });

        // error page
        errorPage = (RelativeLayout) rootView.findViewById(R.id.player_error_page);
        // bindBaseViews and initPlayerBase run after videoView, mediaController and loadingView
        // are assigned, so from here on getPlayer, getMediaController and getLoadingView return
        // those views.
        bindBaseViews(rootView);
        loadingView.showLoading();
        initPlayerBase();
        videoView.setPauseResumeListener(new VideoPlayer.PauseResumeListener() {
            @Override
            public void onPause() {
                // Each player pause closes the current play-time segment and stops the progress
                // saver and the study timer, while the trial check keeps running; each resume
                // reopens them.
                releaseTimers();
                accumulatePlayTime();
                stopPlayStat();
            }

            @Override
            public void onResume() {
                // updateCurrentMedia also sets segmentStartMillis, so the next pause adds only the
                // time since this resume.
                startTryWatchTimer();
                startPlaybackTimer();
                updateCurrentMedia();
                loadingView.setVisibility(View.GONE);
                showPlayerPage();
                startPlayStat();
            }
        });


        // 试学结束小窗口
        tryEndLayout = (RelativeLayout) rootView.findViewById(R.id.try_end_layout);
        playNextCountdown = (TextView) rootView.findViewById(R.id.play_next_countdown);
        playAgainView = (TextView) rootView.findViewById(R.id.play_again_view);
        playNextLayout = (LinearLayout) rootView.findViewById(R.id.play_next_layout);
        // Replay drops any pending next-item countdown and starts again from position 0.
        playAgainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playPosition = 0L;
                handler.removeCallbacks(countdownRunnable);
                startPlayback();
            }
        });

        // 试学结束大窗口
        tryEndLayoutFull = (RelativeLayout) rootView.findViewById(R.id.try_end_layout_full);
        playNextCountdownFull = (TextView) rootView.findViewById(R.id.play_next_countdown_full);
        playAgainViewFull = (TextView) rootView.findViewById(R.id.play_again_view_full);
        playAgainViewFull.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Full-screen replay goes through the same path as small-screen replay.
                playAgainView.performClick();
            }
        });
        playNextLayoutFull = (LinearLayout) rootView.findViewById(R.id.play_next_layout_full);
        tryEndBuyView = (TextView) rootView.findViewById(R.id.try_end_buy_view);
        tryEndBuyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (payActivity != null) {
                    // Returns to portrait before the purchase flow starts.
                    payActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    payActivity.buy();
                }
            }
        });

        stateController = new TipHelper.TipHelperBuilder()
                .setRootView(rootView)
                .build();
        stateController.setListener(new TipHelper.TipHelperListener() {
            @Override
            public void onRetryClick(View view) {
                // If the player is still in playback state it just resumes; otherwise the source
                // is set again and the loading view is shown.
                if (getPlayer().isInPlaybackState()) {
                    getPlayer().start();
                } else {
                    startPlayback();
                    showDialogLoading();
                }
            }
        });
    }

    /**
     * Re-applies the purchase state after it changes: an enabled course stops the trial check, a
     * buyOrNot of 1 removes both try-end overlays, and the remain-time display is recomputed,
     * which needs currentMedia to be set.
     */
    public void refreshTryState() {
        if (null == payActivity) {
            return;
        }

        if (payActivity.getPayCourseBean().getCourseInfo().enable()) {
            cancelTryWatchTimer();
        }

        // 试学结束框取消
        if (payActivity.getPayCourseBean().getCourseInfo().getBuyOrNot() == 1) {
            tryEndLayout.setVisibility(View.GONE);
            tryEndLayoutFull.setVisibility(View.GONE);
        }

        updateRemainTimeVisibility();
    }

    /**
     * Reloads first, then resets the base playback state, then sets the speed back to 1.0x.
     */
    private void resetPlayerState() {
        reloadVideoNoOp();
        resetPlayback();
        resetSpeed();
    }

    /**
     * Resets the player, the controller and the index together, so the speed shown in the
     * controller matches the one in use.
     */
    private void resetSpeed() {
        videoView.setSpeed(playbackSpeeds[0]);
        mediaController.setSpeed(0);
        speedIndex = 0;
    }

    @Override
    public void startPlayback() {
        super.startPlayback();
        Logger.debug("NEVideoView", "doPlayVideo");
        if (null == currentMedia) {
            return;
        }

        videoView.setBufferStrategy(1);
        setVideoSource(currentMedia);
        videoView.manualPause(false);
        videoView.start();

        Logger.debug("NEVideoView", "isShow" + isVisibleToUser);
        // A start while the page is hidden is undone at once, so only a visible page plays.
        if (!isVisibleToUser) {
            videoView.pause();
        }
        updateRemainTimeVisibility();
    }

    private void setVideoSource(INeVideoBean vMedia) {
        videoView.setVideoPath(vMedia);
    }

    /**
     * Left empty; all view setup happens in onCreateView.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

    }

    /**
     * The video restarts only if it was playing when paused, the player is still in playback
     * state, the pause was not manual and resuming is allowed; the position is then saved once.
     */
    @Override
    public void onResume() {
        if (wasPlaying && videoView.isInPlaybackState()
                && !getPlayer().isManualPause()
                && canResumePlayback()
                ) { // 恢复播放状态
            videoView.start();
        }

        saveProgress();
        isVisibleToUser = true;
        super.onResume();
        isPaused = false;
    }

    @Override
    public void onPause() {
        // The position is read after pausing and saved at once, so the stored record matches the
        // paused spot.
        wasPlaying = videoView.isPlaying();
        if (wasPlaying) {
            videoView.pause();
        }
        playPosition = videoView.getCurrentPosition();
        saveProgress();
        videoView.pause();
        isVisibleToUser = false;
        super.onPause();
        isPaused = true;

        // 延迟检查，确保已暂停
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Two seconds after onPause, the player is paused again if it is still not paused,
                // unless mFragState equals 4; onDestroy removes this check.
                if (mFragState != 4 && !getPlayer().isPaused()) {
                    videoView.pause();
                }
            }
        }, 2000L);

    }

    /**
     * For bought courses only, stores the item's title, index, course, position and length under
     * the current user id, with the position in whole seconds (754,900 ms is stored as 754); then
     * reports the view.
     */
    @Override
    public void onStop() {
        super.onStop();

        // 保存当前播放进度
        PayVideoActivity ctx = (PayVideoActivity) getActivity();
        if (ctx != null) {
            PayCourseBean bean = ctx.getPayCourseBean();
            if (currentMedia != null && bean != null
                    && bean.getCourseInfo().enable()) { // 只存已经购买的课程

                PayCoursePlayBean playBean = new PayCoursePlayBean();
                playBean.contentType = 1;
                playBean.contentTitle = currentMedia.getTitle();
                playBean.index = bean.getContentList(1).indexOf(currentMedia);
                playBean.courseTitle = bean.getCourseInfo().getCourseTitle();
                playBean.courseId = String.valueOf(currentMedia.getCourseId());
                playBean.mid = currentMedia.getMid();
                playBean.position = (int) (videoView.getCurrentPosition() / 1000);
                playBean.length = (int) currentMedia.getDuration();

                AudioRedPrefs.save(playBean, LoginUserInfo.getUserId());
            }
        }

        reportVideoView();
    }

    /**
     * 保存播放位置
     */
    private void saveProgress() {
        // Nothing is saved before loadMedia has run or before the view exists.
        if (currentMedia == null) {
            return;
        }
        if (videoView == null) {
            return;
        }
        // One position goes to three places: the local play-record table, the tracking request in
        // whole seconds, and a VideoRecordEvent for event subscribers.
        long progress = videoView.getCurrentPosition();
        PlayRecordDao.PlayRecord record = PlayRecordDao.fromMusicInfo(currentMedia, progress);
        PlayRecordDao.getInstance(getContext()).insert(record);

        if (recordReporter == null) {
            recordReporter = new PayTrackingPresenter();
        }
        String cid = String.valueOf(currentMedia.getCourseId());
        String mid = currentMedia.getMid();
        String pid = currentMedia.getPid();
        int timestamp = (int) (progress / 1000);
        recordReporter.track(pid, mid, cid, timestamp, true);

        EventBus.getDefault().post(new VideoRecordEvent(VideoRecordEvent.VideoRecordEventType.RECORD_CHANGE_VIDEO,
                new VideoRecordEvent.VideoRecordData(cid, mid, pid, timestamp)));
    }

    /**
     * refererId keeps the mid of the first item loaded, and later loads do not replace it; the new
     * item then replaces currentMedia and the player is reset.
     */
    public void loadMedia(PayMusicInfo mediaInfo) {
        if (TextUtils.isEmpty(refererId)) {
            refererId = mediaInfo.getMid();
        }

        currentMedia = mediaInfo;
        loadingView.setLoadingMsg(mediaInfo.getTitle());
        loadingView.showLoading();
        resetPlayerState();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Only an item that was tracked gets a final play-time report.
        if (!TextUtils.isEmpty(currentMid)) {
            // 退出时上报播放时长
            reportPlayLength(currentPid, currentMid, currentCourseId, accumulatedPlayMillis);
        }

        releaseTimers();
        // Every handler chain and the delayed pause check are cleared, so none of them runs after
        // destroy.
        handler.removeCallbacks(tryWatchRunnable);
        handler.removeCallbacks(countdownRunnable);
        getPlayer().stopPlayback();

        mainHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 更新当前统计时长的媒体
     */
    private void updateCurrentMedia() {
        // Without a current media in the host, the segment start is left unchanged.
        if (payActivity == null ||
                payActivity.getCurrentMedia() == null) {
            return;
        }
        PayMusicInfo playMedia = payActivity.getCurrentMedia();
        if (TextUtils.isEmpty(currentMid)) { // 初始化
            currentMid = playMedia.getMid();
            currentPid = playMedia.getPid();
            currentCourseId = String.valueOf(playMedia.getCourseId());
        } else if (!currentMid.equals(playMedia.getMid())) { // 已经播放其他item

            // 先统计上一个
            accumulatePlayTime();
            // The previous item's total is reported before the fields switch to the new item.
            reportPlayLength(playMedia.getPid(), currentMid, currentCourseId, accumulatedPlayMillis);

            // 切换item
            accumulatedPlayMillis = 0L;
            currentMid = playMedia.getMid();
            currentPid = playMedia.getPid();
            currentCourseId = String.valueOf(playMedia.getCourseId());
        }

        segmentStartMillis = System.currentTimeMillis();
    }

    /**
     * Adds the open segment; with segmentStartMillis at 1,000,000 and the clock at 1,045,500,
     * 45,500 ms is added.
     */
    private void accumulatePlayTime() {
        // 累加上一个片段（当前时间 - 片段开始时间）
        accumulatedPlayMillis += System.currentTimeMillis() - segmentStartMillis;
    }

    /**
     * 付费内容播放时长上报
     *
     * @param playLenMs millisecond
     */
    private void reportPlayLength(String pid, String mid, String courseId, long playLenMs) {
        // Converts to whole seconds, truncated, and drops anything over 86,400 seconds (one day):
        // 90,000,000 ms gives 90,000 s and is not sent, while 3,600,500 ms is sent as 3600.
        long playLenSec = playLenMs / 1000;
        if (playLenSec > 24 * 60 * 60) { // 非法上报
            return;
        }

        Map<String, String> attrs = new HashMap<>();
        attrs.put("mid", mid);
        // The "pid" attribute carries the courseId argument; the pid argument itself is not put in
        // the map.
        attrs.put("pid", courseId);
        attrs.put("playlength", playLenSec + "");
        // The account is added only when it is non-empty.
        String email = LoginUserInfo.getAccount();
        if (!TextUtils.isEmpty(email))
            attrs.put("email", email);
        // 付费视频
        attrs.put("contentType", "paid");
        EventTracker.onEvent(getActivity(), "VP", attrs);
    }

    /**
     * Converts seconds to milliseconds for playPosition; for example, 90 gives 90,000.
     */
    public void setStartSeconds(int startSeconds) {
        playPosition = startSeconds * 1000;
    }

    /**
     * The back button is shown only when the controller reports full screen after the base switch.
     */
    @Override
    public void onEnterFullScreen() {
        super.onEnterFullScreen();
        if (mediaController.isFullScreen()) {
            if (backButton != null)
                backButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The back button is hidden only when the controller still reports full screen after the base
     * call.
     */
    @Override
    public void onExitFullScreen() {
        super.onExitFullScreen();
        if (mediaController.isFullScreen()) {
            if (backButton != null)
                backButton.setVisibility(View.GONE);
        }
    }

    /**
     * Runs once a second. While the page is paused it only reposts itself and keeps the count;
     * otherwise it shows the count and lowers it, and at 0 it starts the next item. With
     * countdownSeconds at 3 the texts show 3, 2 and 1, one second apart, and playNext follows one
     * second after 1.
     */
    Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            if (!(!isPaused || countdownSeconds < 0)) {
                handler.postDelayed(this, 1000L);
                return;
            }
            if (countdownSeconds > 0) {
                playNextCountdown.setText(countdownSeconds + "");
                playNextCountdownFull.setText(countdownSeconds + "");
                --countdownSeconds;
                handler.postDelayed(this, 1000L);
            } else {
                handler.removeCallbacks(this);

                if (payActivity != null && payActivity.hasNext()) {
                    payActivity.playNext();
                }
            }
        }
    };

    /**
     * Checks once a second whether the position has reached the trial limit. With tryStudyTime 60
     * and a position of 60,300 ms, 60 <= 60 holds, so the player seeks to 60,000 ms, stops, is
     * marked as manually paused and shows the try-end overlay. It reposts itself on every run
     * until cancelTryWatchTimer removes it.
     */
    Runnable tryWatchRunnable = new Runnable() {
        @Override
        public void run() {
            long position = getPlayer().getCurrentPosition();
            if (currentMedia.getTryStudyTime() <= (position / 1000)) {
                getPlayer().seekTo(currentMedia.getTryStudyTime() * 1000L);
                getPlayer().stopPlayback();
                getPlayer().manualPause(true);
                showTryEndByState();
            }

            handler.postDelayed(this, 1000L);
            Logger.debug("PayVideoFragment/NEVideo", "current play time:" + position);
        }
    };

    /**
     * Starts the trial check before anything else, then starts the study timer for the host's
     * current item, using the tracked currentMid when there is one.
     */
    public void startPlayStat() {
        startTryWatchTimer();
        if (payActivity == null || payActivity.getCurrentMedia() == null) {
            return;
        }
        PayMusicInfo payMusicInfo = payActivity.getCurrentMedia();
        if (payMusicInfo == null) return;

        String mid = currentMid;
        if (TextUtils.isEmpty(mid)) {
            mid = payMusicInfo.getMid();
        }
        StudyTimer.StudyTarget playStatEvent = new StudyTimer.StudyTarget(payMusicInfo.getPid(), mid, 0,
                142);
        StudyTimer.getInstance().startVideo(playStatEvent);
    }

    public void stopPlayStat() {
        StudyTimer.getInstance().stopVideo();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof PayVideoActivity) {
            hostActivity = (PayVideoActivity) activity;
            payActivity = (PayVideoActivity) activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            wasRestored = true;
        } else {
            wasRestored = false;
        }

        appLike = VopenApplicationLike.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.pay_player_layout, container, false);
        bindViews(rootView);
        return rootView;
    }

    /**
     * Needs an attached host; shows the tip dialog for the host's course data.
     */
    public void showBuyTip() {
        final PayVideoActivity activity = (PayVideoActivity) getActivity();
        if (activity != null) {
            TipDialog.show(activity.getPayCourseBean());
        }
    }

    /**
     * An enabled (bought) course never runs the check; for any other course the pending run is
     * removed before a new one is posted, so repeated starts leave a single chain.
     */
    private void startTryWatchTimer() {
        PayVideoActivity activity = (PayVideoActivity) getActivity();
        if (null == activity) {
            return;
        }
        PayCourseBean payCourseBean = activity.getPayCourseBean();

        if (payCourseBean != null && payCourseBean.getCourseInfo().enable()) {
            cancelTryWatchTimer();
            return;
        }

        cancelTryWatchTimer();
        handler.post(tryWatchRunnable);
    }

    private void cancelTryWatchTimer() {
        handler.removeCallbacks(tryWatchRunnable);
    }

    /**
     * Full screen gets the buy overlay with the price; the small player gets the replay overlay.
     */
    private void showTryEndByState() {
        if (needsPurchase()) {
            showBuyEndView();
        } else {
            showTryEndView();
        }
    }

    /**
     * Small overlay; when another item follows, a 3-second countdown starts and the next-item row
     * is shown.
     */
    protected void showTryEndView() {
        Logger.debug("PayVideoFragment/NEVideo", "showTryEndView");
        readyPage.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        errorPage.setVisibility(View.GONE);
        tryEndLayout.setVisibility(View.VISIBLE);


        if (payActivity != null && payActivity.hasNext()) {
            countdownSeconds = 3;
            handler.post(countdownRunnable);
            playNextLayout.setVisibility(View.VISIBLE);
        } else {
            playNextLayout.setVisibility(View.GONE);
        }

        mediaController.hide();
        tryEndLayoutFull.setVisibility(View.GONE);
    }

    /**
     * Full-screen overlay with the same countdown plus the buy button.
     */
    protected void showBuyEndView() {
        if (null == payActivity) return;
        Logger.debug("PayVideoFragment/NEVideo", "showTryEndView");
        readyPage.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        errorPage.setVisibility(View.GONE);
        tryEndLayout.setVisibility(View.GONE);
        tryEndLayoutFull.setVisibility(View.VISIBLE);

        if (payActivity != null && payActivity.hasNext()) {
            countdownSeconds = 3;
            handler.post(countdownRunnable);
            playNextLayoutFull.setVisibility(View.VISIBLE);
        } else {
            playNextLayoutFull.setVisibility(View.GONE);
        }

        // 价格，单位为分
        int priceDouble = payActivity.getPayCourseBean().getCourseInfo().getFinalPrice();
        // For example, a final price of 1990 becomes 19.9 before it is formatted into the button
        // text.
        tryEndBuyView.setText(
                getResources().getString(R.string.pay_course_buy,
                        TextUtil.formatDecimalPlain((float) priceDouble / 100)));

        mediaController.hide();
    }

    /**
     * Enters full screen and, if the small overlay was showing, replaces it with the full-screen
     * buy overlay.
     */
    public void onTryEndHidden() {
        onEnterFullScreen();
        if (tryEndLayout.getVisibility() == View.VISIBLE) {
            tryEndLayout.setVisibility(View.GONE);
            showBuyEndView();
        }
    }

    /**
     * Reverses onTryEndHidden, and shows the back button in every case.
     */
    public void onTryEndFullHidden() {
        onExitFullScreen();
        if (tryEndLayoutFull.getVisibility() == View.VISIBLE) {
            tryEndLayoutFull.setVisibility(View.GONE);
            showTryEndView();
        }
        if (backButton != null) {
            backButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 根据购买状态，实时修改控制条是否显示剩余时间
     */
    private void updateRemainTimeVisibility() {
        PayVideoActivity activity = (PayVideoActivity) getActivity();
        if (null == activity) {
            return;
        }
        // Remaining time is shown, with the trial length as the free duration, only when
        // previewType is not 1 and the course is not marked as bought (buyOrNot is not 1, or there
        // is no course data); otherwise it is hidden.
        PayCourseBean bean = activity.getPayCourseBean();
        // 单独购买 或者 已付费课程 隐藏控制条剩余时间
        if (currentMedia.getPreviewType() != 1
                && (bean == null || bean.getCourseInfo().getBuyOrNot() != 1)) { // 显示条
            mediaController.setHideRemainTime(false);
            mediaController.setFreeDuration(currentMedia.getTryStudyTime());
        } else {
            mediaController.setHideRemainTime(true);
        }
    }

    /**
     * Reports a view only once playback has begun; after each report the host's du and startTime
     * are reset, so the next report covers only the time since.
     */
    public void reportVideoView() {
        if (payActivity == null) {
            return;
        }
        if (getPlayer() == null) {
            return;
        }
        if (currentMedia == null) {
            return;
        }
        if (!getPlayer().isInPlaybackState()) { // 未开始
            return;
        }

        VVXBean bean = new VVXBean();
        // 付费
        bean.pay_type = "payed";

        bean.id = currentMedia.getMid();
        bean.type = "2";
        bean._pk = currentMedia.getMid();
        bean.referer_id = refererId;
        bean._rec_pk = refererId;
        bean.auto_type = "auto";
        bean.cache = 0;

        // is_10000_mins is 1 for a plan and 0 otherwise.
        bean.is_10000_mins = payActivity.isPlan() ? 1 : 0;
        bean._pt = payActivity.getCurrPt();

        if (payActivity != null) {
            bean.column = payActivity.getColumn();
            bean._rec_pt = payActivity.getPrePt();
        }

        // Progress is taken as a fraction of the controller's seek bar; for example, 450 of 1000
        // gives 0.45.
        View view = mediaController.findViewById(R.id.mediacontroller_seekbar);
        if (null != view) {
            SeekBar seekBar = (SeekBar) view;
            bean.pg = (float) seekBar.getProgress() / seekBar.getMax();
        }

        GalaxyReporter.reportVvx(bean, payActivity.getDU());
        payActivity.du = 0L;
        ((BaseActivity) payActivity).startTime = System.currentTimeMillis();
    }

    @Override
    public void onPrepared() {
    }

    @Override
    public void onPlaybackStopped() {
    }

    @Override
    public String getPageName() {
        return "pay_video";
    }
}
