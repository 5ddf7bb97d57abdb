/*
 * Runs the player screen of a lesson: it loads a VideoBean into a MyVideoView and puts the right
 * overlay on top of it (ready, loading, error, replay, ad layer, pause ad, flow guide, subtitles,
 * clearness and episode pickers). A host hands in the lesson and its ad data with setPlayerVideo,
 * setLocalVideo or setVideo and then calls playVideo. playVideo either starts a pre-roll or goes
 * through checkNetworkAndPlay, loadAndPlayVideo, the subtitle lookup or SubtitleLoadTask,
 * selectAndPlayUrl and setPlayUrl. From then on the video view's prepared, completion, error, info
 * and pause/resume callbacks drive the flow, telling a pre-roll, the lesson and a post-roll apart
 * by comparing the view's URL with the stored ad and lesson URLs. Fields such as seekPosition,
 * wasPlaying, suspended and restoringState carry playback state across lifecycle calls, and play
 * history is saved locally and, when logged in, uploaded.
 */
package com.netease.vopen.video.free;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.netease.ad.Ad;
import com.netease.ad.AdItem;
import com.netease.ad.AdManager;
import com.netease.ad.listener.AdPauseListener;
import com.netease.ad.listener.AdUpdateListener;
import com.netease.ad.listener.AdUrlListener;
import com.netease.ad.view.pause.PauseAdView;
import com.netease.vopen.R;
import com.netease.vopen.activity.BasePermissionActivity;
import com.netease.vopen.feature.video.free.ClearnessType;
import com.netease.vopen.feature.video.free.ui.FreeVideoActivity;
import com.netease.vopen.feature.BrowserActivity;
import com.netease.vopen.activity.PlayerActivity;
import com.netease.vopen.app.AppPrefs;
import com.netease.vopen.app.AppSettings;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.beans.CourseAdInfo;
import com.netease.vopen.feature.audio.beans.DetailBean;
import com.netease.vopen.beans.RecordBean;
import com.netease.vopen.beans.RecordSyncBean;
import com.netease.vopen.beans.VideoBean;
import com.netease.vopen.beans.VideoSubTitleInfo;
import com.netease.vopen.db.DownloadDao;
import com.netease.vopen.db.DownloadDatabase;
import com.netease.vopen.feature.download.constants.DownloadConstants;
import com.netease.vopen.freecard.FreeCardDataManager;
import com.netease.vopen.frag.BaseFragment;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.player.view.MyMediaController;
import com.netease.vopen.player.view.MyVideoView;
import com.netease.vopen.player.view.VolumeView;
import com.netease.vopen.util.RecordSyncHelper;
import com.netease.vopen.net.NetUtils;
import com.netease.vopen.util.storage.FileUtils;
import com.netease.vopen.crash.Logger;
import com.netease.vopen.util.AppUtils;
import com.netease.vopen.util.stats.Analytics;
import com.netease.vopen.util.stats.SessionManager;
import com.netease.vopen.util.text.StringUtils;
import com.netease.vopen.video.free.view.ClearnessChooseView;
import com.netease.vopen.video.free.view.SubtitelChooseView;
import com.netease.vopen.video.view.PlayerLoadingView;
import com.netease.vopen.view.LoadingImageView;
import com.netease.vopen.view.SubtitleView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 视频播放页面的主Fragment,对播放器以及字幕，错误，加载等界面做了统一处理
 */
public class PlayerFragment extends BaseFragment {
    /**
     * Told of every pause and resume the video view reports, ads included: onPlay is called first
     * in the resume callback and onPause2 first in the pause callback, before this fragment's own
     * handling.
     */
    public interface PlayStateListener {
        void onPlay();
        void onPause2();
    }

    /**
     * Root of the inflated frag_player layout; bindViews looks up every child view through it, so
     * it has to be set before bindViews and setupListeners run.
     */
    private View rootView;

    private ImageView episodeButton = null;
    private LinearLayout dirLayout = null;

    private MyMediaController mediaController;
    private DirFullFragment dirFragment = null;

    private BackRcmdFragment recommendFragment = null;

    private VolumeView volumeView;

    /**
     * Posts the ad countdown and the delayed hiding of the clearness tip; onDestroy removes only
     * the countdown callbacks.
     */
    private Handler handler = new Handler();

    private ImageView reportButton;
    private TextView videoTitleText;        //准备界面的标题
    private ImageView readyButton;          //准备界面的播放按钮
    private RelativeLayout errorPage;       //错误提示页
    private TextView errorText;             //错误信息
    private LinearLayout replayPage;        //播放结束页面
    private RelativeLayout guidePage;       //引导流量提示

    private LinearLayout readyPage;         //准备界面
    private RelativeLayout adLayer;         //广告界面

    private MyVideoView videoView;

    private TextView normalTitleText;
    private LinearLayout normalTitleBar;
    private ImageView backButton;
    private ImageView shareSrtButton, shareSrtFullButton;

    private LoadingImageView pauseAdImage;
    private ImageView pauseAdClose;
    private RelativeLayout pauseAdPanel;
    private CheckBox screenLockCheck;
    private LinearLayout lockLayout;

    private TextView fullTitleText;
    private LinearLayout fullTitleBar;
    private CheckBox audioModeCheck, fullAudioModeCheck;

    private PlayerLoadingView loadingView;

    private LinearLayout subtitleLayer;
    private SubtitleView subtitleView1;     //中文字幕控件
    private SubtitleView subtitleView2;     //第二字幕控件

    private TextView countDownText;
    private TextView skipAdText;
    private LinearLayout adSkipButton;
    private ImageView adFullscreenButton;
    private ImageView adBackButton;
    private TextView adClickButton;
    private LinearLayout seekPanel;         //快进快退控制面板
    private ImageView seekImage;            //快进快退控制面板中的图标
    private TextView seekCurTime;           //快进快退时的当前时间
    private TextView seekTotalTime;         //总时间或者音量
    private TextView seekSeparator;         //分隔符

    private ClearnessChooseView clearnessChooser;
    private TextView clearnessText = null;

    private LinearLayout smallTopView;
    private ImageView shareButton = null;
    /**
     * URLs returned asynchronously by the ad SDK for ad source 10; isFrontAdPlaying and
     * isPostAdPlaying compare the video view's URL against them.
     */
    private String preNetAdUrl;             //设置视频播放URL的地址,网易bj广告系统前贴片广告
    private String postNetAdUrl;            //设置视频播放URL的地址,网易bj广告系统后贴片广告
    /**
     * Set by selectAndPlayUrl to the local file path or the chosen online URL before it goes
     * through setPlayUrl; because setPlayUrl may hand the view a rewritten URL, isVideoPlaying
     * accepts either this value or playingUrl.
     */
    private String currentVideoUrl;         //当前播放视频的地址（非广告）

    /**
     * Pre-roll and post-roll picked once by pickAdItem in setPlayerVideo; either stays null when
     * the weighted roll picks nothing, and then that ad slot is skipped.
     */
    private CourseAdInfo.CourseAdItem preAdItem;
    private CourseAdInfo.CourseAdItem postAdItem;
    /**
     * The source-1 ad whose link onAdClick opens: the pre-roll, the post-roll or a pause ad drawn
     * from the mid list. It is cleared when the lesson URL is set, on every resume and when
     * playback finishes.
     */
    private CourseAdInfo.CourseAdItem playingAdItem;
    /**
     * Ad items for ad source 10: index 0 is the pre-roll and index 1 the post-roll, as read by
     * playVideo and the completion listener; the array or either slot may be null.
     */
    private AdItem[] netAds;
    /**
     * SDK ad item now on screen; onAdClick opens its link and reports the click, and its show is
     * reported once its video URL or pause image is ready.
     */
    private AdItem currentNetAd;

    /**
     * Created on the first full-screen pause under ad source 10 and reused by later pauses;
     * playVideo destroys it so each new play builds a fresh one, and onDestroy destroys the last.
     */
    private Ad netAdHolder;
    /**
     * Latest pause-ad view from the SDK; loadPauseAd releases the previous one when a different
     * view arrives, and onDestroy releases the last.
     */
    private PauseAdView pauseAd;

    /**
     * Passed to VideoBean.getPlayerUrl as the first choice; selectAndPlayUrl falls back to the
     * other URL when this one is empty.
     */
    private boolean preferBackupUrl = false;

    /**
     * Weights and ad lists of the own ad system (source 1); its mid weight and list feed the pause
     * ad, and setLocalVideo clears it.
     */
    private CourseAdInfo courseAdInfo;

    private VideoBean videoBean;
    /**
     * True after setLocalVideo, false after setPlayerVideo and clearVideo. Local play skips the
     * network check and shows neither recommendations nor the replay page at the end.
     */
    private boolean isLocalPlay;
    /**
     * Changed only through setFullScreen; it decides which title bar shows, whether the seek
     * preview, pause ad and error back button appear, and whether the flow guide may come up.
     */
    private boolean fullScreen;
    /**
     * Flipped by lockClickListener on each tap of the lock check box and passed to
     * screenLockListener.
     */
    private boolean screenUnlocked = true;

    /**
     * Set by suspendPlayback, cleared by resumeFromSuspend. When a source finishes preparing while
     * it is set, confirmShouldPlayForPrepared pauses it instead of letting it run, for example
     * while the fragment is paused or the flow guide is up.
     */
    private boolean suspended = false;

    /**
     * Set in onCreate. The first playVideo reads it to choose between starting and staying paused
     * as the saved state says, then clears it.
     */
    private boolean restoringState;         //是否正在恢复
    /**
     * Set when onPause, pauseAndSave or a suspended prepare leaves a video that should restart;
     * onResume and resumePlay restart it and clear the flag, and every resume of the video view
     * clears it too.
     */
    private boolean wasPlaying;             //之前是否播放
    /**
     * In milliseconds. Besides the resume point of the lesson it is used as the start offset when
     * an ad prepares, and it is reset to 0 once an ad or the lesson ends.
     */
    private int seekPosition;               //上次退出时候播放到的位置

    /**
     * Set only when the hosting activity is a VideoDetailBase and cleared on detach; many handlers
     * call through it directly.
     */
    private VideoDetailBase hostActivity = null;

    /**
     * Reset to false at the start of each selectAndPlayUrl and set only when a downloaded file is
     * played.
     */
    private boolean playingLocal;           //是否正在播放本地
    private String subtitlePath1;           //中文字幕路径
    private String subtitlePath2;           //第二字幕路径
    private String subtitleName1;
    private String subtitleName2;

    /**
     * Whether the lesson lists a first or second subtitle, set by loadAndPlayVideo from the sub
     * list; a file may still be missing, which is why isSubtitle1Visible and isSubtitle2Visible
     * also check the path.
     */
    private boolean hasSubtitle1;           //是否有中文字幕
    private boolean hasSubtitle2;           //是否有第二字幕
    private SubtitelChooseView cnSubtitleChooser;       //中文字幕选择
    private SubtitelChooseView esSubtitleChooser;       //第二字幕选择
    /**
     * Shown only while the media controller is visible.
     */
    private View subtitleBarSpace;                      //字幕栏占位视图
    private LinearLayout subtitleContent;               //弹出的字幕选择

    /**
     * Small-window mode set by setTinyMode: title bars and ad layer hidden, smallTopView shown,
     * subtitle views hidden.
     */
    private boolean tinyMode;
    /**
     * True while the clearness tip text is up; showChangeClearnessTip reads it after the new
     * stream prepares to swap the pending tip for a success message.
     */
    private boolean clearnessTipShowing = false;
    public BackClickListener backClickListener;
    private FullScreenListener fullScreenListener;
    private MediaPlayer.OnCompletionListener completionListener;
    private MediaPlayer.OnErrorListener errorListener;
    private ReportClickListener reportListener;
    private SubtitleClickListener subtitleClickListener;

    /**
     * The SubtitleLoadTask constructor cancels any earlier unfinished task and stores itself here,
     * so at most one download runs; onDestroy cancels it too.
     */
    private SubtitleLoadTask subtitleTask;  //获取字幕
    private boolean pendingFlag = false;

    /**
     * Wall-clock millis at which the current play span began, or 0 when no span is open.
     */
    private long playResumeTime;
    /**
     * Milliseconds played for recordMid across spans, reported by reportPlayStats when another
     * lesson starts or on destroy.
     */
    private long totalPlayTime;
    /**
     * Ids of the lesson whose play time is being summed; the first recordPlayStart sets them.
     */
    private String recordMid;
    private String recordPid;

    /**
     * Obtained in registerVolumeReceiver and read by VolumeChangedReceiver to turn the music
     * stream volume into a percentage.
     */
    AudioManager audioManager = null;
    private VolumeChangedReceiver volumeReceiver = null;

    /**
     * VIDEO draws the picture and pauses with the fragment; AUDIO shows audioView, keeps playing
     * while the fragment is paused (onPause and pauseAndSave only pause in VIDEO mode) and keeps a
     * playback notification.
     */
    enum PlayMode {
        VIDEO, AUDIO
    }

    private LinearLayout audioView = null;
    private PlayMode playMode = PlayMode.VIDEO;

    /**
     * Toggles play and pause on the vopen.video.doPlayVideo broadcast; registered in onCreate.
     */
    private BroadcastReceiver playVideoReceiver;

