/*
 * Plays the videos of a course in a fragment, limits playback to a preview length when the course
 * is not enabled, saves study progress and reports watch time. The host calls playVideo with a
 * list, an index and the seconds already studied. loadVideo binds currentVideo and prepares the
 * player through the base class, and startPlayback sets the path and starts it. A single
 * main-thread handler carries all timed work: the heartbeat message 1 (reportVvxEvent every
 * heartbeatInterval), progressSaver, the preview-limit checker tryTimeChecker and the next-video
 * countdown countdownTask. When the preview ends or a video completes, the try-end overlay may
 * count down three seconds and then move to the next list item. onPause saves progress and stops
 * the heartbeat, and onDestroy drops every pending handler task.
 */
package com.netease.vopen.feature.pay.ui.top;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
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
import com.netease.vopen.api.stats.StatisticsApi;
import com.netease.vopen.api.stats.StudyTimer;
import com.netease.vopen.app.VopenApplicationLike;
import com.netease.vopen.core.log.StudyTimeLog;
import com.netease.vopen.core.log.UiLog;
import com.netease.vopen.db.PlayRecordDao;
import com.netease.vopen.feature.pay.beans.CourseInfoBean;
import com.netease.vopen.feature.pay.beans.PayMusicInfo;
import com.netease.vopen.feature.pay.presenter.AudioDecodePresenter;
import com.netease.vopen.feature.pay.presenter.PayTrackingPresenter;
import com.netease.vopen.feature.pay.ui.CourseDtlActivity;
import com.netease.vopen.feature.video.Base4GTipVideoFragment;
import com.netease.vopen.feature.video.ShareListener;
import com.netease.vopen.feature.video.VideoPlayer;
import com.netease.vopen.feature.video.tip.TipHelper;
import com.netease.vopen.feature.video.view.PlayerLoadingView;
import com.netease.vopen.player.ne.BaseMediaController;
import com.netease.vopen.player.ne.NEVideoView;
import com.netease.vopen.player.ne.OnVideoDecodeInfoListener;
import com.netease.vopen.player.ne.bean.INeVideoBean;
import com.netease.vopen.player.beans.VideoDecodeInfo;
import com.netease.awakening.music.bean.AudioDecodeInfo;
import com.netease.vopen.util.CollectionUtils2;
import com.netease.vopen.util.SafeClickListener;
import com.netease.vopen.util.StatReporter;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.VVXBean;
import com.netease.vopen.util.net.monitor.NetworkMonitor2.NetworkChangeListener;
import com.netease.vopen.util.text.TextUtil;

import java.util.ArrayList;
import java.util.List;

public class CourseVideoFragment extends Base4GTipVideoFragment {

    /**
     * Period in milliseconds for both the watch-time heartbeat (message 1) and progressSaver: 30 *
     * 1000 = 30000 ms.
     */
    private static long heartbeatInterval = 30 * 1000L;
    private TextView playAgainFull;
    private TextView tryEndBuyView;
    private LinearLayout playNextLayoutFull;
    private TextView playNextCountdownFull;
    /**
     * Built in initViews from the root view. It shows the network tip with the first media entry's
     * size and calls replayVideo on its retry button.
     */
    private TipHelper tipHelper;
    private TextView surpriseCouponTips;

    public interface CourseVideoListener {

        void onBuyClick();

        void onShareClick();

        void onVideoStop(String mediaId);

        void onVideoStart(String mediaId);

        CourseInfoBean getCourseInfo();

        void onServiceClick();

    }

    /**
     * Source of course info and receiver of UI events. When it is null, the code treats the course
     * as not enabled: the preview checker is posted, completion shows the try-end overlay, and
     * playVideo keeps the given study position.
     */
    private CourseVideoListener courseVideoListener;

    private View rootView = null;

    private NEVideoView videoView = null;

    private RelativeLayout readyPage = null;

    private ImageView readyButton = null;

    private RelativeLayout errorPage = null;

    /**
     * Filled once, from the mid of the first video passed to loadVideo, and sent as referer_id and
     * _rec_pk in every later vvx report.
     */
    private String refererId;

    private View retryLayout = null;

    private PlayerLoadingView loadingView;

    private NetworkChangeListener networkChangeListener;

    private CourseVideoController controller;

    private RelativeLayout tryEndLayout;

    private View tryEndReplayLayout;

    private LinearLayout playNextLayout;

    private TextView playNextCountdown;

    private RelativeLayout tryEndLayoutFull;

    /**
     * Guards applySurpriseCoupon, so this fragment instance asks the activity for the coupon at
     * most once.
     */
    private boolean surpriseCouponApplied = false;

