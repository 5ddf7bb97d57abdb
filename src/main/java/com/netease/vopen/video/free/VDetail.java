/*
 * Shows a course video with its information panel below in portrait, switches to full screen in
 * landscape, and shrinks the player to a corner window when the info toolbar hides. onCreate
 * restores saved ids, binds the player fragment and wires its listeners, then handleIntent
 * compares the incoming course and video ids with the current ones and either reuses the loaded
 * detail or calls requestDetailData. The detail response reaches networkCallBack, then
 * onDetailLoaded and preparePlayback, which picks currentVideo and either waits for ad data or
 * calls startPlayback at once. The fragments read shared state through getters: courseId, videoId,
 * detailBean, currentVideo, courseAdInfo and adViews. Device rotation is turned into orientation
 * requests through handler messages, and onConfigurationChanged then applies the full, normal or
 * small player layout.
 */
package com.netease.vopen.video.free;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.gson.reflect.TypeToken;
import com.netease.ad.Ad;
import com.netease.ad.AdItem;
import com.netease.ad.AdManager;
import com.netease.ad.listener.AdUpdateListener;
import com.netease.mam.agent.android.instrumentation.HttpInstrumentation;
import com.netease.vopen.R;
import com.netease.vopen.activity.BaseActivity;
import com.netease.vopen.app.AppContext;
import com.netease.vopen.app.AppSettings;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.audio.lib.AudioAction;
import com.netease.vopen.audio.lib.service.AudioService;
import com.netease.vopen.beans.CourseAdInfo;
import com.netease.vopen.beans.DetailBean;
import com.netease.vopen.beans.EndRecmdBean;
import com.netease.vopen.beans.RelatedSubscribeBean;
import com.netease.vopen.beans.VideoBean;
import com.netease.vopen.cmt.ncmt.v.CmtVDetailFragment;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.db.DownloadDao;
import com.netease.vopen.frag.SelectDownloadFrag;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.net.GsonHolder;
import com.netease.vopen.share.ShareManager;
import com.netease.vopen.request2.StatsReporter;
import com.netease.vopen.net.NetUtils;
import com.netease.vopen.util.SnackbarHelper;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.crash.Logger;
import com.netease.vopen.util.observer.ObserverRegistry;
import com.netease.vopen.util.screen.ScreenUtils;
import com.netease.vopen.util.stats.Analytics;
import com.netease.vopen.util.text.StringUtils;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 播放页：竖屏上下布局，支持视频选集
 */
public class VDetail extends BaseVideoActivity implements NetworkCallback {

    /**
     * Static, so all instances share it; onCreate reloads it from the string-array resource every
     * time.
     */
    private static String[] tabTitles;

    /**
     * Time of the last accepted pop in popBackStack, used to enforce the 500 ms gap between two
     * pops.
     */
    private long lastBackTime = 0;

    /**
     * Course detail for courseId. It is set to null by onPreExecute while a detail request is in
     * flight and restored from the saved-state bundle on recreation.
     */
    private DetailBean detailBean;

    /**
     * Video being played, picked from detailBean's video list by videoId in updateCurrentVideo.
     */
    private VideoBean currentVideo;
    /**
     * Only written and read through the public setter and getter below.
     */
    private RelatedSubscribeBean relatedSubscribe;
    /**
     * Course ad data returned for REQUEST_CODE_AD and handed to the player in startPlayback;
     * preparePlayback clears it when the video has no ad source.
     */
    private CourseAdInfo courseAdInfo;

    /**
     * All overlay and info fragments are created lazily by their getters and then reused.
     */
    private InfoFragment infoFragment = null;
    private DirNormalFragment dirFragment = null;
    private CmtVDetailFragment commentFragment = null;
    private FeedBackFragment feedBackFragment = null;
    private SelectDownloadFrag downloadFragment = null;

    /**
     * courseId and videoId are the ids currently shown; handleIntent compares incoming extras
     * against them to decide whether to reload, switch video or do nothing.
     */
    public String courseDetailFrom = "";
    public String courseId = "", videoId = "";
    /**
     * When false, startPlayback shows the player's ready page instead of starting playback.
     */
    public boolean doPlay = true;

    /**
     * Guide image, sized in initListeners to the player height plus 80 dp.
     */
    private ImageView guideTop = null;

    private OrientationEventListener orientationListener = null;

    /**
     * Overlay shown once by showGuide; while it is visible, playback stays suspended.
     */
    private LinearLayout guideLayout = null;

    /**
     * normal is the portrait 16:9 size, full fills the parent in landscape, and small is the
     * corner window used while the info toolbar is hidden.
     */
    private RelativeLayout.LayoutParams normalLayoutParams, fullLayoutParams, smallLayoutParams;
    private Window window;

    /**
     * Set in onResume so that onPause can report how long the page stayed visible.
     */
    private long resumeTime;

    /**
     * Kept as a field so onDestroy can unregister the same instance from the app.
     */
    private VopenApp.NetworkListener appStateListener;

    private boolean fromNewIntent;

    /**
     * 视频详情
     */
    private static final int REQUEST_CODE_DETAIL = 0;

    /**
     * 正常播放广告信息
     */
    private static final int REQUEST_CODE_AD = 1;

    /**
     * The request codes below route each response in networkCallBack: end-of-play recommendations,
     * the course-view post, the play post sent from startPlayback, and the playback report.
     */
    private static final int REQUEST_CODE_END_RECMD = 2;

    private static final int REQUEST_CODE_MSG_FEEDBACK = 3;

    private static final int REQUEST_CODE_VERSION_MSG = 4;

    private static final int REQUEST_CODE_PLAY_REPORT = 6;

    /**
     * 北京广告
     */
    private AdItem[] adViews;
    /**
     * The two ad objects stay alive across videos, so preparePlayback(true) can reuse their items;
     * each is released before it is replaced and again in onDestroy.
     */
    private Ad preRollAd;
    private Ad postRollAd;
    /**
     * Each counter reaches 1 when its ad item is ready; playback starts only when both are exactly
     * 1.
     */
    private int preRollLoadCount;
    private int postRollLoadCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The saved beans and ids are restored before handleIntent runs. A recreated activity
        // whose intent carries the same ids therefore takes the same-lesson branch and sends no
        // new detail request.
        super.onCreate(savedInstanceState);
        tabTitles = getResources().getStringArray(R.array.vdetail_tab_title);
        window = getWindow();
        if (savedInstanceState != null) {
            detailBean = savedInstanceState.getParcelable("detailbean");
            currentVideo = savedInstanceState.getParcelable("videobean");
            videoId = savedInstanceState.getString("mMid");
            courseId = savedInstanceState.getString("mPlid");
        }
        setContentView(R.layout.activity_vdetail);
        bindViews();
        initListeners();
        handleIntent();

