/*
 * Hosts the video player for a live room: the fragment attaches only to LiveDetailActivity,
 * inflates its layout and wires the media controller and video view in initUI and initVideo, then
 * waits for setLiveDetail to pick a page from the room status. LIVE and PLAYBACK rooms go through
 * a mobile-data check before play() starts the stream, END shows the end page, and WAIT shows the
 * formatted start time. The completion and error listeners set netErrWhenPlaying and seekPos, and
 * the network listener reads them to restart playback, seeking back for PLAYBACK. Because
 * doPrepare touches views, setLiveDetail has to come after onCreateView.
 */
package com.netease.vopen.feature.video.live;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.vopen.feature.video.VideoPlayer;
import com.netease.vopen.feature.video.listener.OnCompletionListener;
import com.netease.vopen.feature.video.listener.OnErrorListener;
import com.netease.vopen.R;
import com.netease.vopen.app.AppPrefs;
import com.netease.vopen.app.VopenApplicationLike;
import com.netease.vopen.common.fragment.BaseFragment;
import com.netease.vopen.feature.video.ShareListener;
import com.netease.vopen.net.NetUtils;
import com.netease.vopen.feature.video.live.bean.LiveDetailBean;
import com.netease.vopen.player.ne.BaseMediaController;
import com.netease.vopen.player.ne.LiveMediaController;
import com.netease.vopen.player.ne.OnFullScreenListener;
import com.netease.vopen.player.ne.NEVideoView;
import com.netease.vopen.util.TipUtils;
import com.netease.vopen.util.net.NetworkUtil2;
import com.netease.vopen.util.net.monitor.NetworkMonitor2;
import com.netease.vopen.util.time.TimeFormatUtil;
import com.netease.vopen.util.display.DensityUtil;
import com.netease.vopen.crash.Logger;
import com.netease.vopen.view.WaitBeginLayout;

/**
 * Visibility of the end, wait, ready and error overlays is switched by the show* methods, while
 * the video view itself stays in place underneath them.
 */
public class LivePlayerFragment extends BaseFragment {

    public static final String TAG = "LivePlayerFragment/NEVideo";

    /**
     * Set in onAttach and used without null checks by the share, favorite, tip and dialog
     * callbacks.
     */
    LiveDetailActivity parentActivity = null;

    NEVideoView mVideoView = null;//播放框架
    RelativeLayout titleContent = null;

    private TextView titleView = null;

    private LinearLayout endView = null;

    private WaitBeginLayout waitView = null;
    private LinearLayout readyView = null;
    private RelativeLayout errView = null;
    private TextView readyText = null;
    private ImageView clickPlayView = null;
    private TextView playerTagView = null;
    private TextView userCountView = null;

    private View loadingView; // 加载提示控件

    public VopenApplicationLike mApp; // 主application
    /**
     * Only read once, in initVideo, so changing it after the view is created has no effect on the
     * decoder.
     */
    private boolean mHardware = false; // 默认是软件解码
    /**
     * Read by onPause and onResume, and also handed to the video view in initVideo.
     */
    private boolean pauseInBackgroud = true; // 默认回到后台停止直播，点开后继续播放

    LiveDetailBean liveDetailBean = null; // 业务数据

    LiveMediaController mMediaController; // 媒体控制器

    private View mContentView = null;

    // 是否全屏播放
    boolean isFullWindow = false;
    // 是否播放过程中有网络错误
    boolean netErrWhenPlaying = false;
    // 播放出错时记录此时的播放位置
    long seekPos = 0;
    /**
     * Assigned only in doPrepare for LIVE or PLAYBACK rooms; play() passes it to setVideoPath.
     */
    private String mVideoPath; // 播放地址，从liveDetailBean中获取

    /**
     * Despite the name, this holds playerTagView's layout params; onEnterFullScreen and
     * onExitFullScreen change its top and right margins in place.
     */
    private RelativeLayout.LayoutParams userCountViewParams = null;

    // 处理全屏的回调
    OnFullScreenListener mFullScreenListener;

