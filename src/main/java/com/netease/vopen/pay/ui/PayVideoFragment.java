/*
 * Plays one paid course item at a time in a video view, and switches the ready, loading and error
 * overlays around it. The host activity calls loadMusic, which stores the item and starts the
 * inherited network check and play sequence. A playback error sets pendingRetry, and the network
 * listener then rebuilds the player and seeks back to the saved position. Each fragment pause and
 * resume writes a local play record, uploads it and posts a record-change event. The video's own
 * pause and resume callbacks time how long each item is watched and send that total as analytics,
 * and each stall is reported with its length.
 */
package com.netease.vopen.pay.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.netease.vopen.R;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.audio.lib.AudioAction;
import com.netease.vopen.audio.lib.service.AudioService;
import com.netease.vopen.db.VideoRecordTable;
import com.netease.vopen.event.ChangeEvent;
import com.netease.vopen.freecard.FreeCardManager;
import com.netease.vopen.pay.beans.PayMusicInfo;
import com.netease.vopen.pay.record.PlayRecordUploader;
import com.netease.vopen.player.ne.BaseMediaController;
import com.netease.vopen.player.ne.NEVideoView;
import com.netease.vopen.crash.Logger;
import com.netease.vopen.util.stats.Analytics;
import com.netease.vopen.video.BasePlayerFragment;
import com.netease.vopen.video.VideoPlayer;
import com.netease.vopen.video.pay.view.PayMediaController;
import com.netease.vopen.video.view.PlayerLoadingView;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * Video Player Fragment
 */
public class PayVideoFragment extends BasePlayerFragment {

    /**
     * Host activity, asked for the current item when timing starts; the cast in onAttach fails
     * unless the host is a PayVideoActivity.
     */
    private PayVideoActivity payActivity;

    /**
     * Wall-clock time of the last video resume; the next accumulatePlayTime adds the span since
     * then to totalPlayTime.
     */
    private long resumeTimeMillis;

    /**
     * Milliseconds watched of the item in lastMid, summed over resumed spans; reset to zero when
     * timing moves to another item.
     */
    private long totalPlayTime;

    /**
     * Item and course whose watch time is being gathered; while lastMid is empty nothing has been
     * timed, so onDestroy sends no stats.
     */
    private String lastMid;
    private String lastCourseId;

    /**
     * Fallback content id for buffer reports when no item is loaded.
     */
    private String pendingCourseId;

    private NEVideoView videoView = null;

    private RelativeLayout readyPage = null;
    private ImageView readyButton = null;

    private RelativeLayout errorPage = null;
    private ImageView errorBackButton = null;
    
    private PayMusicInfo musicInfo = null;

    private View rootView = null;

    /**
     * Set by a playback error so that the next network-available callback rebuilds the player and
     * seeks back to position instead of only resyncing.
     */
    private boolean pendingRetry = false;

    private PayMediaController controller;
    private PlayerLoadingView loadingView;
    private boolean stateRestored;

