/*
 * Hosts a free (non-paid) video player screen: it binds the player, its controller, overlay pages
 * and popup selectors for speed, clearness and subtitle size, and routes gestures and clicks to
 * them. A playback run starts with setVideo, which calls prepareVideo to reset speed and overlays
 * and then the inherited tryPlay; doPlayVideo in turn calls checkAndLoadSubtitles, which either
 * calls playVideo at once or first downloads missing subtitle files in a SubtitleLoadTask.
 * playVideo picks a local cached file or a free-flow stream URL, then seeks to a remembered
 * position. Shared fields such as playPosition, speedIndex, playMode, networkWasLost and the two
 * subtitle slots carry state between these callbacks. Positions are saved to the local play-record
 * database on pause, stop, error and after each seek in playVideo, and are uploaded for sync when
 * the user is logged in.
 */
package com.netease.vopen.video.free.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.netease.neliveplayer.sdk.NELivePlayer;
import com.netease.vopen.R;
import com.netease.vopen.app.AppTracker;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.beans.DetailBean;
import com.netease.vopen.beans.RecordSyncBean;
import com.netease.vopen.beans.VideoBean;
import com.netease.vopen.beans.VideoSubTitleInfo;
import com.netease.vopen.db.AudioDbHelper;
import com.netease.vopen.db.DbBeans;
import com.netease.vopen.dialog.tip.TipManager;
import com.netease.vopen.download.SubtitleDownloadManager;
import com.netease.vopen.freeflow.FreeFlowManager;
import com.netease.vopen.player.ne.BaseMediaController;
import com.netease.vopen.player.ne.NEVideoView;
import com.netease.vopen.util.RecordSyncUploader;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.helper.BackgroundAudioManager;
import com.netease.vopen.util.helper.StatisticsUtil;
import com.netease.vopen.util.device.BrightnessUtils;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.GalaxyReporter2;
import com.netease.vopen.util.galaxy.bean.VVXBean;
import com.netease.vopen.util.subtitle.AssetUtils;
import com.netease.vopen.crash.Logger;
import com.netease.vopen.util.net.NetworkUtil2;
import com.netease.vopen.util.text.StringUtils;
import com.netease.vopen.video.Base4GTipVideoFragment;
import com.netease.vopen.video.PlayerVideoState;
import com.netease.vopen.video.listener.OnCompletionListener;
import com.netease.vopen.video.tip.NetworkTipHelper;
import com.netease.vopen.video.free.AudioPlayService;
import com.netease.vopen.video.free.BackRcmdFragment;
import com.netease.vopen.video.free.Clearness;
import com.netease.vopen.video.free.DirFullFragment;
import com.netease.vopen.video.free.player.FreeMediaPlayerView;
import com.netease.vopen.video.free.ui.FreeVideoSetView.SetItem;
import com.netease.vopen.video.view.PlayerLoadingView;
import com.netease.vopen.view.SubtitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * Relies on inherited state such as videoActivity, app, playPosition and fullScreenHandler and on
 * base methods such as tryPlay, checkPlaybackNetwork and initBaseListeners; it implements
 * OnClickListener so that one id-based switch serves most popup and control buttons.
 */
