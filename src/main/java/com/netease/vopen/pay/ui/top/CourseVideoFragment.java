/*
 * Plays the videos of one course inside a fragment, with a loading page, a ready page, an error
 * page, try-end overlays and a network tip, and the show methods switch among them by hiding the
 * others. A host calls setListener, then playVideo with a list, an index and a start time in
 * seconds. loadVideo stores currentVideo and restarts the player, and the pause and resume
 * callbacks drive tracking, play reports and the listener. When the listener's course info is
 * missing or not enabled, a one-second main-thread poll stops playback at the try-watch limit and
 * shows the try-end overlay. A countdown can then move on to the next item of playList.
 */
package com.netease.vopen.pay.ui.top;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.db.PlayRecordDb;
import com.netease.vopen.pay.beans.PayCourseBean;
import com.netease.vopen.pay.beans.PayMediaInfo;
import com.netease.vopen.pay.beans.PayMusicInfo;
import com.netease.vopen.pay.request.PayProgressUploader;
import com.netease.vopen.player.ne.BaseMediaController;
import com.netease.vopen.player.ne.NEVideoView;
import com.netease.vopen.report.play.PlayReportManager;
import com.netease.vopen.util.CollectionUtils2;
import com.netease.vopen.util.ShareHelper;
import com.netease.vopen.util.ViewClickListener;
import com.netease.vopen.crash.Logger;
import com.netease.vopen.util.format.NumberFormatUtil;
import com.netease.vopen.video.Base4GTipVideoFragment;
import com.netease.vopen.video.PlayerVideoState;
import com.netease.vopen.video.ShareListener;
import com.netease.vopen.video.tip.NetworkTipHelper;
import com.netease.vopen.video.view.PlayerLoadingView;

import java.util.ArrayList;
import java.util.List;

/**
 * 付费课程视频播放
 */

public class CourseVideoFragment extends Base4GTipVideoFragment {
    private static final String TAG = "CourseVideoFragment/NEVideo";

    private CourseVideoController controller;
    private CourseVideoListener listener;
    /**
     * Set only by loadVideo. While it is null, doPlayVideo, tryWatchRunnable, reportPlay,
     * saveProgress and getVideoWithProgress do nothing with the player, and the listener callbacks
     * are skipped.
     */
    private PayMusicInfo currentVideo = null;

    private View rootView = null;
    private NEVideoView videoView = null;
    private PlayerLoadingView loadingView;
    private RelativeLayout readyPage = null;
    private ImageView readyButton = null;
    private RelativeLayout errorPage = null;
    private View retryLayout = null;
    /**
     * Bound to the main looper so both runnables can touch views. onDestroy removes them so that
     * no pending post runs against a destroyed fragment.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set by onError and cleared by the network listener, which uses it to tell a restart after a
     * failure apart from a plain re-seek.
     */
    private boolean errorOccurred = false;
    private RelativeLayout tryEndLayout;
    private View tryEndReplayLayout;
    private TextView playNextCountdown;
    private LinearLayout playNextLayout;
    private RelativeLayout tryEndLayoutFull;
    private TextView playAgainViewFull;
    private TextView tryEndBuyView;
    private TextView playNextCountdownFull;
    private LinearLayout playNextLayoutFull;

    /**
     * Seconds left before the next video starts. The try-end views set it to 3 and
     * countdownRunnable counts it down.
     */
    private int countdownSeconds = 0;
    /**
     * A separate list that holds a copy of the items last passed to playVideo. Its
     * indexOf(currentVideo) decides whether there is a next video.
     */
    private List<PayMusicInfo> playList = new ArrayList<>();

