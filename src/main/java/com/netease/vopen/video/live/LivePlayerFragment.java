/*
 * Plays a live room's stream or replay inside LiveDetailActivity and switches overlay pages for
 * the waiting, ended, ready, loading and error states. The activity pushes the detail through
 * setLiveDetail, which branches on status. LIVE and PLAYBACK store the video URL and start through
 * checkNetworkAndPlay, WAIT shows the start time, and END shows the end page. The base class
 * callbacks drive recovery: a finished live stream or a play error sets pendingResume, and the
 * network listener from getPlaybackData later restarts playback, seeking a replay back to the
 * saved position. The favorite count is kept here and mirrored into the media controller, while
 * likes go to the activity.
 */
package com.netease.vopen.video.live;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.player.ne.BaseMediaController;
import com.netease.vopen.player.ne.LiveMediaController;
import com.netease.vopen.player.ne.NEVideoView;
import com.netease.vopen.net.NetUtils;
import com.netease.vopen.util.time.TimeFormatUtil;
import com.netease.vopen.video.BasePlayerFragment;
import com.netease.vopen.video.VideoPlayer;
import com.netease.vopen.video.live.bean.LiveDetailBean;
import com.netease.vopen.video.view.PlayerLoadingView;
import com.netease.vopen.view.WaitBeginLayout;

public class LivePlayerFragment extends BasePlayerFragment {
    /**
     * Set in onAttach; every like and isLiked call goes through it.
     */
    private LiveDetailActivity activity = null;
    private LiveMediaController mediaController;
    private NEVideoView videoView = null;
    private LinearLayout endView = null;
    private WaitBeginLayout waitView = null;
    private LinearLayout readyPage = null;
    private RelativeLayout errorPage = null;
    private TextView titleView = null;
    private ImageView readyButton = null;
    private TextView tagView = null;
    private TextView userCountView = null;
    /**
     * Never changed from true here; it gates the lifecycle pause and resume of the video.
     */
    private boolean autoPlay = true;
    private LiveDetailBean liveDetail = null;
    private View rootView = null;
    private int favoriteCount;
    /**
     * Set when a live stream completes or playback errors; the network listener consumes it once
     * to restart.
     */
    private boolean pendingResume = false;
    /**
     * Captured at a play error and used only to seek a PLAYBACK video after restart.
     */
    private long playbackPosition = 0;
    private PlayerLoadingView loadingView;
    private String videoUrl;
    private boolean loaded = false;

    @Override
    protected VideoPlayer getVideoView() {
        return getVideoView3();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fails fast on any other host, since the fragment calls like and isLiked on it and uses
        // it as the share callback.
        if (!(activity instanceof LiveDetailActivity)) {
            throw new IllegalStateException("PayVideoFragment should attach on LiveDetialActivity only");
        }
        this.activity = (LiveDetailActivity) activity;
        shareCallback = (LiveDetailActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = VopenApp.getInstance3();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.live_player_layout, container, false);
        bindViews(rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

    }

    @Override
    public void onResume() {
        if (autoPlay) {
            // Restarts on resume only if the user did not pause manually and the player already
            // holds a prepared source; otherwise it stays paused.
            if(!videoView.isManualPause() && videoView.isInPlaybackState()) {
                videoView.start();
            }
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        if (autoPlay) {
            // Pauses without marking a manual pause, so onResume can start playback again.
            videoView.pause();
        }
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

    private void bindViews(View rootView) {
        mediaController = (LiveMediaController) rootView.findViewById(R.id.controller);
        bindControllerListeners(rootView);
        mediaController.setOnUpListener(new LiveMediaController.OnUpListener() {
            @Override
            public void onUp() {
                // A like is sent only while not yet liked and with the network up; later "up"
                // presses do nothing.
                if (!activity.isLiked() && NetUtils.isNetworkAvailable(VopenApp.appContext)) {
                    activity.like();
                }
            }
        });

        loadingView = (PlayerLoadingView) rootView.findViewById(R.id.player_loading_page);
        videoView = (NEVideoView) rootView.findViewById(R.id.video_view);
        waitView = (WaitBeginLayout) rootView.findViewById(R.id.wait_view);
        endView = (LinearLayout) rootView.findViewById(R.id.end_view);
        readyPage = (LinearLayout) rootView.findViewById(R.id.player_ready_page);
        // Setting even a null listener makes the page clickable, so taps on it are consumed
        // instead of reaching the player below.
        readyPage.setOnClickListener(null);
        titleView = (TextView) rootView.findViewById(R.id.player_video_title);
        readyButton = (ImageView) rootView.findViewById(R.id.player_video_ready_btn);
        readyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ready button restarts from position 0 and clears the manual-pause flag
                // before the network-checked start.
                videoView.seekTo(0L);
                videoView.manualPause(false);
                checkNetworkAndPlay();
            }
        });
        tagView = (TextView) rootView.findViewById(R.id.player_tag_view);
        userCountView = (TextView) rootView.findViewById(R.id.user_count_view);
        errorPage = (RelativeLayout) rootView.findViewById(R.id.player_error_page);

        // Loading stays hidden until playback or retry shows it; player listeners are bound after
        // every view is found.
        loadingView.hide();
        bindPlayerListeners();
    }

