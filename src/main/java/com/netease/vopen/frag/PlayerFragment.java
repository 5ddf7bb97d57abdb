/*
 * Hosts the video player screen: it binds the layout's views, wires each control to a listener
 * object built with this fragment, and drives a flow from an optional pre-roll ad through subtitle
 * loading to the main video. A play request enters at playVideoWithAds, which needs setVideoInfo
 * or setOfflineVideo to have stored a VideoBean first. It either starts a pre-roll (a weighted
 * CourseAdItem URL for ad source 1, or adSlots[0] for source 10) or goes through
 * checkNetworkAndPlay and loadSubtitlesAndPlay to playVideo, which picks a cached local file or a
 * network URL. The fields videoBean, playingUrl, shouldPlay, playPosition and pausedByActivity are
 * shared between lifecycle callbacks, pause and resume calls, and the listeners. The volume
 * receiver registered in onCreate is unregistered in onDestroy.
 */
package com.netease.vopen.frag;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.analytics.StatsAgent;
import com.netease.ad.AdLoader;
import com.netease.ad.AdSlot;
import com.netease.ad.media.image.AdImageCache;
import com.netease.vopen.R;
import com.netease.vopen.feature.BrowserActivity;
import com.netease.vopen.activity.PlayerActivity;
import com.netease.vopen.app.AppPrefs;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.beans.CourseAdInfo;
import com.netease.vopen.beans.DetailBean;
import com.netease.vopen.beans.VideoBean;
import com.netease.vopen.beans.VideoSubTitleInfo;
import com.netease.vopen.db.DbModels;
import com.netease.vopen.db.FavoriteDbHelper;
import com.netease.vopen.detail.BackRcmdFragment;
import com.netease.vopen.detail.BaseDetailActivity;
import com.netease.vopen.detail.ClearNessType;
import com.netease.vopen.detail.DirFullFragment;
import com.netease.vopen.detail.VDetail;
import com.netease.vopen.detail.view.ClearnessChooseView;
import com.netease.vopen.detail.view.SubtitelChooseView;
import com.netease.vopen.download.SubtitleDownloader;
import com.netease.vopen.player.view.MyMediaController;
import com.netease.vopen.player.view.MyVideoView;
import com.netease.vopen.player.view.VolumeView;
import com.netease.vopen.util.file.SubtitleLoader;
import com.netease.vopen.crash.Logger;
import com.netease.vopen.util.stats.EventTracker;
import com.netease.vopen.util.text.StringUtils;
import com.netease.vopen.util.volume.VolumeUtil;
import com.netease.vopen.view.LoadingImageView;
import com.netease.vopen.view.SubtitleView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Many fields and the final helper methods are package-visible, so classes in this package, such
 * as the listener objects built in setupViews with this fragment, can reach them.
 */
public class PlayerFragment extends BaseFragment {

    private static final String TAG = "PlayerFragment";

    private ImageView adFullscreenBtn;
    private TextView adClickBtn;

    MyVideoView videoView;
    MyMediaController mediaController;
    VolumeView volumeView;

    private LinearLayout fullTitleBar;
    private LinearLayout normalTitleBar;
    private ImageView backBtn;
    private TextView titleText;

    CheckBox screenLockCheck;
    private LinearLayout normalLockLayout;
    CheckBox normalScreenLockCheck;
    private ImageView reportBtn;
    private TextView shareSrtText;
    private TextView fullShareSrtText;

    private LinearLayout subtitleLayer;
    SubtitleView subtitleView1;
    SubtitleView subtitleView2;
    View subtitleBarSpace;
    private LinearLayout subContent;
    SubtitelChooseView cnSubChooser;
    SubtitelChooseView esSubChooser;

    String secondAdUrl;
    AdLoader adLoader;
    AdImageCache adImageCache;

    /**
     * True when onCreate got a saved state. The first playVideoWithAds then starts or pauses
     * according to the restored shouldPlay, instead of always starting, and clears it.
     */
    private boolean restoredFromBundle;
    /**
     * Play-time accounting: recordPlayStart stamps lastPlayStartTime, recordPlayEnd adds the
     * elapsed milliseconds to playLength, and playingMid and playingPid name the video the total
     * belongs to until it is reported.
     */
    private long lastPlayStartTime;
    private long playLength;
    private String playingMid;
    private String playingPid;

    /**
     * The most recent subtitle download task; the SubtitleLoadTask constructor cancels an
     * unfinished earlier one and stores itself here.
     */
    private SubtitleLoadTask subtitleTask;

    FullScreenListener fullScreenListener;
    private MediaPlayer.OnCompletionListener completionListener;
    MediaPlayer.OnErrorListener errorListener;
    FeedBackListener feedBackListener;

    SrtShareListener srtShareListener;
    LinearLayout seekPanel;
    ImageView seekIcon;
    TextView seekCurTime;

    TextView seekSep;
    TextView seekTotalTime;

    /**
     * hasSubtitleN means the bean lists track N, while subtitlePathN is only set once a local file
     * for that track is found, so a listed track can still have a null path while it is
     * downloading.
     */
    private boolean hasSubtitle1;
    private boolean hasSubtitle2;
    private String subtitlePath1;
    private String subtitlePath2;
    private boolean playingLocal;

    /**
     * fullScreen only changes inside setFullScreen; smallScreen is set by setSmallScreen and makes
     * updateSubtitleVisibility hide both subtitle views.
     */
    boolean fullScreen;

    boolean smallScreen;
    boolean offlineMode;
    boolean pausedByUser;

    /**
     * Current video; most playback methods dereference it, so setVideoInfo or setOfflineVideo must
     * run before them, and resetPlayer clears it.
     */
    VideoBean videoBean;

    /**
     * Position saved from videoView.getCurrentPosition; shouldPlay records that playback should
     * restart on the next onResume or auto-play resume.
     */
    int playPosition;
    boolean shouldPlay;
    CourseAdInfo courseAdInfo;

    /**
     * Local path or network URL of the main video; isPlayingMainVideo compares the view's current
     * URL with it to tell the main video apart from a pre-roll or post-roll ad.
     */
    private String playingUrl;

    /**
     * Pre- and post-roll picks for ad source 1, drawn by pickWeightedAd in setVideoInfo and kept
     * for replays of the same video; currentAdItem is the item whose link or pause image is used
     * right now.
     */
    private CourseAdInfo.CourseAdItem preAdItem;
    CourseAdInfo.CourseAdItem postAdItem;
    CourseAdInfo.CourseAdItem currentAdItem;

    /**
     * Ad slots for source 10: index 0 is the pre-roll and index 1 the post-roll, as the checks in
     * isPreAdPlaying and isPostAdPlaying show; firstAdUrl and secondAdUrl hold the URLs compared
     * against the playing URL.
     */
    AdSlot[] adSlots;
    AdSlot currentAdSlot;
    String firstAdUrl;

    public interface BackPressListener {
        public void onBackPressed();
    }

    public BackPressListener backListener;

    private View rootView;
    private LinearLayout readyPage;

    private LinearLayout loadingPage;
    LinearLayout smallTopView;
    private TextView loadingMsgText;
    private RelativeLayout errorPage;
    private RelativeLayout guidePage;
    private LinearLayout replayPage;
    RelativeLayout pauseAdPanel;
    private RelativeLayout adLayer;

    private ClearnessChooseView clearnessChooser;
    private ImageView readyBtn;
    private TextView videoTitleText;
    private TextView errorText;
    private LoadingImageView pauseAdImage;
    private ImageView pauseAdClose;
    private LinearLayout adSkipBtn;
    TextView adCountDown;
    TextView adSkipText;
    private ImageView adBackBtn;

    private ImageView loadingImage = null;
    private ImageView errBackBtn = null;

    private AnimationDrawable loadingAnim = null;
    TextView clearnessText = null;

    private TextView chooseNumberText = null;
    private LinearLayout extraLayout = null;

    DirFullFragment dirFragment = null;
    private BackRcmdFragment recommendFragment = null;

    private ImageView shareBtn = null;
    /**
     * Created with the fragment, so it posts to the looper of the thread that built it; used for
     * the delayed clearness-tip hide and cleared of updateRunnable in onDestroy.
     */
    Handler handler = new Handler();

    /**
     * Quality preference last passed to playVideo.
     */
    private boolean preferHd = false;
    boolean autoPlayEnabled = true;
    /**
     * Set by markPausedByActivity; while true, onPlaybackStarted pauses a video that begins
     * playing, so a start that arrives after the screen was paused does not play in the
     * background.
     */
    private boolean pausedByActivity = false;

    BaseDetailActivity detailActivity = null;

    /**
     * Set by showClearnessTip; hideOverlayPages consults it through showClearnessChangeTip to
     * announce the new quality once playback shows.
     */
    boolean clearnessChanged = false;

    AudioManager audioManager = null;
    private VolumeChangeReceiver volumeReceiver = null;

