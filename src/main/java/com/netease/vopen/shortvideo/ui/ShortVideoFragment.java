/*
 * Shows one short video in a swipeable feed. It plays the clip in an NEVideoView and shows the
 * author, description, like and comment counts, and buttons for follow, like, comment, share and
 * more. onCreateView inflates and wires the views, then ShortVideoDetailPresenter loads the video
 * details, which come back through onVideoInfoLoaded and the other view callbacks. The host must
 * call setShortVideoItem before the view is created, and calls setCurrent on every page change.
 * Only the current, visible page plays, and checkCanPlay gates playback on mobile data using the
 * fields current, hidden, completed and playRequested plus static flags on ShortVideoHmFragment2.
 * Playback, like, share and view events are reported through GalaxyReporter and PlayReportManager.
 */
package com.netease.vopen.shortvideo.ui;

import android.app.Activity;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.netease.vopen.R;
import com.netease.vopen.feature.login.manager.LoginListener;
import com.netease.vopen.feature.login.manager.LoginManager;
import com.netease.vopen.activity.BaseActivity;
import com.netease.vopen.feature.home.HomeActivity;
import com.netease.vopen.activity.SubscribeDetailActivity;
import com.netease.vopen.app.AppTracker;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.beans.ShareBean;
import com.netease.vopen.cmt.scmt.CmtEvent;
import com.netease.vopen.constants.ShareScene;
import com.netease.vopen.feature.shortvideo.ui.ShortVideoActivity;
import com.netease.vopen.event.SubscribeEvent;
import com.netease.vopen.freeflow.FreeFlowManager;
import com.netease.vopen.feature.login.LoginActivity;
import com.netease.vopen.feature.feedback.FeedbackPresenter;
import com.netease.vopen.feature.feedback.FeedbackView;
import com.netease.vopen.feature.feedback.beans.MainFeedBackBean;
import com.netease.vopen.newcmt.beans.DeleteCmtEventBean;
import com.netease.vopen.player.ne.BaseMediaController;
import com.netease.vopen.player.ne.NEVideoView;
import com.netease.vopen.report.play.PlayReportManager;
import com.netease.vopen.share.ShareConstants;
import com.netease.vopen.share.ShareHelper;
import com.netease.vopen.share.menu.ShareMoreMenu;
import com.netease.vopen.shortvideo.beans.IShortVideo;
import com.netease.vopen.shortvideo.beans.ShortVideoInfo;
import com.netease.vopen.shortvideo.beans.ShortVideoResume;
import com.netease.vopen.feature.shortvideo.manager.ShortVideoBgController;
import com.netease.vopen.shortvideo.presenter.ShortVideoDetailPresenter;
import com.netease.vopen.shortvideo.views.IShortVideoDetailView;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.display.DensityUtil;
import com.netease.vopen.util.text.StringUtils;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.ENTRYXBean;
import com.netease.vopen.util.galaxy.bean.FOLLOWXBean;
import com.netease.vopen.util.galaxy.bean.RFCBean;
import com.netease.vopen.util.galaxy.bean.SHAREBean;
import com.netease.vopen.util.galaxy.bean.VVXBean;
import com.netease.vopen.crash.Logger;
import com.netease.vopen.util.net.NetworkUtil2;
import com.netease.vopen.subscribe.SubscribeHelper;
import com.netease.vopen.video.BasePlayerFragment;
import com.netease.vopen.view.LoadingImageView;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * Acts as the presenter's detail view, the feedback view, the more-menu listener, the login
 * listener and the click and audio-focus listener, so results from each of those sources come back
 * into the same fields here.
 */
public class ShortVideoFragment extends BasePlayerFragment implements AudioManager.OnAudioFocusChangeListener, View.OnClickListener, LoginListener, FeedbackView, ShareMoreMenu.OnMoreActionListener, IShortVideoDetailView {

    /**
     * Receives the playback percentage from progressRunnable once a second while the video is
     * running.
     */
    public interface ProgressListener {
        void onProgress(int progress);
    }

    /**
     * Told after a not-interested submission succeeds, in onSubmitSuccess.
     */
    public interface FeedbackListener {
        void onNotInterested();
    }

    /**
     * onPlay fires from onPrepared and from the video view's resume callback; the buffering calls
     * come from the base class hooks. setCurrent(false) drops the listener, so a page that is no
     * longer selected stops notifying it.
     */
    public interface PlaybackListener {
        void onPlay();

        void onBufferingStart();

        void onBufferingEnd();
    }

    /**
     * Shared, mutable tag used for every lifecycle and playback log line in this class.
     */
    public static String logTag = "surfacechange";
    private NEVideoView videoView;
    private View rootView;

    private RelativeLayout videoUpView;

    private ImageView pauseBigView;
    private ImageView voteView, cmtView, shareView, moreView;
    private TextView nameView;
    private TextView descView;
    private ImageView careView;
    private TextView voteNumberView;
    private TextView commentNumberView;
    private LoadingImageView userIconView;
    private LinearLayout play4gLayout;
    private TextView videoSizeView;

    /**
     * Source column set through setSourceColumn; reportVideoView turns it into the reported column
     * when the host is not HomeActivity.
     */
    private String recPt;
    /**
     * Stays null until the first onVideoInfoLoaded; onClick, the event handlers and the count
     * updaters either check it or run only after it is set.
     */
    private ShortVideoInfo videoInfo;
    private IShortVideo shortVideoItem;
    /**
     * Mirrors the mid of shortVideoItem; refreshed in onCreateView and in every setCurrent call.
     */
    private String videoMid;

    /**
     * Index of this page, set by the host; used in log lines and passed back through
     * callback.onFragmentDestroyed.
     */
    public int position;
    private ShortVideoController callback;
    /**
     * Set only when the user taps to start a video that is not yet prepared, so that onPrepared
     * does not pause it again for lack of mobile-play permission.
     */
    private boolean playRequested = false;
    /**
     * Only the current page auto-plays, records play time, reports views on pause and reacts to
     * comment events.
     */
    private boolean current; //当前是不是选中的Fragment
    /**
     * Written by setHidden; while true, onResume skips auto-play and deleted-comment events are
     * ignored.
     */
    private boolean hidden;