    // 点赞数
    private int upCount;

    // 处理网络变化的监听器
    NetworkMonitor2.NetworkChangeListener mNetworkListener;
    // 流量播放的对话框
    private AlertDialog mNettipDialog;

    private boolean mIsRecreated;

    // 回调接口: player.ne.OnFullScreenListener

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Every later cast-free call on parentActivity (showTip, showShareDialog, doFavorite)
        // depends on this type check succeeding.
        if (activity instanceof LiveDetailActivity) {
            parentActivity = (LiveDetailActivity) activity;
        } else {
            throw new IllegalStateException("LivePlayerFragment should attach on LiveDetialActivity only");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-null bundle means the fragment is being restored after being destroyed by the
        // system.
        if (savedInstanceState != null) {
            mIsRecreated = true;
        } else {
            mIsRecreated = false;
        }
        mApp = VopenApplicationLike.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.live_player_layout, container, false);
        initUI(mContentView);
        return mContentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    @Override
    public void onResume() {
        // Resumes only a player that is prepared and not reported paused; start() runs before
        // super.onResume().
        if(pauseInBackgroud && !mVideoView.isPaused() && mVideoView.isInPlaybackState()){
            mVideoView.start();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        // Pauses before super.onPause() so playback stops as soon as the host leaves the
        // foreground.
        if (pauseInBackgroud) {
            mVideoView.pause();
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
        // Playback is released before the network listener is removed, so a late network change
        // cannot restart a stopped player through play().
        if (mVideoView != null) {
            mVideoView.stopPlayback();
        }
        NetworkMonitor2.getInstance().removeListener(mNetworkListener);
    }

    /**
     * The controller callbacks are registered first; every other view lookup follows, and
     * initVideo runs last because it needs mVideoView and loadingView.
     */
    private void initUI(View view) {
        mMediaController = (LiveMediaController) view.findViewById(R.id.controller);
        mMediaController.setOnFullScreenListener(new OnFullScreenListener() {
            @Override
            public void onFullScreen() {
                if (mFullScreenListener != null) {
                    mFullScreenListener.onFullScreen();
                }
            }

            @Override
            public void onExitFullScreen() {
                if (mFullScreenListener != null) {
                    mFullScreenListener.onExitFullScreen();
                }
            }
        });
        mMediaController.setOnHiddenListener(new BaseMediaController.OnHiddenListener() {
            @Override
            public void onHidden() {
                // The title bar is tied to the controller: it hides whenever the controller hides.
                titleContent.setVisibility(View.GONE);
            }
        });
        mMediaController.setOnShownListener(new BaseMediaController.OnShownListener() {
            @Override
            public void onShown() {
                // 全屏时才显示标题内容
                if (isFullWindow) {
                    titleContent.setVisibility(View.VISIBLE);
                }
            }
        });
        mMediaController.setOnShareListener(new ShareListener() {
            @Override
            public void onShare() {
                parentActivity.showShareDialog();
            }
        });
        mMediaController.setOnUpListener(new LiveMediaController.OnUpListener() {
            @Override
            public void onUp() {
                // A tap on the up button only records a favorite once per room and only while on
                // Wi-Fi; otherwise the tap does nothing here.
                if (!parentActivity.isFavoriteClicked() && NetUtils.isWifiConnected(VopenApplicationLike.context())) {
                    parentActivity.doFavorite();
                }
            }
        });

        loadingView = view.findViewById(R.id.buffering_prompt);
        mVideoView = (NEVideoView) view.findViewById(R.id.video_view);
        titleContent = (RelativeLayout) view.findViewById(R.id.title_content);
        titleView = (TextView) view.findViewById(R.id.title_view);
        waitView = (WaitBeginLayout) view.findViewById(R.id.wait_view);
        endView = (LinearLayout) view.findViewById(R.id.end_view);
        readyView = (LinearLayout) view.findViewById(R.id.player_ready_page);
        // setOnClickListener marks the view clickable even with a null listener, so taps on the
        // ready page stop there instead of reaching the player below.
        readyView.setOnClickListener(null); // 让readyView消费点击事件
        readyText = (TextView) view.findViewById(R.id.player_video_title);
        clickPlayView = (ImageView) view.findViewById(R.id.player_video_ready_btn);
        clickPlayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkNetworkAndPlayVideo();
            }
        });