    /**
     * detailActivity stays null unless the host is a BaseDetailActivity; many methods call it
     * without a null check, so this fragment needs such a host.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof BaseDetailActivity) {
            detailActivity = (BaseDetailActivity) activity;
        }
    }

    @Override
    public void onDetach() {
        // The androidx Fragment uses its child fragment manager right after onDetach and then
        // makes a fresh one itself, so the manager is not cleared here.
        super.onDetach();
        detailActivity = null;
    }

    /**
     * The keys read here are the ones written in onSaveInstanceState. The volume receiver is
     * registered through getActivity, which is already attached at this point.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            restoredFromBundle = true;
            playPosition = savedInstanceState.getInt("_play_position");
            shouldPlay = savedInstanceState.getBoolean("_playing");
        } else {
            restoredFromBundle = false;
        }
        registerVolumeReceiver();
    }

    /**
     * bindViews must run before setupViews, which uses every field it assigns.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_player, viewGroup, false);
        bindViews();
        setupViews();
        return rootView;
    }

    /**
     * The two share-subtitle texts are looked up inside their title bars, and the directory and
     * recommend fragments come from the child fragment manager, so both must be declared in the
     * frag_player layout.
     */
    private void bindViews() {
        readyPage = (LinearLayout) rootView.findViewById(R.id.player_ready_page);
        smallTopView = (LinearLayout) rootView.findViewById(R.id.player_small_top_view);
        reportBtn = (ImageView) rootView.findViewById(R.id.report);
        videoTitleText = (TextView) rootView.findViewById(R.id.player_video_title);
        readyBtn = (ImageView) rootView.findViewById(R.id.player_video_ready_btn);
        loadingPage = (LinearLayout) rootView.findViewById(R.id.player_loading_page);
        loadingMsgText = (TextView) rootView.findViewById(R.id.loading_msg);

        loadingImage = (ImageView) rootView.findViewById(R.id.video_loading);
        errorPage = (RelativeLayout) rootView.findViewById(R.id.player_error_page);
        errorText = (TextView) rootView.findViewById(R.id.player_error_text);
        errBackBtn = (ImageView) rootView.findViewById(R.id.err_back_button);
        guidePage = (RelativeLayout) rootView.findViewById(R.id.player_guide);
        replayPage = (LinearLayout) rootView.findViewById(R.id.player_replay_page);
        adLayer = (RelativeLayout) rootView.findViewById(R.id.player_ad_layer);
        adBackBtn = (ImageView) rootView.findViewById(R.id.player_ad_back_btn);
        adSkipBtn = (LinearLayout) rootView.findViewById(R.id.player_ad_skip_btn);
        adSkipText = (TextView) rootView.findViewById(R.id.player_ad_skip);
        adCountDown = (TextView) rootView.findViewById(R.id.player_ad_count_down);
        adFullscreenBtn = (ImageView) rootView.findViewById(R.id.player_ad_fullscreen_btn);
        adClickBtn = (TextView) rootView.findViewById(R.id.player_ad_click_btn);
        pauseAdPanel = (RelativeLayout) rootView.findViewById(R.id.player_pause_ad_panel);
        pauseAdImage = (LoadingImageView) rootView.findViewById(R.id.player_pause_ad);
        pauseAdClose = (ImageView) rootView.findViewById(R.id.player_pause_ad_close);
        videoView = (MyVideoView) rootView.findViewById(R.id.videoView);
        backBtn = (ImageView) rootView.findViewById(R.id.player_back_btn);
        normalTitleBar = (LinearLayout) rootView.findViewById(R.id.title_bar_normal);
        shareSrtText = (TextView) normalTitleBar.findViewById(R.id.share_srt_tv);
        fullTitleBar = (LinearLayout) rootView.findViewById(R.id.title_bar_full);
        fullShareSrtText = (TextView) fullTitleBar.findViewById(R.id.share_srt_full_tv);
        titleText = (TextView) rootView.findViewById(R.id.player_title_text);
        screenLockCheck = (CheckBox) rootView.findViewById(R.id.player_scrren_lock);
        normalLockLayout = (LinearLayout) rootView.findViewById(R.id.lock_normal_layout);
        normalScreenLockCheck = (CheckBox) rootView.findViewById(R.id.player_scrren_lock_normal);
        subtitleLayer = (LinearLayout) rootView.findViewById(R.id.player_subtitle_layer);
        subtitleView1 = (SubtitleView) rootView.findViewById(R.id.sub_view_1);
        subtitleView2 = (SubtitleView) rootView.findViewById(R.id.sub_view_2);
        subtitleBarSpace = rootView.findViewById(R.id.playing_video_subtitle_bar_space);
        seekPanel = (LinearLayout) rootView.findViewById(R.id.player_backforward_panel);
        seekIcon = (ImageView) rootView.findViewById(R.id.player_backforward_img);
        seekCurTime = (TextView) rootView.findViewById(R.id.player_backforward_curtime);
        seekSep = (TextView) rootView.findViewById(R.id.player_backforward_sep);
        seekTotalTime = (TextView) rootView.findViewById(R.id.player_backforward_totaltime);
        clearnessChooser = (ClearnessChooseView) rootView.findViewById(R.id.choose_clear);
        clearnessText = (TextView) rootView.findViewById(R.id.change_clearness);
        chooseNumberText = (TextView) rootView.findViewById(R.id.choose_number);
        dirFragment = (DirFullFragment) getChildFragmentManager().findFragmentById(R.id.choose_dir_fragment);
        recommendFragment = (BackRcmdFragment) getChildFragmentManager().findFragmentById(R.id.recommend_fragment);
        cnSubChooser = (SubtitelChooseView) rootView.findViewById(R.id.cn);
        esSubChooser = (SubtitelChooseView) rootView.findViewById(R.id.es);
        subContent = (LinearLayout) rootView.findViewById(R.id.sub_content);
        shareBtn = (ImageView) rootView.findViewById(R.id.share);
        volumeView = (VolumeView) rootView.findViewById(R.id.volume_controller);
    }

    /**
     * The media controller is set up before the video view, because initVideoView hands it to
     * videoView and volumeView.attatch needs both. Passing null click listeners still makes
     * subContent, pauseAdPanel and readyPage clickable in Android, so taps on them are consumed
     * instead of reaching the views beneath.
     */
    @SuppressLint("NewApi")
    private void setupViews() {
        hideDirFragment();
        hideRecommendFragment();
        initMediaController();
        initVideoView();

        subContent.setOnClickListener(null);
        cnSubChooser.setData(getString(R.string.player_subtitle_language_cn));
        esSubChooser.setData(getString(R.string.player_subtitle_language_es));
        errorPage.setOnClickListener(new ErrorPageClickListener(this));
        reportBtn.setOnClickListener(new ReportClickListener(this));
        shareSrtText.setOnClickListener(new ShareSrtClickListener(this));
        fullShareSrtText.setOnClickListener(new FullShareSrtClickListener(this));
        adBackBtn.setOnClickListener(new AdBackClickListener(this));
        adFullscreenBtn.setOnClickListener(new AdFullscreenClickListener(this));
        adClickBtn.setOnClickListener(new AdClickListener(this));
        adSkipBtn.setOnClickListener(new AdSkipClickListener(this));
        backBtn.setOnClickListener(new BackClickListener(this));
        pauseAdClose.setOnClickListener(new PauseAdCloseClickListener(this));
        pauseAdImage.setOnClickListener(new PauseAdClickListener(this));
        loadingPage.setOnClickListener(new LoadingPageClickListener(this));
        replayPage.setOnClickListener(new ReplayPageClickListener(this));
        guidePage.setOnClickListener(new GuideClickListener(this));
        readyBtn.setOnClickListener(new ReadyClickListener(this));

        hideTitleBars();
        seekPanel.setVisibility(View.GONE);
        clearnessChooser.setOnClearnessChoose(new ClearnessChooseListener(this));
        chooseNumberText.setOnClickListener(new ChooseNumberClickListener(this));

        shareBtn.setOnClickListener(new ShareClickListener(this));
        screenLockCheck.setOnClickListener(screenLockClickListener);
        normalLockLayout.setOnClickListener(screenLockClickListener);
        normalScreenLockCheck.setOnClickListener(screenLockClickListener);
        volumeView.attatch(videoView, mediaController);
        volumeView.setVolume(VolumeUtil.getVolumePercent(VopenApp.appContext));

        errBackBtn.setOnClickListener(new ErrorBackClickListener(this));
        pauseAdPanel.setOnClickListener(null);
        readyPage.setOnClickListener(null);
        smallTopView.setOnClickListener(new SmallTopViewClickListener(this));
    }

    /**
     * Reads the drawable again on each call, so it works after the image resource changes; nothing
     * happens if the image holds no drawable.
     */
    private void startLoadingAnim() {
        loadingAnim = (AnimationDrawable) loadingImage.getDrawable();
        if (loadingAnim != null) {
            loadingAnim.start();
        }
    }