    /**
     * Time in milliseconds at which the page last became current; setCurrent(false) compares
     * against it to decide whether a view report is sent.
     */
    long currentSince = 0;

    /**
     * Returned by getLoginListener, registered through registerNetworkListener in onViewCreated
     * and removed in onDestroyView. When connectivity returns, it reloads the details and, if the
     * player has nothing prepared, restarts loading through playCurrent.
     */
    VopenApp.NetworkChangeListener loginListener = new VopenApp.NetworkChangeListener() {

        @Override
        public void onNetworkChanged() {
            if (NetworkUtil2.isNetworkAvailable(VopenApp.appContext)) {
                if (shortVideoItem != null) {
                    presenter.loadVideoInfo(shortVideoItem.getMid());
                    if (!getVideoView().isInPlaybackState()) {
                        playCurrent();
                    }
                }
            }
        }
    };
    /**
     * Set by onCompletion and cleared by setCurrent. While true, checkCanPlay and onPrepared skip
     * the mobile-data block, so a finished clip can loop without prompting again.
     */
    private boolean completed = false;
    /**
     * Bound to the looper of the thread that constructs the fragment, and used only to schedule
     * progressRunnable.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    private Runnable progressRunnable = new Runnable() {

        @Override
        public void run() {
            // Converts the position into a percentage, e.g. 3000 ms of 12000 ms gives 25.0 and
            // reports 25. With both values at 0 the float division gives NaN, which the int cast
            // turns into 0.
            double proress = (float) getVideoView().getCurrentPosition() / (float) getVideoView().getDuration() * 100;
            Logger.d(logTag, "proress : " + proress + " getNEVideoView().getCurrentPosition() " + getVideoView().getCurrentPosition() + " getNEVideoView().getDuration() " + getVideoView().getDuration());
            if (progressListener != null) {
                progressListener.onProgress((int) proress);
            }
            // Reposts itself every second; the chain ends only when the pause callback or
            // onDestroyView removes it.
            handler.postDelayed(this, 1000);
        }
    };
    private ShortVideoFragment.ProgressListener progressListener;
    private ShortVideoDetailPresenter presenter;
    private FeedbackPresenter feedbackPresenter;
    /**
     * Set by markCommentOpened just before the comment or report screen opens. The next onPause
     * then leaves the video running and clears the flag, so it covers a single pause only.
     */
    private boolean commentStarted;
    private ShortVideoFragment.FeedbackListener feedbackListener;
    private ShortVideoFragment.PlaybackListener playbackListener;

    //记录触点在播放区域的X坐标
    private int touchX , touchY;

