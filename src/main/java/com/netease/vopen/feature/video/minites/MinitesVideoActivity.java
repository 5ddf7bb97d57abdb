/*
 * Plays the videos of a study plan's content list and keeps the plan state around playback in step
 * with it. onCreate reads the plan and content ids, puts the info fragment under a player
 * fragment, and calls loadData. loadData rebuilds the map of downloaded videos, then either asks
 * the server for the content list or, when the user is not logged in, reads a saved plan detail
 * from the database. Both paths set contentList, point downloaded entries at local files and end
 * in refreshContentState, which finds the entry whose id equals cid and passes it to the player
 * and the study timer. The player fragment, info fragment, catalog dialog and comment fragments
 * read this shared state back through the controller methods, and choosing another entry goes back
 * through start with a new content id.
 */
package com.netease.vopen.feature.video.minites;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.reflect.TypeToken;
import com.netease.vopen.R;
import com.netease.vopen.app.VopenApplicationLike;
import com.netease.vopen.api.stats.StatisticsApi.StatType;
import com.netease.vopen.beans.ShareBean;
import com.netease.vopen.common.BasePermissionActivity;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.constant.ShareType;
import com.netease.vopen.core.log.UiLog;
import com.netease.vopen.cache.AppCache;
import com.netease.vopen.db.DbUtils;
import com.netease.vopen.db.DownloadDatabase;
import com.netease.vopen.events.PlanEvent;
import com.netease.vopen.feature.login.manager.LoginListener;
import com.netease.vopen.feature.login.manager.LoginManager;
import com.netease.vopen.feature.login.helper.LoginHelper;
import com.netease.vopen.feature.newcmt.beans.CmtNumBean;
import com.netease.vopen.feature.newcmt.beans.CmtType;
import com.netease.vopen.feature.newcmt.ui.FreeMediaCmtDtlFragment;
import com.netease.vopen.feature.newcmt.ui.FreeMediaHotCmtFragment;
import com.netease.vopen.feature.newplan.ui.vh.PlanTimeBarVH;
import com.netease.vopen.feature.newplan.wminutes.PlanDownloader;
import com.netease.vopen.feature.newplan.wminutes.PlanStudyTimer;
import com.netease.vopen.feature.newplan.wminutes.beans.PlanContentBean;
import com.netease.vopen.feature.newplan.wminutes.beans.PlanDetailBean;
import com.netease.vopen.feature.newplan.wminutes.ui.PlanContentDirDialog;
import com.netease.vopen.feature.newplan.wminutes.ui.content.catalog.DirectoryIdHolder;
import com.netease.vopen.feature.newplan.wminutes.ui.plan.PlanDetailRequester;
import com.netease.vopen.feature.newplan.wminutes.ui.share.card.ShareCardHolder;
import com.netease.vopen.feature.newplan.wminutes.ui.share.card.ShareUnlockManager;
import com.netease.vopen.feature.video.VideoCallback;
import com.netease.vopen.feature.video.minites.videoinfo.MntsVideoInfoFragment;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.net.GsonHolder;
import com.netease.vopen.player.PlayerErrorType;
import com.netease.vopen.player.ne.OnFullScreenListener;
import com.netease.vopen.share.ShareHelper;
import com.netease.vopen.share.channel.ShareChannelRegistry;
import com.netease.vopen.util.MultiWindowChecker;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.device.DeviceUtil;
import com.netease.vopen.util.dialog.DialogTool;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.SUBPAGEBean;
import com.netease.vopen.util.image.ImageUtils;
import com.netease.vopen.util.net.NetworkUtil2;
import com.netease.vopen.util.stat.OpenEventRecorder;
import com.netease.vopen.util.storage.FileUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MinitesVideoActivity extends BasePermissionActivity implements LoginListener, VideoCallback, MinitesPlanController, NetworkCallback {

    public static String TAG = "MinitesVideoActivity";
    public static final String KEY_PLAN_ID = "key_plan_id";
    public static final String KEY_CONTENT_ID = "key_content_id";
    public static final int REQUEST_CODE_GET_DETAIL = 1;

    /**
     * Content id of the entry to play. It is read from the intent in onCreate and onNewIntent, and
     * it is matched against each entry's content id in findCurrentContent.
     */
    public int cid;
    public int planId;

    private RelativeLayout playerContainer;
    private MinitesVideoFragment videoFragment;
    private MntsVideoInfoFragment videoInfoFragment;

    private RelativeLayout.LayoutParams portraitLayoutParams = null;
    private RelativeLayout.LayoutParams landscapeLayoutParams = null;
    private boolean isFullScreen = false;
    /**
     * Entries shown and played. After a server load this is the full list. After a cached load
     * only entries with a downloaded video are kept, so it can be shorter than contentCount.
     */
    private List<PlanContentBean> contentList = null;
    private PlanContentBean currentContent = null;
    /**
     * Downloaded videos of the current plan, keyed "<planId>_<pNumber>". updateCachedVideo
     * rebuilds the map and the isVideoCached and getVideoCachePath lookups read it. The map is
     * synchronized so a single get or put is atomic.
     */
    private Map<String, DownloadDatabase.DownloadInfo> cachedVideos = Collections.synchronizedMap(new HashMap<String, DownloadDatabase.DownloadInfo>());

    private ShareHelper shareManager;
    private TextView planStateText;
    private View downloadIcon;
    private View completeHint;
    private TranslateAnimation slideInAnimation;
    private TranslateAnimation slideOutAnimation;
    private PlanDownloader downloadManager;
    protected ViewStub shareViewStub;
    ShareCardHolder shareHelper;
    /**
     * Keeps the directory being shared for unlocking. It is unregistered in onDestroy.
     */
    ShareUnlockManager directoryPresenter = new ShareUnlockManager();
    private PlanDetailBean planDetail;
    /**
     * Size of the list before the cached-load filtering, so offline it still counts entries whose
     * video was never downloaded.
     */
    private int contentCount;
    /**
     * Set on every onResume. getDu measures from it, so the reported duration covers only the span
     * since the most recent resume.
     */
    private long startTime;

    FreeMediaHotCmtFragment hotCmtFragment;
    private FreeMediaCmtDtlFragment cmtDetailFragment;

    private PlanDetailRequester planPresenter;

    /**
     * Any message posted here hides the completion hint by sliding it out. refreshContentState and
     * onClose remove pending what=0 messages first, so only the latest 5-second timer fires.
     */
    private Handler hintHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            completeHint.startAnimation(slideOutAnimation);
            completeHint.setVisibility(View.GONE);
        }
    };

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a Context that is not an Activity start this screen. The content
     * id and plan id travel as int extras, which read as 0 when they are absent.
     */
    public static void start(Context context, int planId, int cid) {
        Intent i = new Intent(context, MinitesVideoActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra(KEY_CONTENT_ID, cid);
        i.putExtra(KEY_PLAN_ID, planId);
        context.startActivity(i);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both ids must be read before initViews and loadData, because getVideoInfoFragment builds
        // its fragment from cid and loadData builds its URL and cache keys from cid and planId.
        cid = getIntent().getIntExtra(KEY_CONTENT_ID, 0);
        planId = getIntent().getIntExtra(KEY_PLAN_ID, 0);
        setContentView(R.layout.mnts_video_layout);
        initViews();
        loadData();
        LoginManager.getInstance().addListener(this);
        // The downloader is bound to the planId read above, and onDestroy unregisters it, so a
        // later change of plan in onNewIntent does not rebind it.
        downloadManager = new PlanDownloader(this, planId);
        downloadManager.register();
    }

    @Override
    protected void onResume() {
        super.onResume();
        startTime = System.currentTimeMillis();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        directoryPresenter.unregister();
        downloadManager.unregister();
        // Teardown stops the shared study timer, removes the login listener and posts two plan
        // events so other screens can refresh study time and plan progress. It then reports time
        // on screen.
        PlanStudyTimer.getInstance().stopTiming();
        LoginManager.getInstance().removeListener(this);
        EventBus.getDefault().post(new PlanEvent(PlanEvent.PlanEventType.STUDY_TIME_CHANGED_EVENT, null));
        EventBus.getDefault().post(new com.netease.vopen.feature.newplan.event.PlanEvent(com.netease.vopen.feature.newplan.event.PlanEvent.PlanEventType.PLAN_STUDY_EVENT, ""));
        doSUBPAGEEvent(getDu());
    }

    @Override
    protected boolean enableGray() {
        return false;
    }

    @Override
    public boolean hasToolbar() {
        return false;
    }
    @Override
    public void initStatusBar() {

    }

    @Override
    public void login(String username, String userAvator, int userId, Bundle extras) {
    }

    @Override
    public void logout() {
    }
    public void doSUBPAGEEvent(long du) {
        SUBPAGEBean subpageBean = new SUBPAGEBean();
        subpageBean.column = "一万分钟计划";
        subpageBean.tag = "计划视频详情页";
        GalaxyReporter.reportSubpage(subpageBean, du);
    }
    /**
     * Milliseconds since the last onResume. For example, a resume at 10,000 ms and a call at
     * 70,000 ms give 60,000.
     */
    public long getDu() {
        return System.currentTimeMillis() - startTime;
    }
    public PlanDownloader getVideoDownloadManager() {
        return downloadManager;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // In multi-window mode an orientation change does not switch the player between
        // full-screen and inline layouts.
        if (MultiWindowChecker.isInMultiWindow()) {
            return;
        }
        if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            enterLandscape();
            UiLog.logInfo(TAG, "configure change to landscape");
        } else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            enterPortrait();
            UiLog.logInfo(TAG, "configure change to portrait");
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        UiLog.logInfo(TAG, "onNewIntent");
        setIntent(intent);
        cid = getIntent().getIntExtra(KEY_CONTENT_ID, 0);
        int pid = getIntent().getIntExtra(KEY_PLAN_ID, 0);
        // With the same plan the loaded list is reused and only the current entry is chosen again
        // from the new cid. A different plan needs a full reload, because the cache keys and list
        // belong to the old plan.
        if (pid == planId) {
            refreshContentState();
        } else {
            planId = pid;
            loadData();
        }
    }

    /**
     * Switches the player to full screen. isFullScreen tells onBackPressed to leave landscape
     * instead of leaving the screen.
     */
    private void enterLandscape() {
        playerContainer.setLayoutParams(landscapeLayoutParams);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        videoFragment.onEnterFullScreen();
        isFullScreen = true;
    }

    private void enterPortrait() {
        playerContainer.setLayoutParams(portraitLayoutParams);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        videoFragment.onExitFullScreen();
        isFullScreen = false;
    }

    /**
     * The commit runs at once and tolerates lost state. Any exception is dropped, so the player
     * slot can stay empty without an error being shown.
     */
    private void replacePlayerFragment(Fragment frag) {
        try{
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.player_content, frag).commitNowAllowingStateLoss();
        }catch (Exception e){

        }

    }

    private void initViews() {
        playerContainer = (RelativeLayout) findViewById(R.id.player_content);
        // The info fragment goes into content_layout through addFragmentToLayout, so it sits on
        // the back stack as well. handleBackStack compares the top fragment against it.
        addFragmentToLayout(R.id.content_layout, getVideoInfoFragment(), false);

        videoFragment = new MinitesVideoFragment();
        videoFragment.setPlanController(this);
        int screenWidth = DeviceUtil.getDisplayWidth(this);
        // 16:9 player in portrait: 0.5625 = 9/16. For example, a width of 1080 gives 607 after
        // truncation. Landscape uses MATCH_PARENT both ways.
        int screenHeight = (int) (screenWidth * 0.5625F);
        portraitLayoutParams = new RelativeLayout.LayoutParams(screenWidth, screenHeight);
        landscapeLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        // A separate params object with the same size as the portrait params gives the initial
        // inline layout.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth, screenHeight);
        playerContainer.setLayoutParams(params);

        // These callbacks only ask for a new orientation and refresh the subtitles. The layout
        // itself changes in onConfigurationChanged when the orientation change arrives.
        videoFragment.setFullScreenListener(new OnFullScreenListener() {
            @Override
            public void onFullScreen() {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                videoFragment.refreshSubtitles(true);
            }

            @Override
            public void onExitFullScreen() {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                videoFragment.refreshSubtitles(false);
            }
        });
        replacePlayerFragment(videoFragment);
        downloadIcon = findViewById(R.id.icon_download);
        planStateText = (TextView) findViewById(R.id.tv_plan_state);
        View completeTips = findViewById(R.id.plan_content_complete_hint);
        completeHint = completeTips;
        // The slide-in starts one own height above the view and moves down to its place. The
        // slide-out moves up two heights, so the hint leaves the top edge fully.
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0);
        slideInAnimation = (TranslateAnimation) animation;
        slideInAnimation.setDuration(300);
        Animation aniOut = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -2);
        slideOutAnimation = (TranslateAnimation) aniOut;
        slideOutAnimation.setDuration(500);
        shareViewStub = (ViewStub) findViewById(R.id.wminutes_share_view_stub);
        // The download icon opens the catalog dialog and records a click event.
        downloadIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                showDirFragment();
                OpenEventRecorder.trackEvent(MinitesVideoActivity.this, "pvd_download", null);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to the info fragment, which requests them on this activity's
        // behalf.
        videoInfoFragment.onActivityResult(requestCode, resultCode, data);
    }

    public void loadData() {
        // The downloaded-video map is rebuilt first, because both the server callback and
        // loadCachedData use it to choose local paths and, offline, to decide which entries
        // remain.
        updateCachedVideo(getKeyPlanId());
        if (!LoginHelper.isLoggedIn()) {
            loadCachedData();
            return;
        }
        String url = String.format(ApiEndpoints.planContentDetailUrl, cid);
        UiLog.logInfo(TAG, "FETCH ONLINE DATA: " + url);
        NetworkManager.getInstance().request(this, REQUEST_CODE_GET_DETAIL, null, url);
    }

    /**
     * Reload handler for the player's error view. For an entry whose lockStatus is not 1 it opens
     * the share card instead of reloading.
     */
    public void retry(View view) {
        if (currentContent != null && currentContent.lockStatus != 1) {
            // 当前内容已锁定，直接显示分享页面
            onShareClick();
            return;
        }
        videoFragment.showLoading();
        loadData();
    }
    @Override
    public void onBackPressed() {
        // In full screen, Back only requests portrait. The layout then returns through
        // onConfigurationChanged.
        if (isFullScreen) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            videoFragment.refreshSubtitles(false);
        } else {
            // Fragments stacked above the info fragment, such as the comment pages, are popped
            // before the screen closes.
            if (handleBackStack()) {
                return;
            }
            if (LoginHelper.isLoggedIn()) {
                // Logged-in users may get the today-done screen before this one finishes.
                PlanTimeBarVH.startTodayDoneIfNeeded(this);
            }
            finish();
        }
    }
    @Override
    public void networkCallBack(int taskId, Bundle requestParams, NetResponse response) {
        if (taskId == REQUEST_CODE_GET_DETAIL) {
            if (response.code == 200) {
                // The server returns the whole content list of the plan as JSON. An empty or
                // missing list ends the screen with a toast.
                contentList = (List<PlanContentBean>) response.parseData(new TypeToken<List<PlanContentBean>>() {
                }.getType());
                if (contentList == null || contentList.isEmpty()) {
                    ToastUtil.showShortToast(R.string.detail_no_data);
                    finish();
                    return;
                }
                contentCount = contentList.size();
                // allContents keeps an unfiltered copy. loadPlanDetail later saves it with the
                // plan detail for offline use.
                allContents.clear();
                allContents.addAll(contentList);
                String planId = getKeyPlanId();
                // Entries that are downloaded have their media URL replaced by the local file
                // path, so playback reads the file instead of streaming. Entries without mediaInfo
                // are left as they are.
                for (PlanContentBean planContentBean : contentList) {
                    if (planContentBean.mediaInfo != null && isVideoCached(planId, planContentBean.getPNumber())) {
                        planContentBean.mediaInfo.mediaUrl = getVideoCachePath(planId, planContentBean.getPNumber());
                    }
                }
                if (contentList.isEmpty()) {
                    ToastUtil.showShortToast(R.string.plan_no_data);
                    finish();
                    return;
                }

                // The countdown comes from the first entry's remainDuration. A value of 0 or less
                // marks today's plan as done in AppCache, and anything higher clears that mark.
                PlanStudyTimer.getInstance().setCountdown(contentList.get(0).remainDuration);
                PlanStudyTimer.getInstance().setTimingEnabled(true);

                if (!contentList.isEmpty() && contentList.get(0).remainDuration <= 0) {
                    planStateText.setText("今日学习计划 已完成");
                    planStateText.setTextColor(getResources().getColor(R.color.color_gold));
                    AppCache.setTodayPlanDone();
                } else {
                    planStateText.setText("今日学习计划 未完成");
                    planStateText.setTextColor(getResources().getColor(R.color.wminutes_9b9b9b));
                    AppCache.clearTodayPlanDone();
                }
                refreshContentState();
                // Loading the plan detail after the list lets its callback copy allContents, which
                // is filled by now.
                loadPlanDetail();
            } else if (isVideoCached(String.valueOf(planId), cid)) {
                if (response.code == 401) {
                    PlanStudyTimer.getInstance().setTimingEnabled(false);
                }
                planStateText.setText("连接网络后查看");
                planStateText.setTextColor(getResources().getColor(R.color.wminutes_9b9b9b));
                loadCachedData();
            } else {
                // When there is no cached copy, the player gets a data-source error only if the
                // response has no message. Otherwise the server message is shown as a toast.
                if (TextUtils.isEmpty(response.msg)) {
                    ToastUtil.showShortToast(R.string.detail_no_data);
                    videoFragment.onPlayError(PlayerErrorType.NELP_EN_DATASOURCE_CONNECT_ERROR.getType(), "detail_no_data");
                } else {
                    ToastUtil.showShortToast(response.msg);
                }
            }
        }
    }

    private void loadCachedData() {
        String planId = getKeyPlanId();
        // Reads the plan detail saved by savePlanDetailToCache. When nothing is saved for this
        // planId, contentList keeps its previous value.
        PlanDetailBean planDetail = DbUtils.getPlanDetail(this, planId);
        this.planDetail = planDetail;
        if (planDetail != null) {
            List<PlanContentBean> contentBeans = planDetail.contentList;
            contentList = contentBeans;
            if (contentBeans != null) {
                contentCount = contentList.size();
                // The iterator's remove drops entries whose video is not downloaded, or that have
                // no mediaInfo, so the offline list holds only playable entries. For example, with
                // pNumbers 1 to 4 and only 2 and 4 downloaded, two entries remain.
                Iterator<PlanContentBean> iterator = contentList.iterator();
                while (iterator.hasNext()) {
                    PlanContentBean planContentBean = iterator.next();
                    if (planContentBean.mediaInfo != null && isVideoCached(planId, planContentBean.getPNumber())) {
                        planContentBean.mediaInfo.mediaUrl = getVideoCachePath(planId, planContentBean.getPNumber());
                    } else {
                        iterator.remove();
                    }
                }

                // If no entry survives the filter, nothing is passed to the player or the timer.
                if (!contentList.isEmpty()) {

                    PlanStudyTimer.getInstance().setCountdown(contentList.get(0).remainDuration);

                    refreshContentState();
                }
            }
        }
    }

    /**
     * Selects the entry for cid and drives the player, info fragment, completion hint, study
     * timer, plan label and catalog highlight from it.
     */
    private void refreshContentState() {
        boolean found = findCurrentContent();
        if (currentContent == null) {
            return;
        }
        // When the info fragment is not yet visible, it is notified again after 1000 ms, so the
        // change is not lost while it is still being attached.
        if (getVideoInfoFragment().isVisible()) {
            getVideoInfoFragment().onContentChanged();
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    getVideoInfoFragment().onContentChanged();
                }
            }, 1000);
        }
        if (NetworkUtil2.isNetworkConnected(VopenApplicationLike.context()) && PlanStudyTimer.getInstance().isTimingEnabled()) {
            // The hint shows when study time is within 5 of the duration. For example, a duration
            // of 300 with 295 studied shows it, and 294 does not. Once shown, it hides after 5000
            // ms.
            boolean show = currentContent.studyDuration >= currentContent.duration - 5;
            if (show) {
                completeHint.startAnimation(slideInAnimation);
                completeHint.setVisibility(View.VISIBLE);
                hintHandler.removeMessages(0);
                hintHandler.sendEmptyMessageDelayed(0, 5000);
            } else {
                hintHandler.removeMessages(0);
                completeHint.setVisibility(View.GONE);
            }
        }
        // The player reloads only when findCurrentContent ran against a non-empty list.
        if (found) {
            videoFragment.loadContent(currentContent);
        }
        // The planId is stamped on the entry before the timer takes it as the current plan.
        currentContent.planId = planId;
        PlanStudyTimer.getInstance().setCurrentPlan(currentContent);
        if (!NetworkUtil2.isNetworkConnected(VopenApplicationLike.context())) {
            planStateText.setText("连接网络后查看");
            planStateText.setTextColor(getResources().getColor(R.color.wminutes_9b9b9b));
        } else if (PlanStudyTimer.getInstance().isStudyFinished() || currentContent.remainDuration <= 0) {
            planStateText.setText("今日学习计划 已完成");
            planStateText.setTextColor(getResources().getColor(R.color.color_gold));
            AppCache.setTodayPlanDone();
            PlanStudyTimer.getInstance().setListener(null);
        } else {
            planStateText.setText("今日学习计划 未完成");
            planStateText.setTextColor(getResources().getColor(R.color.wminutes_9b9b9b));
            AppCache.clearTodayPlanDone();
            PlanStudyTimer.getInstance().setListener(new PlanStudyTimer.OnStudyFinishedListener() {
                @Override
                public void onStudyFinished() {
                    planStateText.setText("今日学习计划 已完成");
                    planStateText.setTextColor(getResources().getColor(R.color.color_gold));
                    AppCache.setTodayPlanDone();
                    PlanStudyTimer.getInstance().setListener(null);
                }
            });
        }

        if (contentDirDialog != null) {
            // indexOf returns -1 when the entry is not in the list.
            contentDirDialog.highlightPosition(contentList.indexOf(currentContent));
        }
    }

    /**
     * Stores the last entry in the list whose content id equals cid. The method returns false only
     * for a null or empty list, and returns true even when no entry is current.
     */
    private boolean findCurrentContent() {
        if (contentList == null || contentList.size() == 0) return false;
        for (PlanContentBean content : contentList) {
            if (content.getContentId() == cid) {
                currentContent = content;
            }
        }
        if (currentContent == null) {
            // With no current entry, the player shows a data-source error and the info fragment is
            // paused. An entry whose lockStatus is not 1 puts the player into its locked state.
            videoFragment.onPlayError(PlayerErrorType.NELP_EN_DATASOURCE_CONNECT_ERROR.getType(), "currentBean == null");
            getVideoInfoFragment().onContentPaused();
        } else {
            if (currentContent.lockStatus != 1) {
                videoFragment.onLocked();
            }
        }
        return true;
    }

    /**
     * The fragment is created once, from the cid at that moment, with this activity as its
     * callback.
     */
    private MntsVideoInfoFragment getVideoInfoFragment() {
        if (videoInfoFragment == null) {
            videoInfoFragment = MntsVideoInfoFragment.newInstance(String.valueOf(cid));
            videoInfoFragment.setCallback(this);
        }
        return videoInfoFragment;
    }
    private void addFragmentToLayout(int resId, Fragment frag, boolean anim) {
        // A fragment that is already added is skipped, so repeated taps do not stack copies. Every
        // add goes on the back stack and the commit tolerates lost state.
        if (frag != null && !frag.isAdded()) {
            FragmentTransaction fm = getSupportFragmentManager().beginTransaction();
            if (anim) {
                fm.setCustomAnimations(R.anim.slide_in_from_bottom, R.anim.none_anim,
                        R.anim.none_anim, R.anim.slide_out_to_bottom);
            }
            fm.add(resId, frag);
            fm.addToBackStack((String) null);
            fm.commitAllowingStateLoss();
        }
    }

    public List<PlanContentBean> getVideos() {
        return contentList;
    }

    @Override
    public PlanContentBean getCurrentVideo() {
        return currentContent;
    }

    protected PlanContentDirDialog contentDirDialog;

    /**
     * The catalog dialog is created once and reused. refreshContentState highlights the current
     * entry in it when the dialog exists.
     */
    protected PlanContentDirDialog getContentDirDialog() {
        if (contentDirDialog == null) {
            contentDirDialog = new PlanContentDirDialog(this, this);
            contentDirDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    // On show, if the plan has more entries than playable ones, a toast says the
                    // catalog is partly locked, or that the network is down.
                    if (planDetail != null && planDetail.getContentCount() > planDetail.getPlayCount()) {
                        if (NetworkUtil2.isNetworkConnected(VopenApplicationLike.context())) {
                            ToastUtil.showShortToast(R.string.plan_dir_locked);
                        } else {
                            ToastUtil.showShortToast(R.string.plan_dir_net_error);
                        }
                    }
                }
            });
            Window window = contentDirDialog.getWindow();
            if (window != null) {
                // Clearing these window flags lets the dialog take focus and input, and
                // ADJUST_NOTHING keeps the keyboard from resizing it.
                window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
            }
        }
        return contentDirDialog;
    }

    @Override
    public void showDirFragment() {
        contentDirDialog = getContentDirDialog();
        // Exceptions from show are dropped, so the dialog stays hidden with no error.
        try {
            if (contentDirDialog != null && !contentDirDialog.isShowing()) {
                contentDirDialog.show();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public int getCId() {
        return cid;
    }

    @Override
    public int getPlanId() {
        return planId;
    }

    /**
     * The entry after the current one, or null at the end of the list. If the current entry is not
     * in the list, indexOf gives -1 and the first entry is returned.
     */
    @Override
    public PlanContentBean getNextVideo() {
        if (contentList == null || contentList.isEmpty()) {
            return null;
        }
        int index = contentList.indexOf(currentContent);
        if (index < contentList.size() - 1) {
            return contentList.get(index + 1);
        } else {
            return null;
        }
    }

    @Override
    public void networkChange() {
        // On reconnection the list is reloaded from the server and the info fragment refreshes.
        if (NetworkUtil2.isNetworkConnected(this)) {
            loadData();
            getVideoInfoFragment().onContentChanged();
        }
    }

    @Override
    public void onPreExecute(int requestId) {
    }

    @Override
    public List<PlanContentBean> getPlanContentBeans() {
        return this.contentList;
    }

    @Override
    public void onSelected(PlanContentBean contentBean) {
        // Choosing a different entry goes through start with the new content id. Choosing the
        // current one only records the click.
        if (contentBean.contentId != currentContent.contentId) {
            // restart
            MinitesVideoActivity.start(this, planId, contentBean.contentId);
        }
        OpenEventRecorder.trackEvent(this, "pvd_choose_click", null);
    }

    @Override
    public int getCurrentPosition() {
        return contentList.indexOf(currentContent);
    }

    @Override
    public void onCancelled(int requestId) {
    }

    @Override
    public void onCmtCountSu(int count) {
    }
    /**
     * Time in milliseconds of the last back-stack pop, used to debounce popFragment.
     */
    private long lastPopTime = 0;
    public void popFragment() {
        try {
            long now = System.currentTimeMillis();
            // Pops at most once per 500 ms, and never while finishing or destroyed. For example,
            // calls at 1000 and 1300 ms pop once, and a call at 1600 ms pops again.
            if(now - lastPopTime > 500){
                if(!isFinishing()&&!isDestroyed()){
                    lastPopTime = now;
                    getSupportFragmentManager().popBackStack();
                }
            }
        } catch (Exception e) {
        }
    }
    private boolean handleBackStack() {
        Fragment frag = getSupportFragmentManager().findFragmentById(R.id.content_layout);
        // Any fragment other than the info fragment on top of content_layout is popped, and the
        // back press is consumed.
        if (frag != getVideoInfoFragment()) {
            popFragment();
            return true;
        }
        return false;
    }

    @Override
    public void showShareDialog() {
        if (currentContent == null) {
            return;
        }
        // Share data is cleared with -1 and null, so a plain video share does not unlock a
        // directory.
        directoryPresenter.setShareData(-1, null);
        if (shareManager == null) {
            shareManager = new ShareHelper(this);
        }
        // The current entry must have mediaInfo, because its image URL is read for the share card.
        ShareBean bean = new ShareBean(
                currentContent.getTitle(),
                currentContent.getDescription(),
                currentContent.getMediaInfo().getImgUrl(),
                currentContent.getPageUrl(), ShareType.PLAN_VIDEO);
        bean.type = 18;
        bean.contentType = 18;
        bean.typeId = String.valueOf(currentContent.contentId);
        // Extra share data: the video stat type plus the entry's pid and mid.
        HashMap<String, Object> map = new HashMap<>();
        map.put("type", StatType.VIDEO.getValue());
        map.put("pid", currentContent.getPid());
        map.put("typeId", currentContent.getMid());
        shareManager.share(ShareChannelRegistry.Companion.getInstance().getChannels(), bean, map);
    }

    @Override
    public void onBack(View view) {
        onBackPressed();
    }

    public void onClose(View view) {
        hintHandler.removeMessages(0);
        completeHint.startAnimation(slideOutAnimation);
        completeHint.setVisibility(View.GONE);
    }

    @Override
    public String getKeyPlanId() {
        return String.valueOf(planId);
    }

    private void loadPlanDetail() {
        // On success the fetched detail replaces planDetail. Its content list is replaced by a
        // copy of allContents, which holds local paths for downloaded entries, and the result is
        // saved for offline loads.
        planPresenter = new PlanDetailRequester();
        planPresenter.loadDetail(planId, new PlanDetailRequester.PlanDetailCallback() {
            @Override
            public void onPlanDetailRequestCallBack(int taskId, Object tag) {
                planDetail = (PlanDetailBean) tag;
                if (planDetail != null && allContents != null) {
                    planDetail.contentList = new ArrayList<>(allContents);
                    planDetail.mediaType = 2;
                    savePlanDetailToCache(planDetail);
                }
            }

            @Override
            public void onPlanDetailRequestCallBackError(int taskId, NetResponse nr) {
            }
        });
    }

    /**
     * Writes on a background thread to keep database work off the UI thread. The JSON and the
     * plid both come from the argument.
     */
    private void savePlanDetailToCache(final PlanDetailBean planDetail) {
        new Thread() {
            @Override
            public void run() {
                DbUtils.saveCollect(VopenApplicationLike.context(), planDetail.getPlid(),
                        GsonHolder.getGson().toJson(planDetail));
            }
        }.start();
    }

    private List<PlanContentBean> allContents = new ArrayList<>();

    /**
     * Rebuilds the map from the database rows of this plan whose status is 1. For example, plan 12
     * with downloaded pNumbers 3 and 5 gives keys "12_3" and "12_5".
     */
    public void updateCachedVideo(String planId) {
        UiLog.logInfo(TAG, "UPDATE CACHED VIDEO LIST");
        this.cachedVideos.clear();
        List<DownloadDatabase.DownloadTask> cachedVideos = DbUtils.getDownloadItemsByStatus(VopenApplicationLike.context(), planId, 1);
        for (int index = 0; index < cachedVideos.size(); index++) {
            DownloadDatabase.DownloadInfo cachedVideo = cachedVideos.get(index);
            // cache key is "<planId>_<pNumber>"
            String key = planId + "_" + cachedVideo.pNumber;
            this.cachedVideos.put(key, cachedVideo);
            UiLog.logInfo(TAG, "CACHED: " + key);
        }
    }

    /**
     * The pNumber is not used. The whole map for the plan is rebuilt.
     */
    public void updateCachedVideo(String planId, int pNumber) {
        UiLog.logInfo(TAG, "UPDATE CACHED AUDIO");
        updateCachedVideo(planId);
    }

    public boolean isVideoCached(String planId, int pNumber) {
        String key = planId + "_" + pNumber;
        return this.cachedVideos.containsKey(key);
    }

    /**
     * Resolves the local file from planId, pNumber and the suffix stored in the map. Callers first
     * check isVideoCached so the map entry exists. If the lookup is interrupted, an empty string
     * is returned.
     */
    public String getVideoCachePath(String planId, int pNumber) {
        String path = "";
        try {
            String key = planId + "_" + pNumber;
            DownloadDatabase.DownloadInfo info = cachedVideos.get(key);
            path = FileUtils.findDownloadedFile(VopenApplicationLike.context(), planId, pNumber, true, info.getFileSuffix());
            UiLog.logInfo(TAG, "AUDIO CACHE PATH: " + path);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return path;
    }

    public void onShareClick() {
        // A ViewStub can be inflated only once, so the card views are inflated and bound on the
        // first share only.
        if (shareHelper == null) {
            shareHelper = new ShareCardHolder();
            View view = shareViewStub.inflate();
            shareHelper.bindViews(view);
        }
        // The unlock manager tracks the current entry's directory. After a successful share it
        // reports the unlocked directory.
        directoryPresenter.setShareData(currentContent.directoryId, currentContent.directoryTitle);
        directoryPresenter.setListener(new ShareUnlockManager.UnlockListener() {
            @Override
            public void onUnlock(final int directoryId, int dirCount, final String dirTitle) {
                String title = getString(R.string.share_success);
                String msg = getString(R.string.plan_dir_unlocked, dirTitle);
                String okTxt = getString(R.string.sure);
                DialogTool.showAlertDialogCancelable(MinitesVideoActivity.this, title, msg, okTxt, false, new DialogTool.OnSureCancelListener() {

                    @Override
                    public void onSure(Dialog dialog) {
                        // On confirmation, other screens receive the unlocked directory id and
                        // this screen reloads so that lock states update.
                        EventBus.getDefault().post(new DirectoryIdHolder(directoryId));
                        loadData();
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancel(Dialog dialog) {
                    }
                });
            }
        });
        // When the card is dismissed, it is turned into an image and shared. A load error only
        // shows a toast.
        shareHelper.bind(planDetail, new ShareCardHolder.ShareCardListener() {
            @Override
            public void onDismiss() {
                shareProgressImage();
            }

            @Override
            public void onLoadError() {
                ToastUtil.showShortToast(R.string.net_close_error);
            }
        }, currentContent.directoryTitle);
    }

    private void shareProgressImage() {
        // Captures the card's root view at its current width and height on a white background as a
        // JPEG, and shares the returned value as a local single image with no link.
        String shareImageUrl = ImageUtils.captureViewToJpegWithColor(shareHelper.getRootView(), Bitmap.Config.ARGB_8888, shareHelper.getRootView().getWidth(), shareHelper.getRootView().getHeight(), shareHelper.getRootView().getResources().getColor(R.color.white));
        if (shareManager == null) {
            shareManager = new ShareHelper(this);
        }
        ShareBean shareBean = new ShareBean();
        shareBean.title = getResources().getString(R.string.plan_share_progress);
        shareBean.desc = getResources().getString(R.string.w_minutes_plan);
        shareBean.img_url = shareImageUrl;
        shareBean.link = "";
        shareBean.shareType = ShareType.WMINUTES_MY_PLAN;
        shareBean.type = 0;
        shareBean.isSingleImg = true;
        shareBean.isLocalImg = true;
        shareManager.share(ShareChannelRegistry.Companion.getInstance().getChannels(), shareBean, null);
    }
    @Override
    public int getContentCount() {
        return contentCount;
    }

    @Override
    public void toHotCmtPage(String cId, CmtNumBean countBean, CmtType type) {
        showCmtFragment(cId, countBean);
    }

    @Override
    public void toCmtDetail(String commentId, CmtType type) {
        showCmtDetailFragment(commentId);
    }

    /**
     * Nothing happens if the comment list fragment is already added. Otherwise it slides in above
     * the info fragment.
     */
    public void showCmtFragment(final String cId, final CmtNumBean mCountBean) {
        if (getHotCmtFragment(cId, mCountBean).isAdded())
            return;
        showContentFragment(getHotCmtFragment(cId, mCountBean), true);
    }

    /**
     * One comment list fragment is reused. Its arguments (content id, comment type and hot comment
     * count, which is 0 when the count bean is null) are reset only when cId is not empty and the
     * fragment is not visible.
     */
    private FreeMediaHotCmtFragment getHotCmtFragment(String cId, CmtNumBean mCountBean) {
        if (hotCmtFragment == null)
            hotCmtFragment = new FreeMediaHotCmtFragment();

        if (!TextUtils.isEmpty(cId)) {
            if (!hotCmtFragment.isVisible()) {
                if (TextUtils.isEmpty(cId))
                    return hotCmtFragment;
                Bundle args = new Bundle();
                args.putString("content_id", cId);
                args.putSerializable("type", CmtType.MINITES_VIDEO);
                int hotCmtCount = mCountBean == null ? 0 : mCountBean.getHotCommentNum();
                args.putInt("hotCmtCount", hotCmtCount);
                hotCmtFragment.setArguments(args);
            }
        }
        return hotCmtFragment;
    }

    private void showContentFragment(final Fragment frag, final boolean anim) {
        addFragmentToLayout(R.id.content_layout, frag, anim);
    }

    /**
     * Nothing happens for a comment id that does not parse as an integer, or when the detail
     * fragment is already added.
     */
    public void showCmtDetailFragment(final String commentId) {
        if (getCmtDetailFragment(commentId) == null)
            return;
        if (getCmtDetailFragment(commentId).isAdded())
            return;
        showContentFragment(getCmtDetailFragment(commentId), true);
    }

    /**
     * Returns null for an id that is not numeric. Otherwise one detail fragment is reused, and
     * when it is not visible its arguments are reset to the parsed id and the comment type.
     */
    private FreeMediaCmtDtlFragment getCmtDetailFragment(final String commentId) {
        int cmtId;
        try {
            cmtId = Integer.parseInt(commentId);
        } catch (Exception e) {
            return null;
        }
        if (cmtDetailFragment == null)
            cmtDetailFragment = FreeMediaCmtDtlFragment.newInstance(cmtId, CmtType.MINITES_VIDEO);

        if (!cmtDetailFragment.isVisible()) {
            Bundle args = new Bundle();
            args.putInt("comment_id", cmtId);
            args.putSerializable("type", CmtType.MINITES_VIDEO);
            cmtDetailFragment.setArguments(args);
        }
        return cmtDetailFragment;
    }
}
