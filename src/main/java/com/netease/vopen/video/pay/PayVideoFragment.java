/*
 * Player for paid videos. loadVideo stores the video, shows the loading view with its title, and
 * starts the inherited network check and play report. prepareVideo asks VideoDecryptor to decrypt
 * the media using the video's plid, mid, media url, key url and iv. decryptCallback then turns the
 * returned rtid into a path through FreeCardManager and starts playback. On a playback error the
 * fragment saves the position, shows the error page and sets needResume, so the listener from
 * getPlaybackData re-prepares and seeks back once the network returns.
 */
package com.netease.vopen.video.pay;

import android.app.Activity;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.netease.vopen.R;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.encrypt.video.VideoDecryptor;
import com.netease.vopen.freecard.FreeCardManager;
import com.netease.vopen.player.ne.BaseMediaController;
import com.netease.vopen.player.view.SVideoView;
import com.netease.vopen.crash.Logger;
import com.netease.vopen.video.BasePlayerFragment;
import com.netease.vopen.video.VideoPlayer;
import com.netease.vopen.video.pay.bean.PayVideoBean;
import com.netease.vopen.video.pay.view.PayMediaController;
import com.netease.vopen.video.view.PlayerLoadingView;

/**
 * <p/>
 * 付费视频播放器
 */
public class PayVideoFragment extends BasePlayerFragment {

    private PayMediaController controller;
    private SVideoView videoView = null;

    private PayVideoBean videoBean = null;

    private boolean restored;

    private View rootView = null;

    @Override
    protected VideoPlayer getVideoView() {
        return getSVideoView();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The host activity must implement PayVideoCallback, or this cast throws
        // ClassCastException at attach time.
        shareCallback = (PayVideoCallback) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (null == savedInstanceState) {
            restored = false;
        } else {
            restored = true;
        }

        app = VopenApp.getInstance3();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.pay_player_layout, container, false);

        initViews(rootView);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    @Override
    public void onResume() {
        // Resumes only when background pausing is on, the player is in a playback state and the
        // user did not pause by hand. A manual pause or a finished video therefore stays paused.
        if (pauseInBackground && videoView.isInPlaybackState() && !getSVideoView().isManualPause()) {
            videoView.start();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        if (pauseInBackground) {
            videoView.pause();
        }

        // The position is saved on every pause, whether or not playback was actually paused.
        position = videoView.getCurrentPosition();

        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private PlayerLoadingView loadingView;
    private LinearLayout readyPage = null;
    private ImageView readyButton = null;
    private RelativeLayout errorPage = null;

    private void initViews(View view) {
        controller = (PayMediaController) view.findViewById(R.id.controller);
        controller.setOnBackListener(new BaseMediaController.OnBackListener() {
            @Override
            public void onBack() {
                // Back leaves full screen first, and finishes the activity only from the normal
                // window.
                if (controller.isFullScreen()) {
                    fullScreenListener.onExitFullScreen();
                } else {
                    getActivity().finish();
                }
            }
        });

        loadingView = (PlayerLoadingView) view.findViewById(R.id.player_loading_page);
        videoView = (SVideoView) view.findViewById(R.id.video_view);

        readyPage = (LinearLayout) view.findViewById(R.id.player_ready_page);
        // Setting even a null listener makes the ready page clickable, so taps on it are consumed
        // and do not reach the views below.
        readyPage.setOnClickListener(null);
        readyButton = (ImageView) view.findViewById(R.id.player_video_ready_btn);
        readyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replay starts from 0 and clears the manual pause flag that onPlayCompleted set,
                // then goes through the network check again.
                position = 0;
                videoView.seekTo(position);
                videoView.manualPause(false);
                checkNetworkAndPlay();
            }
        });

        errorPage = (RelativeLayout) view.findViewById(R.id.player_error_page);

        bindControllerListeners(view);
        loadingView.init();

        bindPlayerListeners();

        videoView.setPauseResumeListener(new VideoPlayer.PauseResumeListener() {

            @Override
            public void onPlayPaused() {

            }

            @Override
            public void onPlayResumed() {
                // When playback resumes the loading view is hidden, and resumePlayback hides the
                // ready and error pages.
                loadingView.setVisibility(View.GONE);
                resumePlayback();
            }
        });