    /**
     * Bound to the main looper, so every posted Runnable and the heartbeat touch views on the UI
     * thread. Message 1 reports watch time and re-sends itself, which forms an endless chain until
     * removeMessages(1) or onDestroy breaks it.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                reportVvxEvent();
                sendMessageDelayed(this.obtainMessage(1), heartbeatInterval);
            }
        }
    };

    /**
     * Set by onPlayError and cleared by the network listener. The listener uses it to restart
     * playback from the position saved at the error.
     */
    private boolean errorOccurred = false;

    // 自动播放下一个视频倒计时
    private int countdownSeconds = 0;

    /**
     * The fragment's own copy of the list, refilled in playVideo. indexOf(currentVideo) on it
     * finds the next item.
     */
    private List<PayMusicInfo> playList = new ArrayList<>();

    /**
     * Assigned only in loadVideo, and only while the fragment is resumed. Many methods return
     * early while it is null.
     */
    private PayMusicInfo currentVideo = null;

    /**
     * Runs once a second. While mFragState is below 5, it shows and lowers the count, then plays
     * the next video when the count is no longer positive. Otherwise it re-posts itself without
     * counting, so the countdown waits. Starting from 3, the runs show 3, 2 and 1, and the fourth
     * run calls playNextVideo.
     */
    Runnable countdownTask = new Runnable() {

        @Override
        public void run() {
            if (mFragState < 5 || countdownSeconds < 0) {
                if (countdownSeconds > 0) {
                    playNextCountdown.setText("" + countdownSeconds);
                    playNextCountdownFull.setText("" + countdownSeconds);
                    countdownSeconds--;
                    handler.postDelayed(this, 1000);
                } else {
                    handler.removeCallbacks(this);
                    // The task can outlive the activity, so the next video is started only while
                    // the fragment is attached.
                    if (getActivity() != null) {
                        playNextVideo();
                    }
                }
            } else {
                handler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * Polls once a second while a preview is limited. It compares the whole seconds played with
     * getTryStudyTime(). For example, with a 60 s preview, a position of 60400 ms gives 60 >= 60,
     * so the player is sent back to 60000 ms, stopped and the try-end overlay is shown.
     */
    Runnable tryTimeChecker = new Runnable() {

        @Override
        public void run() {
            if (currentVideo == null) {
                handler.removeCallbacks(this);
                return;
            }

            long currPosition = getPlayer().getCurrentPosition();

            if ((currPosition / 1000) >= currentVideo.getTryStudyTime()) {
                getPlayer().seekTo(currentVideo.getTryStudyTime() * 1000);
                getPlayer().pause();
                getPlayer().stopPlayback();
                // Marking a manual pause keeps onResume from restarting playback past the preview
                // limit.
                getPlayer().manualPause(true);
                showTryEnd();
                handler.removeCallbacks(this);
            } else {
                handler.postDelayed(this, 1000);
            }
        }
    };
    /**
     * Reset to the current time in milliseconds on each startPlayback and sent with every vvx
     * report, so reports from one playback share the same value.
     */
    private String ocsid = "";
    /** Time of the last watch-time report; the next report counts from here. */
    private long lastEventTime;

    /**
     * Supplies the tokens that decodeInfoListener copies into a VideoDecodeInfo for encrypted
     * videos.
     */
    private final AudioDecodePresenter decodePresenter = new AudioDecodePresenter();
    /**
     * Keys of an encrypted video: the media tokens of its encryptId, asked on the player's
     * background thread (blocks up to 5 s, like the audio one).
     */
    private final OnVideoDecodeInfoListener decodeInfoListener = new OnVideoDecodeInfoListener() {
        @Override
        public VideoDecodeInfo onVideoDecodeInfo(INeVideoBean bean) {
            // Copies the four token fields of the audio decode info into the video form expected
            // by the player.
            AudioDecodeInfo tokens = decodePresenter.getDecodeListener().getAudioDecodeInfo(bean.getEncryptId());
            VideoDecodeInfo info = new VideoDecodeInfo();
            info.setAccid(tokens.getAccid());
            info.setToken(tokens.getToken());
            info.setTransferToken(tokens.getTransferToken());
            info.setAppKey(tokens.getAppKey());
            return info;
        }
    };

    /** While playing, the study progress is saved every heartbeatInterval. */
    private final Runnable progressSaver = new Runnable() {
        @Override
        public void run() {
            saveProgress();
            handler.postDelayed(this, heartbeatInterval);
        }
    };

    /**
     * Removing the saver before posting keeps a single progressSaver pending, even though this
     * runs on every resume and on ready-button starts.
     */
    private void startTimers() {
        handler.removeCallbacks(progressSaver);
        handler.postDelayed(progressSaver, heartbeatInterval);
    }

    private void stopTimers() {
        handler.removeCallbacks(progressSaver);
    }

    /**
     * The heartbeat starts here, before any playback. reportVvxEvent stays silent until the player
     * is in a playback state, so early beats report nothing. lastEventTime is seeded so the first
     * real report measures from creation.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appLike = VopenApplicationLike.getInstance();
        lastEventTime = System.currentTimeMillis();
        handler.sendMessageDelayed(handler.obtainMessage(1), heartbeatInterval);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.pay_course_top_video_layout, container, false);
        initViews(rootView);
        return rootView;
    }

    /**
     * Looks up every overlay and control and attaches their click handlers. videoView is found
     * before initPlayerBase, because getPlayer returns that field.
     */
    private void initViews(View view) {

        // loading
        loadingView = view.findViewById(R.id.player_loading_page);
        // The loading view is shown at once, until the first resume or an error hides it.
        loadingView.showLoading();

        // ready page
        readyPage = view.findViewById(R.id.player_ready_page);
        // 此点击处理用于消费事件，否则点击会穿透到下层videoview
        readyPage.setOnClickListener(null);
        readyButton = view.findViewById(R.id.player_video_ready_btn);
        readyButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // When the player has left its playback state, playback is rebuilt from position 0
                // with the manual pause cleared. Otherwise, the player only starts if
                // canResumePlayback allows it.
                if (!getPlayer().isInPlaybackState()) { // error 或 completion 后的重播
                    playPosition = 0;
                    videoView.seekTo(playPosition);
                    videoView.manualPause(false);
                    resetPlayback();
                } else { // 准备阶段点击播放
                    if (canResumePlayback()) {
                        getPlayer().start();
                        startTimers();
                    }
                }
            }
        });

        // error page
        errorPage = view.findViewById(R.id.player_error_page);
        retryLayout = view.findViewById(R.id.player_retry_layout);
        // Retry on the error page restarts the current video from the beginning through
        // replayVideo.
        retryLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                replayVideo();
            }
        });

        // 控制器
        controller = view.findViewById(R.id.controller);
        // On a pause click, the elapsed interval is reported once, the heartbeat is stopped and
        // the study timer is closed, so paused time is not counted.
        controller.setOnAction(new BaseMediaController.OnAction() {
            @Override
            public void onPauseClick() {
                reportVvxEvent();
                //取消心跳
                handler.removeMessages(1);
                reportVideoPause();
            }

            @Override
            public void onPlayClick() {
            }

            @Override
            public void onSeekTouch() {
            }
        });

        bindBaseViews(view);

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
                if (courseVideoListener != null) {
                    courseVideoListener.onShareClick();
                }
            }
        });

        controller.setOnServiceListener(new CourseVideoController.ActionListener() {
            @Override
            public void onAction() {
                if (courseVideoListener != null) {
                    courseVideoListener.onServiceClick();
                }
            }
        });

        // 视频
        videoView = view.findViewById(R.id.video_view);
        videoView.setOnVideoDecodeInfoListener(decodeInfoListener);
        // Keeps the study timer, the progress saver, the heartbeat and the host's start/stop
        // callbacks in step with the player's real pause and resume, whatever caused them.
        videoView.setPauseResumeListener(new VideoPlayer.PauseResumeListener() {
            @Override
            public void onPause() {
                UiLog.logInfo("CourseVideoFragment/NEVideo", "CourseVideoFragment---onPause---");
                // Stopping the saver first and then reporting one last vvx closes the watch
                // interval at the moment of pause.
                stopTimers();
                reportVideoPause();
                if (courseVideoListener != null && currentVideo != null) {
                    courseVideoListener.onVideoStop(currentVideo.getMediaId());
                }
                reportVvxEvent();
                //取消心跳
                handler.removeMessages(1);
            }

            @Override
            public void onResume() {
                UiLog.logInfo("CourseVideoFragment/NEVideo", "CourseVideoFragment---onResume---");
                //设置拖动超限检查器
                scheduleTryCheck();

                startTimers();
                reportVideoResume();
                loadingView.setVisibility(View.GONE);
                // Resuming hides the loading, ready, error, try-end and tip layers, so the video
                // itself is visible.
                showPlayerPage();

                if (courseVideoListener != null && currentVideo != null) {
                    courseVideoListener.onVideoStart(currentVideo.getMediaId());
                }
                //播放心跳
                lastEventTime = System.currentTimeMillis();
                handler.sendMessageDelayed(handler.obtainMessage(1), heartbeatInterval);
            }
        });
        initPlayerBase();

        // 试学结束后显示层
        tryEndLayout = view.findViewById(R.id.try_end_layout);
        tryEndReplayLayout = view.findViewById(R.id.try_end_replay_layout);
        tryEndReplayLayout.setOnClickListener(new SafeClickListener() {
            @Override
            public void doClick(View v) {
                replayFromStart();
            }
        });

        surpriseCouponTips = view.findViewById(R.id.surprise_coupon_tips_tv);

        // 播放下一视频
        playNextCountdown = view.findViewById(R.id.play_next_countdown);
        playNextLayout = view.findViewById(R.id.play_next_layout);

        // 全屏层
        tryEndLayoutFull = view.findViewById(R.id.try_end_layout_full);
        playAgainFull = view.findViewById(R.id.play_again_view_full);
        playAgainFull.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                replayFromStart();
            }
        });

        tryEndBuyView = view.findViewById(R.id.try_end_buy_view);
        // Buying first leaves full screen, so the host's purchase UI is not drawn under the
        // full-screen player.
        tryEndBuyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // 全屏时要退出全屏
                if (fullScreenHandler != null) {
                    fullScreenHandler.onExitFullScreen();
                }

                if (courseVideoListener != null) {
                    courseVideoListener.onBuyClick();
                }
            }
        });

        // 播放下一视频
        playNextCountdownFull = view.findViewById(R.id.play_next_countdown_full);
        playNextLayoutFull = view.findViewById(R.id.play_next_layout_full);


        // 网络提示相关
        tipHelper = new TipHelper.TipHelperBuilder().setView(view).build();
        tipHelper.setListener(new TipHelper.TipHelperListener() {
            @Override
            public void onRetryClick(View view) {
                replayVideo();
            }
        });
    }

    /**
     * Resets the base player state for a newly bound video and carries the controller's chosen
     * speed over to it.
     */
    private void prepareState() {
        resetPlayback();
        reloadVideoNoOp();
        applySpeed();
    }

    /**
     * Plays currentVideo from the path set here and returns early when none is bound yet. A new
     * ocsid is generated on every start, so each start or replay begins a new report group.
     */
    @Override
    public void startPlayback() {
        super.startPlayback();

        UiLog.logDebug("CourseVideoFragment/NEVideo", "---doPlayVideo---");
        StudyTimeLog.logDebug("CourseVideoFragment/NEVideo", "---doPlayVideo---");

        if (null == currentVideo) {
            UiLog.logDebug("CourseVideoFragment/NEVideo", "doPlayVideo return by \"mCurrVideoBean == null\"");
            StudyTimeLog.logDebug("CourseVideoFragment/NEVideo", "doPlayVideo return by \"mCurrVideoBean == null\"");
            return;
        }
        UiLog.logDebug("CourseVideoFragment/NEVideo", "Source: " + currentVideo.getSource());
        UiLog.logDebug("CourseVideoFragment/NEVideo", "EncryptId: " + currentVideo.getEncryptId());

        StudyTimeLog.logDebug("CourseVideoFragment/NEVideo", "Source: " + currentVideo.getSource());
        StudyTimeLog.logDebug("CourseVideoFragment/NEVideo", "EncryptId: " + currentVideo.getEncryptId());

        videoView.setVideoPath(currentVideo);
        videoView.setBufferStrategy(1);
        videoView.manualPause(false);
        videoView.start();

        generateOcsid();
    }

    /**
     * Ends playback of the finished video, marks it as manually paused and rewinds the stored
     * position to 0. For an enabled course, playNextVideo moves on and returns false at the last
     * item, which leaves the ready view showing. Otherwise, the try-end overlay is shown.
     */
    @Override
    public void onCompletionHandled() {
        UiLog.logInfo("CourseVideoFragment/NEVideo", "CourseVideo --- onCompletion --- ");
        reportVvxEvent();
        showReadyView();
        stopTimers();
        videoView.pause();
        videoView.stopPlayback();
        videoView.manualPause(true);
        playPosition = 0;
        // 试学结束与正式播完，统一处理
        if (courseVideoListener != null && courseVideoListener.getCourseInfo() != null
                && courseVideoListener.getCourseInfo().enable()) {
            UiLog.logInfo("CourseVideoFragment/NEVideo", "before --- playNextVideo --- ");
            playNextVideo();
        } else {
            UiLog.logInfo("CourseVideoFragment/NEVideo", "before --- showTryEnd --- ");
            showTryEnd();
        }
    }

    /**
     * The current position is kept in playPosition, so the network listener can resume from it.
     * The stat report sends that position in whole seconds: 83500 ms is sent as 83.
     */
    @Override
    public void onPlayError(int errorType, String errorInfo) {
        errorOccurred = true;

        // 出错时保存播放位置
        playPosition = videoView.getCurrentPosition();

        showErrorPage();

        if (currentVideo != null && getActivity() != null) {
            PayMusicInfo item = currentVideo;
            String msg = "CourseVideoFragment errorType: " + errorType + " errorInfo: " + errorInfo;
            StatReporter.reportStat(getActivity(), "2", "" + item.getCourseId(),
                    item.getMid(), item.getSource(), (int) (playPosition / 1000), msg, "1", "1");
        }
    }

    /**
     * Once the base class has switched mode, showTryEnd is called again if the overlay was
     * visible. It picks the layout by controller.isFullScreen().
     */
    @Override
    public void onEnterFullScreen() {
        super.onEnterFullScreen();
        if (tryEndLayout.getVisibility() == View.VISIBLE) {
            showTryEnd();
        }
    }

    @Override
    public void onExitFullScreen() {
        super.onExitFullScreen();
        if (tryEndLayoutFull.getVisibility() == View.VISIBLE) {
            showTryEnd();
        }
    }

    /**
     * Plays item position of list, starting from studyDuration seconds. A null list or an index
     * past its end is ignored. A study time at or past the video's duration restarts at 0. For a
     * course that is not enabled, a study time at or past the preview length also restarts at 0:
     * with a 60 s preview, 90 gives 0 and 30 gives 30 s.
     */
    public void playVideo(List<PayMusicInfo> list, int position, int studyDuration) {
        Log.e("CourseTopLayoutVH", "playVideo: " + position);
        Log.e("CourseTopLayoutVH", "studyDuration: " + studyDuration);
        if (list == null || list.size() <= position) return;
        //设置拖动超限检查器
        scheduleTryCheck();

        PayMusicInfo musicInfo = list.get(position);
        // Compared by reference. When playNextVideo passes playList itself, the clear-and-copy is
        // skipped, because clearing first would empty both lists before addAll.
        if (playList != list) {
            playList.clear();
            playList.addAll(list);
        }

        int initStudyDuration = 0;
        if (studyDuration >= musicInfo.getDuration()) {
            studyDuration = 0;
        }
        // 未购买且已学进度超过试学时长时从头播放
        if (courseVideoListener == null || courseVideoListener.getCourseInfo() == null
                || courseVideoListener.getCourseInfo().enable()
                || studyDuration < musicInfo.getTryStudyTime()) {
            initStudyDuration = studyDuration;
        }

        // A different media id reports the old video's interval before switching. The same id
        // keeps the loaded video and only resets the timing and the stored position.
        if (currentVideo == null || !musicInfo.getMediaId().equals(currentVideo.getMediaId())) {
            reportVvxEvent();
            loadVideo(musicInfo);
        }
        lastEventTime = System.currentTimeMillis();

        // Only sets the stored start position in milliseconds; nothing is seeked here.
        setStudyPosition(initStudyDuration);
    }

    /**
     * Returns false at the last item. If currentVideo is not in the list, indexOf gives -1, so the
     * first item (index 0) is played. For example, with three items and the current one at index
     * 1, index 2 is played from 0 s.
     */
    public boolean playNextVideo() {
        int index = playList.indexOf(currentVideo);
        if (!hasNextVideo()) return false;
        index++;
        playList.get(index);
        playVideo(playList, index, 0);
        return true;
    }

    /**
     * True when an item follows currentVideo. It is also true for any non-empty list when
     * currentVideo is absent, since -1 + 1 = 0.
     */
    private boolean hasNextVideo() {
        int index = playList.indexOf(currentVideo);
        index++;
        return index < playList.size();
    }

    public void pauseVideo() {
        if (isVideoPlaying()) {
            getPlayer().pause();
        }
    }

    /**
     * A video paused while still in a playback state just resumes. Any other state, including no
     * bound video, rebuilds playback from the beginning.
     */
    public void startVideo() {
        UiLog.logInfo("CourseVideoFragment/NEVideo", "CourseVideo --- startVideo --- ");
        if (getPlayer().isInPlaybackState() && !isVideoPlaying() && currentVideo != null) { // 播放态之间相互切换
            UiLog.logInfo("CourseVideoFragment/NEVideo", " --- start --- ");
            getPlayer().start();
        } else { // 重置态到播放态切换
            UiLog.logInfo("CourseVideoFragment/NEVideo", " --- restart --- ");
            replayVideo();
        }
    }

    /**
     * 加载并准备播放指定视频
     */
    private void loadVideo(PayMusicInfo musicInfo) {
        // refererId is filled even when the fragment is not resumed. In that case currentVideo
        // stays unchanged, so a later playVideo with the same item still sees a different media id
        // and loads it.
        if (musicInfo == null) return;

        if (TextUtils.isEmpty(refererId)) {
            refererId = musicInfo.getMid();
        }

        // 绑定视频对象
        if (!isResumed()) {
            return;
        }

        this.currentVideo = musicInfo;

        // 显示加载框
        PlayerLoadingView loadingView = this.loadingView;
        if (loadingView != null) {
            loadingView.setLoadingMsg(musicInfo.getTitle());
            loadingView.showLoadingMsg();
        }

        // 绑定控制器
        controller.bindCourse(courseVideoListener != null ? courseVideoListener.getCourseInfo() : null,
                musicInfo);

        //设置拖动超限检查器
        scheduleTryCheck();

        prepareState();

        // Both catches keep a failure in the play-event log from interrupting a load that has
        // already been prepared.
        try {
            if (currentVideo != null) {
                StatisticsApi.logPlayEvent(currentVideo.getPid(), currentVideo.getMid(), 141);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Converts seconds to the millisecond playPosition: 45 becomes 45000.
     */
    private void setStudyPosition(int duration) {
        playPosition = duration * 1000;
    }

    /**
     * Reads the speed index from the controller, applies its value to the player, and writes the
     * index back so the controller shows the same speed.
     */
    private void applySpeed() {
        int pos = controller.getSpeedPos();
        videoView.setSpeed(controller.getSpeedValue(pos));
        controller.setSpeed(pos);
    }

    /**
     * Hides every overlay but leaves the loading view alone. The resume handler hides that view
     * separately.
     */
    @Override
    protected void showPlayerPage() {

        UiLog.logInfo("CourseVideoFragment/NEVideo", "showPlayerPage");
        readyPage.setVisibility(View.GONE);
        errorPage.setVisibility(View.GONE);
        tryEndLayout.setVisibility(View.GONE);
        tryEndLayoutFull.setVisibility(View.GONE);
        tipHelper.hide();
    }

    public void showErrorPage() {
        UiLog.logInfo("CourseVideoFragment/NEVideo", "showErr");
        readyPage.setVisibility(View.GONE);
        errorPage.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        tryEndLayout.setVisibility(View.GONE);
        tryEndLayoutFull.setVisibility(View.GONE);
        tipHelper.hide();
    }

    @Override
    protected void showReadyView() {
        UiLog.logInfo("CourseVideoFragment/NEVideo", "showReadyView");
        readyPage.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        errorPage.setVisibility(View.GONE);
        tryEndLayout.setVisibility(View.GONE);
        tryEndLayoutFull.setVisibility(View.GONE);
        tipHelper.hide();
    }

    /**
     * Needs the first media entry for the size shown by tipHelper, so it does nothing when
     * currentVideo or its media list is missing. The loading view stays visible with its spinner
     * and message hidden, which shows only the tip.
     */
    @Override
    protected void showReadyWith4G() {

        if (currentVideo == null
                || CollectionUtils2.isEmpty(currentVideo.getMediaInfoList())) {
            return;
        }

        readyPage.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        errorPage.setVisibility(View.GONE);
        tryEndLayout.setVisibility(View.GONE);
        tryEndLayoutFull.setVisibility(View.GONE);

        loadingView.setVisibility(View.VISIBLE);
        loadingView.hideLoading();
        loadingView.hideLoadingMsg();
        tipHelper.show(currentVideo.getMediaInfoList().get(0).getMediaSize());
    }

    /**
     * Picks the full-screen or inline try-end layout from the controller's current mode.
     */
    private void showTryEnd() {
        if (controller.isFullScreen()) {
            showFullTryEnd();
        } else {
            showNormalTryEnd();
        }
    }

    /**
     * Shows the inline try-end overlay. When another item follows, a 3 s countdown to it starts,
     * and any earlier countdown is removed first so only one runs. At the last item, the countdown
     * is hidden and the hosting CourseDtlActivity is asked for a surprise coupon once.
     */
    protected void showNormalTryEnd() {
        UiLog.logInfo("CourseVideoFragment/NEVideo", "showTryEndView");
        readyPage.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        errorPage.setVisibility(View.GONE);
        controller.hide();
        tipHelper.hide();
        tryEndLayoutFull.setVisibility(View.GONE);
        tryEndLayout.setVisibility(View.VISIBLE);

        // 展示播放下一课程
        if (getActivity() != null && hasNextVideo()) {
            countdownSeconds = 3;
            handler.removeCallbacks(countdownTask);
            handler.post(countdownTask);
            playNextLayout.setVisibility(View.VISIBLE);
        } else {
            playNextLayout.setVisibility(View.GONE);
            // 展示惊喜券
            if (!surpriseCouponApplied && getActivity() instanceof CourseDtlActivity) {
                surpriseCouponApplied = true;
                ((CourseDtlActivity) getActivity()).applySurpriseCoupon();
            }
        }
    }

    /**
     * The full-screen try-end layout starts the same 3 s countdown and also shows a buy button.
     * Its price is getFinalPrice() divided by 100 before formatting, so 1990 gives 19.9.
     */
    protected void showFullTryEnd() {
        if (getActivity() == null) return;
        UiLog.logInfo("CourseVideoFragment/NEVideo", "showTryEndView");
        readyPage.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        errorPage.setVisibility(View.GONE);
        tryEndLayout.setVisibility(View.GONE);
        tryEndLayoutFull.setVisibility(View.VISIBLE);

        // 播放下一课程
        if (getActivity() != null && hasNextVideo()) {
            countdownSeconds = 3;
            handler.removeCallbacks(countdownTask);
            handler.post(countdownTask);
            playNextLayoutFull.setVisibility(View.VISIBLE);
        } else {
            playNextLayoutFull.setVisibility(View.GONE);
        }

        // 显示购买按钮价格
        if (courseVideoListener != null && courseVideoListener.getCourseInfo() != null) {
            int finalPrice = courseVideoListener.getCourseInfo().getFinalPrice();
            tryEndBuyView.setVisibility(View.VISIBLE);
            tryEndBuyView.setText(getResources().getString(R.string.pay_course_buy,
                    TextUtil.formatDecimalPlain(finalPrice / 100f)));
        } else {
            tryEndBuyView.setVisibility(View.GONE);
        }

        tipHelper.hide();
        controller.hide();
    }

    /**
     * Keeps at most one preview checker pending and only when attached. The checker is posted
     * unless course info is present and enabled, so a missing listener or missing info still
     * enforces the preview.
     */
    private void scheduleTryCheck() {
        if (getActivity() == null) return;
        //设置拖动超限检查器
        handler.removeCallbacks(tryTimeChecker);
        if (courseVideoListener != null && courseVideoListener.getCourseInfo() != null
                && courseVideoListener.getCourseInfo().enable()) {
        } else {
            handler.post(tryTimeChecker);
        }
    }

    @Override
    public void onPrepared() {

    }

    protected void onBufferingStart() {

    }

    protected void onBufferingEnd() {

    }

    public void onNetworkConnected() {
    }

    public void onNetworkDisconnected() {
    }

    /**
     * Created once and reused. After a play error, a network change restarts playback and seeks to
     * the position saved at the error. Otherwise, when playback may resume, the player seeks to
     * its own current position.
     */
    @Override
    public NetworkChangeListener getNetworkListener() {
        if (networkChangeListener == null) {
            networkChangeListener = new NetworkChangeListener() {

                @Override
                public void onNetworkChanged() {
                    if (errorOccurred) {
                        errorOccurred = false;
                        startPlayback();
                        UiLog.logInfo("PPOS", "onNetworkChange : mPos" + DateUtils.formatElapsedTime(playPosition / 1000));
                        videoView.seekTo(playPosition);
                    } else if (canResumePlayback()) {
                        videoView.seekTo(videoView.getCurrentPosition());
                    }
                }
            };
        }
        return networkChangeListener;
    }

    @Override
    public VideoPlayer getPlayer() {
        return videoView;
    }

    @Override
    public View getLoadingView() {
        return loadingView;
    }

    @Override
    protected BaseMediaController getMediaController() {
        return controller;
    }

    @Override
    public void onStart() {
        StudyTimeLog.logInfo("CourseVideoFragment/NEVideo", "############################# onStart #########################");
        super.onStart();
    }

    /**
     * Restarts the video before the base resume, but only if it is in a playback state, was not
     * paused manually and canResumePlayback agrees.
     */
    @Override
    public void onResume() {
        if (videoView.isInPlaybackState()) {
            if (!getPlayer().isManualPause() && canResumePlayback()) {
                videoView.start();
            }
        }
        super.onResume();
    }

    /**
     * Reports the interval only while playing, then pauses, stores and saves the position, and
     * stops the heartbeat and study timer. Two seconds later, the video is paused again if
     * mFragState is not 4 and the player is not already paused.
     */
    @Override
    public void onPause() {
        if (videoView != null && getPlayer().isPlaying()) {
            reportVvxEvent();
        }
        videoView.pause();
        playPosition = videoView.getCurrentPosition();
        saveProgress();
        super.onPause();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mFragState != 4 && !getPlayer().isPaused()) {
                    videoView.pause();
                }
            }
        }, 2000);
        //取消心跳
        handler.removeMessages(1);
        reportVideoPause();
    }

    /**
     * Removing all callbacks and messages with a null token clears the heartbeat, countdown,
     * preview checker and delayed pause, so none runs after destruction.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        stopTimers();

        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Cancels any next-video countdown first; otherwise it would still switch videos after the
     * restart.
     */
    public void replayVideo() {
        handler.removeCallbacks(countdownTask);
        startPlayback();
        getPlayer().seekTo(0);
    }

    /**
     * Also zeroes the stored start position after the restart, so later preparation begins from
     * the start.
     */
    public void replayFromStart() {
        replayVideo();
        setStudyPosition(0);
    }

    /**
     * Starts the shared StudyTimer for the current video. It does nothing when detached or when no
     * video is bound.
     */
    public void reportVideoResume() {
        StudyTimeLog.logDebug("CourseVideoFragment/NEVideo", "---onVideoResume begin---");

        if (null == getActivity() || null == currentVideo) {
            StudyTimeLog.logDebug("CourseVideoFragment/NEVideo", "getActivity() == null || mCurrVideoBean == null");
            StudyTimeLog.logDebug("CourseVideoFragment/NEVideo", "---onVideoResume end---");
            return;
        }

        StudyTimer.getInstance().startVideo(new StudyTimer.StudyTarget(currentVideo.getPid(), currentVideo.getMid(),
                0, 142));

        StudyTimeLog.logDebug("CourseVideoFragment/NEVideo", "---onVideoResume end---");
    }

    public void reportVideoPause() {
        StudyTimeLog.logDebug("CourseVideoFragment/NEVideo", "---onVideoPause---");
        StudyTimer.getInstance().stopVideo();
    }

    /**
     * The local playPosition shadows the field and is read fresh from the player. The position is
     * stored as a play record and tracked in whole seconds: 83500 ms is tracked as 83.
     */
    private void saveProgress() {

        if (currentVideo == null || videoView == null) return;

        long playPosition = videoView.getCurrentPosition();

        PlayRecordDao.PlayRecord record = PlayRecordDao.fromMusicInfo(currentVideo, playPosition);
        PlayRecordDao.getInstance(getContext()).insert(record);

        int studyDuration = (int) (playPosition / 1000);
        new PayTrackingPresenter().track(currentVideo.getPid(), currentVideo.getMid(),
                String.valueOf(currentVideo.getCourseId()),
                studyDuration,
                true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    /**
     * Set this before playVideo, because preview limits and completion handling read the course
     * info through it.
     */
    public void setCourseVideoListener(CourseVideoListener courseVideoListener) {
        this.courseVideoListener = courseVideoListener;
    }

    /**
     * Writes the player's current position, in whole seconds, into the returned item's
     * studyDuration before handing it out.
     */
    public PayMusicInfo getCurrentVideo() {
        if (currentVideo != null) {
            currentVideo.setStudyDuration((int) (videoView.getCurrentPosition() / 1000));
        }
        return currentVideo;
    }

    public boolean isVideoPlaying() {
        if (getPlayer() != null) {
            return getPlayer().isPlaying();
        }
        return false;
    }

    @Override
    public String getLogTag() {
        return "pay_video";
    }

    @Override
    public String getPageName() {
        return getLogTag();
    }

    @Override
    protected void showLoadingNoRetry() {
        readyPage.setVisibility(View.GONE);
        errorPage.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onManualPause() {
        getPlayer().manualPause(true);
    }

    private void generateOcsid() {
        ocsid = String.valueOf(System.currentTimeMillis());
    }

    private String getOcsid() {
        return ocsid;
    }

    /**
     * Reports watch time only while the player is in a playback state with a bound video. The
     * duration sent is the time since the last report, which then becomes now. For example, a
     * report 30 s after the previous one sends 30000. If lastEventTime were 0, the current
     * position would be sent instead. Any exception is printed and swallowed.
     */
    public void reportVvxEvent() {
        UiLog.logInfo("CourseVideoFragment/NEVideo", "doVVXEvent_NEW:");

        try {
            if (getPlayer() == null || currentVideo == null || !getPlayer().isInPlaybackState()) {
                return;
            }
            VVXBean vvxBean = new VVXBean();
            vvxBean._pt = getFragCurrentPt();
            if (mOuterGalaxy != null) {
                vvxBean._rec_pm = mOuterGalaxy._pm;
                vvxBean._rec_pt = mOuterGalaxy._pt;
            }
            vvxBean.column = getFragOuterColumn();

            vvxBean.pay_type = "payed";
            vvxBean.id = currentVideo.getMid();
            vvxBean.type = "141";
            vvxBean._pk = currentVideo.getMid();
            vvxBean.referer_id = refererId;
            vvxBean._rec_pk = refererId;
            vvxBean.auto_type = "auto";
            vvxBean.cache = 0;
            vvxBean.ocsid = getOcsid();

            if (getActivity() instanceof CourseDtlActivity) {
                vvxBean.is_10000_mins = ((CourseDtlActivity) getActivity()).isPlanVideo() ? 1 : 0;
            }

            long curr = getPlayer().getCurrentPosition();
            // Progress is the share of the video played: 45000 ms of 180000 gives 0.25.
            vvxBean.pg = (curr * 1.0f) / getPlayer().getDuration();

            long delta = curr;
            long now = System.currentTimeMillis();
            if (lastEventTime != 0) {
                delta = now - lastEventTime;
            }
            UiLog.logInfo("CourseVideoFragment/NEVideo", "doVVXEvent_NEW: du" + delta);
            lastEventTime = now;
            UiLog.logInfo("CourseVideoFragment/NEVideo", "doVVXEvent_NEW: " + vvxBean.toString());
            GalaxyReporter.reportVvx(vvxBean, delta);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Only shows the tip view, whatever the coupon state.
     */
    public void showSurpriseCoupon() {
        surpriseCouponTips.setVisibility(View.VISIBLE);
    }
}