        // A network-available event from the app is forwarded to handleNetworkChange; onDestroy
        // removes this listener again.
        appStateListener = new VopenApp.NetworkListener() {
            @Override
            public void onNetworkAvailable() {
                handleNetworkChange();
            }
        };
        mApp.addNetworkListener(appStateListener);

        initOrientationListener();

        // subscribe_id falls back to 0 when the extra is missing; launch writes -1 when the caller
        // gives none.
        StatsReporter.reportPlay(courseId, videoId, 2, getIntent().getIntExtra("subscribe_id", 0), 1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeTime = System.currentTimeMillis();
        // Pauses the background audio service so that it and the video do not play at the same
        // time.
        if (AudioService.isPlaying())
            AudioAction.pauseAudio();
    }

    @Override
    protected void onPause() {
        // Reports time on page in milliseconds. For example, resumed at 10000 and paused at 25000
        // gives "15000".
        if (resumeTime != 0) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("pageretentionTime", (System.currentTimeMillis() - resumeTime) + "");
            params.put("pid", courseId);
            params.put("mid", videoId);
            if (detailBean != null) {
                params.put("contentType", detailBean.type);
            }
            
            if (getIntent().getBooleanExtra("from_push", false)) {
                //如果从推送消息启动，则把 refer 修改为 push
                params.put("refer", "push");
                // Clearing the flag limits the push referral to the first pause; later pauses of
                // the same intent report no refer value.
                getIntent().putExtra("from_push", false);
            }
            
            Analytics.onEvent(VopenApp.appContext, "pageRetention_video", params);
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is released after super.onDestroy. Pending network callbacks for this
        // activity are cancelled so that no response arrives after destruction.
        playerFragment.releasePlayer();
        NetworkManager.getInstance().cancel(this);
        mApp.removeNetworkListener(appStateListener);
        appStateListener = null;

        if (preRollAd != null) {
            preRollAd.release();
        }
        if (postRollAd != null) {
            postRollAd.release();
        }
        // Removes the queued portrait, re-enable and subtitle-refresh messages so the handler does
        // not touch views after destruction.
        handler.removeMessages(0);
        handler.removeMessages(1);
        handler.removeMessages(4);
        orientationListener.disable();
        orientationListener = null;
        ObserverRegistry.getInstance().unregister(this);
        System.gc();
    }

    @Override
    public void onInActive() {
        // Defers to the base behaviour only when the player exists and is not playing.
        if (playerFragment != null && !playerFragment.isPlayingNow())
            super.onInActive();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
        // These keys are the ones onCreate reads back when the activity is recreated.
        outState.putParcelable("detailbean", getDetailBean());
        outState.putParcelable("videobean", getVideoBean());
        outState.putString("mPlid", courseId);
        outState.putString("mMid", videoId);
        super.onSaveInstanceState(outState);
    }

    private void bindViews() {
        playerFragment = (PlayerFragment) getSupportFragmentManager().findFragmentById(R.id.v_detail_player);
        // Play and pause callbacks bracket the timing that recordPlayEnd reports as seconds
        // watched.
        playerFragment.setPlayStateListener(new PlayerFragment.PlayStateListener() {
            @Override
            public void onPlay() {
                recordPlayStart();
            }
            @Override
            public void onPause2() {
                recordPlayEnd();
            }
        });
        guideLayout = (LinearLayout) findViewById(R.id.detail_guide);
        guideTop = (ImageView) findViewById(R.id.guide_top);
    }

    private void initListeners() {
        // The info fragment goes into its own container. Overlays such as the directory and
        // comments use R.id.content instead, which onBack checks.
        commitFragment(R.id.content_info, getInfoFragment(), false);

        playerFragment.setFullScreenListener(new PlayerFragment.FullScreenListener() {
            @Override
            public void onFullScreenEnter() {
                // Only the orientation is requested here; the layout switch happens in
                // onConfigurationChanged when the rotation takes effect.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }

            @Override
            public void onFullScreenExit() {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        });

        playerFragment.setBackClickListener(new PlayerFragment.BackClickListener() {
            @Override
            public void onBackClick() {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        });

        playerFragment.setReportClickListener(new PlayerFragment.ReportClickListener() {
            @Override
            public void onReportClick() {
                Analytics.onEvent(VDetail.this, "cdp_errorCorrection_click", null);
                showFeedBack();
                Analytics.onEvent(VopenApp.appContext, "fsp_ordinaryplay", null);
            }
        });

        playerFragment.setSubtitleClickListener(new PlayerFragment.SubtitleClickListener() {
            @Override
            public void onSubtitleClick() {
                // The permission request runs whether or not the permission is already held. Its
                // callbacks are empty, so the subtitle panel opens only on a tap made while the
                // permission is already granted.
                if (hasSdcardPermission()) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    showSubtitle();
                }
                requestSDCardPermission(new BaseActivity2.PermissionCallback() {
                    @Override
                    public void granted() {

                    }

                    @Override
                    public void ungranted() {

                    }
                });
            }
        });

        playerFragment.setCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // When a next video exists, launch() delivers it to this instance through
                // onNewIntent, and onPlayEnd then runs for the finished video.
                if (getNextVideo() != null) {
                    playNextVideo();
                }
                onPlayEnd();
            }
        });