        videoView.setOnBufferChangeListener(new VideoPlayer.BufferChangeListener() {

            @Override
            public void onBufferStart() {
                // Each buffering start records where and when it began; the matching end reports
                // how long it lasted.
                recordStart();
            }

            @Override
            public void onBufferEnd() {
                reportPlayback();
            }
        });
    }

    public void loadVideo(PayVideoBean video) {
        this.videoBean = video;
        // video must be non-null, because its title is read right away.
        loadingView.setLoadingMsg(videoBean.title);
        loadingView.startLoading();
        prepare();
    }

    private void prepare() {
        checkNetworkAndPlay();
        reportPlay();
    }

    @Override
    protected void resumePlayback() {
        Logger.log("PayVideoFragment/NEVideo", "showPlayerPage");
        readyPage.setVisibility(View.GONE);
        errorPage.setVisibility(View.GONE);
    }

    public void showLoading() {
        Logger.log("PayVideoFragment/NEVideo", "showLoading");
        readyPage.setVisibility(View.GONE);
        errorPage.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    public void showError() {
        Logger.log("PayVideoFragment/NEVideo", "showErr");
        readyPage.setVisibility(View.GONE);
        errorPage.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
    }

    @Override
    protected void onDialogCancelled() {
        Logger.log("PayVideoFragment/NEVideo", "showReadyView");
        readyPage.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        errorPage.setVisibility(View.GONE);
    }

    @Override
    public void prepareVideo() {
        // Does nothing before loadVideo. The decryptor answers through decryptCallback.
        if (null != videoBean) {
            VideoDecryptor.getInstance(VopenApp.appContext).decrypt(videoBean.plid, videoBean.mid,
                    videoBean.mediaInfo.mediaUrl, videoBean.mediaInfo.keyUrl, videoBean.mediaInfo.iv,
                    decryptCallback);
        }
    }

    @Override
    protected BaseMediaController getMediaController() {
        return controller;
    }

    protected SVideoView getSVideoView() {
        return videoView;
    }

    /**
     * Set by onPlayError and cleared on the next network recovery, which then re-prepares the
     * video instead of only seeking.
     */
    private boolean needResume = false;
    VideoDecryptor.DecryptCallback decryptCallback = new VideoDecryptor.DecryptCallback() {

        @Override
        public void onDecrypted(String rtid) {
            // A callback that arrives with no bound video is dropped. Otherwise the decrypted rtid
            // becomes the player path and playback starts at once.
            if (videoBean != null) {
                videoView.setBufferStrategy(1);
                startPlayer(rtid);
                videoView.start();
            }
        }

        @Override
        public void onDecryptFailed() {
            showError();
        }
    };

    @Override
    public VopenApp.NetworkListener getPlaybackData() {
        return new VopenApp.NetworkListener() {
            @Override
            public void onNetworkAvailable() {

                if (needResume) {
                    needResume = false;
                    prepareVideo();
                    // The log shows the saved position in whole seconds: 125000 / 1000 = 125,
                    // formatted as 02:05.
                    Logger.log("PPOS", "onNetworkChange : mPos" + DateUtils.formatElapsedTime(position / 1000));
                    videoView.seekTo(position);
                } else {
                    // With no pending error, the player re-seeks to its current position only when
                    // checkNetworkWhilePlaying returns true.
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
    public void onPrepared() {
    }

    @Override
    public void onPlayCompleted() {
        // Shows the ready page, stops the stream and marks a manual pause, so onResume does not
        // restart it.
        onDialogCancelled();
        videoView.pause();
        videoView.stopPlayback();
        videoView.manualPause(true);
    }

    @Override
    public void onPlayError() {
        // Remembering the position lets the network listener resume playback from here.
        needResume = true;
        position = videoView.getCurrentPosition();
        Logger.log("PPOS", "onError : mPos" + DateUtils.formatElapsedTime(position / 1000));
        showError();
    }

    private String videoPath;
    String plid;
    String mid;
    String playedPath;
    long startTime;
    int startPosition;
    int elapsedSeconds;

    private void startPlayer(String rtid) {
        // FreeCardManager maps the rtid to the path that is actually played, and recordStart later
        // reports that path.
        videoPath = FreeCardManager.getInstance().getFreeUrl(rtid);
        videoView.setVideoPath(videoPath);
    }

    private void recordStart() {
        // plid and mid keep their old values if no video is bound.
        if (videoBean != null) {
            plid = videoBean.plid;
            mid = videoBean.mid;
        }

        playedPath = videoPath;
        startTime = System.currentTimeMillis();
        // startPosition is in whole seconds, so a position of 83500 gives 83.
        startPosition = (int) (videoView.getCurrentPosition() / 1000f);
    }

    private void reportPlayback() {
        // Whole seconds since the last recordStart, so 2700 ms of buffering reports 2.
        elapsedSeconds = (int) ((System.currentTimeMillis() - startTime) / 1000);

        FreeCardManager.getInstance().reportBuffer(plid, mid, playedPath, startTime, elapsedSeconds, startPosition);
    }
}