    /**
     * Created on the first saveRecord and reused afterwards.
     */
    private PlayRecordUploader playRecordUploader;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The same host also serves as the base class's share callback.
        shareCallback = (PayVideoActivity) activity;
        payActivity = (PayVideoActivity)activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(savedInstanceState != null)
        {
            stateRestored = true;
        }
        else
        {
            stateRestored = false;
        }
        app = VopenApp.getInstance3();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.pay_player_layout, container, false);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Pauses background audio so it does not play over the video.
        if (AudioService.isPlaying()) {
            AudioAction.pause();
        }
    }

    @Override
    public void onResume() {        
        // Restarts only a video that the fragment itself paused in the background; a user pause or
        // a failed network check leaves it paused.
        if (pauseInBackground && videoView.isInPlaybackState()) {
            if (!getVideoView().isManualPause()) {
                if (checkNetworkWhilePlaying()) {
                    videoView.start();
                }

            }
        }
        saveRecord();
        super.onResume();;
    }

    @Override
    public void onPause() {
        if (pauseInBackground) {
            videoView.pause();
        }
        // Keeps the pause point in the shared position field that the ready button and the network
        // retry seek to.
        position = videoView.getCurrentPosition();
        saveRecord();
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        // Sends the watch time gathered for the last item, which counts only spans already closed
        // by a pause or an item switch.
        if(!TextUtils.isEmpty(lastMid)) {
            sendPlayStats(lastMid, lastCourseId, totalPlayTime);
        }
        abandonAudioFocus();
    }

    private void saveRecord()
    {
        // Needs a loaded item, so before loadMusic nothing is saved, uploaded or posted.
        if (null != musicInfo && null != videoView) {

            long currentPosition = videoView.getCurrentPosition();
            VideoRecordTable.VideoPlayRecord record =  VideoRecordTable.createRecord(musicInfo, currentPosition);
            VideoRecordTable.getInstance(getContext()).save(record);

            if(null == playRecordUploader)
            {
                playRecordUploader = new PlayRecordUploader();
            }

            String courseId = String.valueOf(musicInfo.getCourseId());
            String mid = musicInfo.getMid();
            String pid = musicInfo.getPid();
            // Milliseconds to whole seconds, truncated: 95,400 ms gives 95.
            int timePos = (int) (currentPosition / 1000);

            playRecordUploader.upload(pid, mid, courseId, timePos, true);

            //通知更新声音最新观看记录
            EventBus.getDefault().post(new ChangeEvent(ChangeEvent.ChangeType.RECORD_CHANGE,
                    new ChangeEvent.RecordChangeData(courseId, mid, pid, timePos)));
        }
    }

    private View backButton;

    private void initViews(View view) {
        controller = (PayMediaController) view.findViewById(R.id.controller);
        backButton = view.findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In full screen the back control leaves full screen instead of closing the
                // screen.
                if (controller.isFullScreen()) {
                    fullScreenListener.onExitFullScreen();
                } else {
                    getActivity().finish();
                }
            }
        });
        loadingView = (PlayerLoadingView)view.findViewById(R.id.player_loading_page);
        videoView = (NEVideoView) view.findViewById(R.id.video_view);

        readyPage = (RelativeLayout)view.findViewById(R.id.player_ready_page);
        // A null listener still makes the overlay clickable, so taps on it are consumed and do not
        // reach the views beneath.
        readyPage.setOnClickListener(null);
        readyButton = (ImageView) view.findViewById(R.id.player_video_ready_btn);
        readyButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Not being in playback state means the stream was stopped, for example by
                // onPlayCompleted, so play restarts from zero with the manual pause flag cleared;
                // otherwise the paused stream simply continues.
                if (!getVideoView().isInPlaybackState()) {
                    position = 0;
                    videoView.seekTo(0);
                    videoView.manualPause(false);
                    checkNetworkAndPlay();
                } else if (checkNetworkWhilePlaying()) {
                    getVideoView().start();
                    requestAudioFocus();
                }
            }
        });

        errorPage = (RelativeLayout)view.findViewById(R.id.player_error_page);
        bindControllerListeners(view);
        
        //播放显示loading进度条
        loadingView.showProgress();
        bindPlayerListeners();

        videoView.setPauseResumeListener(new VideoPlayer.PauseResumeListener() {


            @Override
            public void onPaused() {
                // Closes the current timed span so pauses are not counted as watch time.
                abandonAudioFocus();
                // 暂停计时
                accumulatePlayTime();
            }

            @Override
            public void onResumed() {
                // Each resume opens a new timed span and, if the current item changed, first
                // flushes the previous item's total.
                requestAudioFocus();

                // 开始计时
                startTracking();
                loadingView.setVisibility(View.GONE);
                resumePlayback();
            }
        });

        videoView.setOnBufferChangeListener(new VideoPlayer.BufferChangeListener() {
            @Override
            public void onBufferStart() {
                recordBufferStart();
            }

            @Override
            public void onBufferEnd() {
                reportBufferEnd();
            }
        });
        errorBackButton = (ImageView) view.findViewById(R.id.err_back);
        errorBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != getActivity()) {
                    getActivity().finish();
                }
            }
        });
    }

    /**
     * 设置要播放的节目并开始加载
     * @param musicInfo
     */
    public void loadMusic(PayMusicInfo musicInfo) {
        // The item must be stored before the play sequence starts, since prepareVideo returns
        // early without it.
        this.musicInfo = musicInfo;
        loadingView.setLoadingMsg(musicInfo.getTitle());

        loadingView.reset();
        resetPlayback();
    }
    

    private void resetPlayback() {
        checkNetworkAndPlay();
        reportPlay();
    }

    @Override
    protected void resumePlayback() {
        Logger.debug("PayVideoFragment/NEVideo", "showPlayerPage");
        // Hides the ready and error overlays only; the loading view is hidden by the resume
        // callback just before this call.
        readyPage.setVisibility(View.GONE);
        errorPage.setVisibility(View.GONE);
    }

    public void showLoading() {
        Logger.debug("PayVideoFragment/NEVideo", "showLoading");
        readyPage.setVisibility(View.GONE);
        errorPage.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    public void showError() {
        Logger.debug("PayVideoFragment/NEVideo", "showErr");
        readyPage.setVisibility(View.GONE);
        errorPage.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Used both when a dialog is dismissed and when playback completes, leaving the ready overlay
     * up so the user can start again.
     */
    @Override
    protected void onDialogCancelled() {
        Logger.debug("PayVideoFragment/NEVideo", "showReadyView");
        readyPage.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        errorPage.setVisibility(View.GONE);
    }

    @Override
    public void prepareVideo()
    {
        if(null == musicInfo)
        {
            return;
        }
        if(null == musicInfo)
        {
            return;
        }
        videoView.setBufferStrategy(1);
        setVideoPath(musicInfo.getSource());
        // Clears a manual pause left by a finished play, so the start below is not blocked.
        videoView.manualPause(false);
        videoView.start();
    }

    @Override
    protected BaseMediaController getMediaController() {
        return controller;
    }
    
    @Override
    protected VideoPlayer getVideoView() {
        return videoView;
    }
    
    @Override
    public VopenApp.NetworkListener getPlaybackData() {
        return new VopenApp.NetworkListener() {
            
            @Override
            public void onNetworkAvailable() {
                // After an error the player is rebuilt and sent back to the position saved in
                // onPlayError.
                if (pendingRetry) {
                    pendingRetry = false;
                    prepareVideo();
                    Logger.debug("PPOS", "onNetworkChange : mPos" + DateUtils.formatElapsedTime(position / 1000));
                    videoView.seekTo(position);
                } else {
                    // With no pending error, a passing network check seeks the video to its own
                    // current position.
                    if (checkNetworkWhilePlaying()) {
                        videoView.seekTo(videoView.getCurrentPosition());
                    }
                }

            }
        };
    }

    @Override
    public View getBufferPrompt() {
        return loadingView;
    }

    @Override
    public void onPlayCompleted()
    {
        // Shows the ready overlay and fully stops the stream, which sends the ready button down
        // its restart-from-zero branch.
        onDialogCancelled();
        abandonAudioFocus();
        videoView.pause();
        videoView.stopPlayback();
        // Marks the stop as a user pause so onResume does not restart it.
        videoView.manualPause(true);
    }

    @Override
    public void onPrepared(){
    }

    @Override
    public void onPlayError()
    {
        pendingRetry = true;
        // Saves the failure point for the retry in the network listener.
        position = videoView.getCurrentPosition();
        Logger.debug("PPOS", "onError : mPos" + DateUtils.formatElapsedTime(position / 1000));
        showError();
    }
    
    private void setVideoPath(String path) {
        videoView.setVideoPath(path);
    }

    int bufferSeconds;
    int positionSeconds;
    private void recordBufferStart() {
        if (null != musicInfo) {
            // With no item loaded, pid and mid keep their last values and the content id falls
            // back to pendingCourseId.
            pid = musicInfo.getPid();
            mid = musicInfo.getMid();
        }
        contentId = null != musicInfo ? String.valueOf(musicInfo.getCourseId()) : pendingCourseId;
        bufferStartMillis = System.currentTimeMillis();
        // Float division then truncation: 12,750 ms gives 12 s.
        positionSeconds = (int) (videoView.getCurrentPosition() / 1000f);
    }

    private void reportBufferEnd() {
        // Length of the stall that began at recordBufferStart, in truncated seconds: 2,400 ms
        // reports 2, and a stall under one second reports 0.
        bufferSeconds = (int) ((System.currentTimeMillis() - bufferStartMillis) / 1000);
        FreeCardManager.getInstance().recordBuffering(pid, mid, contentId, bufferStartMillis, bufferSeconds, positionSeconds);
    }

    long bufferStartMillis;
    String contentId;
    String pid;
    String mid;

    /**
     * 开始统计
     */
    private void startTracking() {
        // Timing needs both the host and a current item; otherwise no span is opened and
        // resumeTimeMillis keeps its old value.
        if (null != payActivity && null != payActivity.findCurrentMusicInfo()) {
            PayMusicInfo current = payActivity.findCurrentMusicInfo();
            if (TextUtils.isEmpty(lastMid)) {
                lastMid = current.getMid();
                lastCourseId = String.valueOf(current.getCourseId());

            } else if (!lastMid.equals(current.getMid())) {
                // A different item closes the old item's span against the previous resume time
                // before switching; resumed at 1,000 and switched at 61,000 ms adds 60,000, so
                // playlength 60 is sent if nothing was gathered earlier.
                accumulatePlayTime();
                sendPlayStats(lastMid, lastCourseId, totalPlayTime);
                totalPlayTime = 0;
                lastMid = current.getMid();
                lastCourseId = String.valueOf(current.getCourseId());
            }

            // Every call starts a new span, whether the item is new, changed or the same.
            resumeTimeMillis = System.currentTimeMillis();
        }
    }
    /**
     * 累积播放时间
     */
    private void accumulatePlayTime() {
        totalPlayTime += System.currentTimeMillis() - resumeTimeMillis;
    }

    /**
     * 发送视频播放时长统计
     *
     * @param mid
     * @param playLengthMillis 播放时长[毫秒]
     */
    private void sendPlayStats(String mid, String pid, long playLengthMillis) {
        // The pid entry carries the second argument, which in both calls here is the course id.
        Map<String, String> map = new HashMap<>();
        map.put("mid", mid);
        map.put("pid", pid);
        // Integer division to whole seconds: 59,999 ms gives "59".
        map.put("playlength", playLengthMillis / 1000 + "");
        String email = VopenApp.getInstance().getUserEmail();
        // The email entry is added only when the signed-in email is non-empty.
        if (!TextUtils.isEmpty(email)) {
            map.put("email", email);
        }
        map.put("contentType", "paid");
        Analytics.onEvent(getActivity(), "VP", map);
        Logger.debug("PayVideoFragment/NEVideo", "Audio DA >>>>>>>>>>>>>>>>>>>>" + map);
    }
    
    /**
     * 传入播放位置（s）
     * @param position
     */
    public void setStartPosition(int position) {
        // Seconds to milliseconds, so 90 becomes 90,000, stored in the shared position field that
        // later seeks use.
        this.position = position * 1000;
    }

    @Override
    public void onControllerShown() {
        super.onControllerShown();
        // The back button follows the controller only in full screen; in normal view its
        // visibility is left alone.
        if (controller.isFullScreen() && null != backButton) {
            backButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onControllerHidden() {
        super.onControllerHidden();
        if (controller.isFullScreen() && null != backButton) {
            backButton.setVisibility(View.GONE);
        }
    }
}