    public void setLiveDetail(LiveDetailBean liveDetail) {
        this.liveDetail = liveDetail;
        renderStatus();
    }

    private void renderStatus() {
        // liveDetail must be non-null here; only setLiveDetail calls this, right after assigning
        // it.
        switch (liveDetail.getStatus()) {
            case WAIT:
                waitView.setStartText(TimeFormatUtil.formatDate(liveDetail.getStartDate(), "yyyy-MM-dd HH:mm:ss"));
                endView.setVisibility(View.GONE);
                break;
            case LIVE:
            case PLAYBACK:
                videoUrl = liveDetail.getVideo().getVideoUrl();
                // The controller is told whether this is live or a replay, so the same branch
                // serves both.
                mediaController.setIsLive(liveDetail.getStatus() == LiveDetailBean.LiveStatus.LIVE);
                mediaController.setTitle(liveDetail.getRoomName());
                titleView.setText("即将播放: " + liveDetail.getRoomName());
                checkNetworkAndPlay();
                reportPlay();
                break;
            case END:
                showEnd();
                break;
            default:
                break;
        }
        // The tag becomes visible for every status, but its text is set only for LIVE and
        // PLAYBACK; WAIT and END keep the layout's text.
        tagView.setVisibility(View.VISIBLE);

        if (liveDetail.getStatus() == LiveDetailBean.LiveStatus.LIVE) {
            tagView.setText("直播");
            userCountView.setVisibility(View.VISIBLE);
        } else if (liveDetail.getStatus() == LiveDetailBean.LiveStatus.PLAYBACK) {
            userCountView.setVisibility(View.INVISIBLE);
            tagView.setText("回顾");
        }
    }


    public void setUserCount(int userCount) {
        userCountView.setText(String.format(getString(R.string.liver_user_count), userCount));
    }

    public void setFavoriteNumber(int count) {
        favoriteCount = count;
        // Guarded because the activity may deliver the count before onCreateView has bound the
        // controller.
        if (mediaController != null) {
            mediaController.setFavoriteNumber(count);
        }
    }

    public void addFavorite() {
        // Local increment, e.g. 120 becomes 121, without waiting for a new server count.
        favoriteCount++;
        setFavoriteNumber(favoriteCount);
        mediaController.setHasUp(activity.isLiked());
    }


    public void showEnd() {
        endView.setVisibility(View.VISIBLE);
        waitView.setVisibility(View.GONE);
        readyPage.setVisibility(View.GONE);
        errorPage.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
    }

    @Override
    protected void onDialogCancelled() {
        endView.setVisibility(View.GONE);
        waitView.setVisibility(View.GONE);
        readyPage.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
    }

    @Override
    protected void resumePlayback() {
        endView.setVisibility(View.GONE);
        waitView.setVisibility(View.GONE);
        readyPage.setVisibility(View.GONE);
        errorPage.setVisibility(View.GONE);
    }

    public void showLoading() {
        endView.setVisibility(View.GONE);
        waitView.setVisibility(View.GONE);
        readyPage.setVisibility(View.GONE);
        errorPage.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    public void showError() {
        endView.setVisibility(View.GONE);
        waitView.setVisibility(View.GONE);
        readyPage.setVisibility(View.GONE);
        errorPage.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void prepareVideo() {
        // Does nothing until a detail is set; videoUrl is assigned only for LIVE and PLAYBACK, so
        // other states reach here with no path.
        if (liveDetail != null) {
            videoView.setBufferStrategy(1);
            videoView.setVideoPath(videoUrl);
            videoView.requestFocus();
            videoView.start();
        }
    }

    @Override
    protected BaseMediaController getMediaController() {
        return mediaController;
    }

    protected NEVideoView getVideoView3() {
        return videoView;
    }

    @Override
    public VopenApp.NetworkListener getPlaybackData() {
        // A new listener is built on each call.
        return new VopenApp.NetworkListener() {
            @Override
            public void onNetworkAvailable() {
                // The flag is cleared before restarting so later network events go to
                // checkNetworkWhilePlaying. A replay seeks back to the saved position, while a
                // live stream simply restarts.
                if(pendingResume && !videoView.isManualPause()) {
                    pendingResume = false;
                    prepareVideo();
                    if (liveDetail.getStatus() == LiveDetailBean.LiveStatus.PLAYBACK) {
                        videoView.seekTo(playbackPosition);
                    }
                } else {
                    checkNetworkWhilePlaying();
                }
            }
        };
    }

    @Override
    public View getBufferPrompt() {
        return loadingView;
    }

    @Override
    public void onPlayCompleted() {
        // A finished live stream is marked for restart on the next network event. A finished
        // replay returns to the ready page and is marked manually paused, so neither onResume nor
        // the network listener restarts it.
        switch (liveDetail.getStatus()) {
            case LIVE:
                pendingResume =  true;
                break;
            case PLAYBACK:
                onDialogCancelled();
                videoView.pause();
                videoView.manualPause(true);
                mediaController.hide();
                break;
            default:
                break;
        }

    }

    @Override
    public void onPrepared() {

    }

    @Override
    public void onPlayError() {
        // Records where playback failed so a replay can resume there.
        pendingResume = true;
        playbackPosition = videoView.getCurrentPosition();
    }

}