    /**
     * Keeps the host only when it is a VideoDetailBase; otherwise hostActivity stays null.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof VideoDetailBase) {
            hostActivity = (VideoDetailBase) activity;
        }
    }

    @Override
    public void onDetach() {
        // The androidx Fragment keeps its child fragment manager and uses it after onDetach, so it
        // is not cleared here (the support library's workaround nulled it and closing then threw).
        super.onDetach();
        hostActivity = null;
    }

    /**
     * 初始化状态并注册广播
     * @param savedInstanceState 如果有保存的记录就从里面恢复
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            //界面重建的时候从这里恢复
            restoringState = true;
            // Keys written by onSaveInstanceState; the first playVideo reads wasPlaying, and
            // restoreSavedPosition seeks to seekPosition when the lesson prepares.
            seekPosition = savedInstanceState.getInt("_play_position");
            wasPlaying = savedInstanceState.getBoolean("_playing");
        } else {
            restoringState = false;
        }

        // Both receivers use getActivity(), so registration needs the fragment attached; onDestroy
        // unregisters them.
        registerVolumeReceiver();//声音广播接收器
        registerPlayVideoReceiver();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_player, container, false);
        // bindViews must come first because setupListeners attaches listeners to the fields it
        // fills.
        bindViews();
        setupListeners();
        // showListener is told each time the view is created, so a recreated view reports onOpen
        // again.
        if (showListener != null) {
            showListener.onOpen();
        }

        return rootView;
    }

    /**
     * 绑定界面中的组件
     */
    private void bindViews() {
        // Every lookup goes through rootView, so this needs the layout inflated first.
        readyPage = (LinearLayout) rootView.findViewById(R.id.player_ready_page);//准备界面
        smallTopView = (LinearLayout) rootView.findViewById(R.id.player_small_top_view);//小屏时顶部的视图
        reportButton = (ImageView) rootView.findViewById(R.id.report);//报错按钮
        videoTitleText = (TextView) rootView.findViewById(R.id.player_video_title);//准备界面的标题
        readyButton = (ImageView) rootView.findViewById(R.id.player_video_ready_btn);//准备界面的播放按钮

        loadingView = (PlayerLoadingView) rootView.findViewById(R.id.player_loading_page);//加载界面

        errorPage = (RelativeLayout) rootView.findViewById(R.id.player_error_page);//错误提示页
        errorText = (TextView) rootView.findViewById(R.id.player_error_text);//错误信息
        errorBackButton = (ImageView) rootView.findViewById(R.id.err_back_button);//错误提示页面返回按钮

        guidePage = (RelativeLayout) rootView.findViewById(R.id.player_guide);
        replayPage = (LinearLayout) rootView.findViewById(R.id.player_replay_page);

        adLayer = (RelativeLayout) rootView.findViewById(R.id.player_ad_layer);
        adBackButton = (ImageView) rootView.findViewById(R.id.player_ad_back_btn);
        adSkipButton = (LinearLayout) rootView.findViewById(R.id.player_ad_skip_btn);
        skipAdText = (TextView) rootView.findViewById(R.id.player_ad_skip);
        countDownText = (TextView) rootView.findViewById(R.id.player_ad_count_down);
        adFullscreenButton = (ImageView) rootView.findViewById(R.id.player_ad_fullscreen_btn);
        adClickButton = (TextView) rootView.findViewById(R.id.player_ad_click_btn);

        pauseAdPanel = (RelativeLayout) rootView.findViewById(R.id.player_pause_ad_panel);
        pauseAdImage = (LoadingImageView) rootView.findViewById(R.id.player_pause_ad);
        pauseAdClose = (ImageView) rootView.findViewById(R.id.player_pause_ad_close);

        videoView = (MyVideoView) rootView.findViewById(R.id.videoView);
        backButton = (ImageView) rootView.findViewById(R.id.player_back_btn);
        //小屏时的顶部视图
        normalTitleBar = (LinearLayout) rootView.findViewById(R.id.title_bar_normal);
        // Each subtitle button is looked up inside its own title bar, one in the small bar and one
        // in the full-screen bar.
        shareSrtButton = (ImageView) normalTitleBar.findViewById(R.id.share_srt_tv);
        //全屏时的顶部视图
        fullTitleBar = (LinearLayout) rootView.findViewById(R.id.title_bar_full);
        shareSrtFullButton = (ImageView) fullTitleBar.findViewById(R.id.share_srt_full_tv);
        fullTitleText = (TextView) rootView.findViewById(R.id.player_title_text);
        normalTitleText = (TextView) rootView.findViewById(R.id.player_title_text_normal);

        lockLayout = (LinearLayout) rootView.findViewById(R.id.lock_normal_layout);//锁屏视图
        screenLockCheck = (CheckBox) rootView.findViewById(R.id.player_scrren_lock_normal);
        subtitleLayer = (LinearLayout) rootView.findViewById(R.id.player_subtitle_layer);//字幕视图
        subtitleView1 = (SubtitleView) rootView.findViewById(R.id.sub_view_1);
        subtitleView2 = (SubtitleView) rootView.findViewById(R.id.sub_view_2);
        subtitleBarSpace = rootView.findViewById(R.id.playing_video_subtitle_bar_space);
        seekPanel = (LinearLayout) rootView.findViewById(R.id.player_backforward_panel);
        seekImage = (ImageView) rootView.findViewById(R.id.player_backforward_img);
        seekCurTime = (TextView) rootView.findViewById(R.id.player_backforward_curtime);
        seekSeparator = (TextView) rootView.findViewById(R.id.player_backforward_sep);
        seekTotalTime = (TextView) rootView.findViewById(R.id.player_backforward_totaltime);

        clearnessChooser = (ClearnessChooseView) rootView.findViewById(R.id.choose_clear);
        clearnessText = (TextView) rootView.findViewById(R.id.change_clearness);
        episodeButton = (ImageView) rootView.findViewById(R.id.choose_number);//选集按钮
        //选集fragment
        dirFragment = (DirFullFragment) getChildFragmentManager().findFragmentById(R.id.choose_dir_fragment);
        recommendFragment = (BackRcmdFragment) getChildFragmentManager().findFragmentById(R.id.recommend_fragment);

        cnSubtitleChooser = (SubtitelChooseView) rootView.findViewById(R.id.cn);//中文字幕
        esSubtitleChooser = (SubtitelChooseView) rootView.findViewById(R.id.es);//第二字幕
        subtitleContent = (LinearLayout) rootView.findViewById(R.id.sub_content);
        shareButton = (ImageView) rootView.findViewById(R.id.share);
        volumeView = (VolumeView) rootView.findViewById(R.id.volume_controller);

        audioView = (LinearLayout) rootView.findViewById(R.id.player_audio_view);
        audioModeCheck = (CheckBox) rootView.findViewById(R.id.change_status);
        fullAudioModeCheck = (CheckBox) rootView.findViewById(R.id.change_status_full);
    }

    /**
     * Shown only while the error page is visible in full screen (see updateErrorBackButton); its
     * click finishes the host.
     */
    private ImageView errorBackButton = null;

    /**
     * Retry used after the SD card permission is granted: with a lesson set it rebuilds subtitles
     * and the URL through loadAndPlayVideo and starts; with none it asks the host to refresh its
     * detail data.
     */
    private void resumePlayback() {
        if (videoBean != null) {
            loadAndPlayVideo();
            videoView.start();
        }
        else{
            hostActivity.refreshDetail();
        }
    }