    /**
     * No media controller is attached; playback is driven by this fragment's own tap and
     * page-change handlers.
     */
    @Override
    protected BaseMediaController getMediaController() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // app is assigned here, before any view exists, because checkCanPlay, onPrepared and
        // onDestroyView all read it.
        app = VopenApp.getInstance();
        Logger.d(logTag , ">>>>>>>>>>>>>>>>>>>>> onCreate "+this+"pos : "+ position);
    }



    @Override
    public void onResume() {
        super.onResume();
        // Auto-resume requires every condition to hold: visible, selected, not paused by the user,
        // allowed on the current network, the activity is ShortVideoBgController's current page,
        // and no guide showing. Short-circuiting means checkCanPlay, which can show a dialog and
        // pause, runs only for a selected page the user has not paused.
        if (!hidden) {
            if(current && !getVideoView().isManualPause() && checkCanPlay() && ShortVideoBgController.getInstance().isCurrentPage(getActivity()) && !ShortVideoHmFragment2.isGuideShowing) {
                // The manual-pause flag is cleared before starting, otherwise the player would
                // still be marked as paused by the user.
                getVideoView().manualPause(false);
                getVideoView().start();
                onPlayStarted();
            }
            Logger.d(logTag , ">>>>>>>>>>>>>>>>>>>>> onResume "+this+"pos : "+ position);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        Logger.d(logTag , ">>>>>>>>>>>>>>>>>>>>> onCreateView "+this+"pos : "+ position);
        // findViews must run before setupVideoView, because setupVideoView attaches click
        // listeners to the views that findViews looks up.
        rootView = inflater.inflate(R.layout.video_short_layout, container, false);
        findViews();
        setupVideoView();
        initData();
        Logger.d(logTag, "shortVideoItemInterface" + shortVideoItem);
        // Without an item neither presenter is created, so setShortVideoItem has to be called
        // before the view is created for the loading and voting paths to work.
        if (shortVideoItem == null) {
            return rootView;
        } else {
            presenter = new ShortVideoDetailPresenter(this);
            presenter.loadVideoInfo(shortVideoItem.getMid());
            videoMid = shortVideoItem.getMid();
            feedbackPresenter = new FeedbackPresenter(this);
            return rootView;
        }
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Logger.d(logTag , ">>>>>>>>>>>>>>>>>>>>> onViewCreated "+this+"pos : "+ position);
        // Loads the URL in a paused state so the clip is ready when shown. Hosts other than
        // ShortVideoActivity give -1 and always preload; inside ShortVideoActivity a page-change
        // count of 0 or 1 skips preloading.
        if (hasPlayVideo() && (getActivityIndex() > 1 || getActivityIndex() == -1)) {
            prepareVideoPath();
        }
        if (callback != null) {
            callback.onFragmentCreated(this);
        }
        // These three registrations are undone in onDestroyView, keeping event delivery tied to
        // the view's lifetime.
        EventBus.getDefault().register(this);
        LoginManager.getInstance().addLoginListener(this);
        registerNetworkListener();
    }

    public void onDestroyView() {
        super.onDestroyView();
        // Removes the same network listener object that registerNetworkListener added.
        app.removeListener(getLoginListener());
        LoginManager.getInstance().removeLoginListener(this);
        EventBus.getDefault().unregister(this);
        Logger.d(logTag , ">>>>>>>>>>>>>>>>>>>>> onDestroyView "+this+"pos : "+ position);
        // Stopping playback here and removing progressRunnable below keep the one-second progress
        // loop from posting after the view is gone.
        getVideoView().stopPlayback();
        // onDestroy makes the same call, so the callback can be told about one position twice.
        if (callback != null) {
            callback.onFragmentDestroyed(position);
        }
        handler.removeCallbacks(progressRunnable);
    }

    @Override
    public void onPause() {
        super.onPause();
        // When the comment or report screen was just opened, the video keeps playing through this
        // pause.
        if (!commentStarted) {
            getVideoView().pause();
        }
        commentStarted = false;
        // Sends a view report only when this page is current.
        reportOnPause();
        Logger.d(logTag , ">>>>>>>>>>>>>>>>>>>>> onPause "+this+"startintCmt : "+ commentStarted);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pauses unconditionally, so even a pause that onPause skipped because commentStarted was
        // set ends once the fragment stops.
        getVideoView().pause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.d(logTag, ">>>>>>>>>>>>>>>>>>>>> onDestroy " + this + "pos : " + position);
        if (callback != null) {
            callback.onFragmentDestroyed(position);
        }
    }

    @Override
    public void onDetach() {
        Logger.d(logTag, ">>>>>>>>>>>>>>>>>>>>> onDetach " + this);
        super.onDetach();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Logger.d(logTag, ">>>>>>>>>>>>>>>>>>>>> onAttach " + this);
    }

    public void setCallback(ShortVideoController callback) {
        this.callback = callback;
    }

    @Override
    public NEVideoView getVideoView() {
        return videoView;
    }

    /**
     * Call order is fixed: findViews has already run, and the pause/resume listener set here
     * drives the progress loop and the play-time records.
     */
    private void setupVideoView() {
        videoView = rootView.findViewById(R.id.video_view);
        // Taps on the video are not handled by the view itself; the host routes them to onClick()
        // and onVoteTouch.
        videoView.setClickable(false);
        careView.setOnClickListener(this);
        voteView.setOnClickListener(this);
        cmtView.setOnClickListener(this);
        shareView.setOnClickListener(this);
        moreView.setOnClickListener(this);
        userIconView.setOnClickListener(this);
        nameView.setOnClickListener(this);

        // On API 26 the surface is removed at setup, and setCurrent recreates it only for the
        // selected page.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            videoView.removeSurfaceView();
        }
        getVideoView().requestAudioFocWhenPlay(false);
        getVideoView().setPauseResumeListener(new NEVideoView.PauseResumeListener() {

            @Override
            public void onPause() {
                // Stopping the progress loop and the play record together keeps the reported play
                // time in step with actual playback.
                handler.removeCallbacks(progressRunnable);
                stopPlayRecord();
                // A pause while on mobile data without mobile-play permission shows the traffic
                // tip with the clip size.
                if (!AppTracker.isMobilePlayAllowed(getContext()) && NetworkUtil2.isMobileNetwork()) {
                    showTrafficTip();
                }
            }

            @Override
            public void onResume() {
                hideTrafficTip();
                pauseBigView.setVisibility(View.GONE);
                // Removing before posting ensures that only one progress loop is ever queued, even
                // after repeated resumes.
                handler.removeCallbacks(progressRunnable);
                handler.post(progressRunnable);
                startPlayRecord();
                if (playbackListener != null) {
                    playbackListener.onPlay();
                }
            }
        });
    }

    private void findViews() {
        voteView = rootView.findViewById(R.id.vote_view);
        cmtView = rootView.findViewById(R.id.cmt_view);
        shareView = rootView.findViewById(R.id.share_view);
        moreView = rootView.findViewById(R.id.more_view);

        voteNumberView = rootView.findViewById(R.id.vote_number);
        commentNumberView = rootView.findViewById(R.id.cmt_number);
        nameView = rootView.findViewById(R.id.name_view);
        descView = rootView.findViewById(R.id.des_view);
        careView = rootView.findViewById(R.id.care_view);
        userIconView = rootView.findViewById(R.id.user_icon);
        userIconView.setRoundAsCircle();
        videoUpView = rootView.findViewById(R.id.video_up_view);
        play4gLayout = rootView.findViewById(R.id.play_by_4g);
        videoSizeView = rootView.findViewById(R.id.video_kb_view);
        pauseBigView = rootView.findViewById(R.id.pause_big);
    }

    public View getVideoUpView() {
        return videoUpView;
    }

    /**
     * Forwards straight to the lifecycle methods; hidden is updated first so onResume sees the new
     * value.
     */
    public void setHidden(boolean hidden) {
        this.hidden = hidden;
        if (hidden) {
            onPause();
        } else {
            onResume();
        }
    }

    /**
     * Sets the source but marks the video as manually paused, so neither onResume nor onPrepared
     * on a non-current page starts it.
     */
    private void prepareVideoPath() {
        getVideoView().setVideoPath(getPlayUrl());
        getVideoView().manualPause(true);
        getVideoView().pause();
    }

    /**
     * Called by the host on each page change and requires shortVideoItem to be non-null. It clears
     * completed and reloads the details through a fresh presenter instance, not the presenter
     * field.
     */
    public void setCurrent(boolean isCurrent) {
        this.completed = false;
        videoMid = shortVideoItem.getMid();
        new ShortVideoDetailPresenter(this).loadVideoInfo(shortVideoItem.getMid());
        this.current = isCurrent;
        if (isCurrent) {
            if(checkCanPlay() && !ShortVideoHmFragment2.isGuideShowing) {
                // An already prepared clip restarts from 0. Otherwise playCurrent sets the path,
                // and onPrepared later seeks to 0 and starts.
                if (getVideoView().isInPlaybackState()) {
                    getVideoView().manualPause(false);
                    getVideoView().seekTo(0);
                    getVideoView().start();
                    onPlayStarted();
                    Logger.d(logTag, ">>>>>>>>>>>>>>>>>>>>> setCurrent " + this + "isCurrent " + isCurrent + " index " + position + " getNEVideoView().start()");
                } else {
                    playCurrent();
                    onPlayStarted();
                    Logger.d(logTag, ">>>>>>>>>>>>>>>>>>>>> setCurrent " + this + "isCurrent " + isCurrent + " index " + position + " getNEVideoView().play()");
                }
            }else {
                // checkCanPlay failing, or the guide showing, leaves the selected page paused.
                getVideoView().pause();
            }
            // On API 24 and 26 the surface is recreated for the selected page and removed for
            // pages that lose selection.
            if (needsSurfaceRecreate()) {
                videoView.reCreate();
            }
        } else {
            Logger.d(logTag, ">>>>>>>>>>>>>>>>>>>>> setCurrent " + this + "isCurrent " + isCurrent + " index " + position);
            getVideoView().pause();
            getVideoView().manualPause(true);
            // The outgoing page drops its playback listener so stale callbacks cannot reach the
            // host.
            playbackListener = null;
            if (needsSurfaceRecreate()) {
                videoView.removeSurfaceView();
            }
        }
        if (isCurrent) {
            // Marks when the page became current, for the dwell check below.
            currentSince = System.currentTimeMillis();
        } else {
            // A view is reported only if the page was current for more than a second, e.g. current
            // at 10000 ms and left at 11500 ms gives 1500 ms and a report, while leaving at 10800
            // ms gives none.
            if (currentSince > 0 && (System.currentTimeMillis() - currentSince > 1000)) {
                reportPlayOnSwitch();
            }
        }
    }

    @Override
    protected void onPlayStop() {
    }

    /**
     * The base class calls this on a switch to mobile data; it only shows the traffic tip.
     */
    @Override
    protected void onMobileNetwork() {
        showTrafficTip();
    }

    @Override
    public VopenApp.NetworkChangeListener getLoginListener() {
        return loginListener;
    }

    /**
     * Guarded because the host may call this before onCreateView has found the video view.
     */
    public void releaseSurface() {
        if(videoView != null) {
            videoView.removeSurfaceView();
        }
    }

    @Override
    public View getControllerView() {
        return null;
    }

    /**
     * When all three checks pass, it sets the URL again, which reloads the clip, and onPrepared
     * then starts it. If any check fails, including the guide showing, the player is paused,
     * marked as paused by the user, and the traffic tip is shown.
     */
    public void playCurrent() {
        if (checkCanPlay() && hasPlayVideo() && !ShortVideoHmFragment2.isGuideShowing) {

            hideTrafficTip();
            getVideoView().manualPause(false);
            getVideoView().setVideoPath(getPlayUrl());
            Logger.d(logTag , ((IShortVideo.IPlayVideo)shortVideoItem.getPlayVideo().get(0)).getUrl());
            onPlayStarted();
        } else {
            getVideoView().pause();
            getVideoView().manualPause(true);
            showTrafficTip();
        }
    }

    /**
     * Precondition: hasPlayVideo() is true, since only the first play entry is read. Its URL is
     * passed through FreeFlowManager before it is returned.
     */
    private String getPlayUrl() {
        String url = ((IShortVideo.IPlayVideo)shortVideoItem.getPlayVideo().get(0)).getUrl();
        return FreeFlowManager.getInstance().getFreeFlowUrl(url);
    }

    /**
     * The layout is shown even when there is no play entry; the size text is filled in only when
     * one exists.
     */
    private void showTrafficTip() {
        play4gLayout.setVisibility(View.VISIBLE);
        if (hasPlayVideo()) {
            String sizeStr = StringUtils.formatSize(((IShortVideo.IPlayVideo)shortVideoItem.getPlayVideo().get(0)).getSize());
            if (sizeStr.endsWith("\\.")) {
                sizeStr.replace("\\.", "");
            }
            videoSizeView.setText(sizeStr + "流量");
        }
    }

    /**
     * All three conditions are needed: an item, a play list, and at least one entry for get(0).
     */
    private boolean hasPlayVideo() {
        return shortVideoItem != null && shortVideoItem.getPlayVideo() != null && shortVideoItem.getPlayVideo().size() != 0;
    }

    private void hideTrafficTip() {
        play4gLayout.setVisibility(View.GONE);
    }

    /**
     * Setting completed before playCurrent lets the loop restart pass checkCanPlay on mobile data.
     * Only the current page loops.
     */
    @Override
    public void onCompletion() {
        Logger.d(logTag , ">>>>>>>>>>>>>>>>>>>>> onCompletion "+this + " isCurrent " +current);
        completed = true;
        if (current) {
            playCurrent();
        }
    }

    /**
     * The first branch holds a freshly prepared clip paused when mobile play is not allowed, a
     * network is connected, the clip has not completed and the user did not tap to play. Otherwise
     * only the current page with no guide showing starts from 0; other pages stay paused.
     */
    @Override
    public void onPrepared() {
        Logger.d(logTag , ">>>>>>>>>>>>>>>>>>>>> onPrepare "+this + " iscurrent "+ current + " guideShow " + ShortVideoHmFragment2.isGuideShowing);
        if (playbackListener != null) {
            playbackListener.onPlay();
        }
        if (!AppTracker.isMobilePlayAllowed(VopenApp.appContext) && app.isNetworkConnected() && !completed && !playRequested) {
            getVideoView().pause();
        } else {
            if (current && !ShortVideoHmFragment2.isGuideShowing) {
                getVideoView().seekTo(0);
                getVideoView().start();
            } else {
                getVideoView().pause();
            }
        }
    }

    /**
     * Errors are only logged; no retry or message follows.
     */
    @Override
    public void onError(int what, int extra, String info) {
        Logger.d(logTag , ">>>>>>>>>>>>>>>>>>>>> onError ");
    }

    @Override
    protected void onBufferingStart() {
        if (playbackListener != null) {
            playbackListener.onBufferingStart();
        }
    }

    @Override
    protected void onBufferingEnd() {
        if (playbackListener != null) {
            playbackListener.onBufferingEnd();
        }
    }

    /**
     * Type string handed to the base player class.
     */
    @Override
    public String getVideoType() {
        return "short_video";
    }

    /**
     * Must be set before onCreateView and before any setCurrent call, since both read the item's
     * mid.
     */
    public void setShortVideoItem(IShortVideo shortVideoItem) {
        this.shortVideoItem = shortVideoItem;
    }

    /**
     * Fills every detail widget from the loaded info. The description falls back to the title when
     * empty, the like icon follows the vote flag, and the follow button is hidden when the author
     * is already followed.
     */
    @Override
    public void onVideoInfoLoaded(ShortVideoInfo videoInfo) {
        this.videoInfo = videoInfo;
        updateCommentCount();
        updateLikeCount();
        nameView.setText(videoInfo.getSub().getName());
        userIconView.setImageURI(videoInfo.getSub().getAvatar());
        if (!TextUtils.isEmpty(videoInfo.getVideo().getDescription()))
            descView.setText(videoInfo.getVideo().getDescription());
        else
            descView.setText(videoInfo.getVideo().getTitle());

        if (videoInfo.getVideo().getVote()) {
            voteView.setImageResource(R.drawable.short_video_up_icon_h);
        } else {
            voteView.setImageResource(R.drawable.short_video_up_icon_n);
        }
        if (videoInfo.getSub().isSubscribeFlag()) {
            careView.setVisibility(View.GONE);
        } else {
            careView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLoadFailed(String msg) {
        ToastUtil.showToast(msg);
    }

    @Override
    public void onStoreSuccess(String msg) {
        // Updating the flag locally makes the next onStoreClick cancel instead of store, without
        // reloading.
        videoInfo.getVideo().setStoreFlag(true);
        ToastUtil.showToast(R.string.store_success);
    }

    @Override
    public void onStoreCancelled(String msg) {
        videoInfo.getVideo().setStoreFlag(false);
        ToastUtil.showToast(R.string.store_success_n);
    }

    @Override
    public void onRequestFailed(String msg) {
        ToastUtil.showToast(msg);
    }

    /**
     * Plays a one-shot follow animation over the decor view, centred on the follow button, which
     * is taken to be 36 dp wide. With density 2 the button is 72 px and the animation 60 px, so
     * left is x+6 and top is y+36-30-20, i.e. y-14. Nothing is shown when the window x is 0, and
     * the overlay is removed after one second.
     */
    private void showCareAnim() {
        if (getActivity() != null) {
            Logger.d("setVoteViewAnim", "setVoteViewAnim : 开始");

            final ViewGroup decorView = (ViewGroup) (getActivity().getWindow().getDecorView());
            final LottieAnimationView careAnimView = new LottieAnimationView(VopenApp.appContext);

            careAnimView.setAnimation("lottile/video_follow.json");
            final int animWidth = DensityUtil.dp2px(VopenApp.appContext, 30);
            int[] screenLoc = new int[2];
            careView.getLocationInWindow(screenLoc);
            if (screenLoc.length >= 2 && screenLoc[0] != 0) {
                final int careViewWith = DensityUtil.dp2px(VopenApp.appContext, 36);
                int careViewLeft = screenLoc[0];
                int careViewTop = screenLoc[1];
                final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(animWidth, animWidth);
                decorView.addView(careAnimView);
                layoutParams.setMargins(careViewLeft + careViewWith / 2 - animWidth / 2, careViewTop + careViewWith / 2 - animWidth / 2 - DensityUtil.dp2px(VopenApp.appContext, 10), 0, 0);
                careAnimView.setLayoutParams(layoutParams);
                careAnimView.loop(false);
                careAnimView.playAnimation();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Logger.d("careAnimView", "setVoteViewAnim : 1000");
                        decorView.removeView(careAnimView);
                    }
                }, 1000);
            }
        }
    }

    /**
     * Hides the like button while a 150 dp animation plays centred on it. With density 3 the
     * button is 108 px and the animation 450 px, so left is x+54-225, i.e. x-171. After one second
     * the overlay is removed and the button reappears with the icon for the current vote state.
     */
    private void showVoteButtonAnim() {
        if (getActivity() != null) {
            voteView.setVisibility(View.GONE);
            Logger.d("setVoteViewAnim", "setVoteViewAnim : 开始");

            final ViewGroup decorView = (ViewGroup) (getActivity().getWindow().getDecorView());
            final LottieAnimationView voteViewAnimView = new LottieAnimationView(VopenApp.appContext);

            voteViewAnimView.setAnimation("lottile/short_video_vote_button.json");
            final int animWidth = DensityUtil.dp2px(VopenApp.appContext, 150);
            int[] screenLoc = new int[2];
            voteView.getLocationInWindow(screenLoc);
            if (screenLoc.length >= 2 && screenLoc[0] != 0) {
                final int voteViewWith = DensityUtil.dp2px(VopenApp.appContext, 36);
                int voteViewLeft = screenLoc[0];
                int voteViewTop = screenLoc[1];
                final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(animWidth, animWidth);
                decorView.addView(voteViewAnimView);
                voteViewAnimView.setLayoutParams(layoutParams);
                layoutParams.setMargins(voteViewLeft + voteViewWith / 2 - animWidth / 2, voteViewTop + voteViewWith / 2 - animWidth / 2, 0, 0);
                voteViewAnimView.loop(false);
                voteViewAnimView.playAnimation();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Logger.d("setVoteViewAnim", "setVoteViewAnim : 1000");
                        decorView.removeView(voteViewAnimView);
                        voteView.setVisibility(View.VISIBLE);
                        if (videoInfo.getVideo().getVote()) {
                            voteView.setImageResource(R.drawable.short_video_up_icon_h);
                        } else {
                            voteView.setImageResource(R.drawable.short_video_up_icon_n);
                        }
                    }
                }, 1000);
            }
        }
    }

    /**
     * Plays a 200 dp animation centred on the stored touch point, e.g. touch (540, 900) at density
     * 3 gives 600 px and margins (240, 600). touchX of 0 marks a button tap, which skips this
     * animation.
     */
    private void showLikeAnim() {
        if (getActivity() != null && touchX != 0) {

            final ViewGroup decorView = (ViewGroup) (getActivity().getWindow().getDecorView());
            final LottieAnimationView voteAnimView = new LottieAnimationView(VopenApp.appContext);

            voteAnimView.setAnimation("lottile/short_video_vote.json");
            final int animWidth = DensityUtil.dp2px(VopenApp.appContext, 200);

            final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(animWidth, animWidth);
            decorView.addView(voteAnimView);
            voteAnimView.setLayoutParams(layoutParams);

            int left = touchX-animWidth/2;
            int top = touchY-animWidth/2;

            layoutParams.setMargins(left, top, 0, 0);
            Logger.d(logTag ," l " +left + " t " + top + " width " + voteAnimView.getHeight() + " height " + voteAnimView.getHeight() );
            voteAnimView.playAnimation();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    decorView.removeView(voteAnimView);
                }
            }, 1000);
        }
    }

    /**
     * Applies the result locally: the like count moves by one up or down and the text is refreshed
     * without reloading. A successful like plays both the touch and the button animations.
     */
    @Override
    public void onVoteResult(String msg, boolean vote) {
        videoInfo.getVideo().setVote(vote);
        if (vote) {
            // 点赞成功
            showLikeAnim();
            showVoteButtonAnim();
            int likeCount = videoInfo.getVideo().getLikeCount()+1;
            videoInfo.getVideo().setLikeCount(likeCount);
        }else {
            voteView.setImageResource(R.drawable.short_video_up_icon_n);
            int likeCount = videoInfo.getVideo().getLikeCount()-1;
            videoInfo.getVideo().setLikeCount(likeCount);
        }
        updateLikeCount();
    }

    /**
     * A count of 0 or less shows the fixed placeholder text instead of a number.
     */
    private void updateCommentCount() {
        if (videoInfo == null || videoInfo.getVideo() == null) {
            return;
        }
        if (videoInfo.getVideo().getCommentCount() > 0) {
            commentNumberView.setText(StringUtils.formatCount(videoInfo.getVideo().getCommentCount()));
        } else {
            commentNumberView.setText("评论");
        }
    }

    private void updateLikeCount() {
        if (videoInfo == null || videoInfo.getVideo() == null) {
            return;
        }
        if (videoInfo.getVideo().getLikeCount() > 0) {
            voteNumberView.setText(StringUtils.formatCount(videoInfo.getVideo().getLikeCount()));
        } else {
            voteNumberView.setText("点赞");
        }
    }

    /**
     * Nothing responds until the details are loaded and the item has a play entry.
     */
    @Override
    public void onClick(View v) {
        if (getActivity() == null || videoInfo == null) {
            return;
        }
        if (!hasPlayVideo()) {
            return;
        }
        switch (v.getId()) {
            case R.id.cmt_view:
                // 跳转评论页
                markCommentOpened();
                // markCommentOpened runs first so the coming onPause leaves the video playing.
                CmtShortVideoActivity.start(getActivity(), shortVideoItem.getMid());
                break;
            case R.id.share_view:
                if (getActivity() != null && videoInfo != null && videoInfo.getVideo() != null) {
                    ShareBean shareBean = new ShareBean();
                    shareBean.pt = "小视频详情页";
                    shareBean.typeId = shortVideoItem.getMid();
                    shareBean.contentId = shortVideoItem.getMid();
                    shareBean.type = 38;
                    shareBean.title = videoInfo.getVideo().getTitle();
                    shareBean.desc = videoInfo.getVideo().getDescription();
                    shareBean.img_url = videoInfo.getVideo().getSharePicUrl();
                    shareBean.weiboImgUrl = shareBean.img_url;
                    shareBean.link = videoInfo.getVideo().getPageUrl();
                    new ShareHelper(getActivity(), getActivity().getSupportFragmentManager(), ShareScene.SHORT_VIDEO).share(shareBean);
                    reportShare();
                }
                break;
            // Passing this fragment as the more-action listener routes store, not-interested and
            // report choices back to onStoreClick, onNotInterestedClick and onReportClick.
            case R.id.more_view:
                if (getActivity() != null && videoInfo != null && videoInfo.getVideo() != null) {
                    ShareBean shareBean = new ShareBean();
                    shareBean.pt = "小视频详情页";
                    shareBean.typeId = shortVideoItem.getMid();
                    shareBean.contentId = shortVideoItem.getMid();
                    shareBean.type = 38;
                    shareBean.shareFrom = ShareConstants.FROM_SHORT_VIEO;
                    shareBean.title = videoInfo.getVideo().getTitle();
                    shareBean.desc = videoInfo.getVideo().getDescription();
                    shareBean.img_url = videoInfo.getVideo().getSharePicUrl();
                    shareBean.weiboImgUrl = shareBean.img_url;
                    shareBean.link = videoInfo.getVideo().getPageUrl();
                    shareBean.shortVideoStore = videoInfo.getVideo().isStoreFlag();
                    shareBean.shortVideoIntrsting = shortVideoItem.instrting();
                    ShareHelper shareHelper = new ShareHelper(getActivity(), getActivity().getSupportFragmentManager(), ShareScene.SHORT_VIDEO);
                    shareHelper.setMoreActionListener(this);
                    shareHelper.share(shareBean);
                    ENTRYXBean entryXBean = new ENTRYXBean();
                    entryXBean._pt = "小视频详情页";
                    entryXBean.tag = "更多";
                    GalaxyReporter.reportEntryx(entryXBean);
                }
                break;
            case R.id.user_icon:
            case R.id.name_view:
                // Pauses before opening the author page.
                getVideoView().pause();
                SubscribeDetailActivity.start(getActivity(), videoInfo.getSub().getSubscribeId());
                break;
            case R.id.care_view:
                // A user who is not logged in is sent to login, and no follow is reported or sent.
                if (!VopenApp.isLogin()) {
                    LoginActivity.startActivity(VopenApp.appContext);
                    return;
                }
                FOLLOWXBean followXBean = new FOLLOWXBean();
                followXBean.action = "follow";
                followXBean._pt = "小视频详情页";
                followXBean.sub_id = videoInfo.getSub().getSubscribeId();
                GalaxyReporter.reportFollow(followXBean);
                // The outcome arrives later as a SubscribeEvent, which updates the follow button.
                SubscribeHelper.subscribe(videoInfo.getSub().getSubscribeId(), videoInfo.getSub().getSubscribeName());
                break;
            case R.id.vote_view:
                // 点赞
                presenter.vote(shortVideoItem.getMid(), !videoInfo.getVideo().getVote());
                touchX = 0;
                touchY = 0;
                reportVoteGalaxy();
                break;
        }
    }

    /**
     * Chooses cancel or store from the local flag, which the two store callbacks keep in step.
     */
    @Override
    public void onStoreClick() {
        if (!VopenApp.isLogin()) {
            LoginActivity.startActivity(VopenApp.appContext);
        }

        if (videoInfo.getVideo().isStoreFlag()) {
            presenter.cancelStore(shortVideoItem.getMid());
        } else {
            presenter.store(shortVideoItem.getMid());
        }
    }

    /**
     * The item's instrting flag decides between sending not-interested feedback with a
     * recommendation report and sending the classify call. onSubmitSuccess sets the flag to false
     * and onClassifySuccess sets it to true, so repeated choices alternate.
     */
    @Override
    public void onNotInterestedClick() {
        if (shortVideoItem.instrting()) {
            feedbackPresenter.submitFeedback(shortVideoItem.getMid(), "", "", 2);
            RFCBean rfcBean = new RFCBean();
            rfcBean.id = shortVideoItem.getMid();
            rfcBean.type = String.valueOf(212);
            if (getActivity() instanceof BaseActivity) {
                rfcBean.column = ((BaseActivity) getActivity()).getColumn();
            }
            rfcBean.action = "X";
            rfcBean._pt = "小视频详情页";
            GalaxyReporter.reportRfc(rfcBean);
        } else {
            feedbackPresenter.submitClassify(shortVideoItem.getMid(), 2);
        }
    }

    /**
     * Marks the screen change like the comment path, so the video keeps playing while the report
     * screen opens.
     */
    @Override
    public void onReportClick() {
        if (videoInfo != null && shortVideoItem != null) {
            markCommentOpened();
            ShortVideoReportActivity.start(getActivity(), shortVideoItem.getTitle(), videoInfo.getVideo().getTitle(), shortVideoItem.getMid());
        }
    }

    /**
     * Only events for this author change state. Status 1 plays the follow animation, hides the
     * button and shows a toast; status 0 shows the button again; any other status only sets the
     * flag to false.
     */
    public void onEventMainThread(SubscribeEvent event) {
        Logger.d(logTag, "eventBus SubscribeEvent received");
        if (event == null || TextUtils.isEmpty(event.subscribeId) || videoInfo == null)
            return;
        if (event.subscribeId.equals(videoInfo.getSub().getSubscribeId())) {
            videoInfo.getSub().setSubscribeFlag(event.status == 1);
            switch (event.status) {
                case 0:
                    careView.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    showCareAnim();
                    careView.setVisibility(View.GONE);
                    ToastUtil.showToast("关注成功");
                    break;
            }
        }
    }

    /**
     * The current page reloads its details so the comment count follows new comments.
     */
    public void onEventMainThread(CmtEvent event) {
        if (!hasPlayVideo()) {
            return;
        }

        if (event == null || !current) {
            return;
        }
        presenter.loadVideoInfo(shortVideoItem.getMid());
    }

    /**
     * Decrements the local count without going below 0, e.g. 1 becomes 0 and the placeholder text
     * is shown.
     */
    public void onEventMainThread(DeleteCmtEventBean event) {
        if (!hasPlayVideo()) {
            return;
        }

        if (event == null || !current || hidden) {
            return;
        }
        int commentCount = videoInfo.getVideo().getCommentCount();
        if (commentCount > 0) {
            videoInfo.getVideo().setCommentCount(--commentCount);
        }
        updateCommentCount();
    }

    /**
     * Returns false only when a network is connected but not Wi-Fi, the user has no free-flow
     * card, mobile play is not allowed and the clip has not completed. In that case it also seeks
     * to 0, pauses and shows the traffic tip. A free-flow card user only gets a toast and may
     * play.
     */
    @Override
    protected boolean checkCanPlay() {
        boolean canPlay = true;
        if (!NetworkUtil2.isWifiConnected(VopenApp.appContext) && app.isNetworkConnected()) {
            if (FreeFlowManager.getInstance().isFreeCardUser()) {
                ToastUtil.showToast(R.string.free_card_tip);
            } else {
                if (!AppTracker.isMobilePlayAllowed(VopenApp.appContext) && !completed) {
                    // The static flag limits the mobile-data dialog to once across all pages, not
                    // once per page.
                    if (!ShortVideoHmFragment2.mobileTipShown) {
                        showMobileNetworkDialog();
                        ShortVideoHmFragment2.mobileTipShown = true;
                    }
                    getVideoView().seekTo(0);
                    getVideoView().pause();
                    showTrafficTip();
                    canPlay = false;
                }
            }
        }
        return canPlay;
    }

    @Override
    public void onTagsLoaded(String msg, MainFeedBackBean mainFeedBackBean) {
    }

    @Override
    public void onTagsError(String msg, int code, String message) {

    }

    /**
     * The host listener runs first, then the item is marked as not interesting so that the more
     * menu reflects it.
     */
    @Override
    public void onSubmitSuccess() {
        if (feedbackListener != null) {
            feedbackListener.onNotInterested();
        }
        shortVideoItem.setIninstrting(false);
        ToastUtil.showToast(R.string.feedbackpage_success_tip);
    }

    @Override
    public void onSubmitError(int code, String errMsg) {

    }

    @Override
    public void onClassifySuccess() {
        shortVideoItem.setIninstrting(true);
        ToastUtil.showToast(R.string.feedbackpage_remove_tip);
    }

    @Override
    public void onClassifyError(int code, String errMsg) {

    }

    /**
     * Reloads the details after login so the like and follow state match the signed-in user.
     */
    @Override
    public void login(String account, String psw, int from, Bundle bundle) {
        if (shortVideoItem != null) {
            presenter.loadVideoInfo(shortVideoItem.getMid());
        }
    }

    @Override
    public void logout() {
    }

    public void setProgressListener(ShortVideoFragment.ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    /**
     * Handles a tap on the video area. A playing clip is paused and marked as paused by the user.
     * A paused one is resumed, or, if not prepared, reloaded with playRequested set so that
     * onPrepared starts it.
     */
    public void onClick() {
        if (getVideoView().isPlaying()) {
            // checkCanPlay can itself pause and show the tip; the big pause icon appears only when
            // it returns true.
            if(checkCanPlay()) {
                pauseBigView.setVisibility(View.VISIBLE);
            }
            hideTrafficTip();
            getVideoView().pause();
            getVideoView().manualPause(true);

        } else {
            pauseBigView.setVisibility(View.GONE);
            hideTrafficTip();
            getVideoView().manualPause(false);
            if (getVideoView().isInPlaybackState()) {
                getVideoView().start();
            } else {
                playRequested = true;
                getVideoView().setVideoPath(getPlayUrl());
                onPlayStarted();
            }
            // Mobile data without permission still plays here, with a toast, because the user
            // asked for it.
            if (!AppTracker.isMobilePlayAllowed(VopenApp.appContext) && NetworkUtil2.isMobileNetwork(getActivity())) {
                ToastUtil.showToast(R.string.play_by_4g);
            }
            onPlayStarted();
        }
    }

    /**
     * Like triggered by a touch at (x, y). An already liked video only plays the animation;
     * otherwise a like is sent and onVoteResult animates at the stored point.
     */
    public void onVoteTouch(int x, int y) {
        if (videoInfo == null || shortVideoItem == null) {
            return;
        }
        touchX = x;
        touchY = y;
        reportVoteGalaxy();
        if (videoInfo.getVideo().getVote()) {
            showLikeAnim();
        } else {
            presenter.vote(shortVideoItem.getMid(), true);
        }
    }

    /**
     * Sends an "UP" event with the item mid and the fixed type string.
     */
    private void reportVoteGalaxy() {
        Map<String, Object> properties = new HashMap<>();
        properties.put("id", shortVideoItem.getMid());
        properties.put("type", "212");
        properties.put("_pt", "小视频详情页");
        GalaxyReporter.sendEvent("UP", properties);
    }

    public void setSourceColumn(String recPt) {
        this.recPt = recPt;
    }

    /**
     * Called from setCurrent(false) once the dwell check passes.
     */
    private void reportPlayOnSwitch() {
        reportVideoView();
    }

    private void reportOnPause() {
        if (current) {
            reportVideoView();
        }
    }

    /**
     * Reports view progress as a fraction, e.g. 6000 ms of 24000 ms gives 0.25. It returns early
     * when the duration is 0, so the division never runs on zero. Inside HomeActivity both column
     * fields are fixed; otherwise recPt is passed through and two known values map to specific
     * columns, with any other keeping the default.
     */
    public void reportVideoView() {
        if (getActivity() == null || shortVideoItem == null) {
            return;
        }
        if (getVideoView() == null || getVideoView().getDuration() == 0) {
            return;
        }
        VVXBean vvxBean = new VVXBean();
        vvxBean.type = "212";
        vvxBean.id = shortVideoItem.getMid();
        vvxBean.column = "小视频";
        if (getActivity() instanceof HomeActivity) {
            vvxBean._rec_pt = "知酷tab";
            vvxBean.column = "知酷tab";
        } else {
            vvxBean._rec_pt = recPt;
            if (TextUtils.equals(recPt, "首页推荐页")) {
                vvxBean.column = "推荐";
            } else if (TextUtils.equals(recPt, "小视频栏目")) {
                vvxBean.column = "知酷";
            }
        }
        vvxBean.type = "212";
        vvxBean.auto_type = "auto";
        vvxBean._pt = "小视频详情页";
        vvxBean.pg = (float) getVideoView().getCurrentPosition() / getVideoView().getDuration();
        Logger.d(logTag, "pg" + vvxBean.pg);
        GalaxyReporter.reportVvx(vvxBean, 0L);
    }

    public void markCommentOpened() {
        commentStarted = true;
    }

    private void reportShare() {
        if (shortVideoItem != null) {
            SHAREBean shareBean = new SHAREBean();
            shareBean.id = shortVideoItem.getMid();
            shareBean.type = "212";
            shareBean._pt = "小视频详情页";
            GalaxyReporter.reportShare(shareBean);
        }
    }

    /**
     * Only the current page starts a play record, so neighbouring pages that are preparing are not
     * counted.
     */
    public void startPlayRecord() {
        if (current && getActivity() != null) {
            if (shortVideoItem != null) {
                // 上报播放
                PlayReportManager.getInstance().startReport(new PlayReportManager.PlayReportParams("", shortVideoItem.getMid(), 0, 212));
            }
        }
    }

    /**
     * Stops the shared record only for the current page, matching startPlayRecord.
     */
    public void stopPlayRecord() {
        if (current) {
            PlayReportManager.getInstance().stopReport();
        }
    }

    /**
     * Reruns the resume logic when this activity is the current page and the user has not paused;
     * onResume still applies its own checks.
     */
    public void onEventMainThread(ShortVideoResume resume) {
        if (ShortVideoBgController.getInstance().isCurrentPage(getActivity()) && !getVideoView().isManualPause()) {
            onResume();
        }
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // Only a permanent focus loss pauses; gaining focus does not resume, and transient losses
        // fall through with no action.
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_LOSS:
                getVideoView().pause();
                break;
            case AudioManager.AUDIOFOCUS_GAIN:
                break;
        }
    }

    public void setFeedbackListener(ShortVideoFragment.FeedbackListener feedbackListener) {
        this.feedbackListener = feedbackListener;
    }

    public void setPlaybackListener(ShortVideoFragment.PlaybackListener playbackListener) {
        this.playbackListener = playbackListener;
    }


    public TextView getNameView() {
        return nameView;
    }

    /**
     * API 24 or API 26, the two versions on which setCurrent recreates or removes the surface.
     */
    private boolean needsSurfaceRecreate() {
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.O || Build.VERSION.SDK_INT == Build.VERSION_CODES.N;
    }

    /**
     * Returns -1 outside ShortVideoActivity, which onViewCreated treats as permission to preload.
     */
    private int getActivityIndex() {
        if (getActivity() == null || !(getActivity() instanceof ShortVideoActivity)) {
            return -1;
        }
        return ((ShortVideoActivity) getActivity()).getPageChangeTime();
    }
}
