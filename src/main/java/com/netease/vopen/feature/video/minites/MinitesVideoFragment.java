/*
 * Plays one video from a study plan inside MinitesVideoActivity, with a speed choice, up to two
 * subtitle tracks, a locked-unit screen and play-history saving. loadContent stores the content
 * and prepares the player. startPlayback then looks for the subtitle files in local storage,
 * downloads any that are missing on a background task, and calls startPlayer, which checks the
 * lock, restores the saved position and starts the video. While the video plays, a main-thread
 * tick saves history every ten seconds. Pause, error, stop and completion also save history. On
 * completion a finished record is written and the next unlocked content is opened.
 * setPlanController must be called before playback, because startPlayer and the history writers
 * read planController without a null check.
 */
package com.netease.vopen.feature.video.minites;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.app.AppSettings;
import com.netease.vopen.app.VopenApplicationLike;
import com.netease.vopen.beans.VideoSubTitleInfo;
import com.netease.vopen.core.log.UiLog;
import com.netease.vopen.db.DbUtils;
import com.netease.vopen.db.DownloadDatabase;
import com.netease.vopen.feature.download.constants.DownloadConstants;
import com.netease.vopen.feature.login.helper.LoginHelper;
import com.netease.vopen.feature.newplan.wminutes.PlanStudyTimer;
import com.netease.vopen.feature.newplan.wminutes.beans.PlanContentBean;
import com.netease.vopen.feature.video.BasePlayerFragment;
import com.netease.vopen.feature.video.ShareListener;
import com.netease.vopen.feature.video.VideoPlayer;
import com.netease.vopen.video.free.view.SubtitelChooseView;
import com.netease.vopen.video.minites.PlanMediaController;
import com.netease.vopen.feature.video.view.PlayerLoadingView;
import com.netease.vopen.freeflow.FreeFlowManager;
import com.netease.vopen.player.ne.BaseMediaController;
import com.netease.vopen.player.ne.NEVideoView;
import com.netease.vopen.util.MultiWindowChecker;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.net.NetworkUtil2;
import com.netease.vopen.util.net.monitor.NetworkMonitor2;
import com.netease.vopen.util.storage.FileUtils;
import com.netease.vopen.util.text.TextUtil;
import com.netease.vopen.view.SubtitleView;

public class MinitesVideoFragment extends BasePlayerFragment {

    /**
     * These four fields, together with playStartTime, playDuration and playPosition, are filled
     * only by recordPlayStart and recordPlayEnd. playPosition is in seconds, and playDuration is
     * wall-clock seconds.
     */
    String playId;
    String mvId;
    String lastPlayUrl;
    long playStartTime;
    int playDuration;
    int playPosition;
    private NEVideoView videoView = null;
    private PlanMediaController mediaController;
    private LinearLayout readyPage = null;
    private ImageView readyButton = null;
    private RelativeLayout errorPage = null;
    private PlayerLoadingView loadingView;
    protected MinitesPlanController planController;
    private PlanContentBean content = null;
    private View rootView = null;
    private boolean needRetry = false;
    private MinitesVideoActivity hostActivity;
    /**
     * Last known playback position in milliseconds. It is set on stop and on error, is reused to
     * seek after a network retry, and is reset to 0 by stopPlayback.
     */
    private long currentPosition;
    /**
     * 当前播放的串
     */
    private String playUrl;
    private NetworkMonitor2.NetworkChangeListener networkListener;
    private TextView errorText;
    private TextView errorRetryText;
    /**
     * Playback rates that are picked by index. Index 1 is normal speed (1.0x), and applySpeed
     * falls back to it when the index is out of range.
     */
    private float[] speedOptions = {0.75f, 1.0f, 1.25f, 1.5f, 2.0f};
    private int speedIndex = 1;
    /**
     * Set in onCreate when the fragment is re-created from saved state.
     */
    private boolean restoring;
    // 字幕
    private LinearLayout subtitleContainer;
    private SubtitelChooseView subtitleChoose2;
    private SubtitelChooseView subtitleChoose1;
    private SubtitleView subtitleView1;
    private SubtitleView subtitleView2;
    private String subtitlePath1;
    private String subtitlePath2;
    private boolean hasSubtitles;
    private boolean hasSubtitle2;
    private SubtitleLoadTask subtitleTask;
    private View subtitleBarSpace;
    /**
     * One shared listener for both choosers. It tells them apart by view identity, restyles the
     * matching subtitle view, and then persists both chooser selections, not just the one that
     * changed.
     */
    private SubtitelChooseView.OnSubtitleSelectListener subtitleSelectListener = new SubtitelChooseView
            .OnSubtitleSelectListener() {
        @Override
        public void onSelectionChanged(View view, int index, String text) {
            if (view == subtitleChoose1) {
                applySubtitleSize(subtitleView1, index);
            } else if (view == subtitleChoose2) {
                applySubtitleSize(subtitleView2, index);
            }
            saveSubtitleSelection();
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast requires the host to be a MinitesVideoActivity; any other activity throws
        // ClassCastException here.
        hostActivity = (MinitesVideoActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            restoring = true;
        } else {
            restoring = false;
        }

        appLike = VopenApplicationLike.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.minites_player_layout, container, false);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        // Pauses first, then captures the position, so that the saved history and currentPosition
        // hold the point where the user left.
        if (videoView.isPlaying()) {
            videoView.pause();
        }

        currentPosition = videoView.getCurrentPosition();

        saveHistory();

        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the pending progress tick so the handler does not save history after the
        // fragment is gone.
        cancelPendingWork();
    }