public class FreeVideoFragment extends Base4GTipVideoFragment
        implements OnClickListener {

    private static final String TAG = "FreeVideoFragment";

    /**
     * Set in onAttach from the host activity; most methods use it without a null check, so they
     * assume the fragment is attached.
     */
    private FreeVideoActivity hostActivity;
    /**
     * Created and registered in onCreate and unregistered in onDestroy, so the two calls must stay
     * paired on the same instance.
     */
    private BroadcastReceiver receiver;

    /**
     * Still wired: the portrait back view forwards its clicks here, and lock and unlock make it
     * visible.
     */
    @Deprecated
    private View backButton;
    /**
     * The actual player; getVideoPlayer returns this same object, so base-class calls on the
     * player reach this view.
     */
    private FreeMediaPlayerView videoView = null;
    private PlayerLoadingView loadingView;
    private RelativeLayout readyPage = null;
    private ImageView readyButton = null;
    private RelativeLayout errorPage = null;
    private TextView errorText = null;
    private View errorClickView = null;
    private View reportView = null;
    private LinearLayout moreControlLayout = null;
    private View portBackView;
    private FreeMediaController controller;
    private LinearLayout audioSwitchLayout = null;
    private LinearLayout landAudioLayout = null;
    private LinearLayout audioModeView = null;

    private LinearLayout fullControlLayout = null;
    private FreeVideoSetView clearnessSetView;
    private TextView clearnessText;

    private SeekBar soundSeekBar;
    private SeekBar lightSeekBar;

    private AudioManager audioManager;
    /**
     * Filled by loadVolume just before the full-screen popup converts it to a percentage.
     */
    private int currentVolume;
    /**
     * Screen brightness on a 0 to 255 scale, read from the device in onCreate and updated by the
     * brightness seek bar and gestures.
     */
    private int brightness;
    /**
     * Brightness on a 0 to 100 scale, set only by the brightness gesture; 0 means not set yet, and
     * the popup then derives a percent from brightness.
     */
    private int brightnessPercent;

    private VideoBean video = null;
    private View rootView = null;
    private boolean hasPendingSeek = false;
    /**
     * Mirrors onEnterFullScreen and onExitFullScreen; it decides which popup more_controll opens
     * and how refreshSubtitleViews restyles subtitles.
     */
    private boolean fullScreen;

    /**
     * In AUDIO mode onPause and onStop leave playback running and pause/resume callbacks refresh
     * the audio service notification.
     */
    private PlayMode playMode = PlayMode.VIDEO;

    private RelativeLayout guideLayout;

    private NetworkTipHelper networkTipHelper;

    private ActionListener actionListener;

    enum PlayMode {
        VIDEO, AUDIO
    }

    /**
     * Assigned in bindListeners rather than bindViews, so it is null until bindListeners has run.
     */
    private RelativeLayout playCompleteLayout;

    /**
     * The landscape speed selector, the portrait speed popup and the controller each show the
     * chosen speed; every speed handler updates the others so they stay in sync.
     */
    private FreeVideoSetView landSpeedView;
    private LinearLayout portSpeedLayout;
    private FreeVideoSetView chooseSpeedView;

    /**
     * Indexed by speedIndex; for example index 2 gives a rate of 1.5f, which onPrepared reapplies
     * to each newly prepared stream.
     */
    private float[] speedRates = new float[]{
            1, 1.25f, 1.5f
    };
    /**
     * Reset to 0 in prepareVideo, on completion and in onPlaybackCompletion, so a new video starts
     * at 1x.
     */
    private int speedIndex = 0;

    private DirFullFragment dirFragment;

    private BackRcmdFragment recommendFragment;

    private LinearLayout backForwardPanel;
    private ImageView backwardIcon;
    private TextView curTimeText;
    private TextView separatorText;
    private TextView totalTimeText;

    private LinearLayout subtitleLayer;
    /**
     * Slot 1 and slot 2 map to the first and second entries of the video's subtitle list;
     * hasSubtitleN means the list offers that track and subtitlePathN is its local file path, or
     * null until a lookup or download succeeds.
     */
    private SubtitleView subtitleView1;
    private FreeVideoSetView subtitleSetView1;
    private FreeVideoSetView subtitleSetView2;
    private SubtitleView subtitleView2;

    private LinearLayout subtitleSelectLayout;

    private View subtitleSpace;
    private boolean hasSubtitle1;
    private boolean hasSubtitle2;
    private String subtitlePath1;
    private String subtitlePath2;
    private String subtitleName1;
    private String subtitleName2;

    /**
     * Starts as an empty string so the non-null check in reportVvx passes on the first report;
     * each report stores the reported video's mid.
     */
    private String lastMid = "";
    private PlaybackStateListener playbackListener;
    private OnCompletionListener completionListener;
    /**
     * Holds the most recent SubtitleLoadTask; the task constructor cancels a still-running
     * predecessor before replacing it.
     */
    private SubtitleLoadTask subtitleTask;

    /**
     * Both fields receive the same activity; the cast throws ClassCastException if the host is not
     * a FreeVideoActivity.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        videoActivity = (FreeVideoActivity) activity;
        hostActivity = (FreeVideoActivity) activity;

    }

    /**
     * Brightness is sampled here so the popup can show a percentage before the user has touched
     * any brightness control.
     */
    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        app = VopenApp.getInstance3();

        brightness = BrightnessUtils.getBrightness(getActivity());

        registerNetworkReceiver();
    }

    /**
     * Left empty; all view setup happens in onCreateView.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Saves the position before pausing because savePlayPosition writes only while the player is
     * playing; the pause is skipped once after suppressPauseOnce, and the flag is cleared so
     * suppression covers a single pause.
     */
    @Override
    public void onPause() {
        saveCurrentPosition();
        super.onPause();
        Logger.debug(TAG, " mVideoView.isInPlaybackState()：" + videoView.isInPlaybackState() + " startintCmt ： "
                + suppressPause);
        if (playMode == PlayMode.VIDEO && videoView.isInPlaybackState() && !suppressPause) {
            videoView.pause();
        }
        suppressPause = false;
    }

    /**
     * Restarts playback only when the player is prepared and the pause was not made by the user,
     * for example by double tap or the guide overlay.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (videoView.isInPlaybackState()) {
            if (!videoView.isManualPause()) {
                videoView.start();
            }
        }
    }

    /**
     * Stops the player and unregisters the broadcast receiver registered in onCreate.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        videoView.stopPlayback();
        getActivity().unregisterReceiver(receiver);
    }

    /**
     * bindViews must run before bindListeners because the listeners use the fields it fills;
     * bindViews also reads the rootView field, so the assignment here must come first.
     */
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.free_video, container, false);
        bindViews(rootView);
        bindListeners(rootView);
        return rootView;
    }

    /**
     * Same save-then-pause as onPause, followed by a view report under the last keyword; reportVvx
     * sends nothing unless the player is still in playback state.
     */
    @Override
    public void onStop() {
        saveCurrentPosition();
        if (playMode == PlayMode.VIDEO && videoView.isInPlaybackState() && !suppressPause) {
            getVideoPlayer().pause();
        }
        reportVvx(keyword);
        super.onStop();
    }

    /**
     * videoId keeps the mid of the first video set, so later episodes report it as referer_id and
     * _rec_pk; loadingView must already exist, so this needs onCreateView to have run.
     */
    public void setVideo(VideoBean video) {
        Logger.debug(TAG, "---setVideoOnline---");

        if (TextUtils.isEmpty(videoId)) {
            videoId = video.mid;
        }

        this.video = video;
        loadingView.setLoadingMsg(video.getTitle());
        loadingView.showLoadingMsg();
        this.video.initDefultClearness();
        prepareVideo();
    }

    /**
     * Skips everything when the fragment is not attached; otherwise it resets speed in all four
     * holders, clears the controller's subtitle flag, shows loading, triggers the subtitle
     * prefetch and starts playback before rebuilding the clearness selector.
     */
    private void prepareVideo() {
        Logger.debug(TAG, "---doPrepare---");
        if (hostActivity != null) {
            videoView.setSpeed(0);
            landSpeedView.setCurrent(0);
            chooseSpeedView.setCurrent(0);
            controller.setSpeed(0);
            speedIndex = 0;
            controller.setHasSubtile(false);
            showLoadingState();
            downloadSubtitleFiles();
            hideAnthology();
            tryPlay();
            resetPlayerState();

            // Items are added in the order SHD, HD, SD; the clearness click handler in
            // initControls maps positions 0, 1 and 2 back to those types, so both orders must
            // match.
            List<FreeVideoSetView.SetItem> items = new ArrayList<FreeVideoSetView.SetItem>();
            SetItem shd = new SetItem("高清", video.hasClearType(Clearness.SHD));
            SetItem hd = new SetItem("标清", video.hasClearType(Clearness.HD));
            SetItem sd = new SetItem("流畅", video.hasClearType(Clearness.SD));
            items.add(shd);
            items.add(hd);
            items.add(sd);

            // Selects the item that matches the current clearness, for example HD gives item 1 and
            // any unlisted type falls back to item 0.
            int defaultItem;
            switch (video.getClearNessType()) {
                case SD:
                    defaultItem = 2;
                    break;
                case HD:
                    defaultItem = 1;
                    break;
                case SHD:
                default:
                    defaultItem = 0;
                    break;
            }
            // Hides the episode button when the detail lists one video or none; a null list takes
            // the else branch and leaves it visible.
            if ((hostActivity.getDetailBean().videoList != null)
                    && (hostActivity.getDetailBean().videoList.size() <= 1)) {
                controller.findViewById(R.id.show_all_video_land).setVisibility(View.GONE);
            } else {
                controller.findViewById(R.id.show_all_video_land).setVisibility(View.VISIBLE);
            }
            clearnessSetView.setItems("画质:", items, defaultItem);
        }
    }

    /**
     * Records the start time and clears old subtitle text before checkAndLoadSubtitles sets the
     * stream and seeks; if the guide overlay is still up, it is dismissed and playback allowed.
     */
    @Override
    public void doPlayVideo() {
        Logger.debug(TAG, "---doPlayVideo---");
        super.doPlayVideo();
        playStartTime = System.currentTimeMillis();
        clearSubtitleViews();
        checkAndLoadSubtitles();

        playCompleteLayout.setVisibility(View.GONE);

        if ((guideLayout != null) && (guideLayout.getVisibility() == View.VISIBLE)) {
            resumeFromGuide(true);
        }
    }

    /**
     * The ready page gets a null click listener, so taps on it do nothing apart from the play
     * button.
     */
    private void bindListeners(View rootView2) {
        readyPage.setOnClickListener(null);
        // Back exits full screen first and only leaves the screen when already in portrait.
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (controller.isFullScreen()) {
                    fullScreenHandler.onExitFullScreen();
                } else {
                    FreeVideoFragment.this.onBack();
                }
                GalaxyReporter2.report(video, 1, "返回", "播放器");
            }
        });
        // When the player is not prepared it restarts from position 0 through tryPlay; when it is
        // prepared it resumes only if checkPlaybackNetwork allows it.
        readyButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!getVideoPlayer().isInPlaybackState()) {
                    playPosition = 0;
                    videoView.seekTo(0);
                    videoView.manualPause(false);
                    tryPlay();
                } else if (checkPlaybackNetwork()) {
                    getVideoPlayer().start();
                }
            }
        });
        // initControls creates the speed views that prepareVideo later touches, so setVideo must
        // not be called before this method has run.
        initBaseListeners();
        bindPlayerCallbacks();
        bindControllerActions();
        initControls();
        moreControlLayout.setOnClickListener(this);
        audioSwitchLayout.setOnClickListener(this);
        moreControlLayout.findViewById(R.id.jubao).setOnClickListener(this);

        rootView2.findViewById(R.id.to_video).setOnClickListener(this);

        playCompleteLayout = (RelativeLayout) rootView2.findViewById(R.id.play_complte);

        // 设置错误页面点击事件
        errorClickView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtil2.isNetworkAvailable(getContext())) {
                    if (networkWasLost) {
                        networkWasLost = false;
                        doPlayVideo();
                        Logger.debug(TAG, "onNetworkChange : mPos" + playPosition);
                        showLoadingState();
                    } else {
                        hostActivity.reload();
                        showLoadingState();
                    }
                }
            }
        });
        reportView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                reportPlayError();
            }
        });

    }

    /**
     * Guards against a detached fragment before forwarding to the activity's back handling.
     */
    private void onBack() {
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    /**
     * Looks up every view used elsewhere; the controller, loading view and overlay pages all come
     * from the free_video layout.
     */
    private void bindViews(View view) {

        portBackView = view.findViewById(R.id.back_port);
        videoView = (FreeMediaPlayerView) view.findViewById(R.id.video_view);
        loadingView = (PlayerLoadingView) view.findViewById(R.id.player_loading_page);
        readyPage = (RelativeLayout) view.findViewById(R.id.player_ready_page);
        errorPage = (RelativeLayout) view.findViewById(R.id.player_error_page);

        errorText = (TextView) view.findViewById(R.id.player_error_text);
        errorClickView = view.findViewById(R.id.err_click);
        reportView = view.findViewById(R.id.report);
        backButton = view.findViewById(R.id.back);
        // Delegates to backButton so both share the exit-full-screen-or-leave logic.
        portBackView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                backButton.performClick();
            }
        });
        readyButton = (ImageView) view.findViewById(R.id.player_video_ready_btn);
        controller = (FreeMediaController) view.findViewById(R.id.controller);
        audioModeView = (LinearLayout) view.findViewById(R.id.audio_modle_view);
        moreControlLayout = (LinearLayout) view.findViewById(R.id.more_control_layout);

        // Uses the rootView field instead of the view parameter; onCreateView assigns it to the
        // same view before calling here.
        backForwardPanel = (LinearLayout) rootView.findViewById(R.id.player_backforward_panel);
        backwardIcon = (ImageView) rootView.findViewById(R.id.player_backforward_img);
        curTimeText = (TextView) rootView.findViewById(R.id.player_backforward_curtime);
        separatorText = (TextView) rootView.findViewById(R.id.player_backforward_sep);
        totalTimeText = (TextView) rootView.findViewById(R.id.player_backforward_totaltime);

        audioSwitchLayout = (LinearLayout) moreControlLayout
                .findViewById(R.id.video_to_audio);
        fullControlLayout = (LinearLayout) view.findViewById(R.id.controll_full);

        landAudioLayout = (LinearLayout) fullControlLayout
                .findViewById(R.id.video_to_audio_land);
        clearnessSetView = (FreeVideoSetView) view.findViewById(R.id.pic_qua);
        clearnessText = (TextView) view.findViewById(R.id.change_clearness);
        soundSeekBar = (SeekBar) view.findViewById(R.id.full_sound_controll);
        lightSeekBar = (SeekBar) view.findViewById(R.id.full_light_controll);

        // Both child fragments come from the layout through the child fragment manager, so they
        // can be null if the layout lacks them.
        recommendFragment = (BackRcmdFragment) getChildFragmentManager().findFragmentById(
                R.id.recommend_fragment);
        networkTipHelper = new NetworkTipHelper.Builder().setView(view).build();
        // When a play URL is already set, accepting the network tip just starts playback;
        // otherwise the whole doPlayVideo path runs.
        networkTipHelper.setOnTipClickListener(new NetworkTipHelper.OnTipClickListener() {
            @Override
            public void onTipClick(View v) {
                if (videoView != null && !TextUtils.isEmpty(videoView.getPlayUrl())) {
                    videoView.start();
                } else {
                    showPlaying();
                    doPlayVideo();
                }
            }
        });
    }

    /**
     * Clearness change: the position maps to SHD, HD or SD, the current position is kept so the
     * new stream resumes there, and the tip with duration -1 stays up until onPrepared replaces it
     * with a timed success message.
     */
    private void initControls() {
        clearnessSetView.setOnItemClickListener(new FreeVideoSetView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                switch (position) {
                    case 0:
                        GalaxyReporter2.report(video, 2, "高清画质", "播放器桌面");
                        video.setClearNessType(Clearness.SHD);
                        break;
                    case 1:
                        GalaxyReporter2.report(video, 2, "标清画质", "播放器桌面");
                        video.setClearNessType(Clearness.HD);
                        break;
                    case 2:
                        GalaxyReporter2.report(video, 2, "流畅画质", "播放器桌面");
                        video.setClearNessType(Clearness.SD);
                        break;
                    default:
                        break;
                }
                playPosition = getVideoPlayer().getCurrentPosition();
                showClearnessTip("正在切换清晰度", -1);
                // Reloads only when a stream is already prepared; otherwise the new clearness
                // takes effect the next time playback starts.
                if (getVideoPlayer().isInPlaybackState()) {
                    doPlayVideo();
                }
            }
        });

        fullControlLayout.setOnClickListener(this);

        rootView.findViewById(R.id.jubao_land).setOnClickListener(this);
        landAudioLayout.setOnClickListener(this);
        // The bar runs 0 to 100 and is turned into a fraction, for example 50 becomes 0.5 for
        // setVolumeFraction; programmatic updates are ignored through fromUser.
        soundSeekBar.setMax(100);
        soundSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    setVolumeFraction(progress / 100f);
                }
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Converts 0 to 100 to the 0 to 255 scale, for example 40 gives (int)(0.4 * 255) = 102.
        lightSeekBar.setMax(100);
        lightSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                if (fromUser) {
                    brightness = (int) (progress / 100f * 255);
                    setBrightness(brightness);
                }
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        rootView.findViewById(R.id.share_layout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hostActivity.share();
            }
        });

        landSpeedView = (FreeVideoSetView) rootView.findViewById(R.id.speed_land);
        // The same item list is passed to both speed selectors, so positions 0 to 2 mean the same
        // rate in each.
        List<SetItem> speedItems = new ArrayList<SetItem>();
        SetItem speed1 = new SetItem(speedLabels[0], true);
        SetItem speed2 = new SetItem(speedLabels[1], true);
        SetItem speed3 = new SetItem(speedLabels[2], true);
        speedItems.add(speed1);
        speedItems.add(speed2);
        speedItems.add(speed3);
        landSpeedView.setItems("倍速:", speedItems, 0);
        // Applies the rate, stores the index and updates the controller; chooseSpeedView is not
        // updated by this handler.
        landSpeedView.setOnItemClickListener(new FreeVideoSetView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                GalaxyReporter2.report(video, 2, speedLabels[position] + "倍速", "悬浮弹窗");
                getVideoPlayer().setSpeed(speedRates[position]);
                speedIndex = position;
                controller.setSpeed(position);
            }
        });

        chooseSpeedView = (FreeVideoSetView) rootView.findViewById(R.id.speed_choose_view);
        chooseSpeedView.setItems("", speedItems, 0);
        // Portrait speed popup: applies the rate, closes the popup and syncs the landscape
        // selector.
        chooseSpeedView.setOnItemClickListener(new FreeVideoSetView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                GalaxyReporter2.report(video, 1, speedLabels[position] + "倍速", "悬浮弹窗");
                speedIndex = position;
                getVideoPlayer().setSpeed(speedRates[position]);
                controller.setSpeed(position);
                portSpeedLayout.setVisibility(View.GONE);
                landSpeedView.setCurrent(position);
            }
        });
        // Tapping the dimmed background of the portrait speed popup closes it.
        portSpeedLayout = (LinearLayout) rootView.findViewById(R.id.speed_port_content);
        portSpeedLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                portSpeedLayout.setVisibility(View.GONE);
            }
        });

        rootView.findViewById(R.id.share_srt_view).setOnClickListener(this);
        bindSubtitleViews(rootView);

        // The episode list fragment is hidden as soon as it is found, so it starts closed.
        dirFragment = (DirFullFragment) getChildFragmentManager().findFragmentById(R.id.choose_dir_fragment);
        hideAnthology();
        rootView.findViewById(R.id.speed).setOnClickListener(this);
    }

    /**
     * Labels and speedValues share indexes with speedRates; speedValues holds the same numbers and
     * is used only by the controller's speed callback.
     */
    private String[] speedLabels = {"1.0x", "1.25x", "1.5x"};
    private float[] speedValues = {1.0f, 1.25f, 1.5f};

    private void bindPlayerCallbacks() {

        // Resumes playback after a seek only while the fragment is visible, so a seek done in the
        // background does not start the video.
        videoView.setOnSeekCompleteListener(new NELivePlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(
                    NELivePlayer neLivePlayer) {
                if (isVisible()) {
                    neLivePlayer.start();
                    Logger.debug("NEVideoView", "onSeekComplete                 neLivePlayer.start()");
                }
            }
        });

        // Pause and resume both refresh the audio service notification in audio mode and are
        // forwarded to playbackListener; a pause also clears the loading and overlay pages.
        videoView.setPauseResumeListener(new PlayerVideoState.PauseResumeListener() {
            @Override
            public void onResume() {

                if (playMode == PlayMode.AUDIO) {
                    AudioPlayService.getInstance(VopenApp.appContext).updateNotification();
                }
                if (playbackListener != null) {
                    playbackListener.onResumed();
                }
            }

            @Override
            public void onPause() {
                updatePlayState();
                loadingView.setVisibility(View.GONE);
                showPlaying();
                if (playMode == PlayMode.AUDIO) {
                    AudioPlayService.getInstance(VopenApp.appContext).updateNotification();
                }
                if (playbackListener != null) {
                    playbackListener.onPaused();
                }
            }
        });

        // Reports the view, forwards completion to the external listener, and resets the speed
        // index so the next onPrepared applies 1x.
        videoView.setOnCompletionListener(new OnCompletionListener() {
            @Override
            public void onCompletion(PlayerVideoState play) {
                reportVvx(keyword);
                if (completionListener != null) {
                    completionListener.onCompletion(play);
                }
                speedIndex = 0;
            }
        });

        // Keeps playPosition up to date with every seek, which the error and clearness paths
        // reuse.
        videoView.setSeekListner(new NEVideoView.OnSeekListener() {
            @Override
            public void onSeek(long pos) {
                FreeVideoFragment.this.playPosition = pos;
            }
        });

        // Gesture feedback shares one panel: the icon shows the gesture kind and the text views
        // show time or a percentage.
        videoView.setTouchGuestureListener(new FreeMediaPlayerView.TouchGestureListener() {
            @Override
            public void onSeekPreview(boolean forward, int seekposition,
                                      int totaltime) {
                int resId = forward ? R.drawable.player_forward
                        : R.drawable.player_backward;
                backwardIcon.setImageResource(resId);
                // Positions arrive in milliseconds and are formatted as elapsed time, for example
                // 125000 ms gives 125 s, shown as 02:05.
                curTimeText.setText(DateUtils
                        .formatElapsedTime(seekposition / 1000));
                totalTimeText.setText(DateUtils.formatElapsedTime(totaltime / 1000));
                backForwardPanel.setVisibility(View.VISIBLE);
                curTimeText.setVisibility(View.VISIBLE);
                separatorText.setVisibility(View.VISIBLE);
            }

            @Override
            public void onVolumeScroll(boolean up, int percent) {
                // A percentage of 0 shows the mute icon; the sound seek bar follows the gesture so
                // the popup matches it.
                int resId = percent == 0 ? R.drawable.player_mute
                        : R.drawable.player_sound;
                backwardIcon.setImageResource(resId);
                totalTimeText.setText(percent + "%");
                backForwardPanel.setVisibility(View.VISIBLE);
                curTimeText.setVisibility(View.GONE);
                separatorText.setVisibility(View.GONE);
                soundSeekBar.setProgress(percent);
            }

            @Override
            public void onSeekScroll(boolean forward, int position,
                                     int duration) {
                // Hides the panel when the seek ends and refreshes the controller's play/pause
                // state if it is showing.
                backForwardPanel.setVisibility(View.GONE);
                if (controller != null && controller.isShowing()) {
                    controller.updatePausePlay();
                }

            }

            @Override
            public void onVolumeChangeEnd(int percent) {
                backForwardPanel.setVisibility(View.GONE);
                GalaxyReporter2.report(video, 1, "音量调节", "播放器桌面");
            }

            @Override
            public void onBrightnessScroll(boolean up, int percent) {
                // Converts the gesture percent to the 0 to 255 scale, for example 60 gives 153,
                // and stores both scales so the popup shows the same value.
                BrightnessUtils.setBrightness(getActivity(), (int) (percent / 100f * 255));

                backwardIcon.setImageResource(R.drawable.light);
                totalTimeText.setText(percent + "%");
                backForwardPanel.setVisibility(View.VISIBLE);
                curTimeText.setVisibility(View.GONE);
                separatorText.setVisibility(View.GONE);
                brightness = (int) (percent / 100f * 255);
                brightnessPercent = percent;
                lightSeekBar.setProgress(percent);
            }

            @Override
            public void onBrightnessChangeEnd(int percent) {
                backForwardPanel.setVisibility(View.GONE);
                GalaxyReporter2.report(video, 1, "亮度调节", "播放器桌面");
            }

            // Double tap pauses with the manual flag set, so onResume will not restart it, or
            // starts when paused; it acts only when the player is prepared.
            @Override
            public void onDoubleTap() {
                if (videoView != null && videoView.isInPlaybackState()) {
                    if (videoView.isPlaying()) {
                        videoView.pause();
                        videoView.manualPause(true);
                    } else {
                        videoView.start();
                    }
                    controller.updatePausePlay();
                }
            }

            // Any gesture release closes the subtitle, more, full-screen and episode popups.
            @Override
            public void onGestureUp() {
                subtitleSelectLayout.setVisibility(View.GONE); // 字幕选择弹窗
                moreControlLayout.setVisibility(View.GONE);// 悬浮弹窗
                fullControlLayout.setVisibility(View.GONE);
                hideAnthology();

            }
        });

        videoView.setCache(false);
    }

    /**
     * The controller's speed, next, lock and play actions are routed here; most of them only send
     * analytics and sync the speed selectors.
     */
    private void bindControllerActions() {
        controller.findViewById(R.id.subtitle_view_land).setOnClickListener(this);
        controller.findViewById(R.id.more_controll).setOnClickListener(this);
        controller.findViewById(R.id.show_all_video_land).setOnClickListener(
                this);
        controller.setOnSpeedAction(new FreeMediaController.OnSpeedListener() {
            @Override
            public void onSpeedChanged(int position) {
                GalaxyReporter2.report(video, 2, "倍速", "播放器桌面");
                // Uses speedValues with the controller's index and pushes the same index to both
                // selector views.
                getVideoPlayer().setSpeed(speedValues[position]);
                speedIndex = position;
                landSpeedView.setCurrent(position);
                chooseSpeedView.setCurrent(position);
            }
        });
        controller.setOnNextAction(new FreeMediaController.OnNextListener() {
            @Override
            public void onNext() {
                // Resets speed to 1x in all holders before asking the activity for the next
                // episode.
                videoView.setSpeed(0);
                landSpeedView.setCurrent(0);
                chooseSpeedView.setCurrent(0);
                controller.setSpeed(0);

                GalaxyReporter2.report(video, 2, "下一集", "播放器桌面");
                hostActivity.playNext();
            }
        });
        controller.setOnLockAction(new FreeMediaController.OnLockListener() {
            @Override
            public void onLock() {
                GalaxyReporter2.report(video, 2, "锁屏调节", "播放器桌面");
                backButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onUnlock() {
                GalaxyReporter2.report(video, 2, "锁屏调节", "播放器桌面");
                backButton.setVisibility(View.VISIBLE);
            }
        });
        controller.setOnAction(new BaseMediaController.OnAction() {
            @Override
            public void onPlayClick() {
                GalaxyReporter2.report(video, 2, "播放", "播放器桌面");
            }

            @Override
            public void onPauseClick() {
                GalaxyReporter2.report(video, 2, "暂停", "播放器桌面");
            }

            @Override
            public void onSeekTouch() {
                GalaxyReporter2.report(video, 2, "进度条", "播放器桌面");
            }
        });
        initCommonViews(rootView);
    }

    /**
     * Both subtitle selectors share four size items, none, small, medium and large, at positions 0
     * to 3, and default to small.
     */
    private void bindSubtitleViews(View view) {
        subtitleSetView1 = (FreeVideoSetView) view.findViewById(R.id.cn);
        subtitleSetView2 = (FreeVideoSetView) view.findViewById(R.id.es);
        List<FreeVideoSetView.SetItem> items = new ArrayList<FreeVideoSetView.SetItem>();
        SetItem blank = new SetItem("无", true);
        SetItem small = new SetItem("小", true);
        SetItem middle = new SetItem("中", true);
        SetItem big = new SetItem("大", true);
        items.add(blank);
        items.add(small);
        items.add(middle);
        items.add(big);
        subtitleSetView1.setItems("中文:", items, 1);
        subtitleSetView2.setItems("英文:", items, 1);

        subtitleSelectLayout = (LinearLayout) view.findViewById(R.id.controll_sub_content);
        subtitleSelectLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                subtitleSelectLayout.setVisibility(View.GONE);
            }
        });

        subtitleLayer = (LinearLayout) view.findViewById(R.id.player_subtitle_layer);
        subtitleView1 = (SubtitleView) view.findViewById(R.id.sub_view_1);
        subtitleView2 = (SubtitleView) view.findViewById(R.id.sub_view_2);
        subtitleSpace = view.findViewById(R.id.playing_video_subtitle_bar_space);
        // Runs before any subtitle is known, so both subtitle views are cleared here.
        refreshSubtitleViews();

        view.findViewById(R.id.share_complte).setOnClickListener(this);
        view.findViewById(R.id.play_again).setOnClickListener(this);

    }

    /**
     * Exposes the controller and player to the base class, which drives them through these
     * accessors.
     */
    @Override
    protected BaseMediaController getController() {
        return controller;
    }

    @Override
    public PlayerVideoState getVideoPlayer() {
        return videoView;
    }

    /**
     * Hides the ready, error and loading pages and the network tip so only the video shows.
     */
    @Override
    protected void showPlaying() {
        readyPage.setVisibility(View.GONE);
        errorPage.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        networkTipHelper.hide();
    }

    /**
     * Shows the ready page with its play button and hides the other overlays.
     */
    @Override
    protected void showReady() {
        readyPage.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        errorPage.setVisibility(View.GONE);
        networkTipHelper.hide();
    }

    /**
     * Starts the loading animation and hides the ready, error and tip overlays.
     */
    public void showLoadingState() {
        readyPage.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        errorPage.setVisibility(View.GONE);
        loadingView.startLoading();
        networkTipHelper.hide();
    }

    /**
     * Shows the load-error text with both the retry and the report views visible.
     */
    public void showNetError() {
        Logger.debug(TAG, "showNetErr");
        errorPage.setVisibility(View.VISIBLE);
        errorText.setVisibility(View.VISIBLE);
        errorText.setText(getActivity().getResources().getString(R.string.player_load_error));
        errorClickView.setVisibility(View.VISIBLE);
        reportView.setVisibility(View.VISIBLE);
        readyPage.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        networkTipHelper.hide();
    }

    /**
     * Used for local playback failures, so the retry and report views are hidden.
     */
    public void showFileError() {
        Logger.debug(TAG, "showFileErr");
        errorPage.setVisibility(View.VISIBLE);
        errorText.setVisibility(View.VISIBLE);
        errorText.setText(getActivity().getResources().getString(R.string.player_file_error));
        errorClickView.setVisibility(View.GONE);
        reportView.setVisibility(View.GONE);
        readyPage.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        networkTipHelper.hide();
    }

    /**
     * Leaves the loading view visible but stopped and without its message, and shows the network
     * tip with the stream size; the size lookup tries getPlayerMp4Size(true) and falls back to
     * false when it returns 0.
     */
    @Override
    protected void onPlaybackDeclined() {
        readyPage.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        errorPage.setVisibility(View.GONE);

        loadingView.setVisibility(View.VISIBLE);
        loadingView.stopLoading();
        loadingView.hideLoadingMsg();

        long size = video.getPlayerMp4Size(true);
        if (size == 0) {
            size = video.getPlayerMp4Size(false);
        }
        networkTipHelper.show(size);
    }

    @Override
    public VopenApp.NetworkChangeListener getNetworkListener() {
        return networkListener;
    }

    @Override
    public View getLoadingView() {
        return loadingView;
    }

    /**
     * Reports first, while the player is still in playback state, then resets speed, stops the
     * player with the manual-pause flag set, shows the end panel and saves a completed record.
     */
    @Override
    public void onPlaybackCompletion() {
        Logger.debug(TAG, "---onCompletion---");
        reportVvx(keyword);

        clearSubtitleViews();

        showReady();

        videoView.setSpeed(0);
        landSpeedView.setCurrent(0);
        chooseSpeedView.setCurrent(0);
        controller.setSpeed(0);
        speedIndex = 0;

        videoView.pause();
        videoView.stopPlayback();
        videoView.manualPause(true);

        showEndPanel();

        recordPlayCompletion();
    }

    /**
     * Autoplays the next episode when one exists; otherwise shows the completion layout, the
     * recommendations when any exist, and a tip only outside full screen.
     */
    private void showEndPanel() {
        if (!hasNextVideo()) {
            playCompleteLayout.setVisibility(View.VISIBLE);
            if (hasRecommendations()) {
                showRecommend();
            }
            if (!controller.isFullScreen()) {
                TipManager.showTip();
            }
        } else {
            hostActivity.playNext();
        }
    }

    /**
     * The hasNextVideo check repeats the caller's condition, so this returns true only when there
     * is no next episode and the activity has a non-empty recommendation list.
     */
    private boolean hasRecommendations() {
        return !hasNextVideo() && hostActivity.getRecommendList() != null
                && hostActivity.getRecommendList().size() > 0;
    }

    /**
     * True unless the current video is the last in the list; for three videos, index 2 gives false
     * and index 0 gives true, and a video missing from a non-empty list (index -1) counts as
     * having a next one.
     */
    private boolean hasNextVideo() {
        DetailBean record = hostActivity.getDetailBean();
        return (record != null) && (hostActivity != null) ? ((record
                .getVideoList().indexOf(video) == (record.getVideoList().size() - 1)) ? false
                : true)
                : false;
    }

    /**
     * Sets the full-screen title, shows the clearness success tip if a switch was pending, starts
     * subtitles, sets the controller's next flag and reapplies the stored speed to the new stream.
     */
    @Override
    public void onPrepared() {
        Logger.debug(TAG, "---onPrepare---");
        TextView textView = (TextView) controller.findViewById(R.id.title_full);
        textView.setText(video.getTitle());
        showClearnessChangedTip();
        applySubtitleConfig();
        refreshSubtitleViews();
        controller.setHasNext(hasNextVideo());

        // The guide check is delayed by 1000 ms after preparation.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                FreeVideoFragment.this.showGuideIfNeeded();
            }
        }, 1000);

        loadingView.setVisibility(View.GONE);
        getVideoPlayer().setSpeed(speedRates[speedIndex]);
    }

    /**
     * Marks networkWasLost so the next network change or error tap replays the video, and saves
     * the current position; a URL not starting with "http" is treated as a local file, while an
     * empty URL counts as a network error.
     */
    @Override
    public void onPlayError(int arg1, int arg2, String errorMsg) {
        Logger.debug(TAG, "onError play video pos : " + playPosition);
        networkWasLost = true;
        playPosition = getVideoPlayer().getCurrentPosition();
        if (videoView != null && !TextUtils.isEmpty(videoView.getPlayUrl())
                && !videoView.getPlayUrl().startsWith("http")) {
            showFileError();
        } else {
            showNetError();
        }
        saveCurrentPosition();
    }

    @Override
    protected void onBufferingStart() {
    }

    @Override
    protected void onBufferingEnd() {
    }

    @Override
    public String getPageName() {
        return "free_video";
    }

    /**
     * Shows the guide only when AppTracker says it is due, and pauses with the manual flag so
     * lifecycle resumes do not play under it.
     */
    private void showGuideIfNeeded() {
        if (AppTracker.shouldShowGuide(VopenApp.appContext)) {
            showGuidePortView();
            getVideoPlayer().manualPause(true);
            getVideoPlayer().pause();
        }
    }

    /**
     * Marks the guide as seen, hides it and clears the manual pause; canPlay false, used when
     * leaving full screen, leaves the video paused.
     */
    private void resumeFromGuide(boolean canPlay) {
        AppTracker.setGuideShown(getActivity());
        hideGuidePortView();
        videoView.manualPause(false);
        if (!videoView.isManualPause() && canPlay) {
            videoView.start();
        }
    }

    /**
     * Runs a child-fragment transaction on recommendFragment and then refreshes it; any exception
     * is swallowed, and nothing happens when the fragment is detached.
     */
    private void showRecommend() {
        if (getActivity() != null) {
            try {
                getChildFragmentManager().beginTransaction().c(recommendFragment)
                        .d();
                recommendFragment.refresh();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Runs a child-fragment transaction on recommendFragment and swallows any exception.
     */
    private void hideRecommend() {
        if (getActivity() != null) {
            try {
                getChildFragmentManager().beginTransaction().b(recommendFragment)
                        .d();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Asks AssetUtils to load the subtitles for this episode and ignores any failure; the
     * audio-switch buttons are shown either way once a video is set.
     */
    protected void downloadSubtitleFiles() {
        if (video != null) {
            try {
                AssetUtils.loadSubtitles(VopenApp.appContext, video.getPid(), video.getPNumber(), true);
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (Exception e) {
                // do nothing
            }
            audioSwitchLayout.setVisibility(View.VISIBLE);
            landAudioLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A locally cached file wins and triggers a toast; otherwise the remote URL is passed through
     * the free-flow manager before reaching the player.
     */
    private void setVideoUrl(String url) {
        Logger.debug(TAG, "setVideoPath: " + url);
        String localUrl = getLocalCacheUrl();
        Logger.debug(TAG, "localUrl: " + localUrl);
        if (!TextUtils.isEmpty(localUrl)) {
            ToastUtil.show("视频已缓存，播放不会消耗流量");
        } else {
            localUrl = FreeFlowManager.getInstance().getFreeFlowUrl(url);
        }
        Logger.debug(TAG, "finalUrl: " + localUrl);
        videoView.setVideoPath(localUrl);
    }

    /**
     * Returns an empty string when there is no video or no local copy, which setVideoUrl treats as
     * not cached.
     */
    protected String getLocalCacheUrl() {
        String localPath = "";
        if (video != null) {
            localPath = FreeVideoActivity.getLocalVideoPath(getActivity(), video);
            if (!TextUtils.isEmpty(localPath)) {
                return localPath;
            }
        }
        return "";
    }

    /**
     * Stores the keyword even when nothing is sent, so later reports reuse it; a report goes out
     * only while the player is in playback state and a video is set.
     */
    public void reportVvx(String explain) {
        keyword = explain;
        if (getVideoPlayer() != null && video != null && lastMid != null
                && getVideoPlayer().isInPlaybackState()) {

            lastMid = video.mid;
            VVXBean vv = new VVXBean();
            vv.keyword = explain;
            vv._pk = video.mid;
            vv.id = video.mid;
            // _rec_pt is set only when the activity supplies a non-empty value.
            if (hostActivity.getRecPt() != null && !hostActivity.getRecPt().equals("")) {
                vv._rec_pt = hostActivity.getRecPt();
            }
            vv.type = "2";
            vv.pay_type = "free";
            vv.auto_type = "auto";
            vv._pt = "视频播放页";

            if (hostActivity != null) {
                vv.column = hostActivity.getColumn();
            }
            if (hostActivity != null) {
                vv.collection_id = hostActivity.getCollectionId();
            }
            vv.referer_id = videoId;
            vv._rec_pk = videoId;

            // Progress is the seek bar fraction, for example 300 of 1000 gives 0.3.
            SeekBar progress = (SeekBar) controller.findViewById(R.id.mediacontroller_seekbar);
            if (progress != null) {
                vv.pg = (float) progress.getProgress()
                        / (float) progress.getMax();
            }
            // The activity's duration counter is read for this report, then reset and its start
            // time restarted, so the next report counts only time after this one.
            long du = hostActivity.getDU();
            GalaxyReporter.reportVideoView(vv, du);
            hostActivity.du = 0;
            hostActivity.startTime = System.currentTimeMillis();
            Logger.debug("dovvx", "pg " + vv.pg + " : " + du + " name " + video.getTitle());
        }
    }

    /**
     * The ViewStub is inflated on first use only; later calls just make the layout visible again.
     */
    private void showGuidePortView() {
        if (guideLayout == null) {
            guideLayout = (RelativeLayout) ((ViewStub) rootView.findViewById(R.id.guide_port_view))
                    .inflate();
            guideLayout.setVisibility(View.VISIBLE);
            guideLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    resumeFromGuide(true);
                }
            });
        } else {
            guideLayout.setVisibility(View.VISIBLE);
        }
    }

    private void hideGuidePortView() {
        if (guideLayout != null) {
            guideLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the portrait back view and the full-screen popup, updates the recommendation layout,
     * and dismisses a visible guide through its click handler, which resumes playback.
     */
    @Override
    public void onEnterFullScreen() {
        super.onEnterFullScreen();
        portBackView.setVisibility(View.GONE);
        fullControlLayout.setVisibility(View.GONE);
        fullScreen = true;
        if (recommendFragment != null) {
            recommendFragment.updateLayout();
        }
        GalaxyReporter2.report(video, 2, "全屏", "播放器");

        if ((guideLayout != null) && (guideLayout.getVisibility() == View.VISIBLE)) {
            guideLayout.performClick();
        }
    }

    /**
     * Unlocks the controller, closes full-screen popups and the episode list, dismisses a visible
     * guide without playing, and reruns the recommendation transactions.
     */
    @Override
    public void onExitFullScreen() {
        super.onExitFullScreen();
        controller.unlock();
        fullControlLayout.setVisibility(View.GONE);
        portBackView.setVisibility(View.VISIBLE);
        fullScreen = false;
        if (recommendFragment != null) {
            recommendFragment.updateLayout();
        }

        hideAnthology();

        if ((guideLayout != null) && (guideLayout.getVisibility() == View.VISIBLE)) {
            resumeFromGuide(false);
        }

        subtitleSelectLayout.setVisibility(View.GONE);

        hideRecommend();
        showRecommend();
        GalaxyReporter2.report(video, 1, "横竖屏调节", "播放器桌面");
    }

    public void setActionListener(ActionListener listener) {
        this.actionListener = listener;
    }

    /**
     * Lets the host handle the report and share buttons of the popups.
     */
    public static interface ActionListener {
        void onReport();

        void onShare();
    }

    /**
     * Routes all popup and control clicks by view id; most branches also close the popup they came
     * from and send an analytics event.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.subtitle_view_land:
                subtitleSelectLayout.setVisibility(View.VISIBLE);
                GalaxyReporter2.report(video, 2, "字幕", "播放器桌面");
                break;
            case R.id.more_controll:
                GalaxyReporter2.report(video, 1, "浮窗", "播放器");
                controller.hide();

                // In full screen the popup shows volume and brightness: with a stream maximum of
                // 15 and a current volume of 9, the bar gets (int)(0.6 * 100) = 60.
                if (fullScreen) {
                    fullControlLayout.setVisibility(View.VISIBLE);
                    ensureAudioManager();
                    loadVolume();
                    int streamMaxVolume = audioManager
                            .getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                    float currentVolumePercent = currentVolume
                            / (float) streamMaxVolume;
                    int percent = (int) (currentVolumePercent * 100);
                    soundSeekBar.setProgress(percent);

                    // Brightness 204 gives 80 percent, used only while no gesture has set
                    // brightnessPercent.
                    int percent_2 = (int) ((brightness / (float) 255) * 100);
                    if (brightnessPercent == 0) {
                        brightnessPercent = percent_2;
                    }
                    lightSeekBar.setProgress(brightnessPercent);
                } else {
                    moreControlLayout.setVisibility(View.VISIBLE);
                }

                break;
            case R.id.show_all_video_land:
                showAnthology();
                GalaxyReporter2.report(video, 1, "选集", "收藏合集");
                break;
            case R.id.more_control_layout:
                moreControlLayout.setVisibility(View.GONE);
                break;
            case R.id.speed:
                moreControlLayout.setVisibility(View.GONE);
                controller.hide();
                portSpeedLayout.setVisibility(View.VISIBLE);
                GalaxyReporter2.report(video, 1, "倍速", "播放器");
                break;
            case R.id.video_to_audio:
            case R.id.video_to_audio_land:
                fullControlLayout.setVisibility(View.GONE);
                GalaxyReporter2.report(video, 1, "浮窗弹窗-正在听课", "播放器");
                switchToAudio();
                break;
            case R.id.jubao:
                hostActivity.showFeedback();
                controller.hide();
                moreControlLayout.setVisibility(View.GONE);
                GalaxyReporter2.report(video, 1, "浮窗弹窗-建议", "播放器");
                break;
            case R.id.to_video:
                switchToVideo();
                break;
            case R.id.controll_full:
                fullControlLayout.setVisibility(View.GONE);
                break;
            case R.id.jubao_land:
                controller.hide();
                if (actionListener != null) {
                    actionListener.onReport();
                }
                break;
            case R.id.share_srt_view:
                controller.hide();
                moreControlLayout.setVisibility(View.GONE);
                if (actionListener != null) {
                    actionListener.onShare();
                }
                break;
            case R.id.share_complte:
                hostActivity.showShare(fullScreen);
                break;
            // Mirrors the ready button, but a prepared player is also sought back to 0 after
            // starting.
            case R.id.play_again:
                if (!getVideoPlayer().isInPlaybackState()) {
                    playPosition = 0;
                    videoView.seekTo(0);
                    videoView.manualPause(false);
                    tryPlay();
                } else if (checkPlaybackNetwork()) {
                    getVideoPlayer().start();
                    videoView.seekTo(0);
                }
                GalaxyReporter2.report(video, 1, "重播", "播放器");
                break;
            default:
                break;
        }
    }

    /**
     * Hides the audio overlay and stops the audio service; it does nothing when already in video
     * mode.
     */
    public void switchToVideo() {
        if (playMode != PlayMode.VIDEO) {
            audioModeView.setVisibility(View.GONE);
            playMode = PlayMode.VIDEO;
            AudioPlayService.getInstance(VopenApp.appContext).stop();
        }

    }

    /**
     * Needs a video; it shows the audio overlay and controller, lets the player keep running in
     * the background, and starts the audio service with the title, current play state and activity
     * class.
     */
    public void switchToAudio() {
        if (playMode != PlayMode.AUDIO && video != null) {
            audioModeView.setVisibility(View.VISIBLE);
            playMode = PlayMode.AUDIO;
            controller.show(0);
            videoView.setPauseInBackground(false);
            AudioPlayService.getInstance(VopenApp.appContext).start(video.getTitle(),
                    videoView.isPlaying(), getActivity().getClass());
        }

    }

    /**
     * Hides the controller, runs a child-fragment transaction on dirFragment and refreshes it,
     * then logs an analytics event.
     */
    private void showAnthology() {
        if (getActivity() != null) {
            getController().hide();
            getChildFragmentManager().beginTransaction().c(dirFragment).d();
            dirFragment.refresh(true);
            StatisticsUtil.onEvent(VopenApp.appContext, "fsp_anthology_click", null);
        }
    }

    /**
     * Runs a child-fragment transaction on dirFragment and swallows any exception.
     */
    private void hideAnthology() {
        if (getActivity() != null) {
            try {
                getChildFragmentManager().beginTransaction().b(dirFragment).d();
            } catch (Exception e) {
            }
        }
    }

    /**
     * True from showClearnessTip until a timed tip expires; onPrepared reads it to decide whether
     * a clearness switch just finished.
     */
    private boolean clearnessTipShowing;

    /**
     * Hides the controller and shows the message; a duration of -1 leaves the tip up until another
     * call replaces it.
     */
    private void showClearnessTip(String msg, long duration) {
        clearnessTipShowing = true;
        clearnessText.setText(msg);
        controller.hide();
        clearnessText.setVisibility(View.VISIBLE);
        if (duration != -1) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    clearnessTipShowing = false;
                    clearnessText.setVisibility(View.GONE);
                }
            }, duration);
        }
    }

    /**
     * Shows the success message with the new clearness name for 2000 ms, only after a switch
     * started by showClearnessTip.
     */
    private void showClearnessChangedTip() {
        if (clearnessTipShowing) {
            String msg = String.format(getString(R.string.change_clearness_su),
                    video.getClearnessName(VopenApp.appContext));
            showClearnessTip(msg, 2000);
        }
    }

    /**
     * Scales the fraction to the music stream maximum with truncation, for example max 15 and 0.5
     * give 7; flags 0 means no system volume UI is shown.
     */
    public void setVolumeFraction(float volume) {
        ensureAudioManager();
        int maxVolume = audioManager
                .getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int desVolume = (int) (maxVolume * volume);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, desVolume, 0);
    }

    /**
     * Creates the AudioManager lazily on first use.
     */
    private void ensureAudioManager() {
        if (audioManager == null) {
            audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        }
    }

    /**
     * Reads the current volume through BrightnessUtils into currentVolume.
     */
    public void loadVolume() {
        currentVolume = BrightnessUtils.getCurrentVolume(VopenApp.appContext);
    }

    private void setBrightness(int lightValue) {
        Log.d("light1", lightValue + "");
        BrightnessUtils.setBrightness(getActivity(), lightValue);
    }

    /**
     * Starts each subtitle view that has a path, bound to the player, restores the saved size of
     * each track, attaches the size listeners and shows each selector only when its track has a
     * path.
     */
    private void applySubtitleConfig() {
        Logger.debug(TAG, "初始化字幕控件");
        if (subtitlePath1 != null) {
            subtitleView1.setSubtitlePath(subtitlePath1);
            subtitleView1.setPlayer(videoView);
            subtitleView1.start();
        }
        if (subtitlePath2 != null) {
            subtitleView2.setSubtitlePath(subtitlePath2);
            subtitleView2.setPlayer(videoView);
            subtitleView2.start();
        }

        applySubtitle1Size(AppTracker.getSubtitleSize(getActivity(), 1));
        applySubtitle2Size(AppTracker.getSubtitleSize(getActivity(), 2));
        subtitleSetView1.setCurrent(AppTracker.getSubtitleSize(getActivity(), 1));
        subtitleSetView2.setCurrent(AppTracker.getSubtitleSize(getActivity(), 2));
        // clearnessListener goes on selector 1 and subtitleListener on selector 2; each applies
        // sizes by which view was clicked and saves both selections.
        subtitleSetView1.setOnItemClickListener(clearnessListener);
        subtitleSetView2.setOnItemClickListener(subtitleListener);
        final VideoBean video = this.video;
        if (hasSubtitle1 && !StringUtils.isEmpty(subtitlePath1)) {
            subtitleSetView1.setVisibility(View.VISIBLE);
        } else {
            subtitleSetView1.setVisibility(View.GONE);
        }

        if (hasSubtitle2 && !StringUtils.isEmpty(subtitlePath2)) {
            subtitleSetView2.setVisibility(View.VISIBLE);
        } else {
            subtitleSetView2.setVisibility(View.GONE);
        }

        // The controller's subtitle flag follows whether the list offers a track, even when its
        // file is still missing.
        if (hasSubtitle1 || hasSubtitle2) {
            controller.setHasSubtile(true);
        } else {
            controller.setHasSubtile(false);
        }
    }

    /**
     * Size 0 hides the view without changing its style; 1 to 3 choose small to huge styles and any
     * other value falls back to the normal style.
     */
    private void applySubtitle1Size(int subtitle1Selected) {
        switch (subtitle1Selected) {
            case 0:
                break;
            case 1:
                subtitleView1.setSubChStyle(R.style.sub1_normal_style);
                break;
            case 2:
                subtitleView1.setSubChStyle(R.style.sub1_big_style);
                break;
            case 3:
                subtitleView1.setSubChStyle(R.style.sub1_huge_style);
                break;
            default:
                subtitleView1.setSubChStyle(R.style.sub1_normal_style);
                break;
        }
        if (subtitle1Selected == 0) {
            subtitleView1.setVisibility(View.GONE);
        } else {
            subtitleView1.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same mapping as slot 1, using the second track's styles.
     */
    private void applySubtitle2Size(int subtitle2Selected) {
        switch (subtitle2Selected) {
            case 0:
                break;
            case 1:
                subtitleView2.setSubChStyle(R.style.sub2_normal_style);
                break;
            case 2:
                subtitleView2.setSubChStyle(R.style.sub2_big_style);
                break;
            case 3:
                subtitleView2.setSubChStyle(R.style.sub2_huge_style);
                break;
            default:
                subtitleView2.setSubChStyle(R.style.sub2_normal_style);
                break;
        }
        if (subtitle2Selected == 0) {
            subtitleView2.setVisibility(View.GONE);
        } else {
            subtitleView2.setVisibility(View.VISIBLE);
        }
    }

    /**
     * In full screen the selectors are synced to saved sizes; in portrait updateSubtitleVisibility
     * applies the small style; any slot without both a track and a path is cleared.
     */
    private void refreshSubtitleViews() {
        if (fullScreen) {
            subtitleSetView1.setCurrent(AppTracker.getSubtitleSize(getActivity(), 1));
            subtitleSetView2.setCurrent(AppTracker.getSubtitleSize(getActivity(), 2));
        } else {
            updateSubtitleVisibility();
        }
        if (!hasSubtitle1 || StringUtils.isEmpty(subtitlePath1)) {
            subtitleView1.clear();
        }
        if (!hasSubtitle2 || StringUtils.isEmpty(subtitlePath2)) {
            subtitleView2.clear();
        }
    }

    /**
     * Persists both selector positions so applySubtitleConfig can restore them for later videos.
     */
    private void saveSubtitleSelection() {
        if (subtitleSetView1 != null && subtitleSetView2 != null) {
            AppTracker.saveSubtitleSize(getActivity(), 1,
                    subtitleSetView1.getCurrent());
            AppTracker.saveSubtitleSize(getActivity(), 2,
                    subtitleSetView2.getCurrent());
        }
    }

    /**
     * Portrait rule: a track shows only when its selector is not 0 and its file is known, and it
     * then uses the small style whatever size was picked.
     */
    private void updateSubtitleVisibility() {
        if ((subtitleSetView1.getCurrent() != 0)
                && isSubtitle1Shown()) {
            subtitleView1.setVisibility(View.VISIBLE);
            subtitleView1.setSubChStyle(R.style.sub1_small_normal_style);
        } else {
            subtitleView1.setVisibility(View.GONE);
        }

        if ((subtitleSetView2.getCurrent() != 0)
                && isSubtitle2Shown()) {
            subtitleView2.setVisibility(View.VISIBLE);
            subtitleView2.setSubChStyle(R.style.sub1_small_normal_style);
        } else {
            subtitleView2.setVisibility(View.GONE);
        }
    }

    /**
     * A track counts as shown when the list offers it and a non-empty local path is known.
     */
    public boolean isSubtitle1Shown() {
        return hasSubtitle1 && !StringUtils.isEmpty(subtitlePath1);
    }

    public boolean isSubtitle2Shown() {
        return hasSubtitle2 && !StringUtils.isEmpty(subtitlePath2);
    }

    public String getSubtitlePath1() {
        return subtitlePath1;
    }

    public String getSubtitlePath2() {
        return subtitlePath2;
    }

    public String getSubtitleName1() {
        return subtitleName1;
    }

    public String getSubtitleName2() {
        return subtitleName2;
    }

    /**
     * Clears any subtitle text and swallows exceptions from the views.
     */
    private void clearSubtitleViews() {
        try {
            if (subtitleView1 != null) {
                subtitleView1.clear();
            }
            if (subtitleView2 != null) {
                subtitleView2.clear();
            }
        } catch (Exception e) {
        }
    }

    public void onSubtitlesReady() {
        if (!hasSubtitle1 && hasSubtitle2) {
        }
    }

    public void onSubtitleMissing() {
    }

    /**
     * Showing the controller closes the more popup so they do not overlap.
     */
    @Override
    public void onControllerShown() {
        super.onControllerShown();
        moreControlLayout.setVisibility(View.GONE);
    }

    /**
     * Closes every popup this fragment owns in addition to the base class popups.
     */
    @Override
    public void hidePopups() {
        super.hidePopups();
        hideAnthology();
        moreControlLayout.setVisibility(View.GONE);
        fullControlLayout.setVisibility(View.GONE);
        clearnessText.setVisibility(View.GONE);
        subtitleSelectLayout.setVisibility(View.GONE);
    }

    /**
     * Resets both slots, then for a protocol version of 2 or more and a non-empty list looks up
     * cached files; slot 2 is filled only when the list has exactly 2 entries, so a third entry is
     * ignored.
     */
    private void checkAndLoadSubtitles() {
        Logger.debug(TAG, "---checkSubTitle---");
        if (video != null) {
            Logger.debug(TAG, "开始播放视频");
            clearSubtitleViews();
            hasSubtitle1 = false;
            hasSubtitle2 = false;
            subtitlePath1 = null;
            subtitlePath2 = null;

            if ((video.getProtoVersion() >= 2) && (video.getSubList() != null) && (video.getSubList().size() > 0)) {
                Logger.debug(TAG, "protoVersion >= 2, load subtitle");
                hasSubtitle1 = true;
                String subtitleUrl1 = null;
                {
                    VideoSubTitleInfo subInfo = video.getSubList().get(0);
                    String subPath = null;
                    try {
                        // Each slot path is set only when the lookup returns a non-empty path; an
                        // InterruptedException leaves it null.
                        subPath = AssetUtils.getSubtitlePath(getActivity(), video.getPid(),
                                video.getPNumber(), 1, subInfo.subUrl, true, false);
                        subtitleName1 = subInfo.subName;
                        if (TextUtils.isEmpty(subtitleName1)) {
                        }
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
                    if (!StringUtils.isEmpty(subPath)) {
                        subtitleUrl1 = subPath;
                    }
                }
                subtitlePath1 = subtitleUrl1;

                Logger.debug(TAG, "---checkSubTitle--- mSubtitlePath1 = "
                        + subtitlePath1 + " mSubtitleName1 = " + subtitleName1);

                if (video.getSubList().size() == 2) {
                    hasSubtitle2 = true;
                    String subtitleUrl2 = null;
                    {
                        VideoSubTitleInfo subInfo = video.getSubList().get(1);
                        Logger.debug(TAG, ">>>>>>>>>>>>>>>>>>字幕 ： " + subInfo.subUrl);
                        String subPath = null;
                        try {
                            subPath = AssetUtils.getSubtitlePath(getActivity(), video.getPid(),
                                    video.getPNumber(), 2, subInfo.subUrl, true, false);
                            subtitleName2 = subInfo.subName;
                            if (TextUtils.isEmpty(subtitleName2)) {
                            }
                        } catch (InterruptedException e1) {
                            e1.printStackTrace();
                        }
                        if (!StringUtils.isEmpty(subPath)) {
                            subtitleUrl2 = subPath;
                        }
                    }
                    {
                        subtitlePath2 = subtitleUrl2;
                    }
                }
                Logger.debug(TAG, "---checkSubTitle--- mSubtitlePath2 = " + subtitlePath2
                        + " mSubtitleName2 = " + subtitleName2);

                // Any offered track still lacking a file starts a SubtitleLoadTask, which calls
                // playVideo once done; otherwise playback starts now with playVideo(true).
                if ((hasSubtitle1 && (subtitlePath1 == null)) || (hasSubtitle2 && (subtitlePath2 == null))) {
                    new SubtitleLoadTask().execute();
                } else {
                    playVideo(true);
                }
            } else {
                Logger.debug(TAG, "protoVersion < 2 or no subList, don't load subtitle");
                playVideo(false);
            }

            // Runs right after the decision above, so it sees the paths from the cache lookup and
            // not those from a pending download.
            if ((hasSubtitle1 && (subtitlePath1 != null)) || (hasSubtitle2 && (subtitlePath2 != null))) {
                onSubtitlesReady();
            } else {
                onSubtitleMissing();
            }
        }
    }

    /**
     * The orig flag picks which M3U8 URL variant to try first, falling back to the other when that
     * one is empty; the manual-pause flag is cleared so playback can start.
     */
    private void playVideo(boolean orig) {
        Logger.debug(TAG, "---playVideo--- orig = " + orig);
        if (video != null) {
            videoView.setBufferStrategy(1);
            String playUrl = video.getPlayerM3U8Url(orig);
            if (StringUtils.isEmpty(playUrl)) {
                playUrl = video.getPlayerM3U8Url(!orig);
            }
            setVideoUrl(playUrl);
            videoView.manualPause(false);
            Logger.debug(TAG, "---playVideo--- play video pos : " + playPosition);
            // With no position in memory, the stored record position is used; a value equal to the
            // full duration in milliseconds, for example 600000 for 600 s, is the marker
            // recordPlayCompletion writes, so it is reset to restart from 0.
            if (playPosition == 0) {
                DetailBean detail = hostActivity.getDetailBean();
                if (detail != null) {
                    playPosition = AudioDbHelper.getPlayPosition(getActivity(), detail.getPlid(), video.getPNumber());
                    if (playPosition == video.getDurationInt() * 1000) {
                        playPosition = 0;
                    }
                }
            }
            // Seeks to the chosen position and saves it; the save writes only if the player is
            // already playing.
            getVideoPlayer().seekTo(playPosition);
            saveCurrentPosition();
        }
    }

    /**
     * Downloads the subtitle files that the cache lookup could not find; the constructor keeps
     * only one unfinished task at a time.
     */
    class SubtitleLoadTask extends AsyncTask<Void, Void, Boolean> {

        public SubtitleLoadTask() {
            if (subtitleTask != null
                    && subtitleTask.getStatus() != Status.FINISHED) {
                subtitleTask.cancel(true);
                subtitleTask = null;
            }
            subtitleTask = this;
        }

        /**
         * Downloads each missing track in turn and returns false as soon as one download does not
         * reach DOWNLOAD_DONE; fragment fields are read from the background thread.
         */
        @Override
        protected Boolean doInBackground(Void... params) {
            long stime = System.currentTimeMillis();
            if (video != null && video.getSubList() != null) {
                if (hasSubtitle1 && subtitlePath1 == null) {
                    Logger.debug(TAG, "本地缓存没有字幕1，去下载！");
                    if (video != null) {
                        VideoSubTitleInfo subInfo = video.getSubList().get(0);
                        if (SubtitleDownloadManager.download(getActivity(), subInfo.subUrl,
                                video.getPid(), video.getPNumber(), 1) != DbBeans.DownloadState.DOWNLOAD_DONE) {
                            Logger.error(TAG, "字幕1下载失败");
                            return false;
                        }
                        Logger.debug(TAG, "字幕1下载成功");
                    } else {
                        Logger.error(TAG, "字幕1下载失败");
                        return false;
                    }
                }

                if (hasSubtitle2 && subtitlePath2 == null) {
                    Logger.debug(TAG, "本地缓存没有字幕2，去下载！");
                    if (video != null && video.getSubList() != null
                            && video.getSubList().size() >= 2) {
                        VideoSubTitleInfo subInfo = video.getSubList().get(1);
                        if (SubtitleDownloadManager.download(getActivity(), subInfo.subUrl,
                                video.getPid(), video.getPNumber(), 2) != DbBeans.DownloadState.DOWNLOAD_DONE) {
                            Logger.error(TAG, "字幕2下载失败");
                            return false;
                        }
                        Logger.debug(TAG, "字幕2下载成功");
                    } else {
                        Logger.error(TAG, "字幕2下载失败");
                        return false;
                    }
                }
                Logger.debug("loadsub", "time:" + (System.currentTimeMillis() - stime));
            }
            return true;
        }

        /**
         * Runs on the main thread once the background download returns.
         */
        @Override
        protected void onPostExecute(Boolean result) {
            onSubtitlesLoaded(result);
        }

        /**
         * Ignored when the fragment is detached; on success the paths are looked up again and
         * playVideo(true) runs, while on failure playVideo(false) runs and the hasSubtitle flags
         * stay set with null paths.
         */
        protected void onSubtitlesLoaded(Boolean result) {
            if (getActivity() == null) {
                return;
            }
            if (video != null && video.getSubList() != null) {
                if (result) {
                    if (hasSubtitle1 && subtitlePath1 == null) {
                        String subPath = null;
                        VideoSubTitleInfo subInfo = video.getSubList().get(0);
                        try {
                            subPath = AssetUtils.getSubtitlePath(getActivity(), video.getPid(),
                                    video.getPNumber(), 1, subInfo.subUrl, true, true);
                        } catch (InterruptedException e1) {
                            e1.printStackTrace();
                        }
                        if (!StringUtils.isEmpty(subPath)) {
                            subtitlePath1 = subPath;
                        }
                    }
                    if (hasSubtitle2 && subtitlePath2 == null) {
                        String subPath = null;
                        VideoSubTitleInfo subInfo = video.getSubList().get(1);
                        try {
                            subPath = AssetUtils.getSubtitlePath(getActivity(), video.getPid(),
                                    video.getPNumber(), 2, subInfo.subUrl, true, true);
                        } catch (InterruptedException e1) {
                            e1.printStackTrace();
                        }
                        if (!StringUtils.isEmpty(subPath)) {
                            subtitlePath2 = subPath;
                        }

                    }

                    playVideo(true);
                    if ((hasSubtitle1 && (subtitlePath1 != null))
                            || (hasSubtitle2 && (subtitlePath2 != null))) {
                        onSubtitlesReady();
                    } else {
                        onSubtitleMissing();
                    }

                } else {
                    Logger.error(TAG, "fail to get subtitle from server");
                    playVideo(false);
                }
            }
        }

    }

    /**
     * A broadcast with action vopen.video.doPlayVideo toggles playback: a playing video is paused,
     * together with background audio when the app is not in background mode, and a stopped one is
     * started and background audio resumed.
     */
    public void registerNetworkReceiver() {

        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (videoView != null) {
                    if (videoView.isPlaying()) {
                        videoView.pause();
                        if (!VopenApp.getInstance().isBackgroundMode()) {
                            BackgroundAudioManager.getInstance().pause();
                        }
                    } else {
                        videoView.start();
                        if (!BackgroundAudioManager.getInstance().isPlaying()) {
                            BackgroundAudioManager.getInstance().resume();
                        }
                    }
                }

            }
        };

        IntentFilter filter = new IntentFilter("vopen.video.doPlayVideo");
        getActivity().registerReceiver(receiver, filter);

    }

    /**
     * Saves the player's current position through savePlayPosition, which applies its own guards.
     */
    public void saveCurrentPosition() {
        if (videoView != null) {
            savePlayPosition(videoView.getCurrentPosition());
        }
    }

    /**
     * Writes only while the player is playing; for a collection with more than one play the
     * collection image and title are used, with the large image falling back to imgPath, otherwise
     * the video's own.
     */
    public void savePlayPosition(int clearPosition) {
        if (video != null && getActivity() != null && videoView != null
                && videoView.isInPlaybackState()) {
            if (video != null) {
                if ((video != null) && (getVideoPlayer().isPlaying())) {
                    DetailBean detail = ((BaseVideoActivity) getActivity()).getDetailBean();
                    DbBeans.PlayRecord record = new DbBeans.PlayRecord();
                    record.pid = video.getPid();
                    record.pNumber = video.getPNumber();
                    record.playPosition = clearPosition;
                    record.duration = video.getDurationInt();
                    record.updatedPlayCount = detail.updatedPlayCount;
                    if (detail.playCount > 1) {
                        record.imgUrl = detail.largeImgurl;
                        if (TextUtils.isEmpty(record.imgUrl)) {
                            record.imgUrl = detail.imgPath;
                        }
                        record.title = detail.title;
                    } else {
                        record.imgUrl = video.imgPath;
                        record.title = video.title;
                    }
                    record.recordTime = System.currentTimeMillis();
                    record.mid = video.mid;
                    AudioDbHelper.saveRecord(getActivity(), record);

                    if (VopenApp.isLogin()) {
                        RecordSyncBean syncBean = new RecordSyncBean();
                        syncBean.plid = video.plid;
                        syncBean.contentId = video.mid;
                        // The sync record uses seconds, for example 83500 ms gives 83.
                        syncBean.playedTime = clearPosition / 1000;
                        syncBean.contentType = 1;
                        syncBean.recordTime = record.recordTime;
                        RecordSyncUploader.upload(syncBean);
                    }
                }
            }
        }
    }

    /**
     * Stores the full duration in milliseconds as the position, which playVideo later treats as
     * finished and resets to 0; the sync upload sends the duration itself as seconds played.
     */
    private void recordPlayCompletion() {
        if (getActivity() != null && video != null) {
            DetailBean detail = ((FreeVideoActivity) getActivity()).getDetailBean();
            DbBeans.PlayRecord record = new DbBeans.PlayRecord();
            record.pid = video.getPid();
            record.pNumber = video.getPNumber();
            record.playPosition = video.getDurationInt() * 1000;
            record.duration = video.getDurationInt();
            record.updatedPlayCount = detail.updatedPlayCount;
            if (detail.playCount > 1) {
                record.imgUrl = detail.largeImgurl;
                if (TextUtils.isEmpty(record.imgUrl)) {
                    record.imgUrl = detail.imgPath;
                }
                record.title = detail.title;
            } else {
                record.imgUrl = video.imgPath;
                record.title = video.title;
            }
            record.recordTime = System.currentTimeMillis();
            record.mid = video.mid;
            AudioDbHelper.saveRecord(getActivity(), record);

            if (VopenApp.isLogin()) {
                RecordSyncBean syncBean = new RecordSyncBean();
                syncBean.plid = video.plid;
                syncBean.contentId = video.mid;
                syncBean.playedTime = video.getDurationInt();
                syncBean.contentType = 1;
                syncBean.recordTime = record.recordTime;
                RecordSyncUploader.upload(syncBean);
            }
        }
    }

    /**
     * Makes the next onPause or onStop skip pausing; only onPause clears the flag afterwards.
     */
    public void suppressPauseOnce() {
        suppressPause = true;
    }

    /**
     * Set once by setVideo to the first video's mid and sent as the referer in reports.
     */
    private String videoId;
    /**
     * Set in doPlayVideo to the start time of the current play attempt.
     */
    private long playStartTime;

    /**
     * Attached to the first subtitle selector; positions 0 to 3 send the first track's size
     * events, then the size is applied by view identity and both selections are saved.
     */
    private FreeVideoSetView.OnItemClickListener clearnessListener = new FreeVideoSetView.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            if (position == 0) {
                GalaxyReporter2.report(video, 2, "中文无", "播放器桌面");
            } else if (position == 1) {
                GalaxyReporter2.report(video, 2, "中文小", "播放器桌面");
            } else if (position == 2) {
                GalaxyReporter2.report(video, 2, "中文中", "播放器桌面");
            } else if (position == 3) {
                GalaxyReporter2.report(video, 2, "中文大", "播放器桌面");
            }
            if (view == subtitleSetView1) {
                applySubtitle1Size(position);
            } else if (view == subtitleSetView2) {
                applySubtitle2Size(position);
            }
            saveSubtitleSelection();
        }
    };
    /**
     * Attached to the second subtitle selector; it sends the second track's size events and
     * otherwise behaves like clearnessListener.
     */
    private FreeVideoSetView.OnItemClickListener subtitleListener = new FreeVideoSetView.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            if (position == 0) {
                GalaxyReporter2.report(video, 2, "英文无", "播放器桌面");
            } else if (position == 1) {
                GalaxyReporter2.report(video, 2, "英文小", "播放器桌面");
            } else if (position == 2) {
                GalaxyReporter2.report(video, 2, "英文中", "播放器桌面");
            } else if (position == 3) {
                GalaxyReporter2.report(video, 2, "英文大", "播放器桌面");
            }
            if (view == subtitleSetView1) {
                applySubtitle1Size(position);
            } else if (view == subtitleSetView2) {
                applySubtitle2Size(position);
            }
            saveSubtitleSelection();
        }
    };

    /**
     * Set by onPlayError and cleared by the network listener or the error-page tap, each of which
     * replays through doPlayVideo.
     */
    private boolean networkWasLost = false;
    /**
     * After an error it replays through doPlayVideo; otherwise, if the network check allows, it
     * seeks to the current position, and the seek-complete callback restarts a visible player;
     * both branches wait while the guide is showing.
     */
    private VopenApp.NetworkChangeListener networkListener = new VopenApp.NetworkChangeListener() {
        @Override
        public void onNetworkChange() {
            if (networkWasLost) {
                networkWasLost = false;
                if ((guideLayout == null) || (guideLayout.getVisibility() != View.VISIBLE)) {
                    doPlayVideo();
                    Logger.debug(TAG, "onNetworkChange : mPos" + playPosition);
                }
            } else if (checkPlaybackNetwork()) {
                if ((guideLayout == null) || (guideLayout.getVisibility() != View.VISIBLE)) {
                    videoView.seekTo(videoView.getCurrentPosition());
                }
            }
        }
    };
    /**
     * Read by onPause and onStop; set only through suppressPauseOnce.
     */
    private boolean suppressPause = false;
    /**
     * The keyword reused by every reportVvx call; each explicit call replaces it.
     */
    private String keyword;

    /**
     * Receives the player's pause and resume events, forwarded from the pause/resume callback.
     */
    public interface PlaybackStateListener {
        public void onPaused();

        public void onResumed();
    }

    public void setPlaybackListener(PlaybackStateListener listener) {
        playbackListener = listener;
    }

    /**
     * Receives player completion after this fragment's own report.
     */
    public void setCompletionListener(OnCompletionListener listener) {
        completionListener = listener;
    }

}