    /**
     * Order matters: the child fragments are hidden first, and initMediaController runs before
     * initVideoView because the latter hands mediaController to the video view.
     */
    @SuppressLint("NewApi")
    private void setupListeners() {
        hideEpisodeList();
        hideRecommend();
        initMediaController();
        initVideoView();

        // Passing null still marks the view clickable, so taps on the subtitle picker are consumed
        // instead of reaching the video view underneath.
        subtitleContent.setOnClickListener(null);

        cnSubtitleChooser.setData(getString(R.string.player_subtitle_language_cn));
        esSubtitleChooser.setData(getString(R.string.player_subtitle_language_es));

        // A tap on the error page retries, but first asks for the SD card permission because the
        // retry may read a downloaded file; if it is refused nothing happens and the error page
        // stays.
        errorPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hostActivity.requestSDCardPermission(new BasePermissionActivity.PermissionCallback() {
                    @Override
                    public void granted() {
                        resumePlayback();
                    }
                    @Override
                    public void ungranted() {
                    }
                });
            }
        });

        reportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (reportListener != null) {
                    reportListener.onReportClick();
                }
            }
        });

        // The two subtitle buttons behave the same and differ only in the analytics event name;
        // nothing is logged when no listener is set.
        shareSrtButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (subtitleClickListener != null) {

                    Analytics.onEvent(getActivity(), "cdp_subtitleView_click", null);
                    subtitleClickListener.onSubtitleClick();
                }
            }
        });

        shareSrtFullButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (subtitleClickListener != null) {

                    Analytics.onEvent(getActivity(), "cdp_subtitleView2_click", null);
                    subtitleClickListener.onSubtitleClick();
                }
            }
        });

        adBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (backClickListener != null) {
                    backClickListener.onBackClick();
                } else if (prepareListener != null) {
                    // A host without a back listener (PlayerActivity) closes when left during an ad.
                    prepareListener.onAdFinish();
                }
            }
        });

        // Only reports the wish to switch; fullScreen itself changes when the host calls
        // setFullScreen.
        adFullscreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!fullScreen) {
                    if (fullScreenListener != null) {
                        fullScreenListener.onFullScreenEnter();
                    }
                } else {
                    if (fullScreenListener != null) {
                        fullScreenListener.onFullScreenExit();
                    }
                }
            }
        });

        adClickButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAdClick();
            }
        });

        // For a pre-roll it stops the ad, reloads subtitles and the lesson URL and starts; for a
        // post-roll it runs the end-of-lesson handling with a null player. While the lesson itself
        // is loaded neither branch does anything.
        adSkipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.onEvent(getActivity(), "cdp_adClose", null);
                if (isFrontAdPlaying()) {
                    if (videoView != null) {
                        videoView.stopPlayback();
                    }

                    loadAndPlayVideo();
                    videoView.start();
                } else if (isPostAdPlaying()) {
                    onPlaybackFinished(null);
                }
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (backClickListener != null) {
                    backClickListener.onBackClick();
                } else if (showListener != null) {
                    showListener.onClose();
                }
            }
        });

        // Closing only hides the panel; playback stays paused until the user resumes.
        pauseAdClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pauseAdPanel.setVisibility(View.GONE);

            }
        });

        pauseAdImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAdClick();
            }
        });

        // Empty listener that consumes taps, so touching the loading page does not reach the video
        // view below.
        loadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        replayPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onReplayClick();
            }
        });

        // hideNoNetworkHint records the guide as shown and clears the suspension set by
        // showNoNetworkHint before the video starts again.
        guidePage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideNoNetworkHint();
                videoView.start();
            }
        });

        // The ready page shows after abandonPlayback, for example when the mobile network check
        // was declined; this button starts the whole play flow again.
        readyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playVideo();
            }

        });

        hideTitleBars();
        seekPanel.setVisibility(View.GONE);

        // saveRecord runs before the switch so seekPosition holds the current position, and
        // restoreSavedPosition seeks back there when the new stream prepares. Subtitles are kept
        // because only selectAndPlayUrl is called, with the primary URL preferred.
        clearnessChooser.setOnClearnessChoose(new ClearnessChooseView.OnClearnessChooseListener() {

            @Override
            public void onChoose(VideoBean bean, ClearnessType clearness) {
                hideClearnessChooser();
                saveRecord();
                mediaController.setClearNessType(clearness);
                bean.setClearNessType(clearness);
                selectAndPlayUrl(false);
                // The preference stores a Clearness converted by constant name, so ClearnessType
                // and Clearness need matching names or valueOf throws IllegalArgumentException.
                AppPrefs.setClearness(VopenApp.appContext, Clearness.valueOf(clearness.name()));
                // Any other clearness leaves the event name empty.
                String event = "";
                switch (clearness) {
                    case SHD:
                        event = "fsp_highDefinition_click";
                        break;
                    case HD:
                        event = "fsp_standardDefinition_click";
                        break;
                    case SD:
                        event = "fsp_smoothDefinition_click";
                        break;
                    default:
                        break;
                }
                // A duration of -1 keeps the tip up until the new stream prepares, where
                // showChangeClearnessTip replaces it with a success text that hides after 2000 ms.
                showClearnessTip(getString(R.string.change_clearness), -1);
                Analytics.onEvent(VopenApp.appContext, event, null);
            }
        });

        episodeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The controller is hidden first because both its onHide and onShowup hide the
                // episode list.
                mediaController.hide();
                showEpisodeList();
                mediaController.setPlayNextButton(getEpisodeList(), videoBean);
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hostActivity.share(true);
                Analytics.onEvent(VopenApp.appContext, "fsp_share_click", null);
            }
        });

        screenLockCheck.setOnClickListener(lockClickListener);

        // Links the volume view to the player and controller, then seeds it with the current
        // system volume.
        volumeView.attatch(videoView, mediaController);
        volumeView.setVolume(AppUtils.getVolume(VopenApp.appContext));

        errorBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hostActivity.finish();
            }
        });

        // Null listeners still make these panels clickable, so they absorb taps meant for the
        // video view.
        pauseAdPanel.setOnClickListener(null);
        readyPage.setOnClickListener(null);

        // In tiny mode the top strip is the way back: a tap asks the host to leave the small
        // screen.
        smallTopView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hostActivity != null) {
                    hostActivity.cancelSmallScreen();
                }
            }
        });

        // Both check boxes share one listener: checked means video mode, unchecked audio mode.
        audioModeCheck.setOnCheckedChangeListener(audioListener);
        fullAudioModeCheck.setOnCheckedChangeListener(audioListener);
    }

    /** 显示课程列表 */
    private void showEpisodeList() {
        // The getActivity check avoids reaching the child fragment manager while detached, where
        // it throws.
        if (getActivity() != null) {
            getChildFragmentManager().beginTransaction().show(dirFragment).commit();
            dirFragment.refreshList(true);
            Analytics.onEvent(VopenApp.appContext, "fsp_anthology_click", null);
        }
    }

    /** 隐藏课程列表 */
    private void hideEpisodeList() {
        if (getActivity() != null) {
            // commit() throws IllegalStateException once the state is saved; that and any other
            // failure are ignored here, leaving the panel as it was.
            try {
                getChildFragmentManager().beginTransaction().hide(dirFragment).commit();
            } catch (Exception ex) {
            }
        }
    }

    /** 显示推荐 */
    private void showRecommend() {
        if (getActivity() != null) {
            try {
                getChildFragmentManager().beginTransaction().show(recommendFragment).commit();
                // The recommendations are refreshed each time the panel is shown.
                recommendFragment.refreshRecommend();
            } catch (Exception ex) {
            }
        }
    }

    /** 隐藏推荐 */
    private void hideRecommend() {
        if (getActivity() != null) {
            try {
                getChildFragmentManager().beginTransaction().hide(recommendFragment).commit();
            } catch (Exception ex) {
            }
        }
    }

    /** 显示清晰度控制 */
    private void showClearnessChooser() {
        // The bean is set again on each show, so the choices match the lesson now loaded.
        clearnessChooser.setData(videoBean);
        clearnessChooser.setVisibility(View.VISIBLE);
    }

    /** 隐藏清晰度控制器 */
    private void hideClearnessChooser() {
        clearnessChooser.setVisibility(View.GONE);
    }

    /**
     * The own ad item takes precedence over an SDK ad; only the SDK ad is also told of the click.
     */
    private void onAdClick() {
        if (getActivity() != null) {
            Analytics.onEvent(getActivity(), "cdp_adView", null);

            if (playingAdItem != null) {
                BrowserActivity.start(getActivity(), playingAdItem.advLink);
            } else if (currentNetAd != null) {
                BrowserActivity.start(getActivity(), currentNetAd.getLinkUrl());
                currentNetAd.onClick(true);
            }
        }
    }

    /**
     * 初始化MediaController,设置其监听事件
     */
    private void initMediaController() {
        // The controller lives in the inflated layout, so this has to run after onCreateView has
        // set rootView.
        mediaController = (MyMediaController) rootView.findViewById(R.id.controller);
        mediaController.setOnShowupListener(new MyMediaController.OnMediaPlayerShowupListener() {

            // Showing the controller closes the pickers and episode list so one overlay at a time
            // sits on the video, picks the title bar for the current mode and refreshes the volume
            // panel.
            @Override
            public void onShowup() {
                if (fullScreen) {
                    showFullTitleBar();
                } else {
                    showNormalTitleBar();
                }
                hideClearnessChooser();
                hideSubtitleSelector();
                hideEpisodeList();
                updateVolumePanel();
                subtitleBarSpace.setVisibility(View.VISIBLE);
                volumeView.setVolume(AppUtils.getVolume(VopenApp.appContext));

                lockLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onHide() {
                hideTitleBars();
                hideEpisodeList();
                hideClearnessChooser();
                hideSubtitleSelector();

                volumeView.setVisibility(View.GONE);

                subtitleBarSpace.setVisibility(View.GONE);

                lockLayout.setVisibility(View.GONE);
            }
        });
        // The controller's full-screen button goes to the same host listener as the ad layer's
        // button.
        mediaController.setOnFullScreenListener(new FullScreenListener() {
            @Override
            public void onFullScreenEnter() {
                if (fullScreenListener != null) {
                    fullScreenListener.onFullScreenEnter();
                }
            }

            @Override
            public void onFullScreenExit() {
                if (fullScreenListener != null) {
                    fullScreenListener.onFullScreenExit();
                }
            }
        });

        mediaController.setOnActionListener(new MyMediaController.OnActionListener() {

            @Override
            public void onClearNessListener() {
                mediaController.hide();
                showClearnessChooser();
            }

            @Override
            public void onSubtitleListener() {
                mediaController.hide();
                showSubtitleSelector();
            }

            @Override
            public void onPlayNextListsner(VideoBean bean) {
                // In PlayerActivity the next episode is played in place by its number; any other host
                // opens its detail screen.
                if (hostActivity instanceof PlayerActivity) {
                    ((PlayerActivity) hostActivity).selectVideo(bean.getPNumber(), true);
                } else if (hostActivity != null) {
                    FreeVideoActivity.start(hostActivity, bean.getPid(), bean.getMid(), null);
                }

                Analytics.onEvent(VopenApp.appContext, "fsp_next_click", null);
            }
        });
        // After a drag the subtitles jump to the new time at once and the host refreshes its
        // progress display.
        mediaController.setOnProgressChangedListener(new MyMediaController.OnProgressChangedListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (isSubtitle1Visible()) {
                    subtitleView1.updateSubtitleText();
                }
                if (isSubtitle2Visible()) {
                    subtitleView2.updateSubtitleText();
                }
                if (hostActivity != null) {
                    hostActivity.refreshProgress();
                }
            }

            @Override
            public void onProgressChanged() {
            }
        });
    }

    /**
     * 初始化播放器,设置视频画面–>setMediaController,包括视频进度的变化监听，缓冲监听，播放错误监听，播放完成监听
     */
    private void initVideoView() {
        // The controller is attached first; the listeners below then act on whatever source the
        // view prepares, which may be an ad or the lesson.
        videoView.setMediaController(mediaController);
        videoView.setPreparingListener(new MyVideoView.PreparingListener() {
            // Called when a new source starts preparing: popups and subtitles are reset and the
            // episode list is refreshed so the next-episode button matches the loaded lesson.
            @Override
            public void onPreparing() {
                hideEpisodeList();
                hideRecommend();

                stopSubtitles();

                // setup album list
                dirFragment.refreshList(true);
                mediaController
                        .setPlayNextButton(dirFragment.getVideos(), videoBean);
                Logger.debug("PlayerFragment",
                        "mVideoView state 0 : " + videoView.mCurrentState
                        + " mVideoView.target : " + videoView.mTargetState);
            }
        });
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {

                // isVideoPlaying is false while an ad is loaded, so the branches don't overlap.
                if (videoBean == null) {
                    // Nothing valid was set, so the error page is shown and the host is still told
                    // the player is ready.
                    showErrorMessage(R.string.player_load_error);
                    hostActivity.onPlayerReady();
                } else if (isFrontAdPlaying()) {
                    Logger.debug("PlayerFragment", "前贴片广告缓冲完毕");
                    // A non-zero seekPosition is applied to the ad as its start offset.
                    if (seekPosition > 0) {
                        videoView.seekTo(seekPosition);
                    }
                    Analytics.onEvent(VopenApp.appContext, "cdp_adSum", null);
                    skipAdText.setText(R.string.VideoView_skip_ad);
                    // countDownRunnable reposts itself every second to show the seconds left; the
                    // skip text differs between pre-roll and post-roll.
                    handler.post(countDownRunnable);
                    mediaController.hide();
                    // Gestures are turned off during ads so the ad cannot be seeked or toggled by
                    // double tap.
                    videoView.setTouchEnable(false);
                    showAdLayer();
                    // If the fragment was suspended while the ad prepared, it is paused now and
                    // marked to restart on resume.
                    confirmShouldPlayForPrepared();
                    stopSubtitles();
                    hostActivity.onPlayerReady();
                } else if (isVideoPlaying()) {
                    Logger.debug("PlayerFragment", "视频缓冲完毕");
                    // When logged in and online, the server record is fetched and
                    // restoreSavedPosition runs in its callback whatever the response code;
                    // otherwise it runs at once with the local value.
                    if (VopenApp.isLoggedIn() && NetUtils.isNetworkAvailable(getContext()) && videoBean != null) {
                        RecordSyncHelper.fetchRecord(videoBean.getMid(), 1, new NetworkCallback() {
                            @Override
                            public void onPreExecute(int id) {
                            }

                            @Override
                            public void networkCallBack(int id, Bundle params, NetResponse response) {
                                if (response.code == 200) {
                                   RecordBean bean = response.parseObject(RecordBean.class);
                                   if (bean != null) {
                                       // Seconds from the server become milliseconds: a playedTime
                                       // of 95 gives a seekPosition of 95000.
                                       seekPosition = bean.playedTime * 1000;
                                   }
                                }
                                restoreSavedPosition(mp);
                            }

                            @Override
                            public void onCancelled(int id) {
                            }
                        });

                    } else {
                        restoreSavedPosition(mp);
                    }
                    //初始化字幕控件
                    initSubtitles();
                    updateSubtitleVisibility();
                    hostActivity.onPlayStateChanged(isPlayingNow());

                    // The controller pops up on prepare only in the small layout outside tiny
                    // mode, where smallTopView is gone.
                    if (mediaController != null && !fullScreen 
                            && (smallTopView.getVisibility() == View.GONE)) {
                        mediaController.show();
                    }

                    // Gestures, switched off during ads, are turned back on for the lesson.
                    videoView.setTouchEnable(true);
                    confirmShouldPlayForPrepared();
                    // Completes a pending clearness switch by replacing its tip with the success
                    // message.
                    showChangeClearnessTip();
                } else if (isPostAdPlaying()) {
                    Logger.debug("PlayerFragment", "后贴片广告缓冲完毕");
                    if (seekPosition > 0) {
                        videoView.seekTo(seekPosition);
                    }

                    skipAdText.setText(R.string.VideoView_skip_ad2);
                    handler.post(countDownRunnable);
                    mediaController.hide();
                    videoView.setTouchEnable(false);
                    showAdLayer();
                    confirmShouldPlayForPrepared();
                }
            }
        });

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                // Same branches as in onPrepared; isVideoPlaying is false while an ad is loaded.
                if (isFrontAdPlaying()) {
                    // The pre-roll ended: the lesson is loaded and started, and the ad references
                    // and seekPosition are cleared because the ad's offset must not carry over to
                    // the lesson.
                    Logger.debug("PlayerFragment", "前贴片广告播放完毕");
                    if (videoView != null) {
                        videoView.stopPlayback();
                    }
                    loadAndPlayVideo();
                    videoView.start();

                    playingAdItem = null;
                    currentNetAd = null;
                    seekPosition = 0;
                } else if (isVideoPlaying()) {
                    Logger.debug("PlayerFragment", "视频播放结束！");
                    // The history is written with the full duration before any post-roll plays.
                    saveCompletedRecord();

                    subtitleView1.stopUpdating();
                    subtitleView2.stopUpdating();

                    // Source 1: the post-roll plays only when one was picked and has a URL;
                    // playingAdItem is set so taps on the ad layer open its link.
                    if (videoBean.getAdv() != null && videoBean.getAdv().getAdvSource() == 1) {
                        if (postAdItem == null || postAdItem.advUrl == null) {
                            onPlaybackFinished(mp);
                        } else {
                            Logger.debug("PlayerFragment", "播放后贴片广告");
                            setPlayUrl(postAdItem.advUrl);
                            videoView.start();
                            playingAdItem = postAdItem;
                        }
                    }else if (videoBean.getAdv() != null && videoBean.getAdv().getAdvSource() == 10) {
                        // Source 10: the post-roll URL arrives asynchronously, and the callback
                        // does nothing once the fragment has lost its activity or view.
                        if (netAds == null || netAds[1] == null) {
                            onPlaybackFinished(mp);
                        } else {
                            Logger.debug("PlayerFragment", "播放后贴片广告");
                            netAds[1].requestVideoUrl(new AdUrlListener() {
                                @Override
                                public void onUrlReady(String url) {
                                    if (getActivity() == null||videoView == null) {
                                        return;
                                    }
                                    postNetAdUrl = url;
                                    setPlayUrl(postNetAdUrl);
                                    videoView.start();

                                    currentNetAd = netAds[1];
                                    currentNetAd.reportShow();
                                }
                            });
                        }
                    } else {
                        onPlaybackFinished(mp);
                    }

                    // seekPosition is reset because the post-roll reuses it as its start offset on
                    // prepare, so it plays from the beginning.
                    mediaController.hide();
                    seekPosition = 0;
                } else if (isPostAdPlaying()) {
                    Logger.debug("PlayerFragment", "后贴片广告播放完毕");
                    onPlaybackFinished(mp);
                }
            }
        });

        // Buffering while offline turns into a load error; the end of buffering or the first
        // rendered frame may bring up the flow guide in full screen and refreshes the host's
        // progress.
        videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {

            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                Logger.debug("PlayerFragment", "info: what=" + what + ", extra=" + extra);
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START
                        && !NetUtils.isNetworkAvailable(VopenApp.appContext)) {
                    showLoadError();

                    if (videoView != null) {
                        videoView.stopPlayback();
                    }
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END
                        || what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    if (fullScreen) {//全屏时显示引导流量
                        showNoNetworkHint();
                    }

                    if (hostActivity != null) {
                        hostActivity.refreshProgress();
                    }
                }

                //流量统计：缓冲开始和缓冲结束
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    // Each buffering start snapshots the lesson ids, URL, time and position, and
                    // the matching buffering end reports the span to FreeCardDataManager.
                    recordPlayInfo();
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    reportPlayEnd();
                }

                // Returning true tells the player the info was handled.
                return true;
            }
        });

        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            // Ad failures are stepped over: a broken pre-roll falls through to the lesson, a
            // broken post-roll to the end handling. Only a failing lesson shows the error page and
            // reaches errorListener.
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {

                Logger.error("PlayerFragment", "error: what=" + what + ", extra=" + extra);

                if (isFrontAdPlaying()) {
                    Logger.debug("PlayerFragment", "前贴片广告播放错误，跳过广告");

                    loadAndPlayVideo();
                    videoView.start();

                    playingAdItem = null;
                    seekPosition = 0;
                } else if (isPostAdPlaying()) {
                    Logger.debug("PlayerFragment", "后贴片广告播放错误，跳过广告");
                    onPlaybackFinished(mp);
                } else {
                    Logger.debug("PlayerFragment", "播放视频失败");

                    showLoadError();
                    if (errorListener != null) {
                        errorListener.onError(mp, what, extra);
                    }
                }
                // Returning true reports the error as handled.
                return true;
            }
        });

        videoView.setTouchGuestureListener(new MyVideoView.TouchGuestureListener() {
            @Override
            public void onSeeking(boolean isForward, int currentPosition, int totalPosition) {

                // The seek preview is drawn only in full screen; the volume and brightness
                // previews below appear in any mode.
                if (fullScreen) {
                    int iconId = isForward
                            ? R.drawable.player_forward
                            : R.drawable.player_backward;

                    seekImage.setImageResource(iconId);
                    // formatElapsedTime takes seconds, so positions are divided by 1000: 125000 ms
                    // shows as 02:05.
                    seekCurTime.setText(DateUtils.formatElapsedTime(currentPosition / 1000));
                    seekTotalTime.setText(DateUtils.formatElapsedTime(totalPosition / 1000));
                    seekPanel.setVisibility(View.VISIBLE);
                    seekCurTime.setVisibility(View.VISIBLE);
                    seekSeparator.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAdjustVolume(boolean isIncrease, int volume) {
                // A volume of 0 switches to the mute icon; the value is a percentage, shown for
                // example as 40%.
                int iconId = volume == 0
                        ? R.drawable.player_mute
                        : R.drawable.player_sound;

                seekImage.setImageResource(iconId);
                seekTotalTime.setText(volume + "%");
                seekPanel.setVisibility(View.VISIBLE);
                seekCurTime.setVisibility(View.GONE);
                seekSeparator.setVisibility(View.GONE);

                volumeView.setVolume(volume);
            }

            @Override
            public void finishSeeking(boolean isForward, int currentPosition, int totalPosition) {
                seekPanel.setVisibility(View.GONE);
                if (mediaController != null && mediaController.isShowing()) {
                    mediaController.updateProgress();
                }
                Analytics.onEvent(VopenApp.appContext, "fsp_slideLeftright", null);
            }

            @Override
            public void finishAdjustVolume(int volume) {
                seekPanel.setVisibility(View.GONE);
                Analytics.onEvent(VopenApp.appContext, "fsp_slideUpdownVolume", null);
            }

            @Override
            public void onLightChange(boolean isIncrease, int light) {
                // The gesture gives brightness as a percentage and it is scaled to 0 to 255: 50
                // becomes (int)(0.5 * 255) = 127. The value is applied both to the window and to
                // the system setting.
                int bright = (int) (light / 100f * 255);
                AppUtils.setActivityBrightness(getActivity(), bright);
                AppUtils.setSystemBrightness(getActivity(), bright);

                seekImage.setImageResource(R.drawable.light);
                seekTotalTime.setText(light + "%");
                seekPanel.setVisibility(View.VISIBLE);
                seekCurTime.setVisibility(View.GONE);
                seekSeparator.setVisibility(View.GONE);
            }

            @Override
            public void finishLightChange(int light) {
                seekPanel.setVisibility(View.GONE);
            }

            @Override
            public void doubleClick() {
                // A double tap toggles play and pause through the controller, so its button stays
                // in step.
                mediaController.changePlayState();
            }
        });

        videoView.setPauseResumeListener(new MyVideoView.PauseResumeListener() {

            @Override
            public void onPause() {
                // Pauses of ads only reach playStateListener; the rest applies to the lesson.
                if (playStateListener != null) {
                    playStateListener.onPause2();
                }

                // For the lesson: the audio notification switches to its pause icon, the host's
                // notifier is told, the open play span is closed, and a pause ad may be shown.
                if (isVideoPlaying()) {
                    if (playMode == PlayMode.AUDIO) {
                        PlaybackNotification.getInstance(VopenApp.appContext).showPauseIcon();
                    }
                    Logger.debug("PlayerFragment", "视频暂停");
                    if (hostActivity.hasPauseNotifier()) {
                        hostActivity.pauseNotifier.onVideoPause();
                    }
                    accumulatePlayTime();
                    //全屏暂停显示广告
                    if (fullScreen && !pausedManually) {
                        // Reached only in full screen for a pause the user made; pauseAndSave and
                        // the flow guide set pausedManually to keep pause ads away.
                        Logger.debug("PlayerFragment", "视频暂停，准备显示广告");
                        if (videoBean.getAdv() != null && videoBean.getAdv().getAdvSource() == 1) {
                            // Without source-1 ad data it leaves before logging the pause.
                            if (courseAdInfo == null) {
                                playingAdItem = null;
                                return;
                            } else {
                                // pickAdItem rolls against the mid weight and may return null, in
                                // which case showPauseAd shows nothing.
                                playingAdItem = pickAdItem(courseAdInfo.midWeight, courseAdInfo.midAdvList);
                                showPauseAd();
                            }
                        } else if (videoBean.getAdv() != null && videoBean.getAdv().getAdvSource() == 10 && videoBean.getAdv().getAdvMidId() != null) {
                            // The first pause creates the SDK ad and its item arrives through
                            // onAdUpdate; later pauses reuse the holder's current item without a
                            // new request.
                            if (netAdHolder == null) {
                                HashMap<String, String> map = new HashMap<String, String>();
                                map.put("category", videoBean.getAdv().getAdvMidId());
                                map.put("location", "1");
                                netAdHolder = AdManager.getInstance().createAd(map);
                                netAdHolder.setUpdateListener(new AdUpdateListener() {
                                    @Override
                                    public void onAdUpdate(Ad loadedAd) {
                                        AdItem item = loadedAd.getAdItem();
                                        currentNetAd = item;
                                        loadPauseAd(item);
                                    }
                                });

                            } else {
                                AdItem item = netAdHolder.getAdItem();
                                currentNetAd = item;
                                loadPauseAd(item);

                            }
                        }

                        if (fullScreen) {
                            Analytics.onEvent(VopenApp.appContext, "fsp_pausePlayScreenfull", null);
                        } else {
                            Analytics.onEvent(VopenApp.appContext, "cdp_pausePlay", null);
                        }

                    } else {
                        // Outside full screen, or after a pause from pauseAndSave or the flow
                        // guide, the ad references are cleared so a later tap cannot open a stale
                        // ad.
                        currentNetAd = null;
                        playingAdItem = null;
                    }
                }
            }

            @Override
            public void onResume() {
                // Called for every start, ads included.
                if (playStateListener != null) {
                    playStateListener.onPlay();
                }

                Logger.debug("PlayerFragment", "视频继续播放 isPlayingVideo: " + isVideoPlaying());
                if (isLocalPlay) {
                    Analytics.onEvent(VopenApp.appContext, "ocp_courseViewSuccess", null);
                }
                // Opens a new play span; if the lesson's mid changed, the previous lesson's total
                // is reported first.
                recordPlayStart();
                // Clearing these makes the next user pause eligible for a pause ad and drops any
                // pause ad on screen.
                pausedManually = false;
                currentNetAd = null;
                playingAdItem = null;
                pauseAdPanel.setVisibility(View.GONE);
                mediaController.updatePausePlay();
                // Playback is running now, so a later onResume of the fragment must not restart
                // it.
                wasPlaying = false;

                if (fullScreen) {
                    Analytics.onEvent(VopenApp.appContext, "fsp_pausePlayScreenfull", null);
                } else {
                    Analytics.onEvent(VopenApp.appContext, "cdp_pausePlay", null);
                }
                // The lesson clears every overlay; an ad outside tiny mode gets the ad layer back.
                if (isVideoPlaying()) {
                    showResumePage();
                } else if (!tinyMode
                        && (isFrontAdPlaying() || isPostAdPlaying())) {
                    showAdLayer();
                }

                hostActivity.onPlayStateChanged(isVideoPlaying());

                if (playMode == PlayMode.AUDIO) {
                    PlaybackNotification.getInstance(VopenApp.appContext).showPlayIcon();
                }
            }
        });

    }

    private View.OnClickListener lockClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Flips screenUnlocked and passes the new value to screenLockListener.
            screenLockCheck.setChecked(!screenUnlocked);
            screenUnlocked = !screenUnlocked;
            if (screenLockListener != null) {
                screenLockListener.onScreenLockChanged(screenUnlocked);
            }
            Analytics.onEvent(VopenApp.appContext, "fsp_clock_click", null);
        }
    };
 
    /**
     * 恢复播放时视频的位置
     */
    private void restoreSavedPosition(MediaPlayer mp) {
        // A seekPosition of 0 falls back to the position stored for this pid and episode. Integer
        // division makes the checks stricter than they read: 1999 ms gives 1, not above 1, so at
        // least 2000 ms are needed; with a duration of 600000 ms and a position of 598000 ms the
        // remaining 2000 ms give 2, not above 2, so playback starts at 0.
        int position = 0;
        if (seekPosition == 0 && videoBean != null) {
            seekPosition = DownloadDao.getPlayPosition(getActivity(), videoBean.getPid(),
                    videoBean.getPNumber());
        }

        // getDuration can throw when the player is not in a valid state; any exception leaves the
        // position at 0.
        try {
            if (seekPosition / 1000 > 1
                    && (mp.getDuration() - seekPosition) / 1000 > 2) {
                // 只对大于1秒且到结束还有2秒以上的视频 播放时有效
                position = seekPosition;
            }
        } catch (Exception ex) {
        }
        if (position > 0) {
            videoView.seekTo(position);
            Logger.debug("PlayerFragment", "转跳到视频位置:" + seekPosition);
        }
    }

    /*****************************************************************
     ******************* 播放完成后的一系列代码 处理 ********************
     ****************************************************************/
    private void onPlaybackFinished(MediaPlayer mp) {
        stopSubtitles();

        // Recommendations show only for online playback when the host has recommend data, no next episode
        // and recommend data is present. With no next episode otherwise, the replay page shows.
        // With a next episode, nothing shows and the completion listener takes over.
        boolean needRecommend = !isLocalPlay
                && hostActivity.getNextVideo() == null
                && hostActivity.getRecommendData() != null;
        if (needRecommend) {
            showRecommend();
        } else if (!isLocalPlay && hostActivity.getNextVideo() == null) {
            showReplayPage();
        }

        // The ad is cleared, the view stopped and seekPosition reset before the host's completion
        // listener runs, so a listener that starts the next lesson finds a stopped player. mp is
        // null when the skip button ends a post-roll.
        playingAdItem = null;

        if (videoView != null) {
            videoView.stopPlayback();
        }
        seekPosition = 0;

        if (completionListener != null) {
            completionListener.onCompletion(mp);
        }
    }

    /*****************************************************************
     ********************** 处理广告相关的操作 ***********************
     ****************************************************************/

    /**
     * 加载暂停广告
     * @param item
     */
    private void loadPauseAd(AdItem item) {
        // Null items are ignored. The request is asynchronous; when the view arrives it replaces
        // and releases the previous pause-ad view and is shown at once.
        if (item != null) {
            Logger.debug("PlayerFragment", "显示bj暂停广告");
            item.requestPauseAd(new AdPauseListener() {
                @Override
                public void onPauseAdLoaded(PauseAdView pv) {
                    // The SDK may hand back the same view again, which is therefore not released.
                    if (pauseAd != null) {
                        if (pauseAd != pv) {
                            pauseAd.release();
                        }
                    }
                    pauseAd = pv;
                    showPauseAd();
                    // currentNetAd is set by the caller before the request, so the show is
                    // reported for that same item unless a resume has cleared it.
                    if (currentNetAd != null) {
                        currentNetAd.reportShow();
                    }
                }
            });
        }
    }

    /**
     * 显示暂停广告
     */
    private void showPauseAd(){
        // Shows only in full screen while the lesson, not an ad, is loaded. Clearing wasPlaying
        // means the next onResume leaves playback paused under the panel.
        if (fullScreen) {
            if (videoBean.getAdv()!=null&&videoBean.getAdv().getAdvSource() == 1) {
                if (playingAdItem != null && playingAdItem.advUrl != null && isVideoPlaying()) {
                    Logger.debug("PlayerFragment","显示dj暂停广告");
                    pauseAdImage.loadImage(playingAdItem.advUrl, 284, 216);
                    pauseAdPanel.setVisibility(View.VISIBLE);
                    wasPlaying = false;
                }
            } else if (videoBean.getAdv()!=null&&videoBean.getAdv().getAdvSource() == 10) {
                if (currentNetAd != null && pauseAd != null && pauseAd.bitmap != null && isVideoPlaying()) {
                    pauseAdImage.setImageBitmap(pauseAd.bitmap);
                    pauseAdPanel.setVisibility(View.VISIBLE);
                    wasPlaying = false;
                }
            }
        }
    }

    /**
     * 判断前贴片是否正在播放
     * @return
     */
    private boolean isFrontAdPlaying() {
        // Decides from the URL loaded in the video view. Source 1 matches it against the picked
        // pre-roll's URL, source 10 against the URL the SDK returned; any other source, no ad or
        // no URL gives false.
        if (getActivity() == null || videoBean == null) {
            return false;
        }

        String videoUrl = videoView.getVideoUrl();
        if (StringUtils.isEmpty(videoUrl)) {
            return false;
        }
        if (videoBean.getAdv()!=null&&videoBean.getAdv().getAdvSource() == 1) {
            if (preAdItem != null) {
                return videoUrl.equals(preAdItem.advUrl);
            }
        } else if (videoBean.getAdv()!=null&&videoBean.getAdv().getAdvSource() == 10) {
            if (netAds != null && netAds[0] != null) {
                return videoUrl.equals(preNetAdUrl);
            }
        }
        return false;
    }

    /**
     * 判断视频是否正在播放
     * @return
     */
    private boolean isVideoPlaying() {
        // Tells whether the lesson is loaded, paused or not, rather than whether it is playing at
        // the moment.
        if (getActivity() == null || videoBean == null) {
            return false;
        }

        String url = videoView.getVideoUrl();
        // playingUrl is updated by setPlayUrl for ads too, so a loaded ad is excluded here.
        return url != null
                && (url.equals(currentVideoUrl) || url.equals(playingUrl))
                && !isFrontAdPlaying() && !isPostAdPlaying();
    }

    /**
     * 判断后贴片广告是否正在播放
     * @return
     */
    private boolean isPostAdPlaying() {
        // Mirror of isFrontAdPlaying for the post-roll, using postAdItem or netAds[1] and
        // postNetAdUrl.
        if (getActivity() == null || videoBean == null) {
            return false;
        }

        String videoUrl = videoView.getVideoUrl();
        if (StringUtils.isEmpty(videoUrl)) {
            return false;
        }
        if (videoBean.getAdv()!=null&&videoBean.getAdv().getAdvSource() == 1) {
            if (postAdItem != null) {
                return videoUrl.equals(postAdItem.advUrl);
            }
        } else if (videoBean.getAdv()!=null&&videoBean.getAdv().getAdvSource() == 10){
            if (netAds != null && netAds[1] != null) {
                return videoUrl.equals(postNetAdUrl);
            }
        }
        return false;
    }

    /*****************************************************************
     ***************** 处理字幕相关的一系列代码 ************************
     ****************************************************************/
    /**
     * 加载上次自己设置字幕的样式
     */
    private void initSubtitles() {
        // For each found file the subtitle view loads it, follows the video view's clock and
        // starts updating. Saved style indexes (0 off, 1 to 3 sizes) go to the views and pickers,
        // a picker shows only when its file exists, and the controller's subtitle button follows
        // the hasSubtitle flags even when a file is missing.
        Logger.debug("PlayerFragment", "初始化字幕控件");
        if (subtitlePath1 != null) {
            subtitleView1.loadSubtitle(subtitlePath1);
            subtitleView1.attachVideoView(videoView);
            subtitleView1.startUpdating();
        }

        if (subtitlePath2 != null) {
            subtitleView2.loadSubtitle(subtitlePath2);
            subtitleView2.attachVideoView(videoView);
            subtitleView2.startUpdating();
        }

        applySubtitle1Style(AppSettings.getSubtitleStyle(getActivity(), 1));
        applySubtitle2Style(AppSettings.getSubtitleStyle(getActivity(), 2));

        cnSubtitleChooser.setSelection(AppSettings.getSubtitleStyle(getActivity(), 1));
        esSubtitleChooser.setSelection(AppSettings.getSubtitleStyle(getActivity(), 2));
        cnSubtitleChooser.setOnSelectionChangeListener(selectionListener);
        esSubtitleChooser.setOnSelectionChangeListener(selectionListener);

        VideoBean v = videoBean;

        if (hasSubtitle1 && !StringUtils.isEmpty(subtitlePath1)) {
            cnSubtitleChooser.setVisibility(View.VISIBLE);
        } else {
            cnSubtitleChooser.setVisibility(View.GONE);
        }

        if (hasSubtitle2 && !StringUtils.isEmpty(subtitlePath2)) {
            esSubtitleChooser.setVisibility(View.VISIBLE);
        } else {
            esSubtitleChooser.setVisibility(View.GONE);
        }
        if(hasSubtitle1 || hasSubtitle2) {
            mediaController.setHasSubtile(true);
        } else {
            mediaController.setHasSubtile(false);
        }
    }

    /**
     * 停止字幕的播放
     */
    private void stopSubtitles() {
        // Failures while stopping are ignored so callers can run this in any state.
        try {
            if (subtitleView1 != null) {
                subtitleView1.stopUpdating();
            }
            if (subtitleView2 != null) {
                subtitleView2.stopUpdating();
            }
        } catch (Exception ex) {
        }
    }

    /**
     * 显示字幕选择
     */
    private void showSubtitleSelector() {
        if (getActivity() != null) {
            subtitleContent.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏字幕选择
     */
    private void hideSubtitleSelector() {
        subtitleContent.setVisibility(View.GONE);
    }

    /*****************************************************************
     *********************** 视频播放的相关处理 ************************
     ****************************************************************/

    /**
     * 暂停时是否跳过暂停广告
     */
    private boolean pausedManually;

    private void checkNetworkAndPlay() {
        // 本地播放且已下载时直接播放，否则进行网络检测

        String localVideoPath = getLocalVideoPath();
        // A downloaded local video plays without the network check. Online playback in a
        // VideoDetailBase waits for its checkNetwork.
        if (isLocalPlay && !StringUtils.isEmpty(localVideoPath)) {
            // 播放离线页面
            loadAndPlayVideo();
        } else if (getActivity() instanceof VideoDetailBase) {
            // 需要判断网络状况
            if (!((VideoDetailBase) getActivity()).checkMobileNetwork()) {
                // 网络检测不通过，暂不播放
                Logger.debug("PlayerFragment", "检查网络，需要询问用户，等待用户选择");
                // A declined check lands on the ready page through abandonPlayback; readyButton
                // starts the flow again.
                abandonPlayback();
            } else {
                // 播放视频
                loadAndPlayVideo();
            }
        } else {
            loadAndPlayVideo();
        }
    }

    /** 加载字幕并设置视频播放地址 */
    private void loadAndPlayVideo() {

        // Called for each new source of the lesson. Subtitle state is cleared first so paths from
        // the previous lesson are not reused.
        if (videoBean != null) {
            Logger.debug("PlayerFragment", "开始播放视频");
            showLoadingPage();
            stopSubtitles();

            hasSubtitle1 = false;
            hasSubtitle2 = false;
            subtitlePath1 = null;
            subtitlePath2 = null;

            // Only proto version 2 and up with a non-empty sub list has subtitles: entry 0 feeds
            // the first picker, and entry 1 the second only when the list holds exactly two, so a
            // list of three still sets only the first.
            if (videoBean.getProtoVersion() >= 2
                    && videoBean.getSubList() != null
                    && videoBean.getSubList().size() > 0) {
                // 含有字幕的视频，从网络下载字幕资源,并加载到缓存中去
                Logger.debug("PlayerFragment",
                        "protoVersion >= 2, load subtitle");
                hasSubtitle1 = true;
                VideoSubTitleInfo subTitle1 = videoBean.getSubList().get(0);
                String subPath1 = null;
                try {
                    // An empty result means the subtitle is not cached yet and is downloaded
                    // below.
                    subPath1 = FileUtils.findDownloadedFileByHash(getActivity(),
                            videoBean.getPid(), videoBean.getPNumber(), 1,
                            subTitle1.subUrl, true, false);
                    subtitleName1 = subTitle1.subName;
                    if (!TextUtils.isEmpty(subtitleName1)) {
                        cnSubtitleChooser.setSubName(subtitleName1);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                if (!StringUtils.isEmpty(subPath1)) {
                    subtitlePath1 = subPath1;
                }
                if (videoBean.getSubList().size() == 2) {
                    hasSubtitle2 = true;
                    VideoSubTitleInfo subTitle2 = videoBean.getSubList().get(1);
                    Logger.debug("PlayerFragment", ">>>>>>>>>>>>>>>>>>字幕 ： "
                            + subTitle2.subUrl);
                    String subPath2 = null;
                    try {
                        subPath2 = FileUtils.findDownloadedFileByHash(getActivity(),
                                videoBean.getPid(), videoBean.getPNumber(), 2,
                                subTitle2.subUrl, true, false);
                        subtitleName2 = subTitle2.subName;
                        if (!TextUtils.isEmpty(subtitleName2)) {
                            esSubtitleChooser.setSubName(subtitleName2);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (!StringUtils.isEmpty(subPath2)) {
                        subtitlePath2 = subPath2;
                    }
                }

                // 如果字幕没有下载好
                if ((hasSubtitle1 && subtitlePath1 == null)
                        || (hasSubtitle2 && subtitlePath2 == null)) {
                    //开始加载字幕
                    new SubtitleLoadTask().execute();
                } else {
                    // When a listed subtitle was not cached, SubtitleLoadTask downloads it and
                    // sets the URL from onPostExecute, so playback waits for that attempt.
                    // Otherwise the URL is set here with the backup URL preferred, and the host
                    // learns whether either path is empty, which is true whenever only one
                    // subtitle is listed.
                    hostActivity
                            .setSubtitleIncomplete((TextUtils.isEmpty(subtitlePath1) || TextUtils
                                    .isEmpty(subtitlePath2)));
                    selectAndPlayUrl(true);
                }
            } else {
                Logger.debug("PlayerFragment",
                        "protoVersion < 2 or no subList, don't load subtitle");
                // Without subtitles the primary URL is preferred.
                selectAndPlayUrl(false);
            }
            // Decided now from the cached paths; while a download is pending the missing path is
            // still null, and SubtitleLoadTask revisits the toggle when it finishes.
            if ((hasSubtitle1 && subtitlePath1 != null) || (hasSubtitle2 && subtitlePath2 != null)) {
                showSubtitleToggle();
            }else {
                hideSubtitleToggle();
            }
        }
    }

    /** 选择url进行播放 */
    private void selectAndPlayUrl(boolean preferBackup) {
        // A downloaded file wins over any online URL and needs the SD card permission; without it
        // the error page shows and a grant retries through resumePlayback. Online playback needs a
        // connection and otherwise stops with an error, finishing a PlayerActivity host.
        // playingLocal is reset here, so the online branch runs whenever no file was found.
        preferBackupUrl = preferBackup;

        playingLocal = false;

        String localVideoPath = getLocalVideoPath();
        if (!StringUtils.isEmpty(localVideoPath)) {
            // 本地播放
            Logger.debug("PlayerFragment", "播放本地视频");
            if (hostActivity.hasSdcardPermission()) {
                playingLocal = true;
                currentVideoUrl = localVideoPath;
                setPlayUrl(localVideoPath);
            } else {
                Logger.debug("PlayerFragment",
                        "缺少SD卡权限，不能读取本地视频");
                showErrorMessage(R.string.player_sd_card_permission_error);
                hostActivity.requestSDCardPermission(new BasePermissionActivity.PermissionCallback() {
                    @Override
                    public void granted() {
                        resumePlayback();
                    }

                    @Override
                    public void ungranted() {
                    }
                });
            }
        } else if (!playingLocal) {
            // 如果手机网络未连接，直接弹出错误提示
            if (!VopenApp.getInstance().isNetworkConnected()) {
                showErrorMessage(R.string.player_load_error);
                videoView.stopPlayback();

                if (getActivity() instanceof PlayerActivity) {
                    getActivity().finish();
                }
            } else {
                // The preferred URL is tried first and the other second: with preferBackup true
                // and an empty backup URL, the primary is used. When both are empty nothing is set
                // and only an error is logged.
                String videoUrl = null;
                if (!StringUtils.isEmpty(videoBean
                        .getPlayerUrl(preferBackupUrl))) {
                    videoUrl = videoBean
                            .getPlayerUrl(preferBackupUrl);
                } else if (!StringUtils.isEmpty(videoBean
                        .getPlayerUrl(!preferBackupUrl))) {
                    videoUrl = videoBean
                            .getPlayerUrl(!preferBackupUrl);
                }

                if (!StringUtils.isEmpty(videoUrl)) {
                    Logger.debug("PlayerFragment", "设置视频url=" + videoUrl);
                    currentVideoUrl = videoUrl;
                    // Clearing playingAdItem stops ad-layer taps from opening an ad once the
                    // lesson is set.
                    playingAdItem = null;
                    setPlayUrl(videoUrl);
                } else {
                    Logger.error("PlayerFragment",
                            "no available video uri");
                }
            }
        }
    }

    /** 按权重随机选出一个广告 */
    private CourseAdInfo.CourseAdItem pickAdItem(int weight,
            List<CourseAdInfo.CourseAdItem> advList) {
        // Two rolls. First 100 * random is compared with the slot's weight as a percentage: weight
        // 30 and a roll of 42.7 gives null. On a hit, an item is chosen in proportion to its
        // weight: weights 2, 3 and 5 sum to 10, and a draw of 6 gives 6-2=4, 4-3=1, 1-5<0, so the
        // third item. An empty list or all-zero weights give null.
        double num = 100 * Math.random();
        if (num < weight) {
            int sum = 0;
            for (CourseAdInfo.CourseAdItem item : advList) {
                sum += item.weight;
            }
            if (sum == 0) {
                return null;
            }
            int rand = (int) (sum * Math.random());
            for (CourseAdInfo.CourseAdItem item : advList) {
                int tmp = rand - item.weight;
                if (tmp < 0) {
                    return item;
                } else {
                    rand = tmp;
                }
            }
        }
        return null;
    }

    /**
     * Returns the path of a downloaded .mp4 for this pid and episode, or null; any exception,
     * including one from a null videoBean, is swallowed and gives null.
     */
    private String getLocalVideoPath() {

        String path = null;
        try {
            path = FileUtils.findDownloadedFile(getActivity(), videoBean.getPid(),
                    videoBean.getPNumber(), true, ".mp4");
        } catch (InterruptedException e) {
            e.printStackTrace();
            Logger.debug("PlayerFragment", e.toString());
        } catch (Exception e) {
        }

        return path;
    }

    /**
     * Index 0 hides the view and keeps its style; 1 to 3 pick the normal, big and huge styles, and
     * any other value falls back to normal and shows the view.
     */
    private void applySubtitle1Style(int position) {
        switch (position) {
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
        if (position == 0) {
            subtitleView1.setVisibility(View.GONE);
        } else {
            subtitleView1.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same mapping as applySubtitle1Style, with the styles of the second subtitle.
     */
    private void applySubtitle2Style(int position) {
        switch (position) {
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
        if (position == 0) {
            subtitleView2.setVisibility(View.GONE);
        } else {
            subtitleView2.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Without the lesson loaded both subtitles stop. Otherwise full screen re-applies the saved
     * picker choices, tiny mode hides both views, and the small layout uses the small style; views
     * without a file stop updating in every case.
     */
    private void updateSubtitleVisibility() {
        if (!isVideoPlaying()) {
            stopSubtitles();
        } else {
            if (fullScreen) {
                cnSubtitleChooser.setSelection(AppSettings.getSubtitleStyle(getActivity(),
                        1));
                esSubtitleChooser.setSelection(AppSettings.getSubtitleStyle(getActivity(),
                        2));
            } else if (tinyMode) {
                subtitleView1.setVisibility(View.GONE);
                subtitleView2.setVisibility(View.GONE);
            } else {
                showSmallSubtitles();
            }

            if (!hasSubtitle1 || StringUtils.isEmpty(subtitlePath1)) {
                subtitleView1.stopUpdating();
            }
            if (!hasSubtitle2 || StringUtils.isEmpty(subtitlePath2)) {
                subtitleView2.stopUpdating();
            }
        }
    }

    /**
     * A subtitle shows in small size only if its picker is not off and its file exists. It also
     * hides the tiny-mode strip and shows the loading message, undoing what setTinyMode(true) did.
     */
    private void showSmallSubtitles() {
        if (cnSubtitleChooser.getSelectedIndex() != 0
                && isSubtitle1Visible()) {
            subtitleView1.setVisibility(View.VISIBLE);
            subtitleView1
                    .setSubChStyle(R.style.sub1_small_normal_style);
        } else {
            subtitleView1.setVisibility(View.GONE);
        }

        if (esSubtitleChooser.getSelectedIndex() != 0
                && isSubtitle2Visible()) {
            subtitleView2.setVisibility(View.VISIBLE);
            subtitleView2
                    .setSubChStyle(R.style.sub1_small_normal_style);
        } else {
            subtitleView2.setVisibility(View.GONE);
        }

        smallTopView.setVisibility(View.GONE);

        loadingView.showMessage();
    }

    /**
     * True when the lesson lists the subtitle and its file was found, whether or not the view is
     * shown.
     */
    public boolean isSubtitle1Visible() {
        return hasSubtitle1 && !StringUtils.isEmpty(subtitlePath1);
    }

    public boolean isSubtitle2Visible() {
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
     * 获取当前播放位置
     * @return
     */
    public int getCurrentPosition() {
        // Returns 0 once onDestroy has released the video view.
        return videoView == null ? 0 : videoView.getCurrentPosition();
    }

    /*****************************************************************
     ********************* 广告播放的倒计时 ************************
     ****************************************************************/
    private Runnable countDownRunnable = new Runnable() {

        @Override
        public void run() {
            // Reposts itself every second while the ad is in playback state and time remains;
            // remaining millis are shown as whole seconds, so 14999 ms shows 14. It stops on its
            // own when the ad ends or leaves playback state, and onDestroy removes it.
            if (!videoView.isInPlaybackState()) {
                return;
            }

            int time = videoView.getDuration() - videoView.getCurrentPosition();
            if (time > 0) {
                countDownText.setText(String.valueOf(time / 1000));
                handler.postDelayed(countDownRunnable, 1000);
            } else {
                countDownText.setText("");
            }
        }
    };

    /*****************************************************************
     ************ 切换播放器的状态 pause() stop() start ****************
     ****************************************************************/
    private void confirmShouldPlayForPrepared() {
        // Used by the prepared listener: if the fragment was suspended meanwhile, the new source
        // is paused, marked by pauseAndSave(false) to restart on resume, and the controller is
        // hidden.
        if (suspended) {
            pauseAndSave(false);

            if (mediaController != null && mediaController.isShowing()) {
                mediaController.hide();
            }
            Logger.debug("PlayerFragment", "confrimShouldPlayForPrepred mIsPlaying : "
                    + wasPlaying);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The subtitle choice and play record are saved first, then the fragment is suspended so a
        // source that finishes preparing later pauses itself.
        saveSubtitlePrefs();

        saveRecord();
        suspendPlayback();

        // Accumulates: a flag already set stays set, and a source that is preparing or playing
        // also counts as playing.
        wasPlaying = wasPlaying || videoView.isPreparingToPlay() || videoView.isPlaying();
        Logger.debug("PlayerFragment", "onPause mIsPlaying : " + wasPlaying);

        Logger.debug("PlayerFragment", "mVideoView state 1 : " + videoView.mCurrentState
                + " mVideoView.target : " + videoView.mTargetState);

        // In audio mode playback goes on in the background.
        if (playMode == PlayMode.VIDEO) {
            if (videoView.isInPlaybackState()) {
                videoView.pause();
            }
        }

        Logger.debug("PlayerFragment", "mVideoView state 2 : " + videoView.mCurrentState
                + " mVideoView.target : " + videoView.mTargetState);
    }

    /**暂停并保存播放状态*/
    public void pauseAndSave(boolean wasPlaying) {
        // wasPlaying false forces the restart flag on; true keeps it on only if it was already set
        // or the view is preparing or playing. pausedManually keeps this pause from showing a
        // pause ad, and the position is kept in seekPosition.
        suspendPlayback();

        pausedManually = true;

        if (!wasPlaying){
            this.wasPlaying = true;
        }else {
            this.wasPlaying = this.wasPlaying || videoView.isPreparingToPlay() || videoView.isPlaying();
        }

        if (playMode == PlayMode.VIDEO) {
            videoView.pause();
        }
        seekPosition = videoView.getCurrentPosition();

        Logger.debug("PlayerFragment", "mVideoView state 3 : " + videoView.mCurrentState
                + " mVideoView.target : " + videoView.mTargetState+ " isPlaying : " + this.wasPlaying);
    }
    @Override
    public void onResume() {
        super.onResume();
        // The suspension is lifted first so a source that prepares from now on may play.
        resumeFromSuspend();
        Log.i("PlayerFragment","onResume mIsPlaying : " + wasPlaying);
        // A pending restart shows the loading page and starts again in video mode; in audio mode
        // playback never stopped, so only the flag is cleared.
        if (wasPlaying) {
            if (playMode == PlayMode.VIDEO) {
                showLoadingPage();
                videoView.start();
            }
            wasPlaying = false;
        }
    }
    /**
     * 暴露在外面 执行 resume动作
     * @param wasPlaying
     */
    public void resumePlay(boolean wasPlaying) {
        // With true the video starts only if a restart was pending, and the flag is consumed; with
        // false it starts regardless. Audio mode is left alone in both cases.
        Log.i("PlayerFragment","resume mIsPlaying : " + this.wasPlaying);
        resumeFromSuspend();
        if(wasPlaying){
            if (this.wasPlaying) {
                this.wasPlaying = false;
                if (videoView != null && playMode == PlayMode.VIDEO) {
                    videoView.start();
                }
            }
        }else {
            if (videoView != null && playMode == PlayMode.VIDEO) {
                videoView.start();
            }
        }
    }

    /**
     * 停止播放
     */
    public void abandonPlayback() {
        // Stops and saves only a source that is in playback state, then shows the ready page and
        // tells the host the player is ready.
        if (mediaController != null && mediaController.isShowing()) {
            mediaController.hide();
        }

        if (videoView != null && videoView.isInPlaybackState()) {
            saveRecord();
            videoView.stopPlayback();
            wasPlaying = false;
            seekPosition = 0;
        }

        showReadyPage();
        hostActivity.onPlayerReady();
    }

    /**
     * Afterwards the ad and lesson checks return false because videoBean is null.
     */
    public void clearVideo() {
        if (mediaController != null && mediaController.isShowing()) {
            mediaController.hide();
        }

        if (videoView != null) {
            videoView.stopPlayback();
        }
        videoBean = null;
        isLocalPlay = false;
        seekPosition = 0;
    }

    public void suspendPlayback() {
        // Read only when a source finishes preparing; it does not pause what is playing now.
        suspended = true;
    }

    public void resumeFromSuspend() {
        suspended = false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written to the keys that onCreate reads back.
        outState.putInt("_play_position", videoView.getCurrentPosition());
        outState.putBoolean("_playing", videoView.isPlaying());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Stops and drops the video view, cancels an unfinished subtitle task and the countdown,
        // frees the ad objects, reports the summed play time and undoes both receiver
        // registrations from onCreate.
        if (videoView != null) {
            videoView.stopPlayback();
            videoView.clearFocus();
            videoView = null;
        }
        if (subtitleTask != null
                && subtitleTask.getStatus() != AsyncTask.Status.FINISHED) {
            subtitleTask.cancel(true);
            subtitleTask = null;
        }

        if (subtitleView1 != null) {
            subtitleView1.stopUpdating();
        }
        if (subtitleView2 != null) {
            subtitleView2.stopUpdating();
        }
        handler.removeCallbacks(countDownRunnable);

        if (netAdHolder != null) {
            netAdHolder.destroy();
        }
        if (pauseAd != null) {
            pauseAd.release();
        }

        if (!TextUtils.isEmpty(recordMid)) {
            reportPlayStats(recordMid, recordPid, totalPlayTime);
        }

        getActivity().unregisterReceiver(volumeReceiver);
        getActivity().unregisterReceiver(playVideoReceiver);

        PlaybackNotification.getInstance(VopenApp.appContext).cancel();

        if (loadingView != null) {
            loadingView.stopAnimation();
        }
    }

    /**
     * Saves both picker indexes as the styles the next initSubtitles restores.
     */
    private void saveSubtitlePrefs() {
        if (cnSubtitleChooser != null && esSubtitleChooser != null) {
            AppSettings.setSubtitleStyle(getActivity(), 1,
                    cnSubtitleChooser.getSelectedIndex());
            AppSettings.setSubtitleStyle(getActivity(), 2,
                    esSubtitleChooser.getSelectedIndex());
        }
    }

    /*****************************************************************
     ********************* 切换布局的相关处理 ***********************
     ****************************************************************/

    /**播放准备界面*/
    public void showReadyPage() {
        // Shows only the ready page, titled with the lesson when one is set.
        String title = "";
        if (videoBean != null) {
            title = getString(R.string.player_video_title, videoBean.getTitle());
            videoTitleText.setText(title);
        } else {
            videoTitleText.setText("");
        }

        loadingView.setVisibility(View.GONE);
        errorPage.setVisibility(View.GONE);
        replayPage.setVisibility(View.GONE);
        readyPage.setVisibility(View.VISIBLE);
        adLayer.setVisibility(View.GONE);

    }

    /**播放加载界面*/
    public void showLoadingPage() {
        // The loading message uses the host's video bean rather than this fragment's.
        loadingView.setVisibility(View.VISIBLE);
        errorPage.setVisibility(View.GONE);
        replayPage.setVisibility(View.GONE);
        readyPage.setVisibility(View.GONE);
        adLayer.setVisibility(View.GONE);

        if (hostActivity.getVideoBean() != null) {
            loadingView.showMessage();
            loadingView.setLoadingMsg(getString(R.string.loading_msg, hostActivity.getVideoBean().getTitle()));
        } else {
            loadingView.hideMessage();
            loadingView.setLoadingMsg("");
        }
    }

    /**加载错误页面*/
    public void showLoadError() {
        // The position is saved before stopping, so a retry can resume from it.
        saveRecord();
        if (videoView != null) {
            videoView.stopPlayback();
        }
        showErrorMessage(R.string.player_load_error);
    }

    /**
     * 展示播放错误页面
     * @param strId
     */
    private void showErrorMessage(int strId) {
        // Before the views exist only the text is set.
        errorText.setText(strId);
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
            errorPage.setVisibility(View.VISIBLE);
            replayPage.setVisibility(View.GONE);
            readyPage.setVisibility(View.GONE);
            adLayer.setVisibility(View.GONE);
            updateErrorBackButton();
        }
    }

    private void updateErrorBackButton() {
        // enterFullScreen and exitFullScreen call this again, so the button follows mode changes
        // while the error page is up.
        if (fullScreen
                && errorPage.getVisibility() == View.VISIBLE) {
            errorBackButton.setVisibility(View.VISIBLE);
        } else {
            errorBackButton.setVisibility(View.GONE);
        }
    }

    /**视频播放中，隐藏其他界面*/
    private void showResumePage() {
        // Clears every overlay, the recommend panel included, and finishes a pending clearness
        // tip.
        loadingView.setVisibility(View.GONE);
        errorPage.setVisibility(View.GONE);
        replayPage.setVisibility(View.GONE);
        readyPage.setVisibility(View.GONE);
        adLayer.setVisibility(View.GONE);

        hideRecommend();

        showChangeClearnessTip();

    }

    private void showAdLayer() {
        loadingView.setVisibility(View.GONE);
        errorPage.setVisibility(View.GONE);
        replayPage.setVisibility(View.GONE);
        readyPage.setVisibility(View.GONE);
        adLayer.setVisibility(View.VISIBLE);
        // The ad back button appears only in full screen.
        if (fullScreen) {
            adBackButton.setVisibility(View.VISIBLE);
        } else {
            adBackButton.setVisibility(View.GONE);
        }
    }

    private void showReplayPage() {
        loadingView.setVisibility(View.GONE);
        errorPage.setVisibility(View.GONE);
        replayPage.setVisibility(View.VISIBLE);
        readyPage.setVisibility(View.GONE);
        adLayer.setVisibility(View.GONE);
    }

    /**显示清晰度改变的提示*/
    private void showChangeClearnessTip() {
        // Acts only while the tip from a clearness switch is up: it swaps in the success text,
        // which hides after 2000 ms.
        if (clearnessTipShowing) {

            showClearnessTip(String.format(getString(R.string.change_clearness_su), 
                    hostActivity.getVideoBean().getClearnessName(VopenApp.appContext)), 2000);
        }
    }

    /*****************************************************************
     **************************** 数据设置  ****************************
     ****************************************************************/
    public void setPlayerVideo(VideoBean videoBean, CourseAdInfo courseAdInfo,
                               AdItem[] netAds) {
        // Takes a new online lesson without starting it: the saved clearness is applied when the
        // lesson has it, else the lesson's default. The source-1 pre-roll and post-roll are picked
        // once here, so replays of the same lesson reuse them. The current source is stopped, the
        // loading page shown, and the episode button hidden when the course has a single video;
        // playVideo does the rest.
        if (getActivity() != null) {
            Logger.debug("PlayerFragment", "设置播放器的信息");
            // Converted by constant name between the preference enum and ClearnessType.
            ClearnessType clearnessType = ClearnessType.valueOf(AppPrefs
                    .getClearness(VopenApp.appContext).name());
            if (videoBean.hasClearType(clearnessType)) {
                videoBean.setClearNessType(clearnessType);
            } else {
                videoBean.initDefultClearness();
            }
            this.videoBean = videoBean;
            isLocalPlay = false;
            this.courseAdInfo = courseAdInfo;
            this.netAds = netAds;

            if (courseAdInfo != null) {
                preAdItem = pickAdItem(courseAdInfo.preWeight, courseAdInfo.preAdvList);
                postAdItem = pickAdItem(courseAdInfo.postWeight, courseAdInfo.postAdvList);
            }

            updateClearnessButton(isLocalPlay);
            if (!isLocalPlay) {
                updateClearnessButtonVisibility();
            }
            refreshTitle();
            showLoadingPage();
            if (videoView != null) {
                videoView.stopPlayback();
            }

            if (hostActivity.getDetailBean() != null && hostActivity.getDetailBean().getVideoList() != null){
                if (hostActivity.getDetailBean().getVideoList().size() == 1){
                    episodeButton.setVisibility(View.GONE);
                }else{
                    episodeButton.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Takes a downloaded lesson: a LOCAL clearness is kept as is, any other gets the saved or
     * default clearness, and the ad data of setPlayerVideo is cleared.
     */
    public void setLocalVideo(VideoBean videoBean) {
        if (getActivity() != null) {
            ClearnessType clearnessType = ClearnessType.valueOf(AppPrefs
                    .getClearness(VopenApp.appContext).name());
            if (videoBean.getClearNessType() != ClearnessType.LOCAL) {
                if (videoBean.hasClearType(clearnessType)) {
                    videoBean.setClearNessType(clearnessType);
                } else {
                    videoBean.initDefultClearness();
                }
            }

            this.videoBean = videoBean;
            isLocalPlay = true;
            courseAdInfo = null;
            netAds = null;

            refreshTitle();
            updateClearnessButton(isLocalPlay);

            if (hostActivity.getDetailBean().getVideoList().size() == 1){
                episodeButton.setVisibility(View.GONE);
            }else{
                episodeButton.setVisibility(View.VISIBLE);
            }

            showLoadingPage();
        }
    }

    private void refreshTitle() {
        // Both title bars show the lesson title, or nothing without a lesson; the controller's
        // progress is redrawn too.
        fullTitleText.setText(videoBean == null
                ? ""
                : videoBean.getTitle());
        normalTitleText.setText(videoBean == null
                ? ""
                : videoBean.getTitle());

        mediaController.updateProgress();
    }

    private void updateClearnessButton(boolean localPlay) {
        // The clearness button is offered for online play only.
        mediaController.setClearnessButton(!localPlay);
    }

    /**
     * 播放视频调用的方法
     */
    public void playVideo() {
        // Starts the play flow for the lesson set last: stop what is loaded, then a pre-roll or
        // the lesson through checkNetworkAndPlay. The first call after recreation starts or pauses
        // as the saved state says, every other call starts, and without a lesson the host is
        // finished.
        if (getActivity() != null) {
            showLoadingPage();
            if (videoView != null) {
                videoView.stopPlayback();
            }

            if (videoBean != null) {
                mediaController.setClearNessType(videoBean.getClearNessType());

                //视频播放监控
                Analytics.onEvent(VopenApp.appContext, "doPlayVideo", null);
                Logger.debug("PlayerFragment", "开始播放");
                // For ad source 1, a picked pre-roll with a URL plays first. If the network check
                // of a host other than PlayerActivity fails, the method returns before any start.
                if (videoBean.getAdv()!=null&&videoBean.getAdv().getAdvSource() == 1) {
                    Logger.debug("PlayerFragment", "使用自己的广告系统");
                    if (preAdItem == null || preAdItem.advUrl == null) {
                        Logger.debug("PlayerFragment", "无贴片广告");
                        playingAdItem = null;
                        checkNetworkAndPlay();
                    } else {
                        Logger.debug("PlayerFragment", "播放前贴片广告");
                        if (!(getActivity() instanceof PlayerActivity) && hostActivity != null
                                && !hostActivity.checkMobileNetwork()) {
                            // 网络检测不通过，暂不播放
                            Logger.debug("PlayerFragment", "检查网络，需要询问用户，等待用户选择");
                            return;
                        }

                        Logger.debug("PlayerFragment", "前贴片广告URL : " + preAdItem.advUrl);
                        setPlayUrl(preAdItem.advUrl);
                        playingAdItem = preAdItem;
                    }
                } else if (videoBean.getAdv()!=null&&videoBean.getAdv().getAdvSource() == 10) {

                    // The pause-ad holder is dropped so the next full-screen pause builds one for
                    // this lesson.
                    if (netAdHolder != null) {
                        netAdHolder.destroy();
                    }
                    netAdHolder = null;
                    Logger.debug("PlayerFragment", "使用北京的广告系统");
                    if (netAds == null || netAds[0] == null) {
                        Logger.debug("PlayerFragment", "无贴片广告");
                        currentNetAd = null;
                        checkNetworkAndPlay();
                    } else {
                        if (!(getActivity() instanceof PlayerActivity) && hostActivity != null
                                && !hostActivity.checkMobileNetwork()) {
                            // 网络检测不通过，暂不播放
                            Logger.debug("PlayerFragment", "检查网络，需要询问用户，等待用户选择");
                            return;
                        }
                        netAds[0].requestVideoUrl(new AdUrlListener() {
                            @Override
                            public void onUrlReady(String url) {
                                // The URL arrives asynchronously; nothing happens if the fragment
                                // lost its activity or view meanwhile.
                                if (getActivity() == null||videoView == null) {
                                    return;
                                }
                                preNetAdUrl = url;
                                setPlayUrl(preNetAdUrl);

                                currentNetAd = netAds[0];
                                currentNetAd.reportShow();
                            }
                        });
                    }
                } else {
                    Logger.debug("PlayerFragment", "无贴片广告");
                    checkNetworkAndPlay();
                }
                if (restoringState) {
                    restoringState = false;
                    if (wasPlaying) {
                        videoView.start();
                    } else {
                        videoView.pause();
                    }
                } else {
                    videoView.start();
                }
            } else {
                getActivity().finish();
            }
        }
    }

    public void saveRecord() {
        // Whenever the view is in playback state, ads included, the position goes into
        // seekPosition; a history row and, when logged in, an upload follow only for the lesson.
        // The upload is in seconds: 95400 ms becomes 95.
        if (videoView != null && videoView.isInPlaybackState()) {
            seekPosition = videoView.getCurrentPosition();

            if (videoBean != null && isVideoPlaying()) {
                // This assumes the host is a VideoDetailBase with its detail loaded.
                DetailBean detail = ((VideoDetailBase) getActivity()).getDetailBean();
                DownloadDatabase.PlayHistory record = new DownloadDatabase.PlayHistory();
                record.mCourse_id = videoBean.getPid();
                record.mVideo_index = videoBean.getPNumber();
                record.mPlay_position = seekPosition;
                record.mVideo_length = videoBean.getDurationInt();
                record.mVideo_count = detail.updatedPlayCount;
                // With a playCount above 1 the course image and title are used, the small image
                // standing in when the large one is empty; otherwise the lesson's own.
                if (detail.playCount > 1) {
                    record.mImg_path = detail.largeImgurl;
                    if (TextUtils.isEmpty(record.mImg_path)) {
                        record.mImg_path = detail.imgPath;
                    }
                    record.mTitle = detail.title;
                } else {
                    record.mImg_path = videoBean.imgPath;
                    record.mTitle = videoBean.title;
                }
                record.mPlay_date = System.currentTimeMillis();
                record.mPlay_mid = videoBean.mid;

                DownloadDao.savePlayHistory(getActivity(), record);

                if (VopenApp.isLoggedIn()) {
                    RecordSyncBean recordBean = new RecordSyncBean();
                    recordBean.plid = videoBean.plid;
                    recordBean.contentId = videoBean.mid;
                    recordBean.playedTime = seekPosition / 1000;
                    recordBean.contentType = 1;
                    recordBean.recordTime = record.mPlay_date;
                    RecordSyncHelper.uploadRecord(recordBean);
                }
            }
        }
    }

    /**
     * 存储已经播放完成的记录，只将已经完成的数据记录
     */
    private void saveCompletedRecord() {
        // Records the lesson as fully played: the duration is in seconds, so 600 gives a stored
        // position of 600000 ms and an uploaded playedTime of 600.
        if (videoBean != null) {
            DetailBean detail = ((VideoDetailBase) getActivity()).getDetailBean();
            DownloadDatabase.PlayHistory record = new DownloadDatabase.PlayHistory();
            record.mCourse_id = videoBean.getPid();
            record.mVideo_index = videoBean.getPNumber();
            record.mPlay_position = videoBean.getDurationInt() * 1000;
            record.mVideo_length = videoBean.getDurationInt();
            record.mVideo_count = detail.updatedPlayCount;
            if (detail.playCount > 1) {
                record.mImg_path = detail.largeImgurl;
                if (TextUtils.isEmpty(record.mImg_path)) {
                    record.mImg_path = detail.imgPath;
                }
                record.mTitle = detail.title;
            } else {
                record.mImg_path = videoBean.imgPath;
                record.mTitle = videoBean.title;
            }
            record.mPlay_date = System.currentTimeMillis();
            record.mPlay_mid = videoBean.mid;

            DownloadDao.savePlayHistory(getActivity(), record);

            if (VopenApp.isLoggedIn()) {
                RecordSyncBean recordBean = new RecordSyncBean();
                recordBean.plid = videoBean.plid;
                recordBean.contentId = videoBean.mid;
                recordBean.playedTime = videoBean.getDurationInt();
                recordBean.contentType = 1;
                recordBean.recordTime = record.mPlay_date;
                RecordSyncHelper.uploadRecord(recordBean);
            }
        }
    }

    /**
     * 视频是否开始播放了
     * @return
     */
    public boolean isInPlaybackState() {
        return videoView.isInPlaybackState();
    }

    public boolean isPlayingNow() {
        // Unlike isVideoPlaying, true only while the view is actually playing, ad or lesson.
        return videoView.isPlaying();
    }

    /*****************************************************************
     ********************* 界面的布局切换管理 ************************
     ****************************************************************/
    /** UI模式的切换 ,小屏模式和全屏模式 */
    public void setFullScreen(boolean full, boolean foreground) {
        // No-op when the mode is unchanged. Entering full screen may first show the flow guide; on
        // leaving, foreground decides whether tiny mode follows.
        if (fullScreen == full) {
            return;
        }

        fullScreen = full;
        if (fullScreen) {
            showNoNetworkHint();
            enterFullScreen();
        } else {
            hideEpisodeList();
            exitFullScreen(foreground);
        }
    }

    public void setTinyMode(boolean mode) {
        // Also updates the recommend panel's replay button and the subtitle layout for the new
        // mode.
        tinyMode = mode;

        if (tinyMode) {
            hideTitleBars();
            mediaController.hide();
            smallTopView.setVisibility(View.VISIBLE);
            loadingView.hideMessage();
            adLayer.setVisibility(View.GONE);
        } else {
            smallTopView.setVisibility(View.GONE);
            loadingView.showMessage();
            if ((isFrontAdPlaying() || isPostAdPlaying())
                    && videoBean != null) {
                showAdLayer();
            }
        }

        if (recommendFragment != null) {
            recommendFragment.setReplayHidden(tinyMode);
        }

        updateSubtitleVisibility();
    }

    /** 设置是否进入全屏幕 */
    private void enterFullScreen() {
        // Shows a pause ad if the lesson is paused at this moment, and always leaves tiny mode.
        Analytics.onEvent(VopenApp.appContext, "cdp_screenfullPlay", null);
        hideTitleBars();
        backButton.setVisibility(View.VISIBLE);
        mediaController.setFullScreen(true);

        if (isFrontAdPlaying() || isPostAdPlaying()) {
            adBackButton.setVisibility(View.VISIBLE);
        }

        if (isVideoPlaying() && videoView.isInPlaybackState()
                && !videoView.isPlaying()) {
            showPauseAd();
        }

        videoView.setFullScreen(fullScreen);
        updateErrorBackButton();

        setTinyMode(false);
        recommendFragment.showBackButton();
    }

    /** 设置退出全屏幕 */
    private void exitFullScreen(boolean keepTinyMode) {
        // Drops all full-screen-only UI (back buttons, pause ad, flow guide, volume view,
        // pickers); hideNoNetworkHint also marks the guide as shown and lifts the suspension.
        backButton.setVisibility(View.GONE);
        mediaController.setFullScreen(false);

        adBackButton.setVisibility(View.GONE);
        pauseAdPanel.setVisibility(View.GONE);
        videoView.setFullScreen(fullScreen);
        hideNoNetworkHint();
        volumeView.setVisibility(View.GONE);
        hideClearnessChooser();
        hideSubtitleSelector();
        updateErrorBackButton();

        setTinyMode(keepTinyMode);
        recommendFragment.hideBackButton();
    }
    
    private void updateVolumePanel() {
        if (fullScreen) {
            volumeView.setVisibility(View.VISIBLE);
        } else {
            volumeView.setVisibility(View.GONE);
        }
    }

    /**需要根据当前情况设置显示网络环境*/
    private void showNoNetworkHint() {
        // Acts only while the settings say the flow guide should still show: the fragment is
        // suspended and the video paused as a manual pause, so no pause ad appears behind the
        // guide.
        if (AppSettings.shouldShowFlowGuide(getActivity())) {
            suspendPlayback();
            guidePage.setVisibility(View.VISIBLE);
            pausedManually = true;
            videoView.pause();
            playingAdItem = null;
        }
    }

    private void hideNoNetworkHint() {
        // Records the guide as shown so it does not come back, then lifts the suspension.
        AppSettings.setFlowGuideShown(getActivity());
        guidePage.setVisibility(View.GONE);
        resumeFromSuspend();
    }

    /**根据清晰度的值判断是否展示清晰度切换*/
    private void updateClearnessButtonVisibility() {
        // The button shows when at least two of HD, SHD and SD exist: HD and SD give 2, so it
        // shows; SD alone gives 1, so it hides.
        int count = 0;
        if (videoBean.hasClearType(ClearnessType.HD)) {
            count++;
        }
        if (videoBean.hasClearType(ClearnessType.SHD)) {
            count++;
        }
        if (videoBean.hasClearType(ClearnessType.SD)) {
            count++;
        }

        if (count > 1) {
            mediaController.setClearnessButton(true);
        } else {
            mediaController.setClearnessButton(false);
        }
    }

    private void showFullTitleBar() {
        fullTitleBar.setVisibility(View.VISIBLE);
        normalTitleBar.setVisibility(View.GONE);
    }

    private void showNormalTitleBar() {
        fullTitleBar.setVisibility(View.GONE);
        normalTitleBar.setVisibility(View.VISIBLE);
    }

    private void hideTitleBars() {
        fullTitleBar.setVisibility(View.GONE);
        normalTitleBar.setVisibility(View.GONE);
    }

    public void showSubtitleToggle() {
        // Nothing changes when neither subtitle exists. The full-screen toggle does not appear inside
        // PlayerActivity.
        if (hasSubtitle1 || hasSubtitle2) {
            shareSrtButton.setVisibility(View.VISIBLE);

            if (!(hostActivity instanceof PlayerActivity)) {
                shareSrtFullButton.setVisibility(View.VISIBLE);
            } else {
                shareSrtFullButton.setVisibility(View.GONE);
            }
        }
    }

    public void hideSubtitleToggle() {
        shareSrtButton.setVisibility(View.GONE);
        shareSrtFullButton.setVisibility(View.GONE);
    }

    /** 显示清晰度切换提示，duration为-1时不自动隐藏 */
    private void showClearnessTip(String tip, long duration) {
        // The flag and text are cleared by the posted task; a tip with -1 stays until a later tip
        // with a duration hides it.
        clearnessTipShowing = true;
        clearnessText.setText(tip);
        clearnessText.setVisibility(View.VISIBLE);
        if (duration != -1) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    clearnessTipShowing = false;
                    clearnessText.setVisibility(View.GONE);
                }
            }, duration);
        }
    }

    public void setFullScreenListener(FullScreenListener fullScreenListener) {
        this.fullScreenListener = fullScreenListener;
    }

    public void setBackClickListener(BackClickListener backClickListener) {
        this.backClickListener = backClickListener;
        // Also forwarded to the recommend fragment, so this needs the view created.
        recommendFragment.setCallback(this.backClickListener);
    }

    public void setCompletionListener(MediaPlayer.OnCompletionListener completionListener) {
        this.completionListener = completionListener;
    }

    /** A host told when the player page opens and when its back button closes it. */
    public interface HostCallback {
        void onOpen();

        void onClose();
    }

    /** A host told when the user leaves the player during an ad. */
    public interface OnAdFinishListener {
        void onAdFinish();
    }

    private HostCallback showListener;
    private OnAdFinishListener prepareListener;

    public void setShowListener(HostCallback showListener) {
        this.showListener = showListener;
    }

    public void setPrepareListener(OnAdFinishListener prepareListener) {
        this.prepareListener = prepareListener;
    }

    /** A downloaded lesson (clearness LOCAL) plays from its file, any other one online. */
    public void setVideo(VideoBean video) {
        if (video.getClearNessType() == ClearnessType.LOCAL) {
            setLocalVideo(video);
        } else {
            setPlayerVideo(video, null, null);
        }
    }

    /** Shows or hides the title bar of the current mode (full screen or not). */
    public void setTitleBarVisibility(int visibility) {
        (fullScreen ? fullTitleBar : normalTitleBar).setVisibility(visibility);
    }

    public void setErrorListener(MediaPlayer.OnErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    public void setReportClickListener(ReportClickListener reportListener) {
        this.reportListener = reportListener;
    }

    public void setSubtitleClickListener(
            SubtitleClickListener subtitleClickListener) {
        this.subtitleClickListener = subtitleClickListener;
    }

    /**
     * 加载字幕
     */
    class SubtitleLoadTask extends AsyncTask<Void, Integer, Boolean> {

        /**
         * Runs on the creating thread before execute: cancels an unfinished earlier task and
         * registers itself in subtitleTask.
         */
        public SubtitleLoadTask() {
            if (subtitleTask != null
                    && subtitleTask.getStatus() != Status.FINISHED) {
                subtitleTask.cancel(true);
                subtitleTask = null;
            }

            subtitleTask = this;
        }
        //异步加载字幕
        @Override
        protected Boolean doInBackground(Void... params) {
            // Downloads only the missing subtitles, first then second, and stops at the first
            // failure with false; with nothing to do it returns true.
            if (videoBean == null || videoBean.getSubList() == null) {
                return true;
            }
            if (hasSubtitle1 && subtitlePath1 == null) {
                Logger.debug("PlayerFragment", "本地缓存没有字幕1，去下载！");
                if (videoBean == null) {
                    Logger.error("PlayerFragment", "字幕1下载失败");
                    return false;
                }

                VideoSubTitleInfo subTitle1 = videoBean.getSubList().get(0);
                DownloadDatabase.DownloadStatus state = DownloadConstants
                        .downloadSubtitle(getActivity(),
                                subTitle1.subUrl,
                                videoBean.getPid(),
                                videoBean.getPNumber(), 1);
                // Anything but DOWNLOAD_DONE counts as failure.
                if (state != DownloadDatabase.DownloadStatus.DOWNLOAD_DONE) {
                    Logger.error("PlayerFragment", "字幕1下载失败");
                    return false;
                } else {
                    Logger.debug("PlayerFragment", "字幕1下载成功");
                }
            }

            if (hasSubtitle2 && subtitlePath2 == null) {
                Logger.debug("PlayerFragment", "本地缓存没有字幕2，去下载！");
                if (videoBean == null || videoBean.getSubList() == null || videoBean.getSubList().size() < 2) {
                    Logger.error("PlayerFragment", "字幕2下载失败");
                    return false;
                }

                VideoSubTitleInfo subTitle2 = videoBean.getSubList().get(1);
                DownloadDatabase.DownloadStatus state = DownloadConstants
                        .downloadSubtitle(getActivity(),
                                subTitle2.subUrl,
                                videoBean.getPid(),
                                videoBean.getPNumber(), 2);
                if (state != DownloadDatabase.DownloadStatus.DOWNLOAD_DONE) {
                    Logger.error("PlayerFragment", "字幕2下载失败");
                    return false;
                } else {
                    Logger.debug("PlayerFragment", "字幕2下载成功");
                }
            }

            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            onSubtitlesLoaded(result);
        }

        /**
         * Runs on the main thread after the download. Nothing is set if the fragment lost its
         * activity or lesson. On success the files are looked up again and playback starts with
         * the backup URL preferred, as when the subtitles were cached; on failure the primary URL
         * is used and the host is told false, while the hasSubtitle flags stay set with null
         * paths.
         */
        protected void onSubtitlesLoaded(Boolean success) {
            /*
             * 字幕资源下载完成后替换掉url中的字幕位置 字幕下载完成之后再获取资源
             */
            if (getActivity() == null || videoBean == null || videoBean.getSubList() == null) {
                return;
            }

            String subPath1 = null;
            String subPath2 = null;

            if (success) {
                if (hasSubtitle1 && subtitlePath1 == null) {
                    VideoSubTitleInfo subTitle1 = videoBean.getSubList().get(0);
                    try {
                        subPath1 = FileUtils
                                .findDownloadedFileByHash(getActivity(),
                                        videoBean.getPid(),
                                        videoBean.getPNumber(),
                                        1,
                                        subTitle1.subUrl,
                                        true, true);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    if (!StringUtils.isEmpty(subPath1)) {
                        subtitlePath1 = subPath1;
                    }
                }
                if (hasSubtitle2 && subtitlePath2 == null) {
                    VideoSubTitleInfo subTitle2 = videoBean.getSubList().get(1);
                    try {
                        subPath2 = FileUtils
                                .findDownloadedFileByHash(getActivity(),
                                        videoBean.getPid(),
                                        videoBean.getPNumber(),
                                        2,
                                        subTitle2.subUrl,
                                        true, true);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    if (!StringUtils.isEmpty(subPath2)) {
                        subtitlePath2 = subPath2;
                    }
                }

                selectAndPlayUrl(true);
                if ((hasSubtitle1 && subtitlePath1 != null) || (hasSubtitle2 && subtitlePath2 != null)) {
                    showSubtitleToggle();
                } else {
                    hideSubtitleToggle();
                }
                hostActivity.setSubtitleIncomplete(
                        (TextUtils.isEmpty(subtitlePath1) || TextUtils
                                .isEmpty(subtitlePath2)));
            } else {
                Logger.error("PlayerFragment", "fail to get subtitle from server");
                selectAndPlayUrl(false);
                hostActivity.setSubtitleIncomplete(false);
            }
        }
    }

    /*****************************************************************
     ******************** 播放记录的点播上传 **********************
     ****************************************************************/
    private void recordPlayStart() {
        // Opens a play span. When a lesson with another mid starts, the old lesson's open span is
        // closed, its total reported and the sum reset: playing A for 60 s and then starting B
        // reports A with 60 and starts B from 0.
        if (videoBean == null) {
            return;
        }
        if (TextUtils.isEmpty(recordMid)) {
            recordMid = videoBean.getMid();
            recordPid =videoBean.getPid();
        } else if (!recordMid.equals(videoBean.getMid())) {
            accumulatePlayTime();
            reportPlayStats(recordMid, recordPid, totalPlayTime);
            totalPlayTime = 0;

            recordMid = videoBean.getMid();
            recordPid = videoBean.getPid();
        }

        playResumeTime = System.currentTimeMillis();
    }

    private void accumulatePlayTime() {
        // playResumeTime is 0 when no span is open, so each span is counted once.
        if (playResumeTime > 0) {
            totalPlayTime += System.currentTimeMillis() - playResumeTime;
            playResumeTime = 0;
        }
    }

    /**
     * playlength is sent in whole seconds: 125400 ms becomes 125. The email is added only when
     * known.
     */
    private void reportPlayStats(String mid, String pid, long playLength) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("mid", mid);
        params.put("pid", pid);
        params.put("playlength", "" + playLength / 1000);

        VopenApp.getInstance();
        String email = VopenApp.getUserEmail();
        if (!TextUtils.isEmpty(email)) {
            params.put("email", email);
        }
        params.put("contentType", "free");
        Analytics.onEvent(getActivity(), "VP", params);
    }

    /*****************************************************************
     ************************ 锁屏相关回调 ***************************
     ****************************************************************/
    private ScreenLockListener screenLockListener = null;

    public boolean isScreenUnlocked() {
        return screenUnlocked;
    }

    public void setScreenLockListener(ScreenLockListener listener) {
        screenLockListener = listener;
    }

    public List<VideoBean> getEpisodeList() {
        // The dir fragment's list, also used for the next-episode button.
        return dirFragment.getVideos();
    }

    public void onReplayClick() {
        Analytics.onEvent(getActivity(), "cdp_replayClick", null);
        // Replay runs the full play flow, pre-roll included.
        playVideo();
    }

    /*****************************************************************
     ******************** 控制音频和视频切换的相关管理******************
     ****************************************************************/

    private class VolumeChangedReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Turns the music stream volume into a rounded percentage: 7 of 15 gives 46.67,
            // rounded to 47. The volume view is updated only while visible.
            if (intent.getAction().equals("android.media.VOLUME_CHANGED_ACTION")) {
                int curVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                float percent = 100f * curVolume / maxVolume;

                int volume = Math.round(percent);
                if (volumeView.getVisibility() == View.VISIBLE) {
                    volumeView.setVolume(volume);
                }
            }
        }
    }

    private void registerVolumeReceiver() {
        // Needs the fragment attached because it uses getActivity().
        audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);

        volumeReceiver = new VolumeChangedReceiver();

        IntentFilter filter = new IntentFilter();
        filter.addAction("android.media.VOLUME_CHANGED_ACTION");
        getActivity().registerReceiver(volumeReceiver, filter);
    }

    public String getCurrentVideoUrl() {
        return currentVideoUrl;
    }

    private CompoundButton.OnCheckedChangeListener audioListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                switchToVideoMode();
            } else {
                switchToAudioMode();
            }
        }
    };

    public void switchToVideoMode() {
        // Guarded by playMode, which is set before the check boxes are updated; those updates call
        // audioListener again and end in a no-op.
        if (playMode != PlayMode.VIDEO) {
            audioView.setVisibility(View.GONE);
            playMode = PlayMode.VIDEO;
            mediaController.show(5000);
            videoView.stopInBackgropund(true);
            audioModeCheck.setChecked(true);
            fullAudioModeCheck.setChecked(true);

            screenLockCheck.setEnabled(true);

            PlaybackNotification.getInstance(VopenApp.appContext).cancel();
        }
    }

    public void switchToAudioMode() {
        // Needs a lesson for the notification title; the same guard stops the check box updates
        // from re-entering.
        if (playMode != PlayMode.AUDIO && videoBean != null) {
            audioView.setVisibility(View.VISIBLE);
            playMode = PlayMode.AUDIO;
            mediaController.show(0);
            videoView.stopInBackgropund(false);
            audioModeCheck.setChecked(false);
            fullAudioModeCheck.setChecked(false);

            screenLockCheck.setEnabled(false);
            PlaybackNotification.getInstance(VopenApp.appContext).show(videoBean.getTitle(), isPlayingNow(), getActivity().getClass());
        }
    }

    /*****************************************************************
     ********************* 监听视频的播放通知 ***********************
     ****************************************************************/
    public void setAudioSwitchVisibility(int state) {
        audioModeCheck.setVisibility(state);
        fullAudioModeCheck.setVisibility(state);
    }

    public void registerPlayVideoReceiver() {
        playVideoReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The broadcast toggles: a playing view is paused, and the session pauses too when
                // the app is in the background; a stopped one starts and resumes a halted session.
                if (videoView != null) {
                    if (isPlayingNow()) {
                        videoView.pause();
                        if (!VopenApp.getInstance().isForeground()) {
                            SessionManager.getInstance().pause();
                        }
                    } else {
                        videoView.start();
                        if (!SessionManager.getInstance().isRunning()) {
                            SessionManager.getInstance().resume();
                        }
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter("vopen.video.doPlayVideo");
        getActivity().registerReceiver(playVideoReceiver, filter);
    }

    private PlayStateListener playStateListener;

    public void setPlayStateListener(PlayStateListener playStateListener) {
        this.playStateListener = playStateListener;
    }

    /*****************************************************************
     *********************** 流量统计使用的变量 ***********************
     ****************************************************************/
    String playPid;
    /**
     * Snapshot taken at buffering start by recordPlayInfo and sent by reportPlayEnd at buffering
     * end.
     */
    String playMid;
    String playUrl;
    long playStartMillis;
    int playLength;
    int playPositionSec;
    /**
     * The URL actually handed to the video view, possibly rewritten by FreeCardDataManager.
     */
    private String playingUrl;

    private void setPlayUrl(String url) {
        // Every source, ad or lesson, goes through here, so the view holds the rewritten URL.
        playingUrl = FreeCardDataManager.getInstance().getFreeCardCdnType1(url);
        videoView.setVideoUrl(playingUrl);
    }

    private void recordPlayInfo() {
        // The position is kept in whole seconds: 12345 ms gives 12. Exceptions are ignored so
        // statistics cannot interrupt playback.
        try {
            if (videoBean != null) {
                playPid = videoBean.getPid();
                playMid = videoBean.getMid();
                playUrl = playingUrl;
                playStartMillis = System.currentTimeMillis();
                if (videoView != null) {
                    playPositionSec = (int)(videoView.getCurrentPosition() / 1000.0f);
                }
            }
        } catch (Exception e) {}
    }

    private void reportPlayEnd() {
        // Length runs from the buffering start snapshot, in whole seconds.
        playLength = (int)((System.currentTimeMillis() - playStartMillis) / 1000.0f);
        FreeCardDataManager.getInstance().addStatistic(
                playPid,
                playMid,
                playUrl,
                playStartMillis,
                playLength,
                playPositionSec);
    }

    /*****************************************************************
     ************************** 接口回调的定义 ***********************
     ****************************************************************/
    public interface FullScreenListener {
        void onFullScreenEnter();

        void onFullScreenExit();
    }

    public interface BackClickListener {
        void onBackClick();
    }

    public interface ReportClickListener {
        void onReportClick();
    }

    public interface SubtitleClickListener {
        void onSubtitleClick();
    }

    public interface ScreenLockListener {
        /**
         * Receives the new value: true when unlocked.
         */
        void onScreenLockChanged(boolean unlocked);
    }

    /*****************************************************************
     ****************************** 语言 ***************************
     ****************************************************************/
    private SubtitelChooseView.OnSubtitleSelectListener selectionListener = new SubtitelChooseView.OnSubtitleSelectListener() {
        // Applies the chosen style right away and saves both choices, so the next initSubtitles
        // starts with them.
        @Override
        public void onSelectionChanged(View parent, int position, String itemValue) {
            if (parent == cnSubtitleChooser) {
                applySubtitle1Style(position);
            } else if (parent == esSubtitleChooser) {
                applySubtitle2Style(position);
            }
            saveSubtitlePrefs();
            Analytics.onEvent(VopenApp.appContext, "cdp_subtitleClick", null);
        }
    };
}