    /**
     * Before the first startLoadingAnim there is no animation, so this does nothing.
     */
    private void stopLoadingAnim() {
        if (loadingAnim != null) {
            loadingAnim.stop();
        }
    }

    /**
     * Showing the episode list also reloads it with true and logs the full-screen anthology event;
     * it returns early once detached.
     */
    final void showDirFragment() {
        if (getActivity() == null) {
            return;
        }
        getChildFragmentManager().beginTransaction().show(dirFragment).commit();
        dirFragment.reload(true);
        EventTracker.onEvent(VopenApp.appContext, "fsp_anthology_click", null);
    }

    /**
     * Exceptions from building or committing the hide transaction, such as the
     * IllegalStateException a commit throws after state is saved, are swallowed.
     */
    final void hideDirFragment() {
        if (getActivity() == null) {
            return;
        }
        try {
            getChildFragmentManager().beginTransaction().hide(dirFragment).commit();
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Shows the end-of-video recommendations and reloads them, with the same early return and
     * exception handling as the hide methods.
     */
    private void showRecommendFragment() {
        if (getActivity() == null) {
            return;
        }
        try {
            getChildFragmentManager().beginTransaction().show(recommendFragment).commit();
            recommendFragment.reload();
        } catch (Exception e) {
            return;
        }
    }

    final void hideRecommendFragment() {
        if (getActivity() == null) {
            return;
        }
        try {
            getChildFragmentManager().beginTransaction().hide(recommendFragment).commit();
        } catch (Exception e) {
            return;
        }
    }

    final void showClearnessChooser() {
        clearnessChooser.setData(videoBean);
        clearnessChooser.setVisibility(View.VISIBLE);
    }

    final void hideClearnessChooser() {
        clearnessChooser.setVisibility(View.GONE);
    }

    /**
     * A source-1 ad item takes priority over a source-10 slot; only the slot path reports the
     * click back through onClick(true).
     */
    final void openAdLink() {
        if (getActivity() != null) {
            EventTracker.onEvent(getActivity(), "cdp_adView", null);
            if (currentAdItem != null) {
                BrowserActivity.start(getActivity(), currentAdItem.advLink);
            } else if (currentAdSlot != null) {
                BrowserActivity.start(getActivity(), currentAdSlot.getClickUrl());
                currentAdSlot.onClick(true);
            }
        }
    }

    private void initMediaController() {
        mediaController = (MyMediaController) rootView.findViewById(R.id.controller);
        mediaController.setOnShowupListener(new ControllerShowupListener(this));
        mediaController.setOnFullScreenListener(new ControllerFullScreenListener(this));
        mediaController.setOnActionListener(new ControllerActionListener(this));
        mediaController.setOnProgressChangedListener(new ControllerProgressListener(this));
    }

    private void initVideoView() {
        videoView.setMediaController(mediaController);
        videoView.setPreparingListener(new VideoPreparingListener(this));
        videoView.setOnPreparedListener(new VideoPreparedListener(this));
        videoView.setOnCompletionListener(new VideoCompletionListener(this));
        videoView.setOnInfoListener(new VideoInfoListener(this));
        videoView.setOnErrorListener(new VideoErrorListener(this));
        videoView.setTouchGuestureListener(new VideoTouchGestureListener(this));
        videoView.setPauseResumeListener(new VideoPauseResumeListener(this));
    }

    /**
     * With no next video and not offline, a VDetail host with an end recommendation list gets the
     * recommend panel, and any other host gets the replay page; when a next video exists neither
     * is shown. The view is then stopped and playPosition reset to 0 before the external
     * completion listener runs, so a listener that starts the next video begins from a clean
     * state.
     */
    private void onPlaybackCompleted(MediaPlayer mp) {
        pauseSubtitles();
        if (!offlineMode && detailActivity.getNextVideo() == null && (detailActivity instanceof VDetail) &&
                ((VDetail) detailActivity).getEndRecommendList() != null) {
            showRecommendFragment();
        } else if (!offlineMode && detailActivity.getNextVideo() == null) {
            showReplayPage();
        }

        currentAdItem = null;
        if (videoView != null) {
            videoView.stopPlayback();
        }
        playPosition = 0;
        if (completionListener != null) {
            completionListener.onCompletion(mp);
        }
    }

    /**
     * The slot loads asynchronously; PauseAdLoadListener receives the result.
     */
    private void showPauseAd(AdSlot adSlot) {
        if (adSlot != null) {
            Logger.debug(TAG, "显示bj暂停广告");
            adSlot.load(new PauseAdLoadListener(this));
        }
    }

    /**
     * Only in full screen and only over the main video. Source 1 loads currentAdItem's advUrl
     * image at 284 by 216, and source 10 shows the bitmap already cached in adImageCache.
     * shouldPlay is cleared so onResume does not restart the video behind the ad.
     */
    final void showPauseAdIfNeeded() {
        if (fullScreen) {
            if (videoBean.getAdv() != null &&
                    videoBean.getAdv().getAdvSource() == 1) {
                if (currentAdItem != null && currentAdItem.advUrl != null && isPlayingMainVideo()) {
                    Logger.debug(TAG, "显示dj暂停广告");
                    pauseAdImage.loadImage(currentAdItem.advUrl, 284, 216);
                    pauseAdPanel.setVisibility(View.VISIBLE);
                    shouldPlay = false;
                }
            } else if (videoBean.getAdv() != null &&
                    videoBean.getAdv().getAdvSource() == 10 &&
                    currentAdSlot != null && adImageCache != null && adImageCache
                    .bitmap != null && isPlayingMainVideo()) {
                pauseAdImage.setImageBitmap(adImageCache.bitmap);
                pauseAdPanel.setVisibility(View.VISIBLE);
                shouldPlay = false;
            }
        }
    }

    /**
     * True only when the view's current URL equals the pre-roll URL for the active ad source; it
     * returns false when detached, when there is no bean, or when the URL is empty.
     */
    final boolean isPreAdPlaying() {
        if (getActivity() == null || videoBean == null) {
            return false;
        }
        String url = videoView.getVideoUrl();
        if (StringUtils.isEmpty(url)) {
            return false;
        }
        if (videoBean.getAdv() != null &&
                videoBean.getAdv().getAdvSource() == 1) {
            return preAdItem != null && url.equals(preAdItem.advUrl);
        } else if (videoBean.getAdv() != null &&
                videoBean.getAdv().getAdvSource() == 10) {
            return adSlots != null && adSlots[0] != null && url.equals(firstAdUrl);
        }
        return false;
    }

    /**
     * Compares against playingUrl, which playVideo sets, so it stays false while an ad URL is
     * loaded into the view.
     */
    final boolean isPlayingMainVideo() {
        if (getActivity() == null || videoBean == null) {
            return false;
        }
        String url = videoView.getVideoUrl();
        return url != null && url.equals(playingUrl);
    }

    /**
     * Mirrors isPreAdPlaying for the post-roll: postAdItem for source 1, adSlots[1] with
     * secondAdUrl for source 10.
     */
    final boolean isPostAdPlaying() {
        if (getActivity() == null || videoBean == null) {
            return false;
        }
        String url = videoView.getVideoUrl();
        if (StringUtils.isEmpty(url)) {
            return false;
        }
        if (videoBean.getAdv() != null &&
                videoBean.getAdv().getAdvSource() == 1) {
            return postAdItem != null && url.equals(postAdItem.advUrl);
        } else if (videoBean.getAdv() != null &&
                videoBean.getAdv().getAdvSource() == 10) {
            return adSlots != null && adSlots[1] != null && url.equals(secondAdUrl);
        }
        return false;
    }

    /**
     * Starts a subtitle view for each track that has a local path, then applies the saved
     * preference indexes 1 and 2 as both style and chooser selection. A chooser is shown only when
     * its track is ready, but the controller's subtitle flag and the share buttons depend only on
     * the hasSubtitle flags, so a listed track with a failed download still enables them.
     */
    final void initSubtitles() {
        Logger.debug(TAG, "初始化字幕控件");
        if (subtitlePath1 != null) {
            subtitleView1.setSubtitlePath(subtitlePath1);
            subtitleView1.setVideoView(videoView);
            subtitleView1.start();
        }
        if (subtitlePath2 != null) {
            subtitleView2.setSubtitlePath(subtitlePath2);
            subtitleView2.setVideoView(videoView);
            subtitleView2.start();
        }
        applySubtitle1Style(AppPrefs.getSubtitleSetting(getActivity(), 1));
        applySubtitle2Style(AppPrefs.getSubtitleSetting(getActivity(), 2));
        cnSubChooser.setSelection(AppPrefs.getSubtitleSetting(getActivity(), 1));
        esSubChooser.setSelection(AppPrefs.getSubtitleSetting(getActivity(), 2));
        cnSubChooser.setOnSelectionChangeListener(subtitleSelectListener);
        esSubChooser.setOnSelectionChangeListener(subtitleSelectListener);

        VideoBean bean = videoBean;
        if (hasSubtitle1 && !StringUtils.isEmpty(subtitlePath1)) {
            cnSubChooser.setVisibility(View.VISIBLE);
        } else {
            cnSubChooser.setVisibility(View.GONE);
        }
        if (hasSubtitle2 && !StringUtils.isEmpty(subtitlePath2)) {
            esSubChooser.setVisibility(View.VISIBLE);
        } else {
            esSubChooser.setVisibility(View.GONE);
        }

        if (!hasSubtitle1 && !hasSubtitle2) {
            mediaController.setHasSubtile(false);
            hideSubtitleShare();
        } else {
            mediaController.setHasSubtile(true);
            showSubtitleShare();
        }
    }

    /**
     * Stops both subtitle views and ignores any exception they throw, so this can be called before
     * the views are started.
     */
    final void pauseSubtitles() {
        try {
            if (subtitleView1 != null) {
                subtitleView1.stop();
            }
            if (subtitleView2 != null) {
                subtitleView2.stop();
            }
        } catch (Exception e) {
        }
    }

    final void showSubtitleLayer() {
        if (getActivity() == null) {
            return;
        }
        subContent.setVisibility(View.VISIBLE);
    }

    final void hideSubtitleLayer() {
        subContent.setVisibility(View.GONE);
    }

    /**
     * Offline with a cached file skips the network check. Otherwise a host whose checkNetwork
     * returns false causes stopAndExit, which leaves the ready page up; anything else goes
     * straight to subtitle loading.
     */
    private void checkNetworkAndPlay() {
        String localPath = getPlayableLocalPath();
        if (offlineMode && !StringUtils.isEmpty(localPath)) {
            loadSubtitlesAndPlay();
        } else if (getActivity() instanceof BaseDetailActivity &&
                !((BaseDetailActivity) getActivity()).checkNetwork()) {
            Logger.debug(TAG, "检查网络，需要询问用户，等待用户选择");
            stopAndExit();
        } else {
            loadSubtitlesAndPlay();
        }
    }

    /**
     * Flags and paths are reset first so a previous video's subtitles cannot carry over. Track 2
     * is only considered when the list has exactly two entries; with three entries only track 1 is
     * used. If any listed track lacks a local path, SubtitleLoadTask downloads it and starts
     * playback itself; otherwise playback starts here with preferHd true.
     */
    final void loadSubtitlesAndPlay() {
        if (videoBean != null) {
            Logger.debug(TAG, "开始播放视频");
            showLoadingPage();
            pauseSubtitles();

            hasSubtitle1 = false;
            hasSubtitle2 = false;
            subtitlePath1 = null;
            subtitlePath2 = null;

            // >= 2才有字幕
            if (videoBean.getProtoVersion() >= 2 &&
                    videoBean.getSubList() != null && videoBean.getSubList().size() > 0) {
                Logger.debug(TAG, "protoVersion >= 2, load subtitle");
                hasSubtitle1 = true;
                VideoSubTitleInfo subInfo = videoBean.getSubList().get(0);
                String newPath = null;
                try {
                    newPath = SubtitleLoader.getSubtitlePath(getActivity(), videoBean.getPid(), videoBean.getPNumber(), 1, subInfo.subUrl, true, false);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (!StringUtils.isEmpty(newPath)) {
                    subtitlePath1 = newPath;
                }
                if (videoBean.getSubList().size() == 2) {
                    hasSubtitle2 = true;
                    VideoSubTitleInfo subInfo2 = videoBean.getSubList().get(1);
                    Logger.debug(TAG, ">>>>>>>>>>>>>>>>>>字幕 ： " + subInfo2.subUrl);
                    newPath = null;
                    try {
                        newPath = SubtitleLoader.getSubtitlePath(getActivity(), videoBean.getPid(), videoBean.getPNumber(), 2, subInfo2.subUrl, true, false);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (!StringUtils.isEmpty(newPath)) {
                        subtitlePath2 = newPath;
                    }
                }
                if (hasSubtitle1 && subtitlePath1 == null || hasSubtitle2 && subtitlePath2 == null) {
                    new SubtitleLoadTask().execute();
                } else {
                    // The argument is true when either path is empty; with a one-track list
                    // subtitlePath2 stays null, so true is passed.
                    detailActivity.notifySrtLoaded(TextUtils.isEmpty(subtitlePath1) || TextUtils.isEmpty(subtitlePath2));
                    playVideo(true);
                }
            } else {
                Logger.debug(TAG, "protoVersion < 2 or no subList, don't load subtitle");
                playVideo(false);
            }
        }
    }

    /**
     * A cached local file wins over any URL. Online, the URL for the requested quality is tried
     * first and the other quality is the fallback, so playVideo(true) with only a non-HD URL still
     * plays. Without network the error page is shown, playback stops, and a PlayerActivity host is
     * finished.
     */
    final void playVideo(boolean preferHd) {
        this.preferHd = preferHd;
        playingLocal = false;

        String localPath = getPlayableLocalPath();
        if (!StringUtils.isEmpty(localPath)) {
            Logger.debug(TAG, "播放本地视频");
            playingLocal = true;
            playingUrl = localPath;
            videoView.setVideoPath(localPath);
        } else if (!playingLocal) {
            if (!VopenApp.getInstance().isNetworkAvailable()) {
                showErrorPage(R.string.player_load_error);
                videoView.stopPlayback();
                if (getActivity() instanceof PlayerActivity) {
                    getActivity().finish();
                }
            } else {
                String videoUrl = null;
                if (!StringUtils.isEmpty(videoBean.getPlayerUrl(preferHd))) {
                    videoUrl = videoBean.getPlayerUrl(preferHd);
                } else if (!StringUtils.isEmpty(videoBean.getPlayerUrl(!preferHd))) {
                    videoUrl = videoBean.getPlayerUrl(!preferHd);
                }
                if (!StringUtils.isEmpty(videoUrl)) {
                    Logger.debug(TAG, "设置视频url=" + videoUrl);
                    playingUrl = videoUrl;
                    currentAdItem = null;
                    videoView.setVideoUrl(videoUrl);
                } else {
                    Logger.error(TAG, "no available video uri");
                }
            }
        }
    }

    /**
     * weightAdv is a percent chance that any ad is chosen: 30 gives about a 30 percent chance, 0
     * or less never picks, 100 or more always tries. Items are then chosen in proportion to
     * weight. With weights 2, 5 and 3 the sum is 10 and avg falls in 0 to 9; for avg 4 the first
     * item leaves 2, and 2 minus 5 is negative, so the second item is returned. Zero-weight items
     * are never picked, and an all-zero or empty list returns null.
     */
    private CourseAdInfo.CourseAdItem pickWeightedAd(int weightAdv, List<CourseAdInfo.CourseAdItem> items) {
        if (Math.random() * 100 < weightAdv) {
            int weightSum = 0;
            for (CourseAdInfo.CourseAdItem item : items) {
                weightSum += item.weight;
            }
            if (weightSum == 0) {
                return null;
            }
            int avg = (int) (weightSum * Math.random());
            for (CourseAdInfo.CourseAdItem item : items) {
                if (avg - item.weight < 0) {
                    return item;
                }
                avg -= item.weight;
            }
        }
        return null;
    }

    /**
     * Returns null when no cached file exists or the lookup is interrupted; videoBean must be
     * non-null.
     */
    private String getPlayableLocalPath() {
        String videoPath = null;
        try {
            videoPath = SubtitleLoader.getVideoPath(getActivity(), videoBean.getPid(), videoBean.getPNumber(), true);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return videoPath;
    }

    /**
     * Style 0 hides the first subtitle view without changing its style; 1 to 3 choose normal, big
     * and huge, and any other value falls back to normal.
     */
    private void applySubtitle1Style(int style) {
        switch (style) {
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
        }
        if (style == 0) {
            subtitleView1.setVisibility(View.GONE);
        } else {
            subtitleView1.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same mapping as applySubtitle1Style, using the second track's styles.
     */
    private void applySubtitle2Style(int style) {
        switch (style) {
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
        }
        if (style == 0) {
            subtitleView2.setVisibility(View.GONE);
        } else {
            subtitleView2.setVisibility(View.VISIBLE);
        }
    }

    /**
     * During ads both subtitle views are stopped. Over the main video, full screen re-applies the
     * saved selections, small screen hides both views, and the normal inline size uses the small
     * styles. Views whose track is not ready are then stopped.
     */
    final void updateSubtitleVisibility() {
        if (!isPlayingMainVideo()) {
            pauseSubtitles();
        } else {
            if (fullScreen) {
                cnSubChooser.setSelection(AppPrefs.getSubtitleSetting(getActivity(), 1));
                esSubChooser.setSelection(AppPrefs.getSubtitleSetting(getActivity(), 2));
            } else if (smallScreen) {
                subtitleView1.setVisibility(View.GONE);
                subtitleView2.setVisibility(View.GONE);
            } else {
                showSmallSubtitles();
            }
            if (!hasSubtitle1 || StringUtils.isEmpty(subtitlePath1)) {
                subtitleView1.stop();
            }
            if (!hasSubtitle2 || StringUtils.isEmpty(subtitlePath2)) {
                subtitleView2.stop();
            }
        }
    }

    /**
     * Chooser index 0 means off, matching style 0 in applySubtitle1Style. Both tracks use the same
     * small style here. It also hides smallTopView and shows the loading message, undoing what
     * setSmallScreen(true) did.
     */
    private void showSmallSubtitles() {
        if (cnSubChooser.getSelectedIndex() == 0 || !hasSubtitle1Ready()) {
            subtitleView1.setVisibility(View.GONE);
        } else {
            subtitleView1.setVisibility(View.VISIBLE);
            subtitleView1.setSubChStyle(R.style.sub1_small_normal_style);
        }

        if (esSubChooser.getSelectedIndex() == 0 || !hasSubtitle2Ready()) {
            subtitleView2.setVisibility(View.GONE);
        } else {
            subtitleView2.setVisibility(View.VISIBLE);
            subtitleView2.setSubChStyle(R.style.sub1_small_normal_style);
        }
        smallTopView.setVisibility(View.GONE);
        loadingMsgText.setVisibility(View.VISIBLE);
    }

    /**
     * Ready means the bean lists the track and a local file path has been found for it.
     */
    public boolean hasSubtitle1Ready() {
        return hasSubtitle1 && !StringUtils.isEmpty(subtitlePath1);
    }

    public boolean hasSubtitle2Ready() {
        return hasSubtitle2 && !StringUtils.isEmpty(subtitlePath2);
    }

    public String getSubtitlePath1() {
        return subtitlePath1;
    }

    public String getSubtitlePath2() {
        return subtitlePath2;
    }

    public int getCurrentPosition() {
        return videoView == null ? 0 : videoView.getCurrentPosition();
    }

    /**
     * Called when playback begins; if the activity was paused in the meantime, pausePlayer(false)
     * pauses again and sets shouldPlay, so the next onResume restarts playback.
     */
    final void onPlaybackStarted() {
        if (pausedByActivity) {
            pausePlayer(false);

            if (mediaController != null && mediaController.isShowing()) {
                mediaController.hide();
            }
            Logger.debug(TAG, "confrimShouldPlayForPrepred mIsPlaying : " + shouldPlay);
        }
    }

    /**
     * shouldPlay is ORed with the view's preparing and playing state, so a play request already
     * pending survives the pause. The view is paused only when it is in a playback state.
     */
    @Override
    public void onPause() {
        super.onPause();
        saveClearnessChoices();
        savePlayRecord();
        markPausedByActivity();//标记为activity所调用
        shouldPlay = shouldPlay || videoView.isPreparingToPlay()
                || videoView.isPlaying();
        Logger.debug(TAG, "onPause mIsPlaying : " + shouldPlay);
        Logger.debug(TAG, "mVideoView state 1 : " + videoView.mCurrentState + " mVideoView.target : " + videoView.mTargetState);
        if (videoView.isInPlaybackState()) {
            videoView.pause();
        }
        Logger.debug(TAG, "mVideoView state 2 : " + videoView.mCurrentState + " mVideoView.target : " + videoView.mTargetState);
    }

    /**
     * A non-user pause always leaves shouldPlay true so playback resumes later; a user pause keeps
     * an existing request or records one if the view was preparing or playing. The position is
     * read after pausing so playPosition matches the frame shown.
     */
    public void pausePlayer(boolean userIssued) {
        markPausedByActivity();//标记为activity所调用
        pausedByUser = true;
        if (!userIssued) {
            shouldPlay = true;
        } else {
            shouldPlay = shouldPlay || videoView.isPreparingToPlay() || videoView.isPlaying();
        }

        videoView.pause();
        playPosition = videoView.getCurrentPosition();
        Logger.debug(TAG, "mVideoView state 3 : " + videoView.mCurrentState + " mVideoView.target : " + videoView.mTargetState + " isPlaying : " + shouldPlay);
    }

    /**
     * Restarts only if something asked for it, then clears shouldPlay so a second onResume does
     * not start it again; the loading page covers the restart.
     */
    @Override
    public void onResume() {
        super.onResume();
        markResumedByActivity();
        Log.i(TAG, "onResume mIsPlaying : " + shouldPlay);
        if (shouldPlay) {//如果刚才在播放
            showLoadingPage();
            videoView.start();
            shouldPlay = false;
        }
    }

    /**
     * An auto-play resume only starts the view if shouldPlay was set, and clears it; any other
     * resume starts unconditionally.
     */
    public void resumePlayer(boolean fromAutoPlay) {
        Log.i(TAG, "resume mIsPlaying : " + shouldPlay);
        markResumedByActivity();
        if (fromAutoPlay) {
            if (shouldPlay) {//如果刚才在播放
                shouldPlay = false;
                if (videoView != null) {
                    videoView.start();
                }
            }
        } else {
            if (videoView != null) {
                videoView.start();
            }
        }
    }

    /**
     * The play record is saved before stopping, because savePlayRecord reads the position only
     * while the view is in a playback state. detailActivity is notified after the ready page is
     * shown.
     */
    public void stopAndExit() {
        if (mediaController != null && mediaController.isShowing()) {
            mediaController.hide();
        }
        if (videoView != null && videoView.isInPlaybackState()) {
            savePlayRecord();
            videoView.stopPlayback();
            shouldPlay = false;
            playPosition = 0;
        }

        showReadyPage();
        detailActivity.notifyStop();
    }

    /**
     * With videoBean cleared, a later playVideoWithAds finishes the activity instead of playing.
     */
    public void resetPlayer() {
        if (mediaController != null && mediaController.isShowing()) {
            mediaController.hide();
        }
        if (videoView != null) {
            videoView.stopPlayback();
        }
        videoBean = null;
        offlineMode = false;
        playPosition = 0;
    }

    public void markPausedByActivity() {
        pausedByActivity = true;
    }

    public void markResumedByActivity() {
        pausedByActivity = false;
    }

    /**
     * Written at save time and read back in onCreate; the boolean is whether the view was playing
     * at that moment.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("_play_position", videoView.getCurrentPosition());
        outState.putBoolean("_playing", videoView.isPlaying());
    }

    /**
     * videoView is nulled after stopping so the null checks in later callbacks skip it.
     * Accumulated play time not yet reported for the last video is sent here, and the receiver
     * registered in onCreate is unregistered with the same activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (videoView != null) {
            videoView.stopPlayback();
            videoView.clearFocus();
            videoView = null;
        }
        if (subtitleTask != null && subtitleTask.getStatus() != AsyncTask.Status.FINISHED) {
            subtitleTask.cancel(true);
            subtitleTask = null;
        }

        if (subtitleView1 != null) {
            subtitleView1.stop();
        }
        if (subtitleView2 != null) {
            subtitleView2.stop();
        }
        handler.removeCallbacks(updateRunnable);
        if (adLoader != null) {
            adLoader.release();
        }
        if (adImageCache != null) {
            adImageCache.recycle();
        }

        if (!TextUtils.isEmpty(playingMid)) {
            reportPlayStats(playingMid, playingPid, playLength);
        }
        System.gc();

        getActivity().unregisterReceiver(volumeReceiver);
    }

    /**
     * Saves the subtitle chooser selections under preference indexes 1 and 2, which initSubtitles
     * and updateSubtitleVisibility read back.
     */
    final void saveClearnessChoices() {
        if (cnSubChooser != null && esSubChooser != null) {
            AppPrefs.setSubtitleSetting(getActivity(), 1, cnSubChooser.getSelectedIndex());
            AppPrefs.setSubtitleSetting(getActivity(), 2, esSubChooser.getSelectedIndex());
        }
    }

    /**
     * Downloads missing subtitle tracks off the main thread and starts playback when done.
     * Constructing an instance registers it as subtitleTask, so at most one such task started
     * through this constructor stays unfinished.
     */
    class SubtitleLoadTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... arg0) {
            return loadSubtitles(arg0);
        }

        public SubtitleLoadTask() {
            // 停止之前的任务
            if (subtitleTask != null && subtitleTask.getStatus() != AsyncTask.Status.FINISHED) {
                subtitleTask.cancel(true);
                subtitleTask = null;
            }
            subtitleTask = this;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            onSubtitlesLoaded(result);
        }

        /**
         * Runs on a background thread and reads the outer fragment's flags and bean. It returns
         * true when nothing is listed or every missing track downloaded, and false at the first
         * failed download, leaving a later track undownloaded.
         */
        protected Boolean loadSubtitles(Void... args) {
            if (videoBean == null || videoBean.getSubList() == null) {
                return true;
            }
            if (hasSubtitle1 && subtitlePath1 == null) {
                Logger.debug(TAG, "本地缓存没有字幕1，去下载！");
                if (videoBean == null) {
                    Logger.error(TAG, "字幕1下载失败");
                    return false;
                }
                VideoSubTitleInfo subTitleInfo1 = videoBean.getSubList().get(0);
                DbModels.DownloadState dlState = SubtitleDownloader.download(getActivity(),
                        subTitleInfo1.subUrl, videoBean.getPid(), videoBean.getPNumber(), 1);
                if (dlState != DbModels.DownloadState.DOWNLOAD_DONE) {
                    Logger.error(TAG, "字幕1下载失败");
                    return false;
                }
                Logger.debug(TAG, "字幕1下载成功");
            }
            if (hasSubtitle2 && subtitlePath2 == null) {
                Logger.debug(TAG, "本地缓存没有字幕2，去下载！");
                if (videoBean == null) {
                    Logger.error(TAG, "字幕2下载失败");
                    return false;
                }
                VideoSubTitleInfo subTitleInfo2 = videoBean.getSubList().get(1);
                DbModels.DownloadState dlState = SubtitleDownloader.download(getActivity(),
                        subTitleInfo2.subUrl, videoBean.getPid(), videoBean.getPNumber(), 2);
                if (dlState != DbModels.DownloadState.DOWNLOAD_DONE) {
                    Logger.error(TAG, "字幕2下载失败");
                    return false;
                }
                Logger.debug(TAG, "字幕2下载成功");
            }

            return true;
        }

        /**
         * Runs on the main thread; it bails out if the fragment detached or the bean was cleared
         * while downloading. On success the paths are looked up again with the last argument true
         * and playback starts with preferHd true; on failure it plays with preferHd false and
         * reports false.
         */
        protected void onSubtitlesLoaded(Boolean result) {
            if (getActivity() == null || videoBean == null || videoBean.getSubList() == null) {
                return;
            }

            if (result) {
                if (hasSubtitle1 && subtitlePath1 == null) {
                    VideoSubTitleInfo subInfo1 = videoBean.getSubList().get(0);
                    String newPath = null;
                    try {
                        newPath = SubtitleLoader.getSubtitlePath(getActivity(), videoBean.getPid(),
                                videoBean.getPNumber(), 1, subInfo1.subUrl, true, true);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (!StringUtils.isEmpty(newPath)) {
                        subtitlePath1 = newPath;
                    }
                }
                if (hasSubtitle2 && subtitlePath2 == null) {
                    VideoSubTitleInfo subInfo2 = videoBean.getSubList().get(1);
                    String newPath = null;
                    try {
                        newPath = SubtitleLoader.getSubtitlePath(getActivity(), videoBean.getPid(),
                                videoBean.getPNumber(), 2, subInfo2.subUrl, true, true);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (!StringUtils.isEmpty(newPath)) {
                        subtitlePath2 = newPath;
                    }
                }
                playVideo(true);
                detailActivity.notifySrtLoaded(TextUtils.isEmpty(subtitlePath1) || TextUtils.isEmpty(subtitlePath2));
            } else {
                Logger.error(TAG, "fail to get subtitle from server");
                playVideo(false);
                detailActivity.notifySrtLoaded(false);
            }
        }
    }

    /**
     * The video title is filled from the current bean or cleared, and every other overlay page is
     * hidden so the ready page shows alone.
     */
    public void showReadyPage() {
        if (videoBean != null) {
            String title = getString(R.string.player_video_title, videoBean.getTitle());
            videoTitleText.setText(title);
        } else {
            videoTitleText.setText("");
        }
        loadingPage.setVisibility(View.GONE);
        errorPage.setVisibility(View.GONE);
        replayPage.setVisibility(View.GONE);
        readyPage.setVisibility(View.VISIBLE);
        adLayer.setVisibility(View.GONE);
    }

    /**
     * Removed from the handler in onDestroy so it cannot run after the view is torn down.
     */
    Runnable updateRunnable = new PlayerUpdateRunnable(this);

    private SubtitelChooseView.OnSelectionChangeListener subtitleSelectListener = new SubtitleSelectionListener(this);

    /**
     * The message uses the host activity's current bean title, not this.videoBean, so it can name
     * a video before setVideoInfo stores it here.
     */
    public void showLoadingPage() {
        startLoadingAnim();
        loadingPage.setVisibility(View.VISIBLE);
        errorPage.setVisibility(View.GONE);
        replayPage.setVisibility(View.GONE);
        readyPage.setVisibility(View.GONE);
        adLayer.setVisibility(View.GONE);

        if (detailActivity.getVideoBean() != null) {
            loadingMsgText.setVisibility(View.VISIBLE);
            loadingMsgText.setText(getString(R.string.loading_msg, detailActivity.getVideoBean().getTitle()));
        } else {
            loadingMsgText.setVisibility(View.GONE);
            loadingMsgText.setText("");
        }
    }

    /**
     * Saves the play record before stopping, since saving needs the view still in a playback
     * state.
     */
    public void onPlayerError() {
        savePlayRecord();
        if (videoView != null) {
            videoView.stopPlayback();
        }
        showErrorPage(R.string.player_load_error);
    }

    private void showErrorPage(int id) {
        stopLoadingAnim();
        errorText.setText(id);
        loadingPage.setVisibility(View.GONE);
        errorPage.setVisibility(View.VISIBLE);
        replayPage.setVisibility(View.GONE);
        readyPage.setVisibility(View.GONE);
        adLayer.setVisibility(View.GONE);
        updateErrorBackButton();
    }

    /**
     * The error back button only appears when the error page is visible in full screen; both
     * callers run it after changing one of those conditions.
     */
    private void updateErrorBackButton() {
        if (fullScreen && errorPage.getVisibility() == View.VISIBLE) {
            errBackBtn.setVisibility(View.VISIBLE);
        } else {
            errBackBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Clears every overlay and the recommend panel so the video is visible, and shows the
     * clearness tip if a quality change is pending.
     */
    final void hideOverlayPages() {
        stopLoadingAnim();
        loadingPage.setVisibility(View.GONE);
        errorPage.setVisibility(View.GONE);
        replayPage.setVisibility(View.GONE);
        readyPage.setVisibility(View.GONE);
        adLayer.setVisibility(View.GONE);
        hideRecommendFragment();
        showClearnessChangeTip();
    }

    /**
     * The ad back button is only shown in full screen, matching enterFullScreenLayout.
     */
    final void showAdLayer() {
        stopLoadingAnim();
        loadingPage.setVisibility(View.GONE);
        errorPage.setVisibility(View.GONE);
        replayPage.setVisibility(View.GONE);
        readyPage.setVisibility(View.GONE);
        adLayer.setVisibility(View.VISIBLE);
        if (fullScreen) {
            adBackBtn.setVisibility(View.VISIBLE);
        } else {
            adBackBtn.setVisibility(View.GONE);
        }
    }

    private void showReplayPage() {
        stopLoadingAnim();
        loadingPage.setVisibility(View.GONE);
        errorPage.setVisibility(View.GONE);
        replayPage.setVisibility(View.VISIBLE);
        readyPage.setVisibility(View.GONE);
        adLayer.setVisibility(View.GONE);
    }

    /**
     * Shows the new quality name for 2000 ms; the name comes from the host activity's bean.
     */
    final void showClearnessChangeTip() {
        if (clearnessChanged) {
            showClearnessTip(String.format(
                    getString(R.string.change_clearness_su), detailActivity.getVideoBean().getClearnessName(VopenApp.appContext)), 2000L);
        }
    }

    /**
     * The saved quality is applied when the bean offers it, else the bean's default. Ads are drawn
     * once here, so replays reuse the same picks. The quality button only appears when more than
     * one quality exists, and the episode chooser only when the course has more than one video.
     */
    public void setVideoInfo(VideoBean videoBean, CourseAdInfo courseAdInfo, AdSlot[] adSlots) {
        if (getActivity() == null) {
            return;
        }
        Logger.debug(TAG, "设置播放器的信息");
        // 选择清晰度
        ClearNessType type = AppPrefs.getClearNessType(VopenApp.appContext);
        if (videoBean.hasClearType(type)) {
            videoBean.setClearNessType(type);
        } else {
            videoBean.initDefultClearness();
        }
        this.videoBean = videoBean;
        this.offlineMode = false;
        this.courseAdInfo = courseAdInfo;
        this.adSlots = adSlots;
        if (this.courseAdInfo != null) {
            preAdItem = pickWeightedAd(this.courseAdInfo.preWeight, this.courseAdInfo.preAdvList);
            postAdItem = pickWeightedAd(this.courseAdInfo.postWeight, this.courseAdInfo.postAdvList);
        }
        // offlineMode was just set to false, so the quality button update below runs on every
        // call.
        updateClearnessControls(offlineMode);
        if (!offlineMode) {
            updateClearnessButton();
        }

        refreshTitle();
        showLoadingPage();
        if (videoView != null) {
            videoView.stopPlayback();
        }
        if (detailActivity.getDetailBean() != null && detailActivity.getDetailBean().getVideoList() != null) {
            if (detailActivity.getDetailBean().getVideoList().size() == 1) {
                chooseNumberText.setVisibility(View.GONE);
            } else {
                chooseNumberText.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * A LOCAL quality on a downloaded video is kept; other qualities follow the same rule as
     * setVideoInfo. Ads are cleared for offline play, and unlike setVideoInfo this does not stop
     * current playback.
     */
    public void setOfflineVideo(VideoBean videoBean) {
        if (getActivity() == null) {
            return;
        }
        // 选择清晰度
        ClearNessType type = AppPrefs.getClearNessType(VopenApp.appContext);
        if (videoBean.getClearNessType() != ClearNessType.LOCAL) {
            if (videoBean.hasClearType(type)) {
                videoBean.setClearNessType(type);
            } else {
                videoBean.initDefultClearness();
            }
        }
        this.videoBean = videoBean;
        this.offlineMode = true;
        this.courseAdInfo = null;
        this.adSlots = null;
        refreshTitle();
        updateClearnessControls(offlineMode);
        if (detailActivity.getDetailBean().getVideoList().size() == 1) {
            chooseNumberText.setVisibility(View.GONE);
        } else {
            chooseNumberText.setVisibility(View.VISIBLE);
        }
        showLoadingPage();
    }

    private void refreshTitle() {
        String title = videoBean == null ? "" : videoBean.getTitle();
        titleText.setText(title);
        mediaController.updateProgress();
    }

    /**
     * Offline hides the screen lock and passes false for the quality button.
     */
    private void updateClearnessControls(boolean offlineMode) {
        screenLockCheck.setVisibility(offlineMode ? View.GONE : View.VISIBLE);
        mediaController.setClearnessButton(!offlineMode);
    }

    /**
     * Main play entry. Source 1 loads the pre-roll URL straight into the view; source 10 releases
     * the previous loader and loads slot 0, with PreAdLoadListener handling the result; without a
     * pre-roll it goes through checkNetworkAndPlay. A failed network check on a VDetail host
     * returns before any start. After a restore the saved shouldPlay decides start or pause once;
     * otherwise the view is started. A null bean finishes the activity.
     */
    public void playVideoWithAds() {
        if (getActivity() == null) {
            return;
        }
        showLoadingPage();
        if (videoView != null) {
            videoView.stopPlayback();
        }

        if (videoBean != null) {
            mediaController.setClearNessType(videoBean.getClearNessType());
            StatsAgent.getInstance().onEvent("video", "play", videoBean.getMid());
            Logger.debug(TAG, "开始播放");
            if (videoBean.getAdv() != null &&
                    videoBean.getAdv().getAdvSource() == 1) {
                Logger.debug(TAG, "使用自己的广告系统");
                if (preAdItem != null && preAdItem.advUrl != null) {
                    Logger.debug(TAG, "播放前贴片广告");

                    if (getActivity() instanceof VDetail &&
                            !((VDetail) getActivity()).checkNetwork()) {
                        Logger.debug(TAG, "检查网络，需要询问用户，等待用户选择");
                        return;
                    }

                    Logger.debug(TAG, "前贴片广告URL : " + preAdItem.advUrl);
                    videoView.setVideoUrl(preAdItem.advUrl);
                    currentAdItem = preAdItem;
                } else {
                    Logger.debug(TAG, "无贴片广告");
                    currentAdItem = null;
                    checkNetworkAndPlay();
                }
            } else if (videoBean.getAdv() != null &&
                    videoBean.getAdv().getAdvSource() == 10) {
                if (adLoader != null) {
                    adLoader.release();
                }
                adLoader = null;
                Logger.debug(TAG, "使用北京的广告系统");
                if (adSlots != null && adSlots[0] != null) {
                    if (getActivity() instanceof VDetail && !((VDetail) getActivity()).checkNetwork()) {
                        Logger.debug(TAG, "检查网络，需要询问用户，等待用户选择");
                        return;
                    }
                    adSlots[0].load(new PreAdLoadListener(this));
                } else {
                    Logger.debug(TAG, "无贴片广告");
                    currentAdSlot = null;
                    checkNetworkAndPlay();
                }
            } else {
                Logger.debug(TAG, "无贴片广告");
                checkNetworkAndPlay();
            }

            if (restoredFromBundle) {
                restoredFromBundle = false;
                if (shouldPlay) {//如果刚才在播放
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

    /**
     * Only the main video is recorded, so ads never overwrite a play record. For a multi-video
     * course (playCount above 1) the course title and large image are used, falling back to
     * imgPath when the large image URL is empty; a single video uses its own image and title.
     */
    public void savePlayRecord() {
        if (videoView != null && videoView.isInPlaybackState()) {
            playPosition = videoView.getCurrentPosition();
            if (videoBean != null && isPlayingMainVideo()) {
                DetailBean bean = ((BaseDetailActivity) getActivity()).getDetailBean();
                DbModels.PlayRecord item = new DbModels.PlayRecord();
                item.pid = videoBean.getPid();
                item.pNumber = videoBean.getPNumber();
                item.position = playPosition;
                item.duration = videoBean.getMLength();
                item.playCount = bean.playCount;
                if (bean.playCount > 1) {
                    item.imgUrl = bean.largeImgurl;
                    if (TextUtils.isEmpty(item.imgUrl)) {
                        item.imgUrl = bean.imgPath;
                    }
                    item.title = bean.title;
                } else {
                    item.imgUrl = videoBean.imgPath;
                    item.title = videoBean.title;
                }
                FavoriteDbHelper.savePlayRecord(getActivity(), item);
            }
        }
    }

    /**
     * Marks the video as fully watched: a length of 600 gives a position of 600000, the length
     * times 1000, while duration keeps the raw length.
     */
    final void saveCompletedRecord() {
        if (videoBean != null) {
            DetailBean bean = ((BaseDetailActivity) getActivity()).getDetailBean();
            DbModels.PlayRecord item = new DbModels.PlayRecord();
            item.pid = videoBean.getPid();
            item.pNumber = videoBean.getPNumber();
            item.position = videoBean.getMLength() * 1000;
            item.duration = videoBean.getMLength();
            item.playCount = bean.playCount;
            if (bean.playCount > 1) {
                item.imgUrl = bean.largeImgurl;
                if (TextUtils.isEmpty(item.imgUrl)) {
                    item.imgUrl = bean.imgPath;
                }
                item.title = bean.title;
            } else {
                item.imgUrl = videoBean.imgPath;
                item.title = videoBean.title;
            }
            FavoriteDbHelper.savePlayRecord(getActivity(), item);
        }
    }

    /**
     * Delegates to the view, so it must not be called after onDestroy clears videoView.
     */
    public boolean isPlaybackActive() {
        return videoView.isInPlaybackState();
    }

    public boolean isVideoPlaying() {
        return videoView.isPlaying();
    }

    /**
     * Acts only on a real change, so repeated calls with the same value do not re-run the layout
     * switch; restoreSmall picks the state setSmallScreen gets on exit.
     */
    public void setFullScreen(boolean fullScreen, boolean restoreSmall) {
        if (this.fullScreen != fullScreen) {
            this.fullScreen = fullScreen;
            if (fullScreen) {
                showSubtitleGuide();
                enterFullScreenLayout();
            } else {
                hideDirFragment();
                exitFullScreenLayout(restoreSmall);
            }
        }
    }

    /**
     * Small mode hides title bars, controller and ad layer; leaving it brings the ad layer back if
     * an ad is still playing. Subtitle visibility is recomputed in both cases.
     */
    public void setSmallScreen(boolean smallScreen) {
        this.smallScreen = smallScreen;
        if (smallScreen) {
            hideTitleBars();
            mediaController.hide();
            smallTopView.setVisibility(View.VISIBLE);
            loadingMsgText.setVisibility(View.GONE);
            adLayer.setVisibility(View.GONE);
        } else {
            smallTopView.setVisibility(View.GONE);
            loadingMsgText.setVisibility(View.VISIBLE);
            if (isPreAdPlaying() || isPostAdPlaying()) {
                if (videoBean != null) {
                    showAdLayer();
                }
            }
        }

        if (recommendFragment != null) {
            recommendFragment.setScrrenType(smallScreen);
        }
        updateSubtitleVisibility();
    }

    /**
     * The pause ad is shown when the main video is loaded but paused at the switch.
     * setSmallScreen(false) also refreshes subtitle visibility.
     */
    private void enterFullScreenLayout() {
        EventTracker.onEvent(VopenApp.appContext, "cdp_screenfullPlay", null); // 横屏播放
        hideTitleBars();
        backBtn.setVisibility(View.VISIBLE);
        mediaController.setFullScreen(true);
        if (isPreAdPlaying() || isPostAdPlaying()) {
            adBackBtn.setVisibility(View.VISIBLE);
        }

        if (isPlayingMainVideo() && videoView.isInPlaybackState() && !videoView.isPlaying()) {
            showPauseAdIfNeeded();
        }
        videoView.setFullScreen(fullScreen);
        updateErrorBackButton();
        setSmallScreen(false);
        recommendFragment.showBackView();
    }

    /**
     * Clears everything that only belongs to full screen, including the pause ad, volume view,
     * quality chooser and subtitle panel, then restores the small or normal layout.
     */
    private void exitFullScreenLayout(boolean restoreSmall) {
        backBtn.setVisibility(View.GONE);
        mediaController.setFullScreen(false);
        adBackBtn.setVisibility(View.GONE);
        pauseAdPanel.setVisibility(View.GONE);
        videoView.setFullScreen(fullScreen);
        hideSubtitleGuide();
        volumeView.setVisibility(View.GONE);
        hideClearnessChooser();
        hideSubtitleLayer();
        updateErrorBackButton();
        setSmallScreen(restoreSmall);
        recommendFragment.hideBackView();
    }

    public interface ScreenLockListener {
        void onScrrenLockChange(boolean lock);
    }

    /**
     * The volume receiver only updates a visible volume view, so it receives changes only in full
     * screen.
     */
    final void updateVolumeView() {
        if (fullScreen) {
            volumeView.setVisibility(View.VISIBLE);
        } else {
            volumeView.setVisibility(View.GONE);
        }
    }


    public interface FullScreenListener {
        void onFullScreen();

        void onExitFullScreen();
    }

    /**
     * Shown only while the preference says the guide is still due. The video is paused and marked
     * as paused by the activity, so a playback start while the guide is up is paused again.
     */
    final void showSubtitleGuide() {
        if (AppPrefs.shouldShowPlayerGuide(getActivity())) {
            markPausedByActivity();//标记为activity所调用
            guidePage.setVisibility(View.VISIBLE);
            pausedByUser = true;
            videoView.pause();
            currentAdItem = null;
        }
    }

    /**
     * Records the guide as shown, so showSubtitleGuide skips it next time.
     */
    final void hideSubtitleGuide() {
        AppPrefs.setPlayerGuideShown(getActivity());
        guidePage.setVisibility(View.GONE);
        markResumedByActivity();//标记为activity所调用
    }

    private View.OnClickListener screenLockClickListener = new ScreenLockClickListener(this);
    ScreenLockListener screenLockListener = null;

    /**
     * Counts the offered qualities among HD, SHD and SD; the button is shown only for two or more,
     * so a video offering only SD gets none.
     */
    private void updateClearnessButton() {
        int count = 0;
        if (videoBean.hasClearType(ClearNessType.HD)) {
            count++;
        }
        if (videoBean.hasClearType(ClearNessType.SHD)) {
            count++;
        }
        if (videoBean.hasClearType(ClearNessType.SD)) {
            count++;
        }
        if (count > 1) {
            mediaController.setClearnessButton(true);
        } else {
            mediaController.setClearnessButton(false);
        }
    }

    final void showFullTitleBar() {
        fullTitleBar.setVisibility(View.VISIBLE);
        normalTitleBar.setVisibility(View.GONE);
    }

    final void showNormalTitleBar() {
        fullTitleBar.setVisibility(View.GONE);
        normalTitleBar.setVisibility(View.VISIBLE);
    }

    final void hideTitleBars() {
        fullTitleBar.setVisibility(View.GONE);
        normalTitleBar.setVisibility(View.GONE);
    }

    /**
     * Does nothing when no track is listed; the full-screen share text is only shown for a VDetail
     * host.
     */
    public void showSubtitleShare() {
        if (hasSubtitle1 || hasSubtitle2) {
            shareSrtText.setVisibility(View.VISIBLE);
            if (detailActivity instanceof VDetail) {
                fullShareSrtText.setVisibility(View.VISIBLE);
            }
        }
    }

    public void hideSubtitleShare() {
        shareSrtText.setVisibility(View.INVISIBLE);
        fullShareSrtText.setVisibility(View.GONE);
    }

    /**
     * A hideDelay of -1 keeps the tip visible; any other value schedules HideClearnessTipRunnable
     * after that many milliseconds.
     */
    private void showClearnessTip(String text, long hideDelay) {
        clearnessChanged = true;
        clearnessText.setText(text);
        clearnessText.setVisibility(View.VISIBLE);
        if (hideDelay != -1) {
            handler.postDelayed(new HideClearnessTipRunnable(this), hideDelay);
        }
    }

    public interface FeedBackListener {
        void onFeedBack();
    }

    public interface SrtShareListener {
        void onSRTShare();
    }

    public void setFullScreenListener(FullScreenListener fullScreenListener) {
        this.fullScreenListener = fullScreenListener;
    }

    /**
     * Also passed to the recommend fragment, so it needs the view, and so recommendFragment, to
     * exist.
     */
    public void setBackListener(BackPressListener backListener) {
        this.backListener = backListener;
        recommendFragment.setOnBackPressListener(this.backListener);
    }

    public void setCompletionListener(MediaPlayer.OnCompletionListener completionListener) {
        this.completionListener = completionListener;
    }

    public void setErrorListener(MediaPlayer.OnErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    public void setFeedBackListener(FeedBackListener feedBackListener) {
        this.feedBackListener = feedBackListener;
    }

    public void setSrtShareListener(SrtShareListener srtShareListener) {
        this.srtShareListener = srtShareListener;
    }

    /**
     * When the video changes, the old video's time is closed and reported before switching.
     * Example: after playing video A and starting B, A's accumulated playLength is sent with A's
     * mid and pid, the total is reset to 0, and timing restarts for B.
     */
    final void recordPlayStart() {
        if (videoBean != null) {
            if (TextUtils.isEmpty(playingMid)) {
                playingMid = videoBean.getMid();
                playingPid = videoBean.getPid();
            } else if (!playingMid.equals(videoBean.getMid())) {
                recordPlayEnd();
                reportPlayStats(playingMid, playingPid, playLength);
                playLength = 0;
                playingMid = videoBean.getMid();
                playingPid = videoBean.getPid();
            }
            lastPlayStartTime = System.currentTimeMillis();
        }
    }

    /**
     * Adds the milliseconds since the last recordPlayStart, so it must follow one.
     */
    final void recordPlayEnd() {
        playLength += System.currentTimeMillis() - lastPlayStartTime;
    }

    /**
     * playLength is in milliseconds and is sent as whole seconds: 125900 becomes "125". The email
     * is added only when a user email is set.
     */
    private void reportPlayStats(String mid, String pid, long playLength) {
        Map<String, String> paras = new HashMap<String, String>();
        paras.put("mid", mid);
        paras.put("pid", pid);
        paras.put("playlength", "" + playLength / 1000);
        VopenApp.getInstance();
        String email = VopenApp.getUserEmail();
        if (!TextUtils.isEmpty(email)) {
            paras.put("email", email);
        }
        EventTracker.onEvent(getActivity(), "VP", paras);
    }

    public boolean isAutoPlayEnabled() {
        return autoPlayEnabled;
    }

    public void setScreenLockListener(ScreenLockListener screenLockListener) {
        this.screenLockListener = screenLockListener;
    }

    public List<VideoBean> getVideoBeanList() {
        return dirFragment.getVideoBeanList();
    }

    public void replay() {
        EventTracker.onEvent(getActivity(), "cdp_replayClick", null);
        playVideoWithAds();
    }

    /**
     * Registered against the host activity, so onDestroy must unregister with the same activity.
     */
    private void registerVolumeReceiver() {
        audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        volumeReceiver = new VolumeChangeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.media.VOLUME_CHANGED_ACTION");
        getActivity().registerReceiver(volumeReceiver, filter);
    }

    public String getPlayingUrl() {
        return playingUrl;
    }

    /**
     * Converts the music stream volume to a rounded percent: 7 of 15 gives 46.67, rounded to 47.
     * The view is only updated while visible.
     */
    private class VolumeChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("android.media.VOLUME_CHANGED_ACTION")) {
                int currentVolume = Math.round(audioManager
                        .getStreamVolume(AudioManager.STREAM_MUSIC) * 100f /
                        audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
                if (volumeView.getVisibility() == View.VISIBLE) {
                    volumeView.setVolume(currentVolume);
                }
            }
        }
    }

}