        playerTagView = (TextView) view.findViewById(R.id.player_tag_view);
        userCountView = (TextView) view.findViewById(R.id.user_count_view);
        // The margins set on these params in fullscreen changes move the tag view, and with it
        // anything laid out relative to it.
        userCountViewParams = (RelativeLayout.LayoutParams) playerTagView.getLayoutParams();

        errView = (RelativeLayout) view.findViewById(R.id.player_error_page);

        initVideo();
    }

    private void initVideo() {
        mVideoView.setMediaController(mMediaController);
        mVideoView.setBufferPrompt(loadingView);
        mVideoView.setHardwareDecoder(mHardware);
        mVideoView.setPauseInBackground(pauseInBackgroud);
        // Completion behaves differently per status: a LIVE stream ending is treated like a
        // network error so the next network change retries it.
        mVideoView.addOnCompletionListener(new OnCompletionListener() {
            @Override
            public void onCompletion(VideoPlayer nePlayer) {
                switch (liveDetailBean.getStatus()) {
                    case LIVE:
                        // 直播结束时标记为播放错误，等待网络变化后重连
                        netErrWhenPlaying = true;
                        break;
                    case PLAYBACK:
                        // 点播播放完毕，显示重播界面
                        showReadyView();
                        // Pausing and marking a manual pause keeps the finished replay stopped,
                        // since the restart in onNetworkChanged requires the view not to be
                        // paused.
                        mVideoView.pause();
                        mVideoView.manualPause(true);
                        mMediaController.hide();
                        break;
                    default:
                        break;
                }
            }
        });

        mVideoView.addOnErrorListener(new OnErrorListener() {
            @Override
            public boolean onError(VideoPlayer nePlayer, int errorCode, String msg) {
                // 视频中途播放网络断开了播放异常退出，则状态变成播放错误
                netErrWhenPlaying = true;
                // The position is kept so a PLAYBACK restart after a network change can resume
                // here, for example at 95000 ms instead of from zero.
                seekPos = mVideoView.getCurrentPosition();
                return false;
            }
        });
    }

    private void addNetStatusListener() {
        // Registered each time doPrepare handles a LIVE or PLAYBACK room, and removed in
        // onDestroy.
        mNetworkListener = new NetworkMonitor2.NetworkChangeListener() {
            @Override
            public void onNetworkChanged() {
                // 网络抖动，网络正常、播放错误、未主动暂停需要自动重新播放
                if (netErrWhenPlaying && !mVideoView.isPaused()) {
                    netErrWhenPlaying = false;
                    play();
                    if (liveDetailBean.getStatus() == LiveDetailBean.LiveStatus.PLAYBACK) {
                        mVideoView.seekTo(seekPos);
                    }
                } else {
                    checkNetworkForChange();
                }
            }
        };
        NetworkMonitor2.getInstance().addListener(mNetworkListener);
    }

    /*
     * 网络变化时检查是否允许使用流量播放
     */
    protected boolean checkNetworkForChange() {

        if (NetworkUtil2.isMobileNetwork(VopenApplicationLike.context()) && mVideoView.isInPlaybackState()) {
            if (!AppPrefs.getPlay2g3g(parentActivity)) {
                mVideoView.stopPlayback();
                showNetTipDialog();
                return false;
            }
            // 使用流量提醒
            parentActivity.showTip(R.string.vdetail_2g3g_tip);
        }

        return true;
    }

    /**
     * Either leaves the ready page up with playback stopped while the data dialog waits for the
     * user, or hides the overlays and starts the stream.
     */
    final void checkNetworkAndPlayVideo() {
        // 检查网络，需要询问用户，等待用户选择
        if (!checkNetwork()) {
            // 显示准备播放界面
            Logger.d(TAG, "检查网络，需要询问用户，等待用户选择");
            mVideoView.stopPlayback();
            showReadyView();
        } else {
            // 展示播放页面
            showPlayerPage();
            play();
        }
    }

    /**
     * Unlike checkNetworkForChange, this does not require a prepared player, so it works before
     * the first play().
     */
    public boolean checkNetwork() {
        if (NetworkUtil2.isMobileNetwork(VopenApplicationLike.context())) {
            if (!AppPrefs.getPlay2g3g(VopenApplicationLike.context())) {
                showNetTipDialog();
                return false;
            }
            // 使用流量提醒
            parentActivity.showTip(R.string.vdetail_2g3g_tip);
        }
        return true;
    }

    protected void showNetTipDialog() {
        // The dialog is built once and reused; the isShowing check keeps repeated network checks
        // from opening it twice.
        if (mNettipDialog == null) {
            AlertDialog.Builder builder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // From API 21 on, the platform Material light alert theme is used; older versions
                // take the builder's default theme.
                builder = new AlertDialog.Builder(parentActivity, android.R.style.Theme_Material_Light_Dialog_Alert);
            } else {
                builder = new AlertDialog.Builder(parentActivity);
            }
            builder.setTitle(R.string.vdetail_2g3g_title);
            builder.setMessage(R.string.vdetail_2g3g_message);
            builder.setPositiveButton(R.string.open, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Saving the preference makes later checkNetwork and checkNetworkForChange
                    // calls pass. A prepared player is resumed with start(); otherwise play() sets
                    // the path and starts from the beginning.
                    AppPrefs.setPlay2g3g(parentActivity, true);
                    if (mVideoView.isInPlaybackState()) {
                        mVideoView.start();
                        showPlayerPage();
                    } else {
                        play();
                        showPlayerPage();
                    }
                    TipUtils.showTipWithResId(parentActivity, R.string.play_2g, R.id.player_content);
                }
            });
            // Declining stops playback and returns to the ready page, where the play button runs
            // the network check again.
            builder.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // 停止播放，让布局显示立即播放页面
                    mVideoView.stopPlayback();
                    showReadyView();
                }
            });
            // With cancel disabled, the user has to pick one of the two buttons, so the player is
            // never left without a decision.
            builder.setCancelable(false);
            mNettipDialog = builder.create();
        }
        if (!mNettipDialog.isShowing()) {
            mNettipDialog.show();
        }
    }

    /**
     * Replaces the bean and immediately rebuilds the pages, so the views from onCreateView must
     * already exist.
     */
    public void setLiveDetail(LiveDetailBean liveOnline) {
        this.liveDetailBean = liveOnline;
        doPrepare();
    }

    public void setOnFullScreenListener(OnFullScreenListener listener) {
        mFullScreenListener = listener;
    }

    public void onEnterFullScreen() {
        isFullWindow = true;
        mMediaController.setFullWindow(isFullWindow);
        // Fullscreen uses the full-screen top margin dimension and a 15 dp right margin;
        // onExitFullScreen restores the normal top margin with the same right margin.
        userCountViewParams.setMargins(0,
                getResources().getDimensionPixelOffset(R.dimen.live_player_tag_full_margin_top),
                DensityUtil.dp2px(VopenApplicationLike.context(), 15),
                0);
    }

    public void onExitFullScreen() {
        isFullWindow = false;
        mMediaController.setFullWindow(isFullWindow);
        // Hiding the controller and title together keeps the title bar, which is only shown in
        // fullscreen, from staying visible after exit.
        mMediaController.hide();
        titleContent.setVisibility(View.GONE);

        userCountViewParams.setMargins(0,
                VopenApplicationLike.context().getResources().getDimensionPixelOffset(R.dimen.live_player_tag_margin_top),
                DensityUtil.dp2px(VopenApplicationLike.context(), 15),
                0);
    }

    private void doPrepare() {
        // LIVE has no break and falls through, so live streams and replays share the same
        // preparation path.
        switch (liveDetailBean.getStatus()) {
            case LIVE:
                // 视频播放准备
            case PLAYBACK:
                // 回顾采用视频播放
                mVideoPath = liveDetailBean.getVideo().getVideoUrl();

                // The controller is put into live mode only for LIVE; a PLAYBACK room gets the
                // replay controls.
                mMediaController.setIsLive(liveDetailBean.getStatus() == LiveDetailBean.LiveStatus.LIVE);

                titleView.setText(liveDetailBean.getRoomName());

                readyText.setText("即将播放: " + liveDetailBean.getRoomName());

                // 播放视频，需要检查网络
                checkNetworkAndPlayVideo();

                // 设置网络监听开始接受网络变化
                addNetStatusListener();

                break;
            case END:
                // 展示结束界面
                showEndPage();
                break;
            case WAIT:
                 // 等待状态
                waitView.setStartTime(TimeFormatUtil.formatDate(TimeFormatUtil.parseDate(liveDetailBean.getStartDate(), "yyyy-MM-dd HH:mm:ss"),
                        "yyyy-MM-dd HH:mm:ss"));
                endView.setVisibility(View.GONE);

                break;
            default:
                break;
        }

        // The tag view is made visible for every status, but its text and the user count change
        // only for LIVE or PLAYBACK.
        playerTagView.setVisibility(View.VISIBLE);
        if (liveDetailBean.getStatus() == LiveDetailBean.LiveStatus.LIVE) {
            playerTagView.setText("直播");
            userCountView.setVisibility(View.VISIBLE);
        } else if (liveDetailBean.getStatus() == LiveDetailBean.LiveStatus.PLAYBACK) {
            userCountView.setVisibility(View.INVISIBLE);
            playerTagView.setText("回顾");
        }
    }

    public void setUserCount(int count) {
        // The count is inserted into the liver_user_count format string resource.
        userCountView.setText(String.format(getString(R.string.liver_user_count), count));
    }

    public void setFavoriteNumber(int count) {
        upCount = count;
        // The null check lets the count be stored before the view exists; the stored value is not
        // pushed to the controller later.
        if (mMediaController != null)
            mMediaController.setFavoriteNumber(upCount);
    }

    public void increaseFavorite() {
        upCount++;
        setFavoriteNumber(upCount);
        // The up state comes from the activity's favorite flag, not from the incremented count.
        mMediaController.setHasUp(parentActivity.isFavoriteClicked());
    }

    public void showEndPage() {
        endView.setVisibility(View.VISIBLE);
        waitView.setVisibility(View.GONE);
        readyView.setVisibility(View.GONE);
        errView.setVisibility(View.GONE);
    }

    /**
     * Unlike the other show methods, this leaves errView as it is and also hides the buffering
     * prompt.
     */
    final void showReadyView() {
        endView.setVisibility(View.GONE);
        waitView.setVisibility(View.GONE);
        readyView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
    }

    final void showPlayerPage() {
        endView.setVisibility(View.GONE);
        waitView.setVisibility(View.GONE);
        readyView.setVisibility(View.GONE);
        errView.setVisibility(View.GONE);
    }

    /**
     * Sets the same visibilities as showPlayerPage: the four overlays are hidden and loadingView
     * is not touched.
     */
    public void showLoading() {
        endView.setVisibility(View.GONE);
        waitView.setVisibility(View.GONE);
        readyView.setVisibility(View.GONE);
        errView.setVisibility(View.GONE);
    }

    public void showErrorPage() {
        endView.setVisibility(View.GONE);
        waitView.setVisibility(View.GONE);
        readyView.setVisibility(View.GONE);
        errView.setVisibility(View.VISIBLE);
    }

    /**
     * Does nothing until a bean has been set. It is reached from the play button, the data dialog
     * and the network listener, and each call sets the path again before starting.
     */
    public void play() {
        if (liveDetailBean != null) {
            // 设置缓冲策略
            mVideoView.setBufferStrategy(1);
            mVideoView.setVideoPath(mVideoPath);
            mVideoView.requestFocus();
            mVideoView.start();
        }
    }
}