    /**
     * Built on rootView. Its tip click replays the video, and every show method dismisses it so it
     * never stays over another page.
     */
    private NetworkTipHelper endOverlayHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        vopenApp = VopenApp.getInstance3();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.pay_course_top_video_layout, container, false);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    @Override
    public void onResume() {
        // Resumes only when the player already holds a prepared video, the user did not pause it
        // by hand, and the network check allows playback. Otherwise the video stays paused.
        if (videoView.isInPlaybackState() && !getPlayerView().isManualPause() && checkPlaybackNetwork()) {
            videoView.start();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        // Keeps the position in milliseconds for later seeks, then saves progress before the base
        // class pauses.
        videoView.pause();
        playPosition = videoView.getCurrentPosition();
        saveProgress();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both runnables reschedule themselves through the handler, so they must be removed here
        // or they keep firing.
        stopTracking();
        handler.removeCallbacks(countdownRunnable);
        handler.removeCallbacks(tryWatchRunnable);
    }

    private void initViews(View rootView) {
        loadingView = (PlayerLoadingView) rootView.findViewById(R.id.player_loading_page);
        loadingView.init();
        readyPage = (RelativeLayout) rootView.findViewById(R.id.player_ready_page);
        readyPage.setOnClickListener(null);
        readyButton = (ImageView) rootView.findViewById(R.id.player_video_ready_btn);
        readyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no playable state the video restarts from 0, with the manual pause cleared.
                // With a prepared video it resumes in place, but only if the network check passes.
                if (!getPlayerView().isInPlaybackState()) {
                    playPosition = 0L;
                    videoView.seekTo(0L);
                    videoView.manualPause(false);
                    restartPlayback();
                } else {
                    if (checkPlaybackNetwork()) {
                        getPlayerView().start();
                        startTracking();
                    }
                }
            }
        });
        errorPage = (RelativeLayout) rootView.findViewById(R.id.player_error_page);
        retryLayout = rootView.findViewById(R.id.player_retry_layout);
        retryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 处理重播
                replayVideo();
            }
        });
        controller = (CourseVideoController) rootView.findViewById(R.id.controller);
        controller.setOnAction(new BaseMediaController.OnAction() {
            @Override
            public void onPlayClick() {
            }

            @Override
            public void onPauseClick() {
            }

            @Override
            public void onSeekTouch() {
            }
        });

        initBaseViews(rootView);

        controller.setOnBackListener(new BaseMediaController.OnBackListener() {
            @Override
            public void onBack() {
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }
        });
        controller.setOnShareListener(new ShareListener() {
            @Override
            public void onShare() {
                if (listener != null) {
                    listener.onShare();
                }
            }
        });
        controller.setOnServiceListener(new CourseVideoController.ServiceListener() {
            @Override
            public void onServiceClick() {
                if (listener != null) {
                    listener.onServiceClick();
                }
            }
        });
        // Looked up after the controller and its listeners are wired. onResume and onPause
        // dereference it, so it must be set before they run.
        videoView = (NEVideoView) rootView.findViewById(R.id.video_view);
        videoView.setOnVideoDecodeInfoListener(decodeInfoListener);

        // Play and pause events from the player, not from lifecycle calls, start and stop
        // try-watch polling, tracking and play reports.
        videoView.setPauseResumeListener(new PlayerVideoState.PauseResumeListener() {
            @Override
            public void onPlayerPause() {
                Logger.debug(TAG, "CourseVideoFragment---onPause---");
                stopTracking();
                // reportPause flushes queued play reports; the matching report is queued by
                // reportPlay on resume.
                reportPause();
                if (listener != null && currentVideo != null) {
                    listener.onPlayPause(currentVideo.getMediaId());
                }
            }

            @Override
            public void onPlayerResume() {
                Logger.debug(TAG, "CourseVideoFragment---onResume---");
                // Restarts the try-watch poll on each resume, so the limit is checked again after
                // a pause or a seek.
                startTryWatch();
                startTracking();
                reportPlay();
                loadingView.setVisibility(View.GONE);
                showPlayerPage();
                if (listener != null && currentVideo != null) {
                    listener.onPlayResume(currentVideo.getMediaId());
                }
            }
        });

        initOverlays();
        tryEndLayout = (RelativeLayout) rootView.findViewById(R.id.try_end_layout);
        tryEndReplayLayout = rootView.findViewById(R.id.try_end_replay_layout);
        // The replay buttons of both try-end layouts go through replayFromStart, so the stored
        // position is also reset to 0.
        tryEndReplayLayout.setOnClickListener(new ViewClickListener() {
            @Override
            public void doClick(View v) {
                replayFromStart();
            }
        });

        playNextCountdown = (TextView) rootView.findViewById(R.id.play_next_countdown);
        playNextLayout = (LinearLayout) rootView.findViewById(R.id.play_next_layout);

        tryEndLayoutFull = (RelativeLayout) rootView.findViewById(R.id.try_end_layout_full);
        playAgainViewFull = (TextView) rootView.findViewById(R.id.play_again_view_full);
        playAgainViewFull.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                replayFromStart();
            }
        });
        tryEndBuyView = (TextView) rootView.findViewById(R.id.try_end_buy_view);
        tryEndBuyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Full screen is left before the host handles the purchase.
                if (fullScreenListener != null) {
                    fullScreenListener.onExitFullScreen();
                }
                if (listener != null) {
                    listener.onBuyClick();
                }
            }
        });

        playNextCountdownFull = (TextView) rootView.findViewById(R.id.play_next_countdown_full);
        playNextLayoutFull = (LinearLayout) rootView.findViewById(R.id.play_next_layout_full);
        // The builder gets rootView, which holds the tip views the helper shows and dismisses.
        endOverlayHelper = new NetworkTipHelper.Builder().setView(rootView).build();
        endOverlayHelper.setOnTipClickListener(new NetworkTipHelper.OnTipClickListener() {
            @Override
            public void onTipClick(View v) {
                replayVideo();
            }
        });
    }

    private void resetPlayerState() {
        // Clears any pending next-video countdown and the playback speed when a new item is
        // loaded.
        restartPlayback();
        stopCountdown();
        resetSpeed();
    }

    @Override
    public void doPlayVideo() {
        super.doPlayVideo();
        Logger.debug("NEVideoView", "doPlayVideo");
        // Without a current video this only runs the base behaviour. Otherwise it sets the path,
        // clears the manual pause and starts the player.
        if (currentVideo != null) {
            videoView.setVideoPath(currentVideo);
            videoView.setBufferStrategy(1);
            videoView.manualPause(false);
            videoView.start();
        }
    }

    @Override
    public void onPrepared() {
    }

    @Override
    public void onCompletion() {
        Logger.debug(TAG, "CourseVideo --- onCompletion --- ");
        // Playback is fully stopped and marked as manually paused, so onResume will not restart
        // the finished video.
        showReadyView();
        stopTracking();
        videoView.pause();
        videoView.stopPlayback();
        videoView.manualPause(true);
        resetSpeed();
        playPosition = 0;
        // An enabled course plays the next item at once. If there is none, playNextVideo returns
        // false and the ready page shown above stays. Otherwise the try-end overlay appears.
        if (listener != null && listener.getCourseInfo() != null && listener.getCourseInfo().enable()) {
            Logger.debug(TAG, "before --- playNextVideo --- ");
            playNextVideo();
        } else {
            Logger.debug(TAG, "before --- showTryEnd --- ");
            showTryEnd();
        }
    }

    @Override
    public void onError(int what, int extra, String detailMsg) {
        // Lets the network listener restart playback and seek back to playPosition when
        // connectivity changes.
        errorOccurred = true;
        // The position stays in milliseconds for the seek after a network change; the error
        // report takes it in whole seconds.
        playPosition = videoView.getCurrentPosition();
        showErrorView();

        if (currentVideo != null && getActivity() != null) {
            PayMusicInfo info = currentVideo;
            ShareHelper.reportPlayError(getActivity(), "2", info.getCourseId() + "", info.getMid(),
                    info.getSource(), (int) (playPosition / 1000), "MediaPlayer error " + what + " (" + extra + ")", "1", "1");
        }
    }

    @Override
    protected void onBufferingStart() {
    }

    @Override
    protected void onBufferingEnd() {
    }

    @Override
    public void onBackWhileTryEnd() {
        super.onBackWhileTryEnd();
        // showTryEnd checks isFullScreenMode again, so the overlay that matches the current mode
        // is shown instead of the full-screen one.
        if (tryEndLayoutFull.getVisibility() == View.VISIBLE) {
            showTryEnd();
        }
    }

    /**
     * 播放课程
     *
     * @param data      视频列表
     * @param position  播放位置
     * @param studyTime 播放进度
     */
    public void playVideo(List<PayMusicInfo> data, int position, int studyTime) {
        Log.e("CourseTopLayoutVH", "playVideo: " + position);
        Log.e("CourseTopLayoutVH", "studyDuration: " + studyTime);
        // Returns when the list is null or the index is past its end. For example, size 3 with
        // position 3 does nothing.
        if (data == null || data.size() <= position) {
            return;
        }
        startTryWatch();
        PayMusicInfo currentInfo = data.get(position);
        // A reference check. playNextVideo passes playList itself, and clearing it before addAll
        // would empty both sides, so the copy is skipped in that case.
        if (playList != data) {
            playList.clear();
            playList.addAll(data);
        }
        // studyTime is in seconds. With a duration of 600, a studyTime of 600 or more restarts at
        // 0.
        if (studyTime >= currentInfo.getDuration()) {
            //超过总时长从头播放
            studyTime = 0;
        }
        // For a course whose info is not enabled, a start at or past the try limit also goes back
        // to 0. For example, a limit of 120 with studyTime 150 gives 0.
        if (listener != null && listener.getCourseInfo() != null && !listener.getCourseInfo().enable()) {
            if (studyTime >= currentInfo.getTryStudyTime()) {
                studyTime = 0;
            }
        }
        loadVideo(currentInfo);
        // The start position is stored after loadVideo. Because loadVideo returns early when the
        // fragment is not resumed, the position can change while currentVideo stays the same.
        setPlayPosition(studyTime);

    }

    public boolean playNextVideo() {
        // If currentVideo is not in playList, indexOf gives -1, hasNextVideo checks 0 against the
        // size, and the first item plays.
        int nextIndex = playList.indexOf(currentVideo);
        if (hasNextVideo()) {
            nextIndex++;
            PayMusicInfo nextVideo = playList.get(nextIndex);
            playVideo(playList, nextIndex, 0);
            return true;
        }
        return false;
    }

    private boolean hasNextVideo() {
        // True when the index after the current one exists. For example, current index 2 in a list
        // of 3 gives 3 < 3, which is false.
        int nextIndex = playList.indexOf(currentVideo) + 1;
        return nextIndex < playList.size();
    }

    public void pauseVideo() {
        if (isVideoPlaying()) {
            getPlayerView().pause();
        }
    }

    public void resumeVideo() {
        Logger.debug(TAG, "CourseVideo --- startVideo --- ");
        // Starts in place only for a loaded, prepared video that is not already playing. In every
        // other case replayVideo plays from position 0.
        if (getPlayerView().isInPlaybackState() && !isVideoPlaying() && currentVideo != null) {
            Logger.debug(TAG, " --- start --- ");
            getPlayerView().start();
        } else {
            Logger.debug(TAG, " --- restart --- ");
            replayVideo();
        }
    }

    private void loadVideo(PayMusicInfo videoMusicInfo) {
        if (videoMusicInfo == null) {
            return;
        }
        // A fragment that is not resumed keeps its previous video, and nothing is loaded or shown.
        if (!isResumed()) {
            return;
        }
        currentVideo = videoMusicInfo;
        if (loadingView != null) {
            loadingView.setLoadingMsg(videoMusicInfo.getTitle());
            loadingView.showLoading();
        }
        // The controller receives null course info when no listener is set.
        controller.bindCourseInfo(listener != null ? listener.getCourseInfo() : null, videoMusicInfo);
        startTryWatch();
        resetPlayerState();
    }

    private void setPlayPosition(int position) {
        // Converts seconds to the milliseconds that playPosition holds. For example, 75 becomes
        // 75000.
        playPosition = position * 1000;
    }

    private void resetSpeed() {
        videoView.setSpeed(0f);
        controller.setSpeed(0);
    }

    @Override
    protected void showPlayerPage() {
        // Hides the overlays only. The loading view is hidden separately by onPlayerResume.
        Logger.debug(TAG, "showPlayerPage");
        readyPage.setVisibility(View.GONE);
        errorPage.setVisibility(View.GONE);
        tryEndLayout.setVisibility(View.GONE);
        tryEndLayoutFull.setVisibility(View.GONE);
        endOverlayHelper.dismiss();
    }

    public void showErrorView() {
        Logger.debug(TAG, "showErr");
        readyPage.setVisibility(View.GONE);
        errorPage.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        tryEndLayout.setVisibility(View.GONE);
        tryEndLayoutFull.setVisibility(View.GONE);
        endOverlayHelper.dismiss();
    }

    /**
     * 显示播放按钮
     */
    @Override
    protected void showReadyView() {
        Logger.debug(TAG, "showReadyView");
        readyPage.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        errorPage.setVisibility(View.GONE);
        tryEndLayout.setVisibility(View.GONE);
        tryEndLayoutFull.setVisibility(View.GONE);
        endOverlayHelper.dismiss();
    }

    @Override
    protected void onPlaybackDeclined() {
        // Runs only when the current video has at least one media entry, because the network tip
        // shows the size of the first one.
        if (currentVideo != null && !CollectionUtils2.isEmpty(currentVideo.getMediaInfoList())) {
            readyPage.setVisibility(View.GONE);
            loadingView.setVisibility(View.GONE);
            errorPage.setVisibility(View.GONE);
            tryEndLayout.setVisibility(View.GONE);
            tryEndLayoutFull.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
            loadingView.stopLoading();
            loadingView.showNetworkTip();
            endOverlayHelper.setMediaSize(((PayMediaInfo) currentVideo.getMediaInfoList().get(0)).getMediaSize());
        }
    }

    private void showTryEnd() {
        // Chooses the full-screen or inline try-end layout from the current screen mode.
        if (isFullScreenMode()) {
            showTryEndFullView();
        } else {
            showTryEndView();
        }
    }

    protected void showTryEndView() {
        Logger.debug(TAG, "showTryEndView");
        readyPage.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        errorPage.setVisibility(View.GONE);
        controller.hide();
        endOverlayHelper.dismiss();
        tryEndLayoutFull.setVisibility(View.GONE);
        tryEndLayout.setVisibility(View.VISIBLE);
        // With a following video and an attached activity, the countdown restarts from 3; the
        // earlier callback is removed first so two countdowns never run together. Otherwise the
        // next-video row is hidden.
        if (getActivity() != null && hasNextVideo()) {
            countdownSeconds = 3;
            handler.removeCallbacks(countdownRunnable);
            handler.post(countdownRunnable);
            playNextLayout.setVisibility(View.VISIBLE);

        } else {
            playNextLayout.setVisibility(View.GONE);

        }
    }

    protected void showTryEndFullView() {
        // Returns without an attached activity, because the price text below needs getResources.
        if (getActivity() == null) {
            return;
        }
        Logger.debug(TAG, "showTryEndView");
        readyPage.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        errorPage.setVisibility(View.GONE);
        tryEndLayout.setVisibility(View.GONE);
        tryEndLayoutFull.setVisibility(View.VISIBLE);
        if (getActivity() != null && hasNextVideo()) {
            countdownSeconds = 3;
            handler.removeCallbacks(countdownRunnable);
            handler.post(countdownRunnable);
            playNextLayoutFull.setVisibility(View.VISIBLE);

        } else {
            playNextLayoutFull.setVisibility(View.GONE);

        }
        if (listener != null && listener.getCourseInfo() != null) {
            // The final price is divided by 100 before formatting. For example, 1990 is shown as
            // 19.9 in the buy text.
            int priceNum = listener.getCourseInfo().getFinalPrice();
            tryEndBuyView.setVisibility(View.VISIBLE);
            tryEndBuyView.setText(getResources().getString(R.string.pay_course_buy,
                    NumberFormatUtil.formatPrice(priceNum / 100f)));
        } else {
            tryEndBuyView.setVisibility(View.GONE);
        }
        endOverlayHelper.dismiss();
        controller.hide();
    }

    /**
     * Each run shows the remaining seconds and reposts itself one second later. Starting at 3, it
     * shows 3, 2 and 1, and the fourth run calls playNextVideo.
     */
    Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            // 页面暂停时不倒计时，只等待
            if (mFragState < 5 || countdownSeconds < 0) {
                // This branch runs when mFragState is below 5 or the count is negative. A count of
                // 0 or below ends the loop and starts the next video if an activity is attached.
                if (countdownSeconds > 0) {
                    playNextCountdown.setText(countdownSeconds + "");
                    playNextCountdownFull.setText(countdownSeconds + "");
                    countdownSeconds--;
                    handler.postDelayed(this, 1000);
                } else {
                    handler.removeCallbacks(this);
                    if (getActivity() != null) {
                        playNextVideo();
                    }
                }
            } else {
                // Any other state keeps the count unchanged and checks again in a second, so the
                // countdown waits instead of running out.
                handler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * Polls the player once a second. The try limit is in seconds and the position is in
     * milliseconds.
     */
    Runnable tryWatchRunnable = new Runnable() {
        @Override
        public void run() {
            Logger.debug(TAG, "CourseVideo --- run --- ");
            if (currentVideo == null) {
                handler.removeCallbacks(this);
                return;
            }
            int currentTime = getPlayerView().getCurrentPosition();
            Logger.debug(TAG, "currentTime: " + currentTime);
            Logger.debug(TAG, "mCurrVideoBean.getTryStudyTime(): " + currentVideo.getTryStudyTime());
            // Integer division truncates. With a limit of 60, a position of 60400 ms gives 60,
            // which reaches the limit, while 59999 ms gives 59 and polls again.
            if (currentVideo.getTryStudyTime() <= currentTime / 1000) {
                Logger.debug(TAG, "before --- showTryEnd --- ");
                // Seeks to exactly the limit before stopping, marks a manual pause so onResume
                // will not restart, and then stops polling.
                getPlayerView().seekTo(currentVideo.getTryStudyTime() * 1000);
                getPlayerView().pause();
                getPlayerView().stopPlayback();
                getPlayerView().manualPause(true);
                showTryEnd();
                handler.removeCallbacks(this);
            } else {
                handler.postDelayed(this, 1000);
                Logger.debug(TAG, "current play time:" + currentTime);
            }
        }
    };

    private void startTryWatch() {
        if (getActivity() == null) return;
        // Removes any earlier post so only one polling loop runs. Polling starts only when course
        // info is missing or not enabled.
        handler.removeCallbacks(tryWatchRunnable);
        if (listener != null && listener.getCourseInfo() != null && listener.getCourseInfo().enable()) {
        } else {
            handler.post(tryWatchRunnable);
        }
    }

    @Override
    public void onSurfaceReady() {
        super.onSurfaceReady();
    }

    @Override
    public void onSurfaceDestroyed() {
        super.onSurfaceDestroyed();
    }

    @Override
    public VopenApp.NetworkChangeListener createNetworkListener() {
        return new VopenApp.NetworkChangeListener() {
            @Override
            public void onNetworkChange() {
                // After an error, playback is rebuilt and sent back to the saved millisecond
                // position. Otherwise it only re-seeks to the current position when the network
                // check allows.
                if (errorOccurred) {
                    errorOccurred = false;
                    doPlayVideo();
                    Logger.debug("PPOS", "onNetworkChange : mPos" + DateUtils.formatElapsedTime(playPosition / 1000));
                    videoView.seekTo(playPosition);
                } else {
                    if (checkPlaybackNetwork()) {
                        videoView.seekTo(videoView.getCurrentPosition());
                    }
                }
            }
        };
    }

    @Override
    protected PlayerVideoState getPlayerView() {
        return videoView;
    }

    @Override
    public View getLoadingView() {
        return loadingView;
    }

    @Override
    protected BaseMediaController getController() {
        return controller;
    }

    @Override
    public String getPageKey() {
        return "pay_video";
    }

    /**
     * 重播
     */
    public void replayVideo() {
        // Cancels any pending next-video countdown so a replay is not cut off by an automatic
        // switch.
        handler.removeCallbacks(countdownRunnable);
        doPlayVideo();
        getPlayerView().seekTo(0L);
    }

    public void replayFromStart() {
        replayVideo();
        // Resets the stored position after the replay, so a later restart also begins at 0 instead
        // of at an earlier study time.
        setPlayPosition(0);
    }

    /**
     * 播放记录
     */
    public void reportPlay() {
        if (getActivity() == null || currentVideo == null) {
            return;
        }
        PayMusicInfo payMusicInfo = currentVideo;
        // Reports the current video's pid and mid. reportPause flushes these reports.
        PlayReportManager.PlayReportParams params = new PlayReportManager.PlayReportParams(payMusicInfo.getPid(), payMusicInfo.getMid(), 0, 0x8e);
        PlayReportManager.getInstance().report(params);
    }

    public void reportPause() {
        PlayReportManager.getInstance().flush();
    }

    private void saveProgress() {
        if (currentVideo == null || videoView == null) {
            return;
        }
        final PayMusicInfo musicInfo = currentVideo;
        // Stores the millisecond position locally and uploads whole seconds. For example, 125400
        // ms is saved as 125400 and uploaded as 125.
        final long playPosition = videoView.getCurrentPosition();
        PlayRecordDb.PlayRecord record = PlayRecordDb.createRecord(musicInfo, playPosition);
        PlayRecordDb.getInstance(getContext()).save(record);
        String courseId = String.valueOf(musicInfo.getCourseId());
        String videoId = musicInfo.getMid();
        String playId = musicInfo.getPid();
        int position = (int) (playPosition / 1000);
        new PayProgressUploader().upload(playId, videoId, courseId, position, true);
    }

    private void onBack() {
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    /**
     * 事件监听
     */
    public void setListener(CourseVideoListener listener) {
        this.listener = listener;
    }

    /**
     * 获取当前播放视频及进度
     */
    public PayMusicInfo getVideoWithProgress() {
        if (currentVideo != null) {
            // Writes the current position in whole seconds into currentVideo as its study
            // duration, so the returned object carries the progress.
            int progress = videoView.getCurrentPosition() / 1000;
            currentVideo.setStudyDuration(videoView.getCurrentPosition() / 1000);
        }
        return currentVideo;
    }

    /**
     * 是否正在播放
     */
    public boolean isVideoPlaying() {
        return getPlayerView().isPlaying();
    }

    /**
     * Implemented by the host. getCourseInfo is read on each decision, and its enable() turns on
     * automatic next play and turns off the try-watch limit.
     */
    public interface CourseVideoListener {
        void onBuyClick();

        void onShare();

        void onServiceClick();

        void onPlayPause(String mid);

        void onPlayResume(String mid);

        PayCourseBean.CourseInfoBean getCourseInfo();
    }
}