    /**
     * Wires the controller callbacks, the ready, error and loading pages, the player listeners and
     * the subtitle views, and ends by applying the controller's initial speed. It is run from
     * onCreateView, so every view field is non-null only after the view has been created.
     */
    private void initViews(View root) {
        mediaController = (PlanMediaController) root.findViewById(R.id.controller);
        mediaController.setOnBackListener(new BaseMediaController.OnBackListener() {
            @Override
            public void onBack() {
                // Back exits full screen only when not in multi-window mode. In every other case
                // it closes the activity.
                if (!MultiWindowChecker.isInMultiWindow() && mediaController.isFullScreen()) {
                    fullScreenHandler.onExitFullScreen();
                } else {
                    getActivity().finish();
                }
            }
        });
        mediaController.setOnSpeedAction(new PlanMediaController.OnSpeedListener() {
            @Override
            public void onSpeedChanged(int speed) {
                // speed is an index into speedOptions, not a rate. For example, a value of 3 gives
                // 1.5x. The index is kept so that applySpeed can re-apply it for the next content.
                getPlayer().setSpeed(speedOptions[speed]);
                speedIndex = speed;
            }
        });

        loadingView = (PlayerLoadingView) root.findViewById(R.id.player_loading_page);
        videoView = (NEVideoView) root.findViewById(R.id.video_view);

        readyPage = (LinearLayout) root.findViewById(R.id.player_ready_page);
        readyPage.setOnClickListener(null);

        readyButton = (ImageView) root.findViewById(R.id.player_video_ready_btn);
        readyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the manual-pause flag before reloading, so the reload is not held back by
                // an earlier user pause.
                videoView.manualPause(false);
                reloadVideoNoOp();
            }
        });

        errorPage = (RelativeLayout) root.findViewById(R.id.player_error_page);
        errorText = (TextView) errorPage.findViewById(R.id.player_error_text);
        errorRetryText = (TextView) errorPage.findViewById(R.id.player_error_refresh);
        bindBaseViews(root);

        loadingView.showLoading();

        initPlayerBase();

        videoView.setPauseResumeListener(new VideoPlayer.PauseResumeListener() {
            @Override
            public void onPause() {
                // On pause the study timer is flushed and then stopped, the position is saved, and
                // the periodic save tick is cancelled. This way nothing keeps writing history
                // while the video is paused.
                PlanStudyTimer.getInstance().flushStudyRecord();
                PlanStudyTimer.getInstance().stopTiming();
                saveHistory();
                cancelPendingWork();
            }

            @Override
            public void onResume() {
                // Resume restarts study timing, removes the loading and overlay pages, and
                // restarts the periodic save tick.
                PlanStudyTimer.getInstance().startTiming();

                loadingView.setVisibility(View.GONE);
                showPlayerPage();
                // 启动timer
                startProgressTimer();
            }
        });

        // 字幕
        subtitleContainer = (LinearLayout) rootView.findViewById(R.id.sub_content);
        subtitleChoose1 = (SubtitelChooseView) rootView.findViewById(R.id.cn);
        subtitleChoose2 = (SubtitelChooseView) rootView.findViewById(R.id.es);
        subtitleView1 = (SubtitleView) rootView.findViewById(R.id.sub_view_1);
        subtitleView2 = (SubtitleView) rootView.findViewById(R.id.sub_view_2);
        // The controller's action button hides the controls and opens the subtitle chooser panel.
        mediaController.setOnActionListener(new PlanMediaController.ActionListener() {
            @Override
            public void onAction() {
                mediaController.hide();
                showSubtitle();
            }
        });

        mediaController.setOnShareListener(new ShareListener() {
            @Override
            public void onShare() {
                if (hostActivity != null) {
                    hostActivity.showShareDialog();
                }
            }
        });

        mediaController.setOnShownListener(new BaseMediaController.OnShownListener() {

            @Override
            public void onShown() {
                // While the controls are visible, the spacer keeps room for the control bar, and
                // the chooser panel is closed. Hiding the controls removes the spacer and also
                // closes the panel.
                subtitleBarSpace.setVisibility(View.VISIBLE);
                subtitleContainer.setVisibility(View.GONE);
            }
        });

        mediaController.setOnHiddenListener(new BaseMediaController.OnHiddenListener() {

            @Override
            public void onHidden() {
                subtitleBarSpace.setVisibility(View.GONE);
                subtitleContainer.setVisibility(View.GONE);
            }
        });

        subtitleBarSpace = rootView.findViewById(R.id.playing_video_subtitle_bar_space);
        initSpeed();
    }

    /**
     * Skipped when the fragment is detached, since there is no activity to show the panel in.
     */
    private void showSubtitle() {
        if (getActivity() == null) {
            return;
        }
        subtitleContainer.setVisibility(View.VISIBLE);
    }

    private void hideSubtitle() {
        subtitleContainer.setVisibility(View.GONE);
    }

    /**
     * Entry point for new content. It shows the title on the loading page, then reloads the
     * player, closes the subtitle panel and re-applies the current speed. Content must be
     * non-null, because getTitle is called on it directly.
     */
    public void loadContent(PlanContentBean content) {
        this.content = content;
        loadingView.setLoadingMsg(content.getTitle());
        loadingView.showLoadingMsg();

        setupPlayer();
    }

    private void setupPlayer() {
        // player part
        reloadVideoNoOp();

        // subtitle part
        resetSubtitleState();

        // apply speed
        applySpeed();
    }

    private void initSpeed() {
        // Takes its starting index from the controller, so the player rate and the controller's
        // highlighted option begin in agreement.
        speedIndex = mediaController.getInitSpeedPos();
        videoView.setSpeed(speedOptions[speedIndex]);

        mediaController.setSpeed(mediaController.getInitSpeedPos());
    }

    private void applySpeed() {
        // Guards against a bad index before it is used on the array. For example, an index of 5
        // resets to 1 and plays at 1.0x.
        if (speedIndex < 0 || speedIndex >= speedOptions.length) {
            speedIndex = 1;
        }
        videoView.setSpeed(speedOptions[speedIndex]);

        mediaController.setSpeed(speedIndex);
    }

    @Override
    protected void showPlayerPage() {
        UiLog.logInfo("MinitesVideoFragment", "showPlayerPage");
        readyPage.setVisibility(View.GONE);
        errorPage.setVisibility(View.GONE);
    }

    public void showLoading() {
        UiLog.logInfo("MinitesVideoFragment", "showDialogLoading");
        readyPage.setVisibility(View.GONE);
        errorPage.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    public void showError() {
        UiLog.logInfo("MinitesVideoFragment", "showErr");
        readyPage.setVisibility(View.GONE);
        errorPage.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        errorText.setText(R.string.player_load_error);
        errorRetryText.setText(R.string.player_load_error_retry);
    }

    /**
     * Reuses the error page with lock text in place of the load-error text, so the retry label
     * turns into a share prompt.
     */
    public void showLock() {
        UiLog.logInfo("MinitesVideoFragment", "showLock");
        readyPage.setVisibility(View.GONE);
        errorPage.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        errorText.setText("本单元尚未解锁，分享学习进度解锁本单元");
        errorRetryText.setText("去分享");
    }

    /**
     * 锁定后的展示
     */
    public void onLocked() {
        showLock();
    }

    @Override
    protected void showReadyView() {
        UiLog.logInfo("MinitesVideoFragment", "showReadyView");
        readyPage.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        errorPage.setVisibility(View.GONE);
    }

    @Override
    protected void showReadyWith4G() {
        showReadyView();
    }

    @Override
    protected void showLoadingNoRetry() {
        showLoading();
    }

    @Override
    public void onManualPause() {
        getPlayer().manualPause(true);
    }

    private void resetSubtitleState() {
        hideSubtitle();
    }

    /** While playing, the play position is written to the history every PROGRESS_INTERVAL_MS. */
    private static final long PROGRESS_INTERVAL_MS = 10000;
    private final Handler progressHandler = new Handler(Looper.getMainLooper());
    /**
     * Saves the position and then re-posts itself, so once started it repeats every ten seconds
     * until its callbacks are removed.
     */
    private final Runnable progressTick = new Runnable() {
        @Override
        public void run() {
            saveHistory();
            progressHandler.postDelayed(this, PROGRESS_INTERVAL_MS);
        }
    };

    private void startProgressTimer() {
        // Removes any pending tick before posting a new one, so repeated starts from resume and
        // startPlayer still leave only one tick scheduled.
        progressHandler.removeCallbacks(progressTick);
        progressHandler.postDelayed(progressTick, PROGRESS_INTERVAL_MS);
    }

    private void cancelPendingWork() {
        progressHandler.removeCallbacks(progressTick);
    }

    /**
     * Does nothing until content and the host activity are both set. Subtitles are resolved before
     * the video starts, so that startPlayer already knows which tracks it can show.
     */
    @Override
    public void startPlayback() {
        if (content == null || hostActivity == null) {
            return;
        }

        UiLog.logInfo("MinitesVideoFragment", "开始播放视频");

        loadingView.showLoading();

        // Stops the subtitle views of the previous content, and clears the paths and flags so that
        // nothing from earlier content carries over.
        clearSubtitles();

        hasSubtitles = false;
        hasSubtitle2 = false;
        subtitlePath1 = null;
        subtitlePath2 = null;
        // Subtitles are used only when the subtitle type is 2 or more and the list is not empty. A
        // second track is used only when the list has exactly two entries.
        if (content.getSubtitleType() >= 2 && content.getSubList() != null && content.getSubList().size() > 0) {
            UiLog.logInfo("MinitesVideoFragment", "protoVersion >= 2, load subtitle");
            hasSubtitles = true;
            VideoSubTitleInfo sub1 = content.getSubList().get(0);
            String subName1 = null;
            try {
                subName1 = FileUtils.findDownloadedFileByHash(getActivity(), "MINITES", content.getContentId(),
                        1, sub1.subUrl, true, false);
                subtitleChoose1.setSubName(sub1.subName);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (!TextUtil.isEmpty(subName1)) {
                subtitlePath1 = subName1;
            }

            if (content.getSubList().size() == 2) {
                hasSubtitle2 = true;
                VideoSubTitleInfo sub2 = content.getSubList().get(1);
                UiLog.logInfo("MinitesVideoFragment", ">>>>>>>>>>>>>>>>>>字幕 ： " + sub2.subUrl);
                String subName2 = null;
                try {
                    subName2 = FileUtils.findDownloadedFileByHash(getActivity(), "MINITES", content.getContentId(), 2,
                            sub2.subUrl, true, false);
                    subtitleChoose2.setSubName(sub2.subName);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (!TextUtil.isEmpty(subName2)) {
                    subtitlePath2 = subName2;
                }
            }

            // If any track that is wanted has no local file, playback waits for SubtitleLoadTask,
            // which calls startPlayer itself. Otherwise the video starts at once.
            if ((hasSubtitles && subtitlePath1 == null) ||
                    (hasSubtitle2 && subtitlePath2 == null)) {
                new SubtitleLoadTask().execute();
            } else {
                startPlayer();
            }
        } else {
            UiLog.logInfo("MinitesVideoFragment", "protoVersion < 2 or no subList, don't load subtitle");
            startPlayer();
        }
    }

    public void startPlayer() {
        // The manual-pause flag is cleared first and set back to true on each early return, so the
        // player stays held when there is nothing to play or the unit is locked.
        videoView.manualPause(false);
        if (content == null || content.getMediaInfo() == null) {
            videoView.manualPause(true);
            return;
        }

        // Only a lockStatus of 1 may play. Any other value shows the lock screen.
        if (content.lockStatus != 1) {
            videoView.manualPause(true);
            showLock();
            return;
        }

        videoView.setBufferStrategy(1);

        currentPosition = DbUtils.getPlayPosition(getActivity(), content.getPid(), planController.getCId());

        // Treats the saved position as finished when it lies within five seconds of the end.
        // duration is in seconds and the position in milliseconds. For example, with a duration of
        // 300 s the threshold is 295000 ms, so a saved 296000 ms restarts at 0. With a duration of
        // 0 every position counts as finished.
        boolean completed = currentPosition >= (content.duration - 5) * 1000;

        if (completed) {
            currentPosition = 0;
        }

        PlanContentBean.MediaInfo mediaInfo = content.getMediaInfo();
        if (mediaInfo != null) {
            playFromPosition(currentPosition, mediaInfo.getMediaUrl());
            videoView.start();
            // Starts the periodic history save together with the video.
            startProgressTimer();
        } else {
            ToastUtil.showShortToast("操作失败,请稍后再试");
        }
    }

    @Override
    protected BaseMediaController getMediaController() {
        return mediaController;
    }

    @Override
    public VideoPlayer getPlayer() {
        return videoView;
    }

    @Override
    public NetworkMonitor2.NetworkChangeListener getNetworkListener() {
        // Created once, on first request, and then cached, so that every caller registers and
        // unregisters the same listener instance.
        if (networkListener == null) {
            networkListener = new NetworkMonitor2.NetworkChangeListener() {
                @Override
                public void onNetworkChanged() {
                    // After a playback error, a network change restarts playback and seeks back to
                    // the position captured in onPlayError. needRetry is cleared first so that
                    // this happens once per error.
                    if (needRetry) {
                        needRetry = false;
                        startPlayback();
                        UiLog.logInfo("PPOS", "onNetworkChange : mPos" + DateUtils.formatElapsedTime(currentPosition / 1000));
                        videoView.seekTo(currentPosition);
                        if (planController != null) {
                            planController.networkChange();
                        }
                    } else if (isCached()) {
                        // Without a pending error, locally cached videos are only re-seeked to
                        // their current position.
                        videoView.seekTo(videoView.getCurrentPosition());
                    }
                }
            };
        }
        return networkListener;
    }

    private void playFromPosition(long pos, String videoUrl) {
        // The URL passes through FreeFlowManager before use. The result is kept in playUrl, and
        // recordPlayStart copies it from there.
        playUrl = FreeFlowManager.getInstance().getFreeFlowUrl(videoUrl);
        videoView.seekAndChangeUrl(pos, playUrl);
    }

    protected void recordPlayStart() {
        if (content != null) {
            playId = content.getPlayId();
            mvId = content.getMvId();
        }

        lastPlayUrl = playUrl;
        playStartTime = System.currentTimeMillis();
        // Stores the start position in whole seconds. For example, 83500 ms becomes 83.
        playPosition = (int) (videoView.getCurrentPosition() / 1000.0f);
    }

    protected void recordPlayEnd() {
        // Elapsed wall-clock seconds since recordPlayStart, not media time. For example, 90500 ms
        // elapsed gives 90.
        playDuration = (int) ((System.currentTimeMillis() - playStartTime) / 1000);
    }

    protected boolean canPlayOffline() {
        // True when the host activity reports the video of this content (pid and number) as
        // cached. It is false when the host or the content is missing.
        if (hostActivity != null && content != null && hostActivity.isVideoCached(content.getPid(), content.getPNumber())) {
            return true;
        }

        return false;
    }

    protected boolean isCached() {
        if (hostActivity != null && content != null && hostActivity.isVideoCached(content.getPid(), content.getPNumber())) {
            return true;
        }
        return false;
    }

    @Override
    public void stopPlayback() {
        if (mediaController != null && mediaController.isShowing()) {
            mediaController.hide();
        }
        // History is saved and the position reset only if the player was actually in a playback
        // state. The ready view is shown in every case.
        if (videoView != null && videoView.isInPlaybackState()) {
            saveHistory();
            videoView.stopPlayback();
            resetPlayback();
            currentPosition = 0;
        }
        showReadyView();
    }

    @Override
    public View getLoadingView() {
        return loadingView;
    }

    @Override
    public void onCompletionHandled() {
        // Stops the save tick and the subtitles before writing the completed record, so that a
        // late tick cannot overwrite it with a mid-video position.
        cancelPendingWork();

        clearSubtitles();

        saveCompletedRecord();

        PlanContentBean next = planController.getNextVideo();
        // When there is no next video, the activity closes if the device is offline. Online, the
        // player rewinds, stops and shows the ready view.
        if (next == null) {
            if (!NetworkUtil2.isNetworkAvailable(VopenApplicationLike.context())) {
                getActivity().finish();
            } else {
                showReadyView();

                videoView.seekTo(0);
                videoView.stopPlayback();
            }
        } else if (next.lockStatus != 1) {
            showReadyView();

            videoView.seekTo(0);
            videoView.stopPlayback();
        } else {
            showLoading();
            // Opens the next content by starting the activity again with the plan id and the next
            // content id.
            MinitesVideoActivity.start(getActivity(), planController.getPlanId(), next.getContentId());
        }
    }

    @Override
    public void onPrepared() {
        // Binds the subtitle files to the prepared player, then applies the small non-full-screen
        // style, which also closes the chooser panel.
        updateSubtitles();
        refreshSubtitles(false);
    }

    @Override
    public void onPlayError(int what, String error) {
        // Marks that a retry is pending, so the next network change restarts playback. The
        // position is saved before the error page is shown.
        needRetry = true;
        currentPosition = videoView.getCurrentPosition();
        UiLog.logInfo("PPOS", "onError : mPos" + DateUtils.formatElapsedTime(currentPosition / 1000));
        saveHistory();
        showError();
    }

    /**
     * Each track with a file path is loaded, bound to the video view for timing and started. A
     * track without a path is blanked. The choosers show their saved styles and are visible only
     * for tracks whose file was found.
     */
    private void updateSubtitles() {
        if (subtitlePath1 != null) {
            subtitleView1.loadSubtitle(subtitlePath1);
            subtitleView1.setMediaPlayer(videoView);
            subtitleView1.startUpdating();
        } else {
            subtitleView1.setText("");
        }

        if (subtitlePath2 != null) {
            subtitleView2.loadSubtitle(subtitlePath2);
            subtitleView2.setMediaPlayer(videoView);
            subtitleView2.startUpdating();
        } else {
            subtitleView2.setText("");
        }

        subtitleChoose1.setSelection(AppSettings.getSubtitleStyle(getActivity(), 1));
        subtitleChoose2.setSelection(AppSettings.getSubtitleStyle(getActivity(), 2));
        // The shared listener is attached after the saved selections are restored.
        subtitleChoose1.setOnSelectionChangeListener(subtitleSelectListener);
        subtitleChoose2.setOnSelectionChangeListener(subtitleSelectListener);

        if (hasSubtitles && !TextUtil.isEmpty(subtitlePath1)) {
            subtitleChoose1.setVisibility(View.VISIBLE);
        } else {
            subtitleChoose1.setVisibility(View.GONE);
        }
        if (hasSubtitle2 && !TextUtil.isEmpty(subtitlePath2)) {
            subtitleChoose2.setVisibility(View.VISIBLE);
        } else {
            subtitleChoose2.setVisibility(View.GONE);
        }

        // The controller's subtitle button reflects whether the content has tracks, even if a file
        // was not found. The choosers above are the only thing hidden in that case.
        if (hasSubtitles || hasSubtitle2) {
            mediaController.setHasSubtile(true);
        } else {
            mediaController.setHasSubtile(false);
        }
    }

    /**
     * Persists both chooser indices under keys 1 and 2. updateSubtitles and refreshSubtitles read
     * them back.
     */
    private void saveSubtitleSelection() {
        if (subtitleChoose1 == null || subtitleChoose2 == null) {
            return;
        }

        AppSettings.setSubtitleStyle(getActivity(), 1, subtitleChoose1.getSelectedIndex());
        AppSettings.setSubtitleStyle(getActivity(), 2, subtitleChoose2.getSelectedIndex());
    }

    /**
     * Maps a chooser index to a style: 0 is normal, 1 big and 2 huge, and any other value falls
     * back to normal. The view is also made visible.
     */
    private void applySubtitleSize(SubtitleView subtitleView, int style) {
        switch (style) {
            case 0:
                subtitleView.setSubChStyle(R.style.sub1_normal_style);
                break;
            case 1:
                subtitleView.setSubChStyle(R.style.sub1_big_style);
                break;
            case 2:
                subtitleView.setSubChStyle(R.style.sub1_huge_style);
                break;
            default:
                subtitleView.setSubChStyle(R.style.sub1_normal_style);
        }
        subtitleView.setVisibility(View.VISIBLE);
    }

    private void clearSubtitles() {
        try {
            // Null checks allow this to run before initViews, and any exception from stopping is
            // ignored, so cleanup never interrupts the completion or start flow.
            if (subtitleView1 != null) {
                subtitleView1.stopUpdating();
            }
            if (subtitleView2 != null) {
                subtitleView2.stopUpdating();
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onControlsHidden() {
        super.onControlsHidden();
        hideSubtitle();
    }

    /**
     * The chooser panel is closed whenever the controls appear or disappear.
     */
    public void onControllerShown() {
        hideSubtitle();
    }

    public void refreshSubtitles(boolean fullScreen) {
        // In full screen, the saved styles are applied. Otherwise the panel is closed and both
        // tracks are forced to the small normal style, whatever the saved choice.
        if (fullScreen) {
            applySubtitleSize(subtitleView1, AppSettings.getSubtitleStyle(getActivity(), 1));
            applySubtitleSize(subtitleView2, AppSettings.getSubtitleStyle(getActivity(), 2));
        } else {
            subtitleContainer.setVisibility(View.GONE);
            subtitleView1.setSubChStyle(R.style.sub1_small_normal_style);
            subtitleView2.setSubChStyle(R.style.sub1_small_normal_style);
        }
    }

    public void setPlanController(MinitesPlanController planController) {
        this.planController = planController;
    }

    /**
     * Downloads the missing subtitle files off the main thread and then starts the player on the
     * main thread, whether or not the downloads succeeded.
     */
    class SubtitleLoadTask extends AsyncTask<Void, Void, Boolean> {

        private boolean firstDownloaded;

        public SubtitleLoadTask() {
            // Cancels any earlier unfinished task and registers this one, so that only the newest
            // task is referenced by subtitleTask.
            if (subtitleTask != null && subtitleTask.getStatus() != Status.FINISHED) {
                subtitleTask.cancel(true);
                subtitleTask = null;
            }
            subtitleTask = this;
        }

        protected Boolean doInBackground(Void... params) {
            // With nothing to download, it reports success so that applyResult goes straight to
            // startPlayer.
            if (content == null || content.getSubList() == null) {
                return true;
            }

            // Downloads run in order. If track 1 fails, the task returns false at once and track 2
            // is not attempted.
            if (hasSubtitles && subtitlePath1 == null) {
                UiLog.logInfo("MinitesVideoFragment", "本地缓存没有字幕1，去下载！");
                if (content == null) {
                    UiLog.logError("MinitesVideoFragment", "字幕1下载失败");
                    return false;
                }

                VideoSubTitleInfo sub1 = content.getSubList().get(0);
                if (DownloadConstants.downloadSubtitle(getActivity(), sub1.subUrl,
                        "MINITES", content.getContentId(), 1) != DownloadDatabase.DownloadStatus.DOWNLOAD_DONE) {
                    UiLog.logError("MinitesVideoFragment", "字幕1下载失败");
                    return false;
                }
                UiLog.logInfo("MinitesVideoFragment", "字幕1下载成功");
                // Records that track 1 arrived, so applyResult can still pick it up even if track
                // 2 fails afterwards.
                firstDownloaded = true;
            }

            if (hasSubtitle2 && subtitlePath2 == null) {
                UiLog.logInfo("MinitesVideoFragment", "本地缓存没有字幕2，去下载！");
                // A second track is downloaded only if the list still has at least two entries.
                // Otherwise the result is a failure.
                if (content == null || content.getSubList() == null || content.getSubList().size() < 2) {
                    UiLog.logError("MinitesVideoFragment", "字幕2下载失败");
                    return false;
                }

                VideoSubTitleInfo sub2 = content.getSubList().get(1);
                if (DownloadConstants.downloadSubtitle(getActivity(), sub2.subUrl,
                        "MINITES", content.getContentId(), 2) != DownloadDatabase.DownloadStatus.DOWNLOAD_DONE) {
                    UiLog.logError("MinitesVideoFragment", "字幕2下载失败");
                    return false;
                }
                UiLog.logInfo("MinitesVideoFragment", "字幕2下载成功");
            }

            return true;
        }

        protected void onPostExecute(Boolean hasGetDetail) {
            applyResult(hasGetDetail);
        }

        protected void applyResult(Boolean hasGetDetail) {
            // If the fragment has been detached, the result is dropped and the player is not
            // started.
            if (getActivity() == null) {
                return;
            }

            if (content == null || content.getSubList() == null) {
                return;
            }

            // A track-1 file is looked up when everything succeeded or when at least track 1 was
            // downloaded. A track-2 file is looked up only when everything succeeded.
            if (hasGetDetail || firstDownloaded) {
                if (hasSubtitles && subtitlePath1 == null) {
                    VideoSubTitleInfo sub1 = content.getSubList().get(0);
                    String subName1 = null;
                    try {
                        subName1 = FileUtils.findDownloadedFileByHash(getActivity(),
                                "MINITES", content.getContentId(),
                                1, sub1.subUrl, true, true);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (!TextUtil.isEmpty(subName1)) {
                        subtitlePath1 = subName1;
                    }
                }

                if (hasGetDetail && hasSubtitle2 && subtitlePath2 == null) {
                    VideoSubTitleInfo sub2 = content.getSubList().get(1);
                    String subName2 = null;
                    try {
                        subName2 = FileUtils.findDownloadedFileByHash(getActivity(),
                                "MINITES", content.getContentId(), 2,
                                sub2.subUrl, true, true);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (!TextUtil.isEmpty(subName2)) {
                        subtitlePath2 = subName2;
                    }
                }
                // The player starts on both branches, so a subtitle failure only means playing
                // without the missing track.
                startPlayer();
            } else {
                UiLog.logError("MinitesVideoFragment", "fail to get subtitle from server");
                startPlayer();
            }
        }
    }

    @Override
    public String getPageName() {
        return "minites_video";
    }

    /**
     * Writes a progress record only while the player is in a playback state and content is set.
     * Any exception is swallowed, so callers on pause, stop, error and the tick are never
     * interrupted.
     */
    public void saveHistory() {
        try {
            if (videoView != null && videoView.isInPlaybackState()) {
                if (content == null) return;
                DownloadDatabase.PlayHistory record = new DownloadDatabase.PlayHistory();
                record.mCourse_id = String.valueOf(planController.getPlanId());
                record.mVideo_index = planController.getCId();
                // The position is stored in milliseconds, the unit that startPlayer reads back
                // through DbUtils.getPlayPosition.
                record.mPlay_position = (int) videoView.getCurrentPosition();
                record.mPlay_date = System.currentTimeMillis();
                record.mPlay_mid = String.valueOf(planController.getCId());
                record.mTitle = content.title;
                record.mVideo_length = content.duration;
                if (content.mediaInfo != null) {
                    record.mImg_path = content.mediaInfo.imgUrl;
                }
                // Type 3 marks an in-progress record, while saveCompletedRecord uses type 2. The
                // synced flag follows the current login state.
                record.m_type = 3;
                if (LoginHelper.isLoggedIn()) {
                    record.mRec_synced = true;
                } else {
                    record.mRec_synced = false;
                }
                DbUtils.savePlayHistory(getActivity(), record);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Records the content as fully watched by storing its position as duration times 1000 ms,
     * which startPlayer's five-second rule treats as finished. Content and planController must
     * already be set.
     */
    private void saveCompletedRecord() {
        DownloadDatabase.PlayHistory record = new DownloadDatabase.PlayHistory();
        record.mCourse_id = content.getPid();
        record.mVideo_index = content.getContentId();
        record.mPlay_position = content.duration * 1000;
        record.mPlay_date = System.currentTimeMillis();
        record.mPlay_mid = String.valueOf(planController.getCId());
        record.mTitle = content.title;
        record.mVideo_length = content.duration;
        if (content.mediaInfo != null) {
            record.mImg_path = content.mediaInfo.imgUrl;
        }
        record.m_type = 2;
        if (LoginHelper.isLoggedIn()) {
            record.mRec_synced = true;
        } else {
            record.mRec_synced = false;
        }
        DbUtils.savePlayHistory(getActivity(), record);
    }

}