        playerFragment.setErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // A playback error returns the screen to portrait, ends the play session and sends
                // a report typed as "cannot play".
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                onPlayEnd();
                reportPlayStats(getString(R.string.error_type_cannot_play));
                return false;
            }
        });

        playerFragment.setScreenLockListener(new PlayerFragment.ScreenLockListener() {
            @Override
            public void onScreenLockChanged(boolean isScreenLock) {
                // While the screen is locked the rotation listener is disabled, so turning the
                // device cannot switch between full screen and portrait.
                if (isScreenLock) {
                    if (orientationListener != null) {
                        orientationListener.disable();
                    }
                } else {
                    if (orientationListener != null) {
                        orientationListener.enable();
                    }
                }
            }
        });

        isFullScreen = false;
        int width = getResources().getDisplayMetrics().widthPixels;
        // 0.5625 is 9/16, so the player is 16:9. For example, a width of 1080 gives 607.5, which
        // the int cast truncates to 607.
        int height = (int) (width * 0.5625f);
        getInfoFragment().setHeaderSize(width, height);
        playerFragment.getView().setLayoutParams(new RelativeLayout.LayoutParams(width, height));
        guideTop.setLayoutParams(new LinearLayout.LayoutParams(width, height + ScreenUtils.dp2px(VopenApp.appContext, 80)));

        // Keeps the portrait params just applied so that restoreNormalScreen can reapply them
        // after full screen or small mode.
        normalLayoutParams = (RelativeLayout.LayoutParams) playerFragment.getView().getLayoutParams();
        fullLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // The small window is 171x96 dp, aligned to the bottom-right with 12 dp right and bottom
        // margins.
        smallLayoutParams = new RelativeLayout.LayoutParams(ScreenUtils.dp2px(VopenApp.appContext, 171), ScreenUtils.dp2px(VopenApp.appContext, 96));
        smallLayoutParams.setMargins(0, 1, ScreenUtils.dp2px(VopenApp.appContext, 12), ScreenUtils.dp2px(VopenApp.appContext, 12));
        smallLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        smallLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        getInfoFragment().setToolbarListener(new InfoFragment.ToolbarListener() {
            @Override
            public void onToolbarVisibilityChanged(boolean hidden) {
                // Scrolling the info toolbar out of view turns the player into the corner window;
                // bringing the toolbar back restores the normal size.
                if (hidden) {
                    showSmallScreen();
                } else {
                    restoreNormalScreen();
                }
            }
        });

        guideLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The player is also told that the guide is gone, so its own guide state matches
                // the hidden overlay.
                hideGuide();
                playerFragment.setGuideShowing(false);
            }
        });

    }

    private void handleIntent() {
        Intent intent = getIntent();
        // Extras missing from the intent fall back to the current ids below, so an intent without
        // video_id keeps the current video.
        courseDetailFrom = intent.getStringExtra("course_detail_from");

        String tempPid = intent.getStringExtra("course_id");
        String tempMid = intent.getStringExtra("video_id");
        doPlay = intent.getBooleanExtra("do_play", true);

        if (StringUtils.isEmpty(tempPid) && !StringUtils.isEmpty(courseId)) {
            tempPid = courseId;
        }

        if (StringUtils.isEmpty(tempMid) && !StringUtils.isEmpty(videoId)) {
            tempMid = videoId;
        }

        // 播放一个新的课程,那就重新刷新
        if (!StringUtils.isEmpty(tempPid)) {
            // Three cases follow. A different course reloads everything, the same course with
            // another video reuses the loaded list, and the same video changes nothing. For
            // example, current A/1 with intent A/2 takes the middle case and sets videoId to 2.
            if (tempPid.equals(courseId)) {
                // 选择同一个课程的视频
                if (!StringUtils.isEmpty(tempMid) && !tempMid.equals(videoId)) {
                    // 选择同一个课程不同的课时
                    playerFragment.saveRecord();
                    playerFragment.releasePlayer();
                    videoId = tempMid;
                    Logger.debug("VDetail", "选择同一个课程不同的课时");

                    // Without a video list there is nothing to pick from, so the whole detail is
                    // fetched again.
                    if (detailBean == null || detailBean.getVideoList() == null) {
                        Logger.error("VDetail", "选择同一个课程不同的课时，这个课程没有课程的视频信息列表！");
                        requestDetailData();
                    } else {
                        // The subtitle panel is reset only when it is attached and the network is
                        // up. It gets an empty bundle when the current video has no subtitle list.
                        if (NetUtils.isNetworkAvailable(VopenApp.appContext) && isSubtitleAdded()) {
                            srtFragment.resetSubtitle();
                            if (currentVideo == null || currentVideo.getSubList() == null
                                    || currentVideo.getSubList().isEmpty()) {
                                srtFragment.setSubtitleBundle(null);
                            }
                        }
                        // haveCache=true reuses the existing detail and any cached ad items
                        // instead of requesting them again.
                        preparePlayback(true);
                        getInfoFragment().refreshInfo(true);
                        getDirFragment().refreshList(false);
                    }
                } else {
                    // 选择同一个课程的相同课时
                    Logger.debug("VDetail", "选择同一个课程的相同课时");
                }
            } else {
                // A new course needs new detail data. onPreExecute for that request clears
                // detailBean and currentVideo, and playback resumes when the response arrives.
                playerFragment.saveRecord();
                playerFragment.releasePlayer();
                courseId = tempPid;
                videoId = tempMid;
                Logger.debug("VDetail", "pid : " + courseId + "  mid : " + videoId);
                requestDetailData();
                if (isSubtitleAdded()) {
                    srtFragment.resetSubtitle();
                    if (currentVideo == null || currentVideo.getSubList() == null
                            || currentVideo.getSubList().isEmpty()) {
                        srtFragment.setSubtitleBundle(null);
                    }
                }
            }
        }
    }

    @Override
    public void updateSubtitleBundle(boolean softTypeface) {
        // With softTypeface the panel receives the player's two subtitle paths and names under the
        // same keys getSubtitleFragment uses; otherwise it receives a null bundle.
        if (isSubtitleAdded()) {
            if (softTypeface) {
                Bundle bundle = new Bundle();
                bundle.putString("path_ch", playerFragment.getSubtitlePath1());
                bundle.putString("path_en", playerFragment.getSubtitlePath2());
                bundle.putString("name_ch", playerFragment.getSubtitleName1());
                bundle.putString("name_en", playerFragment.getSubtitleName2());
                bundle.putParcelable("vedio_bean", currentVideo);

                srtFragment.setSubtitleBundle(bundle);
            } else {
                srtFragment.setSubtitleBundle(null);
            }
        }
    }

    /**
     * 内容请求
     */
    private void requestDetailData() {
        // Three requests go out together: course detail, end-of-play recommendations tied to
        // course, video and device uuid, and a course-view post. Only the detail response drives
        // playback.
        String url = String.format(ApiUrls.COURSE_DETAIL_URL, courseId);
        Logger.debug("VDetail", "Vdetail url : " + url);
        NetworkManager.getInstance().get(this, REQUEST_CODE_DETAIL, null, url);
        String advUrl = String.format(ApiUrls.END_RECOMMEND_URL, courseId, videoId, mApp.getUuid());
        NetworkManager.getInstance().get(this, REQUEST_CODE_END_RECMD, null, advUrl);
        NetworkManager.getInstance().post(this, REQUEST_CODE_MSG_FEEDBACK, null, ApiUrls.COURSE_VIEW_URL,
                mApp.buildRequestParams(courseId, videoId), null);
    }

    private void updateCurrentVideo() {
        // Logs the whole detail as JSON on every call.
        Logger.debug("VDetail", GsonHolder.getGson().toJson(detailBean));
        // 更新currentVideo;
        if (detailBean != null) {
            // getVideoList is assumed to be non-null here. The loop does not stop at a match, so
            // with duplicate mids the last one wins.
            for (VideoBean item : detailBean.getVideoList()) {
                if (item.getMid().equals(videoId)) {
                    currentVideo = item;
                }
            }
            // 没有找到指定视频，播放默认第一个
            if (currentVideo == null && detailBean.getVideoList().size() > 0) {
                currentVideo = detailBean.getVideoList().get(0);
            }
            // 同步本地存储状态
            if (currentVideo != null) {
                boolean have = currentVideo.isIsStore();
                // The stored flag is kept true if either the server data or the local download
                // database says the video is stored.
                currentVideo.setIsStore(have || DownloadDao.isVideoStored(this, currentVideo.getMid()));
            }
        }
    }

    /**
     * 准备播放视频，如果需要等待广告，则在广告回调后调用 startPlayback
     * 
     * @param haveCache 是否沿用已有的详情数据
     */
    private void preparePlayback(boolean haveCache) {
        updateCurrentVideo();
        if (currentVideo != null) {
            // Ad source 1 without cached detail fetches course ad info first, and networkCallBack
            // starts playback when that response arrives. With cached detail, source 1 falls
            // through to the last branch.
            if (currentVideo.getAdv() != null && currentVideo.getAdv().getAdvSource() == 1
                    && !haveCache) {
                Logger.debug("VDetail", "开始获取dj的广告信息");
                String advUrl = String.format(ApiUrls.COURSE_AD_URL, courseId);
                NetworkManager.getInstance().post(this, REQUEST_CODE_AD, null, advUrl, new HashMap<String, String>());

            } else if (currentVideo.getAdv() != null && currentVideo.getAdv().getAdvSource() == 10) {
                Logger.debug("VDetail", "开始获取北京的前后贴片广告");
                // Source 10 uses two ad slots, index 0 for the pre-roll and 1 for the post-roll.
                // The counters are reset so that both must report again before playback starts.
                adViews = new AdItem[2];
                postRollLoadCount = 0;
                preRollLoadCount = 0;

                // With cached detail the existing pre-roll item is reused at once. Playback starts
                // here only if the post-roll was also ready, which it cannot be yet because the
                // post-roll is handled below.
                if (preRollAd != null && haveCache) {
                    adViews[0] = preRollAd.getAdItem();
                    preRollLoadCount = 1;
                    if (preRollLoadCount == 1 && postRollLoadCount == 1) {
                        startPlayback(haveCache);
                    }
                } else {
                    if (preRollAd != null) {
                        preRollAd.release();
                    }

                    Map<String, String> args = new HashMap<String, String>();
                    args.put("category", currentVideo.getAdv().getAdvPreId());
                    args.put("location", "1");
                    preRollAd = AdManager.getInstance().createAd(args);
                    // Playback waits on this listener and the post-roll one. A second update from
                    // the same ad pushes its counter to 2, so it cannot start playback again.
                    preRollAd.setOnAdUpdateListener(new AdUpdateListener() {

                        @Override
                        public void onAdUpdate(Ad ad) {
                            adViews[0] = ad.getAdItem();
                            preRollLoadCount++;
                            Logger.debug("VDetail", "北京广告前贴片获取成功");
                            if (preRollLoadCount == 1 && postRollLoadCount == 1) {
                                startPlayback(haveCache);
                            }
                        }
                    });
                }

                // When both ads are cached, this check is the one that starts playback, because
                // the pre-roll count was already set to 1 above.
                if (postRollAd != null && haveCache) {
                    adViews[1] = postRollAd.getAdItem();
                    postRollLoadCount = 1;
                    if (preRollLoadCount == 1 && postRollLoadCount == 1) {
                        startPlayback(haveCache);
                    }
                } else {
                    if (postRollAd != null) {
                        postRollAd.release();
                    }

                    Map<String, String> args = new HashMap<String, String>();
                    args.put("category", currentVideo.getAdv().getAdvPosId());
                    args.put("location", "1");
                    postRollAd = AdManager.getInstance().createAd(args);
                    postRollAd.setOnAdUpdateListener(new AdUpdateListener() {
                        @Override
                        public void onAdUpdate(Ad ad) {
                            adViews[1] = ad.getAdItem();
                            postRollLoadCount++;
                            Logger.debug("VDetail", "北京广告后贴片获取成功");
                            if (preRollLoadCount == 1 && postRollLoadCount == 1) {
                                startPlayback(haveCache);
                            }
                        }
                    });
                }

            } else {
                // No ad source: ad state is cleared so the player does not show ads from the
                // previous video. Source 1 on a kept detail keeps the course ad info it fetched.
                adViews = null;
                if (!haveCache || currentVideo.getAdv() == null || currentVideo.getAdv().getAdvSource() != 1) {
                    courseAdInfo = null;
                }
                startPlayback(haveCache);
            }
            // Runs whenever a video was found, even while playback still waits for ad callbacks.
            onCurrentVideoChanged();
        }
    }

    @Override
    protected void startPlayback(boolean haveCache) {
        if (currentVideo != null) {
            Logger.debug("VDetail", "准备播放视频");
            // The ad arguments may be null: courseAdInfo when no course ad was fetched, and
            // adViews outside ad source 10.
            playerFragment.setOnlineVideo(currentVideo, courseAdInfo, adViews);
            if (doPlay) {
                playerFragment.playVideo();
            } else {
                playerFragment.showReadyPage();
            }
            // Each start sends a play post to the server; its response is not handled in
            // networkCallBack.
            NetworkManager.getInstance().post(VDetail.this, REQUEST_CODE_VERSION_MSG, null, ApiUrls.VIDEO_PLAY_URL,
                    mApp.buildRequestParams(courseId, videoId), null);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Logger.debug("VDetail", "onNewIntent");
        // Intents coming from a notification leave the player mode unchanged; all others switch it
        // back to video.
        if (!intent.getBooleanExtra("from_notification", false)) {
            playerFragment.switchToVideoMode();
        }
        fromNewIntent = true;
        // setIntent makes later getIntent calls, such as subscribe_id in recordPlayEnd and
        // from_push in onPause, read the new extras.
        setIntent(intent);
        handleIntent();
    }

    @Override
    public void onBackPressed() {
        // Back is handled in priority order: leave full screen first, then close the guide, then
        // pop an overlay or finish.
        if (isFullScreen) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (guideLayout.getVisibility() == View.VISIBLE) {
            hideGuide();
        } else {
            onBack();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1016 && resultCode == Activity.RESULT_OK) {

        } else if (requestCode == 100) {
            // A cancelled result for request 100 or 110 logs the user out and shows the
            // token-error tip.
            if (resultCode == Activity.RESULT_OK) {

            } else if (resultCode == Activity.RESULT_CANCELED) {
                Analytics.onEvent(VopenApp.appContext, "login_shutdown", null);
                mApp.logout();
                showTip(R.string.token_err);
            }
        } else if (requestCode == 110) {
            if (resultCode == Activity.RESULT_CANCELED) {
                Analytics.onEvent(VopenApp.appContext, "login_shutdown", null);
                mApp.logout();
                showTip(R.string.token_err);
            }
        }
        // Results are passed to the active share flow as well, whatever the request code.
        if (ShareManager.currentShare != null) {
            ShareManager.currentShare.onActivityResult(requestCode, resultCode, data);
        }

        // Request 1 returns a share message that getShareMsg exposes; shareMsg keeps its old value
        // when no data comes back.
        if (requestCode == 1) {
            if (data != null)
                shareMsg = data.getStringExtra("msg");
            Logger.debug("VDetail", "msg : " + shareMsg);
        }
    }

    @Override
    public void onBack(View v) {
        onBack();
    }

    private void onBack() {
        // An overlay fragment in R.id.content is popped first; the activity finishes only when
        // none is present.
        if (getSupportFragmentManager().findFragmentById(R.id.content) != null) {
            popBackStack();
        } else {
            Analytics.onEvent(this, "cdp_revert", null);
            finish();
        }
    }

    /**
     * 配置变化时关闭提示框，并切换全屏/竖屏布局
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // This callback runs only when the activity handles orientation changes itself, which the
        // full-screen switching below relies on instead of recreation.
        super.onConfigurationChanged(newConfig);
        Logger.debug("VDetail", "on configure change");
        if (getTipDialog() != null) {
            // A state-loss dismissal is used because the tip dialog may be open while the
            // configuration change is in progress.
            getTipDialog().dismissAllowingStateLoss();
        }
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            enterFullScreen();
            Logger.debug("VDetail", "configure change to landscape");
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            exitFullScreen();
            Logger.debug("VDetail", "configure change to portrait");
        }
    }

    /**
     * Read by onBackPressed, showGuide and onPreExecute to keep portrait-only behaviour out of
     * landscape.
     */
    private boolean isFullScreen;

    @SuppressLint("NewApi")
    private void enterFullScreen() {
        isFullScreen = true;
        // The player fills the parent, the window hides the status bar, and an open guide is
        // closed, which also resumes playback.
        playerFragment.getView().setLayoutParams(fullLayoutParams);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        playerFragment.setFullScreen(true, false);
        if (guideLayout.getVisibility() == View.VISIBLE) {
            hideGuide();
        }
        if (isSubtitleAdded()) {
            // Subtitle auto-scroll is turned off in full screen and turned back on by
            // exitFullScreen.
            srtFragment.disableAutoScroll();
        }
    }

    private void exitFullScreen() {
        if (isSubtitleAdded()) {
            srtFragment.enableAutoScroll();
        }
        this.isFullScreen = false;
        // Back in portrait, the player returns to whichever layout matches the toolbar state,
        // small when the toolbar is hidden.
        if (getInfoFragment().isToolbarHidden()) {
            showSmallScreen();
        } else {
            restoreNormalScreen();
        }

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The second argument tells the player whether it is returning in tiny mode.
        playerFragment.setFullScreen(false, getInfoFragment().isToolbarHidden());
    }

    public void restoreNormalScreen() {
        playerFragment.getView().setLayoutParams(normalLayoutParams);
        playerFragment.setTinyMode(false);
    }

    /**
     * Reapplies the corner-window params captured in initListeners and switches the player into
     * tiny mode.
     */
    public void showSmallScreen() {
        Analytics.onEvent(VopenApp.appContext, "cdp_smallScreenPlay", null);
        playerFragment.getView().setLayoutParams(smallLayoutParams);
        playerFragment.setTinyMode(true);
    }

    /**
     * The toolbar is shown again because both the toolbar listener and exitFullScreen choose the
     * small layout while it is hidden.
     */
    public void cancelSmallScreen() {
        Analytics.onEvent(VopenApp.appContext, "cdp_smallScreenPlay_Cancel", null);
        restoreNormalScreen();
        getInfoFragment().setToolbarHidden(false);
        getInfoFragment().lockToolbar();
    }

    /**
     * Handler message codes. 0 requests portrait, 1 re-enables the rotation listener, and 2 and 3
     * request reverse and normal landscape; the literal 4 drives subtitle refreshes.
     */
    private static final int PLAYER_ENABLE = 0;
    private static final int PORTRAIT = 1;
    private static final int REVERSE_LANDSCAPE = 2;
    private static final int LANDSCAPE = 3;

    /**
     * Built on the main thread during construction, so handleMessage runs there and may change
     * orientation and fragments.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case PLAYER_ENABLE:
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    break;
                case REVERSE_LANDSCAPE:
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                    break;
                case LANDSCAPE:
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    break;
                case PORTRAIT:
                    if (orientationListener != null)
                        orientationListener.enable();
                    break;
                case 4:
                    // Clearing other queued 4 messages keeps a single refresh chain, repeated
                    // every 60000 ms while the subtitle panel is showing.
                    VDetail.this.handler.removeMessages(4);
                    if (isSubtitleShowing()) {
                        srtFragment.refreshSubtitle();
                        VDetail.this.handler.sendEmptyMessageDelayed(4, 60000);
                    }
                    break;
            }
        }
    };

    private final void initOrientationListener() {
        orientationListener = new OrientationEventListener(this) {

            @Override
            public void onOrientationChanged(int orientation) {
                // Rotation is ignored while the screen is locked or while the player is in the
                // corner window, that is when the toolbar is hidden.
                if (playerFragment != null && !playerFragment.isScreenLocked() && !getInfoFragment().isToolbarHidden()) {
                    Logger.debug("rotation", "rotation : " + orientation);

                    // Angles within 30 degrees of 0 map to portrait, 60 to 120 to reverse
                    // landscape, and 240 to 300 to landscape. Values in between, and -1 for a flat
                    // device, change nothing. For example, 90 requests reverse landscape.
                    if (orientation >= 0 && orientation <= 30 || orientation >= 330) {
                        // After a match the listener is disabled and re-enabled 3000 ms later by
                        // message 1, so one turn of the device produces a single orientation
                        // request.
                        disable();
                        handler.sendEmptyMessage(PLAYER_ENABLE);
                        handler.sendEmptyMessageDelayed(PORTRAIT, 3000);
                    } else if (orientation >= 60 && orientation <= 120) {
                        disable();
                        handler.sendEmptyMessage(REVERSE_LANDSCAPE);
                        handler.sendEmptyMessageDelayed(PORTRAIT, 3000);
                    } else if (orientation >= 240 && orientation <= 300) {
                        disable();
                        handler.sendEmptyMessage(LANDSCAPE);
                        handler.sendEmptyMessageDelayed(PORTRAIT, 3000);
                    }
                }
            }
        };
        orientationListener.enable();
    }

    @Override
    public void startRefreshTimer() {
        // Schedules refreshes at 1000 and 2000 ms. When the first runs it removes the second, and
        // it posts the next at 60000 ms only if the subtitle panel is showing.
        handler.removeMessages(4);
        handler.sendEmptyMessageDelayed(4, 1000);
        handler.sendEmptyMessageDelayed(4, 2000);
    }

    @Override
    public boolean hasToolbar() {
        return false;
    }

    @Override
    public boolean isLightStatusBar() {
        return false;
    }

    public void showDirectory() {
        addFragment(getDirFragment());
    }

    public void showComments() {
        // Comments open through the same animated commit as the other overlays, since addFragment
        // also animates.
        addFragmentAnimated(getCommentFragment(), true);
    }

    public void showDownloadSelector() {
        // Catches an IllegalStateException raised while preparing or committing the download
        // fragment, so the tap is dropped instead of crashing.
        try {
            addFragment(getDownloadFragment());
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    public void showFeedBack() {
        // Adding is skipped while the fragment is attached, so repeated report taps do not stack
        // copies.
        if (!getFeedBackFragment().isAdded())
            addFragment(getFeedBackFragment());
    }

    public void showSubtitle() {
        // getSubtitleFragment returns null when the player has no subtitle paths, and then nothing
        // opens.
        if (getSubtitleFragment() != null && !getSubtitleFragment().isAdded()) {
            addFragment(getSubtitleFragment());
        }
    }

    private void addFragment(Fragment fragment) {
        commitFragment(R.id.content, fragment, true);
    }

    private void addFragmentAnimated(Fragment fragment, boolean animate) {
        commitFragment(R.id.content, fragment, animate);
    }

    private void commitFragment(int layoutId, Fragment fragment, boolean animate) {
        // Null or already-attached fragments are ignored. Every commit goes onto the back stack,
        // which popBackStack and onBack rely on to remove overlays.
        if (fragment != null && !fragment.isAdded()) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            if (animate) {
                // With animation, overlays slide in from the bottom on enter and slide out to the
                // bottom when popped.
                fragmentTransaction.setCustomAnimations(R.anim.slide_in_from_bottom, R.anim.none_anim, R.anim.none_anim,
                        R.anim.slide_out_to_bottom);
            }
            fragmentTransaction.a(layoutId, fragment);
            fragmentTransaction.addToBackStack((String) null);
            fragmentTransaction.c();
        }
    }

    public void popBackStack() {
        // 两次出栈间隔至少 500ms
        try {
            long nowBackTime = System.currentTimeMillis();
            // Pops closer together than 500 ms are dropped. For example, a back at 1000 ms
            // followed by one at 1300 ms pops only once. Nothing is popped while finishing or
            // destroyed, and any exception is swallowed.
            if (nowBackTime - lastBackTime > 500) {
                if (!isFinishing() && !isDestroyed()) {
                    lastBackTime = nowBackTime;
                    getSupportFragmentManager().c();
                }
            }
        } catch (Exception e) {
        }
    }

    private DirNormalFragment getDirFragment() {
        if (dirFragment == null) {
            dirFragment = new DirNormalFragment();
        }
        return dirFragment;
    }

    private SelectDownloadFrag getDownloadFragment() {
        if (downloadFragment == null) {
            downloadFragment = new SelectDownloadFrag();
        }
        // The arguments are replaced on every call, so the download list always sees the current
        // detailBean, which may be null while it loads.
        if (downloadFragment != null) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("course", detailBean);
            downloadFragment.setArguments(bundle);
        }
        return downloadFragment;
    }

    private InfoFragment getInfoFragment() {
        if (infoFragment == null) {
            infoFragment = new InfoFragment();
        }

        return infoFragment;
    }

    private CmtVDetailFragment getCommentFragment() {
        if (commentFragment == null) {
            commentFragment = new CmtVDetailFragment();
        }

        // New arguments are set only while the fragment is not visible. The comment id comes from
        // currentVideo, so a video must be selected before comments open.
        if (!commentFragment.isVisible()) {
            Bundle b = new Bundle();
            b.putString("tag_comment_id", getVideoBean().getCommentId());
            b.putString("tag_borad_id", "video_bbs");
            b.putInt("tag_from", 101);
            commentFragment.setArguments(b);
        }

        return commentFragment;
    }

    private FeedBackFragment getFeedBackFragment() {
        if (feedBackFragment == null) {
            feedBackFragment = new FeedBackFragment();
        }

        return feedBackFragment;
    }

    private SRTScrollFragment getSubtitleFragment() {
        SRTScrollFragment frag;
        // A visible panel is reused. Otherwise an attached but hidden one is popped, and a fresh
        // panel is built from the player's current subtitle paths.
        if (isSubtitleShowing()) {
            frag = srtFragment;
        } else {
            if (isSubtitleAdded()) {
                popBackStack();
            }

            String subtitle1 = playerFragment.getSubtitlePath1();
            String subtitle2 = playerFragment.getSubtitlePath2();

            // Both paths empty means there is no subtitle to show, so null is returned.
            if (TextUtils.isEmpty(subtitle1) && TextUtils.isEmpty(subtitle2)) {
                frag = null;
            } else {
                srtFragment = new SRTScrollFragment();
                Bundle bundle = new Bundle();
                bundle.putString("path_ch", subtitle1);
                bundle.putString("path_en", subtitle2);
                bundle.putString("name_ch", playerFragment.getSubtitleName1());
                bundle.putString("name_en", playerFragment.getSubtitleName2());
                bundle.putParcelable("vedio_bean", currentVideo);
                srtFragment.setArguments(bundle);
                frag = srtFragment;
            }
        }
        return frag;
    }

    public static void launch(Context context, String plid) {
        // Default arguments: no video id, so the course's matching or first video plays, autoplay
        // on, no source tag and subscribe_id -1.
        launch(context, plid, "", true);
    }

    public static void launch(Context context, String plid, String mid) {
        launch(context, plid, mid, true);
    }

    public static void launch(Context context, String plid, String mid, boolean doPlay) {
        launch(context, plid, mid, doPlay, "", -1);
    }

    public static void launch(Context context, String plid, String mid, boolean doPlay, String course_detail_from, int subscribe_id) {
        Intent intent = new Intent(context, VDetail.class);
        intent.putExtra("course_id", plid);
        if (!StringUtils.isEmpty(mid)) {
            intent.putExtra("video_id", mid);
        }
        if (!StringUtils.isEmpty(course_detail_from)) {
            intent.putExtra("course_detail_from", course_detail_from);
        }
        intent.putExtra("do_play", doPlay);
        intent.putExtra("subscribe_id", subscribe_id);
        // NEW_TASK allows launching from a non-activity context. SINGLE_TOP with CLEAR_TOP reuses
        // an existing instance, which then receives the intent in onNewIntent.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    private void playNextVideo() {
        VideoBean nextVideoBean = getNextVideo();
        if (nextVideoBean != null) {
            // The next video arrives through onNewIntent and handleIntent, which takes the
            // same-course, different-video branch when the course id matches.
            VDetail.launch(VDetail.this, nextVideoBean.getPid(), nextVideoBean.getMid());
        }
    }

    // 显示引导层
    private void showGuide() {
        // Shown only once according to AppSettings and never in full screen. Playback is suspended
        // until hideGuide resumes it.
        if (AppSettings.shouldShowDetailGuide(this) && !isFullScreen) {
            guideLayout.setVisibility(View.VISIBLE);
            playerFragment.suspendPlayback();
            AppSettings.setDetailGuideShown(this);
        }
    }

    private void hideGuide() {
        guideLayout.setVisibility(View.GONE);
        playerFragment.resumeFromSuspend();
    }

    @Override
    public void onPreExecute(int requestCode) {
        switch (requestCode) {
        case REQUEST_CODE_DETAIL:
            // Starting a detail request clears the old course, returns the player to normal size
            // in portrait, shows loading states and pops any open overlay.
            currentVideo = null;
            detailBean = null;
            if (!isFullScreen) {
                restoreNormalScreen();
            }
            getInfoFragment().showLoading();
            playerFragment.showLoadingPage();
            if (getSupportFragmentManager().findFragmentById(R.id.content) != null) {
                popBackStack();
            }
        default:
            break;
        }
    }

    @Override
    public void onCancelled(int requestCode) {
    }

    @Override
    public void networkCallBack(int requestCode, Bundle inParam, NetResponse param) {
        switch (requestCode) {
        case REQUEST_CODE_AD:
            // Playback starts whether the ad request succeeds or fails; on failure the player
            // receives whatever courseAdInfo holds.
            switch (param.code) {
            case 200:
                courseAdInfo = param.parseData(CourseAdInfo.class);
                VDetail.this.startPlayback(false);
                if (courseAdInfo != null) {
                    Logger.debug("VDetail", "请求广告成功" + courseAdInfo.midWeight);
                }
                break;
            default:
                VDetail.this.startPlayback(false);
                Logger.debug("VDetail", "get 请求广告 err");
                break;
            }
            break;
        case REQUEST_CODE_DETAIL:
            // 视频详情
            switch (param.code) {
            case 200:
                Logger.debug("VDetail", "get detailbean su");
                detailBean = param.parseData(DetailBean.class);
                onDetailLoaded(detailBean);
                getInfoFragment().hideLoading();
                break;
            case 404:
                ToastUtil.showToast(R.string.detail_no_data);
                // A 404 shows a toast and finishes the activity after 2000 ms, giving the toast
                // time to appear.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        VDetail.this.finish();
                    }
                }, 2000);
                break;
            default:
                Logger.debug("VDetail", "get detailbean err");
                ToastUtil.showToast("加载详情失败");
                getInfoFragment().showLoadError();
                playerFragment.showLoadError();
                break;
            }
            break;
        case REQUEST_CODE_END_RECMD:
            switch (param.code) {
            case 200:
                // The list is kept for getEndRecommends; a failed request leaves the earlier list,
                // or null, in place.
                endRecommends = param.parseData(new TypeToken<List<EndRecmdBean>>() {}.getType());
                break;

            default:
                break;
            }
        default:
            break;
        }
    }

    private void onDetailLoaded(DetailBean detail) {
        if (detail != null) {
            // The raw detail is saved to the database before playback is prepared.
            saveDetailToDb(detail);
            detailBean = detail;
            preparePlayback(false);
            // The info panel is refreshed only when a video was found in the list.
            if (currentVideo != null) {
                getInfoFragment().refreshInfo(false);
            }

            // 显示引导层
            showGuide();
            Logger.debug("VDetail", "" + detailBean.isStore);
            if (detailBean != null) {
                // As with videos, the course's stored flag becomes true if the local database
                // records it as stored.
                detailBean.isStore = detailBean.isStore || DownloadDao.isCourseStored(VDetail.this, detailBean.plid);
            }
        }
    }

    private void saveDetailToDb(final DetailBean detail) {
        // Serializes the detail to JSON on a plain background thread, keyed by the course plid, so
        // the database write stays off the main thread.
        new Thread() {
            @Override
            public void run() {
                DownloadDao.saveDetail(AppContext.getContext(), detail.getPlid(), GsonHolder.getGson().toJson(detail));
            }
        }.start();
    }

    @Override
    public DetailBean getDetailBean() {
        return detailBean;
    }

    @Override
    public VideoBean getVideoBean() {
        return currentVideo;
    }

    @Override
    public void reloadDetail() {
        requestDetailData();
    }

    @Override
    public void showMobileDataTip() {
        SnackbarHelper.show(this, R.string.play_2g, R.id.root_layout);
    }

    public List<EndRecmdBean> getEndRecommends() {
        return endRecommends;
    }

    public void refreshPlayer() {
        if (playerFragment != null)
            playerFragment.onReplayClick();
    }

    private List<EndRecmdBean> endRecommends = null;

    private String shareMsg = "";

    /**
     * 播放开始时间
     */
    private long playStartTime = -1;

    public String getShareMsg() {
        return shareMsg;
    }

    public int getPlayPosition() {
        // Returns 0 when no player is attached.
        return playerFragment == null ? 0 : playerFragment.getCurrentPosition();
    }

    public void setRelatedSubscribe(RelatedSubscribeBean relatedSubscribe) {
        this.relatedSubscribe = relatedSubscribe;
    }

    public RelatedSubscribeBean getRelatedSubscribe() {
        return relatedSubscribe;
    }

    /**
     * 上报播放信息，type 为日志类型
     */
    public void reportPlayStats(final String type) {
        // Builds the report on a background thread because it may open a network connection to the
        // video URL. The post is sent from that thread whether or not header lookup succeeds.
        new Thread() {
            @Override
            public void run() {
                super.run();

                Map<String, String> params = new HashMap<String, String>();
                String model = ScreenUtils.getDeviceModel();
                if (TextUtils.isEmpty(model))
                    model = "未知机型";
                params.put("type", type);
                params.put("mobileVersion", model);

                // networkType is "1" on Wi-Fi and "2" otherwise; mobnetSwitch uses the same 1/2
                // encoding for the mobile-data setting.
                if (NetUtils.isWifi(VDetail.this)) {
                    params.put("networkType", "1");
                } else {
                    params.put("networkType", "2");
                }

                if (AppSettings.isMobileNetSwitchOn(VDetail.this)) {
                    params.put("mobnetSwitch", "1");
                } else {
                    params.put("mobnetSwitch", "2");
                }

                params.put("dns", ScreenUtils.getDns());

                params.put("mid", videoId);
                params.put("plid", courseId);
                String url = playerFragment.getCurrentVideoUrl();
                params.put("url", url);
                params.put("lastPlayPointTime", String.valueOf(playerFragment.getCurrentPosition()));

                // 是否走调度
                if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
                    try {
                        URL obj = new URL(url);
                        URLConnection conn = HttpInstrumentation.openConnection(obj);
                        Map<String, List<String>> headerFields = conn.getHeaderFields();
                        if (conn instanceof HttpURLConnection) {
                            ((HttpURLConnection) conn).disconnect();
                        }

                        String via = "";
                        String contentLength = "";
                        for (Map.Entry<String, List<String>> entry : headerFields.entrySet()) {
                            // Header names are matched case-sensitively. Each value list prints as
                            // "[...]", for example "[1.1 cache]".
                            if (entry.getKey() != null && entry.getKey().equals("Via")) {
                                via = entry.getValue().toString();
                            }
                            if (entry.getKey() != null && entry.getKey().equals("Content-Length")) {
                                contentLength = entry.getValue().toString();
                            }
                        }

                        String extInfo = "";
                        if (!TextUtils.isEmpty(via)) {
                            // substring removes the list brackets. For example, Via "[1.1 cache]"
                            // with no Content-Length yields {"Via":"1.1
                            // cache","Content-Length":"(null)","ip":"..."}.
                            extInfo = extInfo + "{" + "\"Via" + "\":" + "\"" + via.substring(1, via.length() - 1) + "\",";
                        } else {
                            extInfo = extInfo + "{" + "\"Via" + "\":" + "\"" + "(null)" + "\",";
                        }
                        if (!TextUtils.isEmpty(contentLength)) {
                            extInfo = extInfo + "\"Content-Length\":" + "\""
                                    + contentLength.substring(1, contentLength.length() - 1) + "\",";
                        } else {
                            extInfo = extInfo + "\"Content-Length\":" + "\"" + "(null)" + "\",";
                        }
                        extInfo = extInfo + "\"ip\":" + "\"" + ScreenUtils.getHostIp(playerFragment.getCurrentVideoUrl()) + "\"}";
                        params.put("extInfo", extInfo);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                NetworkManager.getInstance().post(VDetail.this, REQUEST_CODE_PLAY_REPORT, null, ApiUrls.PLAY_REPORT_URL, params, null);
            }
        }.start();
    }

    @Override
    public void initStatusBar() {
        // do nothing
    }

    public void recordPlayStart() {
        // Uses uptime rather than wall-clock time, so clock changes do not skew the measured
        // duration.
        playStartTime = SystemClock.uptimeMillis();
    }

    public void recordPlayEnd() {
        // Nothing is reported until a play has started, since the start time begins at -1.
        if (playStartTime > 0) {
            long playDuration = SystemClock.uptimeMillis() - playStartTime;
            // The duration is truncated to whole seconds. For example, a start at 100000 and an
            // end at 165500 reports 65.
            StatsReporter.reportVideoPlay(courseId, videoId, (int) (playDuration / 1000), getIntent().getIntExtra("subscribe_id", 0));
        }
    }
}
