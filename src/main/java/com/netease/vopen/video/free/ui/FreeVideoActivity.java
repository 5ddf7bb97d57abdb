/*
 * Hosts a free course video page: a player fragment sits above a content container that stacks
 * info, directory, subtitle, feedback, download and comment fragments. The static start methods
 * pack course id, video id, part number and flags into an Intent. loadData reads that Intent and
 * decides whether the course or only the video changed. It then either asks the ContentReporter
 * presenter to fetch detail and recommendations, or re-prepares from the detail it already holds.
 * Presenter callbacks store the DetailBean, pick the current VideoBean and feed the player, info
 * and directory fragments, while a sensor listener plus a Handler request orientations and
 * onConfigurationChanged swaps the player between its portrait and full-screen layouts.
 */
package com.netease.vopen.video.free.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.netease.vopen.R;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.beans.DetailBean;
import com.netease.vopen.beans.EndRecmdBean;
import com.netease.vopen.beans.VideoBean;
import com.netease.vopen.db.AudioDbHelper;
import com.netease.vopen.dialog.tip.TipDialogHelper;
import com.netease.vopen.dialog.tip.TipManager;
import com.netease.vopen.frag.SelectDownloadFrag;
import com.netease.vopen.net.GsonHolder;
import com.netease.vopen.newcmt.beans.CmtNumBean;
import com.netease.vopen.newcmt.beans.CmtType;
import com.netease.vopen.newcmt.ui.FreeVideoCmtDtlFragment;
import com.netease.vopen.newcmt.ui.FreeVideoHotCmtFragment;
import com.netease.vopen.report.play.PlayReportManager;
import com.netease.vopen.player.ne.OnFullScreenListener;
import com.netease.vopen.util.ShareHelper;
import com.netease.vopen.util.stats.Analytics;
import com.netease.vopen.util.display.DensityUtil;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.ENTRYXBean;
import com.netease.vopen.util.file.AssetUtils;
import com.netease.vopen.crash.Logger;
import com.netease.vopen.util.net.NetworkUtil2;
import com.netease.vopen.util.text.StringUtils;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.video.PlayerVideoState;
import com.netease.vopen.video.VideoProvider;
import com.netease.vopen.video.listener.OnCompletionListener;
import com.netease.vopen.video.free.Clearness;
import com.netease.vopen.video.free.DirNormalFragment;
import com.netease.vopen.video.free.FeedBackFragment;
import com.netease.vopen.video.free.SRTScrollFragment;
import com.netease.vopen.video.free.presenter.ContentReporter;
import com.netease.vopen.video.free.view.FreeVideoView;

import java.util.List;

public class FreeVideoActivity extends BaseVideoActivity implements VideoProvider, FreeVideoView {
    private String logTag = "FreeVideoActivity";
    /**
     * courseId and videoId hold the course and video currently loaded; loadData compares each
     * incoming Intent against them to choose between doing nothing, re-preparing and refetching.
     */
    private String courseId;
    private String videoId;
    private String collectionId;
    /**
     * Read from the "do_play" extra, defaulting to true; when false, prepareVideo puts the player
     * in its ready state instead of handing it the video.
     */
    private boolean doPlay;
    private String detailFrom;
    private String column;
    private String keyword;
    /**
     * Created in onCreate with this activity as its view, before loadData can reach fetchData.
     */
    private ContentReporter presenter;

    private DetailBean detailBean;
    private VideoBean videoBean;

    private FeedBackFragment feedBackFragment;
    private InfoFragment infoFragment;
    private DirNormalFragment dirFragment;

    private SelectDownloadFrag selectDownloadFragment;

    private FreeVideoHotCmtFragment hotCmtFragment;
    private FreeVideoCmtDtlFragment cmtDetailFragment;

    private OrientationEventListener orientationListener;
    /**
     * portraitEnabled and landscapeEnabled act as one-shot latches for the orientation listener. A
     * zone fires once, then fires again only after the sensor has passed through the opposite zone
     * and re-armed its flag. The full-screen callbacks clear the flag for the orientation they
     * just requested, so a device still held upright does not snap straight back.
     */
    private boolean portraitEnabled = true;
    private boolean landscapeEnabled = true;
    /**
     * portraitParams is the player view's own params object with a 16:9 height; landscapeParams
     * fills the parent. enterFullScreen and exitFullScreen swap between them.
     */
    private RelativeLayout.LayoutParams portraitParams = null;
    private RelativeLayout.LayoutParams landscapeParams = null;

    /**
     * Time of the last back-stack pop that popBackStack accepted; pops within 500 ms of it are
     * ignored.
     */
    private long lastBackTime = 0L;
    /**
     * Stays null until the presenter calls setEndRecmdList, and becomes null again after
     * clearEndRecmdList.
     */
    private List<EndRecmdBean> endRecmdList = null;
    /**
     * Changed only by enterFullScreen and exitFullScreen, which run from onConfigurationChanged.
     */
    private boolean isFullScreen;

    /**
     * Builder that carries the same values as the long start overload, plus collectionId, which
     * only startWithParams writes to the Intent. pNum -1 means no part number and doPlay defaults
     * to true. The setters return this so calls can chain; the other fields are assigned directly.
     */
    public static class StartParams {
        public String collectionId;
        public String column;
        public String courseId;
        public String videoId;
        public String keyword;
        public int subscribeId;
        public boolean backToMain;
        public int pNum = -1;
        public boolean doPlay = true;
        public String detailFrom;

        public StartParams setCollectionId(String collectionId) {
            this.collectionId = collectionId;
            return this;
        }

        public StartParams setCourseId(String courseId) {
            this.courseId = courseId;
            return this;
        }

        public StartParams setVideoId(String videoId) {
            this.videoId = videoId;
            return this;
        }
    }

    /**
     * The short overloads all funnel into the ten-argument start and fill the blanks. Example:
     * start(ctx, "c1", "col") becomes start(ctx, "c1", "", -1, true, "", -1, "col", "", false).
     */
    public static void start(Context context, String courseId, String column) {
        start(context, courseId, "", true, column);
    }

    public static void start(Context context, String courseId, String videoId, String column) {
        start(context, courseId, videoId, true, column);
    }

    public static void start(Context context, String courseId, String videoId, boolean doPlay, String column) {
        start(context, courseId, videoId, doPlay, "", -1, column);
    }

    public static void start(Context context, String courseId, String videoId, boolean doPlay, String detailFrom, int subscribeId, String column) {
        start(context, courseId, videoId, -1, doPlay, detailFrom, subscribeId, column, "", false);
    }

    public static void start(Context context, String courseId, String videoId, boolean doPlay, String detailFrom, int subscribeId, String column, String keyword) {
        start(context, courseId, videoId, -1, doPlay, detailFrom, subscribeId, column, keyword, false);
    }

    /**
     * Passes only a part number and an empty column; loadData later resolves the number to a video
     * id from the cached course detail.
     */
    public static void start(Context context, String courseId, int pNumber) {
        start(context, courseId, "", pNumber, true, "", -1, "", "", false);
    }

    /**
     * videoId, pNum and detailFrom are added only when set, so loadData's defaults (null and -1)
     * apply otherwise. CLEAR_TOP with SINGLE_TOP makes an existing instance receive the Intent in
     * onNewIntent instead of a new activity being created. NEW_TASK allows starting from a
     * non-activity context, such as the application instance used by shareVideo.
     */
    public static void start(Context context, String courseId, String videoId, int pNumber, boolean doPlay, String detailFrom, int subscribeId, String column, String keyword, boolean isFromNotification) {
        Intent intent = new Intent(context, FreeVideoActivity.class);
        intent.putExtra("course_id", courseId);
        intent.putExtra("cloumn", column);
        if (!StringUtils.isEmpty(videoId)) {
            intent.putExtra("video_id", videoId);
        }
        if (pNumber >= 0) {
            intent.putExtra("pNum", pNumber);
        }

        if (!StringUtils.isEmpty(detailFrom)) {
            intent.putExtra("course_detail_from", detailFrom);
        }
        // The notification flag is stored under KEY_BACK_TO_MAIN, not under "from_notification".
        intent.putExtra(KEY_BACK_TO_MAIN, isFromNotification);
        intent.putExtra("key_keyword", keyword);
        intent.putExtra("do_play", doPlay);
        intent.putExtra("subscribe_id", subscribeId);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Builds the same Intent as start, but takes backToMain from the params and also writes
     * collection_id. An unset subscribeId is 0 here, where the start overloads pass -1.
     */
    public static void startWithParams(Context context, StartParams params) {
        Intent intent = new Intent(context, FreeVideoActivity.class);
        intent.putExtra("course_id", params.courseId);
        intent.putExtra("cloumn", params.column);
        if (!StringUtils.isEmpty(params.videoId)) {
            intent.putExtra("video_id", params.videoId);
        }
        if (params.pNum >= 0) {
            intent.putExtra("pNum", params.pNum);
        }

        if (!StringUtils.isEmpty(params.detailFrom)) {
            intent.putExtra("course_detail_from", params.detailFrom);
        }
        intent.putExtra(KEY_BACK_TO_MAIN, params.backToMain);
        intent.putExtra("key_keyword", params.keyword);
        intent.putExtra("do_play", params.doPlay);
        intent.putExtra("collection_id", params.collectionId);
        intent.putExtra("subscribe_id", params.subscribeId);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initPlayer looks the player fragment up by id. The info
        // fragment is added, without animation, as the bottom of the content container, which
        // onBack relies on to decide when to finish.
        super.onCreate(savedInstanceState);


        setContentView(R.layout.free_video_activity_layout);

        presenter = new ContentReporter(this);
        initPlayer();
        showInfoFragment();

        // loadData needs the presenter created above, because it may call fetchData.
        loadData();
        // Started last and disabled in onDestroy.
        initOrientationListener();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        intent.getBooleanExtra("from_notification", false);
        // Replacing the stored Intent makes loadData read the new extras. The comment fragments
        // are then hidden so they do not cover the newly chosen video.
        setIntent(intent);
        loadData();
        hideCommentFragments();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending orientation messages, including the delayed re-enable, so none run after
        // destruction; disabling the listener stops further sensor callbacks.
        handler.removeCallbacksAndMessages(null);
        orientationListener.disable();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    private void initPlayer() {
        // The player fragment is declared in the layout, so it already exists here and is found by
        // id rather than created.
        videoFragment = (FreeVideoFragment) getSupportFragmentManager().findFragmentById(R.id.v_detail_player);
        FreeVideoFragment player = videoFragment;
        // Pausing and completing playback stop the play report, and resuming starts a new one, so
        // reporting follows the actual playback.
        player.setPlaybackListener(new FreeVideoFragment.PlaybackStateListener() {
            @Override
            public void onPaused() {
                stopReport();
            }

            @Override
            public void onResumed() {
                reportPlay();
            }
        });
        player.setCompletionListener(new OnCompletionListener() {
            @Override
            public void onCompletion(PlayerVideoState state) {
                stopReport();
            }
        });

        // This reuses the view's existing params object. Example: on a 1080-pixel-wide screen,
        // 1080 * 9 / 16 = 607 with integer division.
        portraitParams = (RelativeLayout.LayoutParams) player.getView().getLayoutParams();
        /**竖屏时播放器高度为屏幕宽度的16:9**/
        portraitParams.height = DensityUtil.screenWidth * 9 / 16;
        player.getView().setLayoutParams(portraitParams);
        landscapeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // The full-screen buttons only request an orientation; the layout switch happens later,
        // when onConfigurationChanged sees the new orientation.
        player.setOnFullScreenListener(new OnFullScreenListener() {
            @Override
            public void onFullScreen() {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                // Stops the sensor's portrait zone from immediately undoing the landscape request
                // while the device is still held upright.
                portraitEnabled = false;
            }

            @Override
            public void onExitFullScreen() {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                // Likewise stops the sensor's landscape zones from undoing the portrait request.
                landscapeEnabled = false;
            }
        });

        // Both actions force portrait before adding a fragment to the content container. onShare
        // opens the subtitle scroll fragment.
        player.setActionListener(new FreeVideoFragment.ActionListener() {
            @Override
            public void onReport() {
                // Without the permission, hasSdcardPermission returns false and nothing further
                // happens here.
                if (hasSdcardPermission()) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    showFeedBackFragment();
                }
            }

            @Override
            public void onShare() {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                showSRTFragment();
            }
        });
    }

    @Override
    public void setEndRecmdList(List<EndRecmdBean> list) {
        endRecmdList = list;
    }

    @Override
    public void clearEndRecmdList() {
        endRecmdList = null;
    }

    @Override
    public void onCourseDetailSuccess(DetailBean bean) {
        Logger.debug(logTag, "---onCourseDetailSu---");
        detailBean = bean;
        // Accepts either a null bean or one with a non-empty video list; with null,
        // setCurrentVideo and setData only log. A non-null bean whose video list is null or empty
        // counts as bad data and shows the error state. onCourseDetailError also comes here with a
        // cached bean.
        if (detailBean == null || (detailBean.getVideoList() != null && detailBean.getVideoList().size() != 0)) {
            setCurrentVideo();
            setData(detailBean);
        } else {
            ToastUtil.showToast("加载详情失败(数据错误)");
            getPlayerFragment().showNetError();
            getInfoFragment().resetLoading();
        }
    }

    @Override
    public void onCourseDetailError(String msg) {
        Logger.debug(logTag, "---onCourseDetailErr---");
        // Falls back to the course detail cached in the database. The error toast and error UI
        // appear only when no cached copy exists.
        DetailBean bean = getCacheData(courseId);
        if (bean != null) {
            onCourseDetailSuccess(bean);
        } else {
            ToastUtil.showToast("加载详情失败");
            getPlayerFragment().showNetError();
            getInfoFragment().resetLoading();
        }
    }

    @Override
    public void onNoData() {
        // Shows the message, then closes the page after 2000 ms.
        ToastUtil.showToastRes(R.string.detail_no_data);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 2000);
    }

    private void loadData() {
        Logger.debug(logTag, "---loadData---");

        // Every call re-reads the current Intent, so onNewIntent, reload and retry all go through
        // this one decision path.
        Intent intent = getIntent();
        collectionId = intent.getStringExtra("collection_id");
        detailFrom = intent.getStringExtra("course_detail_from");
        column = intent.getStringExtra("cloumn");
        keyword = intent.getStringExtra("key_keyword");
        String pid = intent.getStringExtra("course_id");
        String mid = intent.getStringExtra("video_id");
        int pnumber = intent.getIntExtra("pNum", -1);

        Logger.debug(logTag, "plid: " + pid);
        Logger.debug(logTag, "mid: " + mid);
        Logger.debug(logTag, "pNum: " + pnumber);

        // Example: pNum 3 with no video_id looks up part 3 in the cached detail. getMidByPNumber
        // returns "" when nothing is cached or nothing matches, and the current videoId fallback
        // below then applies.
        if (pnumber >= 0 && TextUtils.isEmpty(mid)) {
            mid = getMidByPNumber(pid, pnumber);
            Logger.debug(logTag, "getDownLoadVideoMid: " + mid);
        }

        doPlay = intent.getBooleanExtra("do_play", true);

        // These fallbacks let a reload with an Intent that lacks ids keep the current course and
        // video.
        if (StringUtils.isEmpty(pid) && !StringUtils.isEmpty(courseId)) {
            pid = courseId;
        }
        if (StringUtils.isEmpty(mid) && !StringUtils.isEmpty(videoId)) {
            mid = videoId;
        }
        // Without a course id nothing is reset or loaded.
        if (StringUtils.isEmpty(pid)) {/**没有课程id**/
            Logger.debug(logTag, "StringUtil.isEmpty(plid)");
        } else {
            if (pid.equals(courseId)) {/**同一个课程**/
                // Enters when a non-empty new video id differs from the current one, or when no
                // video has been chosen yet. Example: course c1 playing v1, new Intent with v2, so
                // it enters; the same v1 with videoBean already set is skipped.
                if ((!StringUtils.isEmpty(mid) && !mid.equals(videoId)) || videoBean == null) {
                    // A report is stopped only if a video id was already set.
                    if (!TextUtils.isEmpty(videoId)) {
                        stopReport();
                    }
                    getPlayerFragment().reportVvx(keyword);
                    videoFragment.resetPlayer();
                    // videoId must be updated before fetchData or prepareData, because both read
                    // the field.
                    videoId = mid;
                    Logger.debug(logTag, "选择同一个课程不同的课时");
                    // No detail has been received for this course yet, so both presenter loads run
                    // again.
                    if (detailBean == null || detailBean.getVideoList() == null) {
                        Logger.error(logTag, "选择同一个课程不同的课时，这个课程没有课程的视频信息列表！");
                        fetchData();
                    } else {/**已拉取到课程相关信息**/
                        // Runs only when online and a subtitle fragment exists; the subtitle list
                        // is cleared when the held videoBean has none.
                        if (NetworkUtil2.isConnected(VopenApp.instance) && hasSrtFragment()) {
                            srtFragment.refresh();
                            if (videoBean == null || videoBean.getSubList() == null || videoBean.getSubList().isEmpty()) {
                                srtFragment.setSubtitles(null);
                            }
                        }
                        // force is true so the player, info and directory fragments all reload for
                        // the newly selected video.
                        prepareData(true);
                    }
                } else {
                    Logger.debug(logTag, "选择同一个课程的相同课时");
                }
            } else {/**不同的课程，无论视频有没有相同，都要播放新的课程**/
                getPlayerFragment().reportVvx(keyword);
                if (!TextUtils.isEmpty(videoId)) {
                    stopReport();
                }
                videoFragment.resetPlayer();
                // Both ids are replaced before fetchData, which passes them to the presenter.
                courseId = pid;
                videoId = mid;
                Logger.debug(logTag, "pid : " + courseId + "  mid : " + videoId);
                fetchData();
            }
        }
    }


    /**
     * setCurrentVideo picks the VideoBean for videoId. If it finds none, only a log line is
     * written and no fragment is updated. Otherwise the player, the info fragment (with the given
     * force flag) and the directory are refreshed in that order.
     */
    private void prepareData(boolean force) {
        Logger.debug(logTag, "---doPrepare---");
        setCurrentVideo();
        if (videoBean == null) {
            Logger.debug(logTag, "mVideoBean == null");
        } else {
            prepareVideo(force);
            infoFragment.loadVideoData(force);
            getDirFragment().refreshData(false);
        }
    }

    @Override
    protected void prepareVideo(boolean force) {
        // A null video leaves the player untouched. doPlay chooses between handing the video to
        // the player and showing its ready state.
        if (videoBean != null) {
            Logger.debug(logTag, "准备播放视频");
            if (doPlay) {
                videoFragment.setVideo(videoBean);
            } else {
                videoFragment.showReady();
            }
        }
    }

    /**
     * Starts from the first entry and then overrides it with the entry whose mid equals videoId,
     * so an unknown or empty id falls back to the first video. Example: [A, B, C] with videoId "B"
     * gives B; "X" gives A. An empty list leaves the previous videoBean in place.
     */
    private void setCurrentVideo() {
        Logger.debug(logTag, "---setCurrentVideo---");
        Logger.debug(logTag, GsonHolder.getInstance().toJson(detailBean));
        if (detailBean != null) {
            if (detailBean.getVideoList().size() > 0) {
                videoBean = detailBean.getVideoList().get(0);
            }

            for (VideoBean videoB : detailBean.getVideoList()) {
                if (videoB.getMid().equals(videoId)) {
                    videoBean = videoB;
                    break;
                }
            }

            // A non-empty local path marks the video as LOCAL clearness; getVideoPath returns null
            // or "" when no file is found, and both count as empty here.
            if (videoBean != null && !TextUtils.isEmpty(getVideoPath(this, videoBean))) {
                videoBean.setClearNessType(Clearness.LOCAL);
            }
            if (videoBean != null) {
                // The stored flag is ORed with the local database, so this step can set it but
                // never clears it.
                videoBean.setIsStore(videoBean.isIsStore() || AudioDbHelper.isVideoStored(this, videoBean.getMid()));
            }
        } else {
            Logger.debug(logTag, "detailBean == null");
        }
    }

    private void fetchData() {
        Logger.debug(logTag, "---getData---");
        Logger.debug(logTag, "mPlid: " + courseId);
        Logger.debug(logTag, "mMid: " + videoId);
        // Two independent requests. Their results return through the FreeVideoView callbacks,
        // because the presenter was built with this activity.
        presenter.loadDetail(courseId);
        presenter.loadRecommend(courseId, videoId);
    }

    private void setData(DetailBean bean) {
        Logger.debug(logTag, "---setData---");
        if (bean == null) {
            Logger.debug(logTag, "bean == null");
        } else {
            // Each video is tagged with the column before prepareData hands it to the player. This
            // is reached only with a non-empty list when the bean is non-null, because
            // onCourseDetailSuccess checks that.
            for (VideoBean videoBean : bean.videoList) {
                videoBean.cloumn = column;
            }
            detailBean = bean;
            prepareData(false);
            Logger.debug(logTag, detailBean.isStore + "");
            /**课程是否收藏**/
            if (detailBean != null) {
                // Like the video flag, the course stored flag is only ever raised by the database
                // check, after the fragments have been prepared.
                detailBean.isStore = detailBean.isStore || AudioDbHelper.isCourseStored(this, detailBean.plid);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape enters full screen and portrait leaves it; any other orientation value changes
        // nothing.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            enterFullScreen();
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            exitFullScreen();
        }
    }

    private void enterFullScreen() {
        isFullScreen = true;
        // The player fills the parent, FLAG_FULLSCREEN hides the status bar, and the fragment is
        // told last so it sees the new size.
        videoFragment.getView().setLayoutParams(landscapeParams);
        Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        videoFragment.onEnterFullScreen();

    }

    private void exitFullScreen() {
        isFullScreen = false;
        // Restores the 16:9 portrait params and the status bar, then notifies the fragment.
        videoFragment.getView().setLayoutParams(portraitParams);
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        videoFragment.onExitFullScreen();

    }

    @Override
    public VideoBean getVideoBean() {
        return videoBean;
    }

    /**
     * With the same Intent and a video already chosen, loadData changes nothing; it re-prepares or
     * refetches only when videoBean is still null. The loading state is shown in every case.
     */
    public void reload() {
        loadData();
        getPlayerFragment().showLoadingState();
    }

    @Override
    public boolean hasToolbar() {
        return false;
    }

    @Override
    public void onBackPressed() {
        // In full screen, back only requests portrait, which leads to exitFullScreen through
        // onConfigurationChanged, instead of leaving the page.
        if (isFullScreen) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            return;
        }
        onBack();
    }

    private void onBack() {
        // If anything other than the info fragment is on top of the content container, one level
        // is popped; only when the info fragment is showing does back clear the tips, send the
        // "cdp_revert" event and finish.
        if (getSupportFragmentManager().findFragmentById(R.id.content) != getInfoFragment()) {
            popBackStack();
        } else {
            TipDialogHelper.onPageExit(TipDialogHelper.TipType.TYPE_VIDEO);
            TipManager.clear();
            Analytics.onEvent(this, "cdp_revert", null);
            finish();
        }
    }

    public void showSRTFragment() {
        // getSRTFragment returns null when the player has neither subtitle path, and then nothing
        // is shown.
        if (getSRTFragment() != null && !getSRTFragment().isAdded()) {
            addFragment(getSRTFragment());
        }
    }

    private SRTScrollFragment getSRTFragment() {
        // An SRT fragment already on top is reused. One lower in the stack is popped once and then
        // replaced by a fresh instance built from the player's current subtitle paths and names
        // and the current videoBean.
        if (isSrtFragmentCurrent()) {
            return srtFragment;
        }

        if (hasSrtFragment()) {
            popBackStack();
        }
        String pathCh = videoFragment.getChineseSrtPath();
        String pathEn = videoFragment.getEnglishSrtPath();

        // Both paths empty means there are no subtitles to scroll, so null is returned.
        if (TextUtils.isEmpty(pathCh) && TextUtils.isEmpty(pathEn)) {
            return null;
        }

        srtFragment = new SRTScrollFragment();
        Bundle bundle = new Bundle();
        bundle.putString("path_ch", pathCh);
        bundle.putString("path_en", pathEn);
        bundle.putString("name_ch", videoFragment.getChineseSrtName());
        bundle.putString("name_en", videoFragment.getEnglishSrtName());
        bundle.putParcelable("vedio_bean", videoBean);
        srtFragment.setArguments(bundle);
        return srtFragment;
    }

    public void showDirFragment() {
        // The directory fragment is created once and reused; addFragmentToContainer ignores it
        // while it is already added.
        addFragment(getDirFragment());
    }

    private DirNormalFragment getDirFragment() {
        if (dirFragment == null) {
            dirFragment = new DirNormalFragment();
        }
        return dirFragment;
    }

    public void showFeedBackFragment() {

        // Created once and reused; it is added only when not already present.
        if (!getFeedBackFragment().isAdded()) {
            addFragment(getFeedBackFragment());
        }
    }

    public void showInfoFragment() {
        // Called from onCreate; the isAdded check keeps a second call from stacking a second copy.
        if (!getInfoFragment().isAdded()) {
            addFragment(getInfoFragment(), false);
        }
    }

    public InfoFragment getInfoFragment() {
        if (infoFragment == null) {
            infoFragment = new InfoFragment();
        }
        return infoFragment;
    }

    private FeedBackFragment getFeedBackFragment() {
        if (feedBackFragment == null) {
            feedBackFragment = new FeedBackFragment();
        }
        return feedBackFragment;
    }

    /**
     * 显示选择缓存对话框
     */
    public void showDownloadDialog() {
        // An IllegalStateException raised while adding the fragment is printed, and the dialog is
        // simply not shown.
        try {
            addFragment(createDownloadFragment());
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
        }
    }

    private SelectDownloadFrag createDownloadFragment() {
        // A Galaxy event is reported each time the fragment is created, which happens on every
        // showDownloadDialog call, before the fragment exists.
        ENTRYXBean bean = new ENTRYXBean();
        bean.column = getColumn();
        bean._pm = "功能切换按钮";
        bean._pt = "视频详情页";
        bean.tag = "查看缓存";
        GalaxyReporter.report(bean);
        selectDownloadFragment = new SelectDownloadFrag();
        Bundle bundle = new Bundle();
        // Each call makes a new fragment that carries the current detailBean.
        bundle.putParcelable("course", detailBean);
        selectDownloadFragment.setArguments(bundle);
        return selectDownloadFragment;
    }

    public void showCmtDetail(String commentID) {
        // getCmtDetailFragment builds a new instance on every call, so the fragment added is the
        // one from the last call. A non-numeric id, for example "abc", yields null and nothing is
        // shown; "123" parses to 123.
        if (getCmtDetailFragment(commentID) != null && !getCmtDetailFragment(commentID).isAdded()) {
            addFragment(getCmtDetailFragment(commentID), true);
        }
    }

    private FreeVideoCmtDtlFragment getCmtDetailFragment(String commentID) {
        int commentId;
        try {
            commentId = Integer.parseInt(commentID);
        } catch (Exception ex) {
            return null;
        }
        cmtDetailFragment = FreeVideoCmtDtlFragment.newInstance(commentId, CmtType.FREEVIDEO);
        // When a video is selected, the arguments are replaced with a bundle holding the parsed id
        // and the FREEVIDEO type.
        if (videoBean != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("comment_id", commentId);
            bundle.putSerializable("type", CmtType.FREEVIDEO);
            cmtDetailFragment.setArguments(bundle);
        }
        return cmtDetailFragment;
    }

    public void showHotCmt(CmtNumBean cmtNumBean) {
        // The hot-comment fragment is created once, so isAdded here refers to the same instance
        // that is then added.
        if (!getHotCmtFragment(cmtNumBean).isAdded()) {
            addFragment(getHotCmtFragment(cmtNumBean), true);
        }
    }

    private FreeVideoHotCmtFragment getHotCmtFragment(CmtNumBean cmtNumBean) {
        if (hotCmtFragment == null) {
            hotCmtFragment = new FreeVideoHotCmtFragment();
        }
        // Without a video, the fragment is returned with whatever arguments it already had.
        if (videoBean == null) {
            return hotCmtFragment;
        }
        // Arguments are rebuilt only while the fragment is not visible. They use the current
        // video's mid and the hot count, which is 0 when cmtNumBean is null.
        if (!hotCmtFragment.isVisible()) {
            if (videoBean == null) return hotCmtFragment;
            Bundle bundle = new Bundle();
            bundle.putString("content_id", videoBean.mid);
            bundle.putSerializable("type", CmtType.FREEVIDEO);
            bundle.putInt("hotCmtCount", cmtNumBean == null ? 0 : cmtNumBean.getHotCommentNum());
            hotCmtFragment.setArguments(bundle);
        }

        return hotCmtFragment;
    }

    private void addFragment(Fragment frag) {
        // This overload always animates; callers that pass false skip the slide.
        addFragmentToContainer(R.id.content, frag, true);
    }

    private void addFragment(Fragment frag, boolean animation) {
        addFragmentToContainer(R.id.content, frag, animation);
    }

    private void addFragmentToContainer(int container, Fragment frag, boolean animation) {
        // Does nothing for a null or already-added fragment. Otherwise it adds the fragment to the
        // back stack under a null name, so each add is undone by one back step. The slide
        // animation applies only when asked for.
        if (frag != null && !frag.isAdded()) {
            FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
            if (animation) {
                trans.setCustomAnimations(R.anim.slide_in_from_bottom, R.anim.none_anim, R.anim.none_anim, R.anim.slide_out_to_bottom);
            }
            trans.a(container, frag);
            trans.addToBackStack((String) null);
            trans.d();
        }
    }

    public void hideCommentFragments() {
        // Both comment fragments go into a single transaction. Any exception is swallowed, so the
        // call never fails the caller.
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        try {
            if (hotCmtFragment != null && hotCmtFragment.isAdded()) {
                trans.a(hotCmtFragment);
            }
            if (cmtDetailFragment != null && cmtDetailFragment.isAdded()) {
                trans.a(cmtDetailFragment);
            }
            trans.d();
        } catch (Exception ex) {
        }
    }

    public void popBackStack() {
        try {
            long now = System.currentTimeMillis();
            // Debounced to one call per 500 ms, and skipped while finishing or destroyed. Example:
            // with the last accepted call at 1000 ms, a call at 1300 ms is ignored and one at 1600
            // ms runs.
            if (now - lastBackTime > 500 && !isFinishing() && !isDestroyed()) {
                lastBackTime = now;
                getSupportFragmentManager().c();
            }
        } catch (Exception ex) {
        }
    }

    public void shareContent(String sharePicture, String title, String link) {
        // Nothing is shared until a video is selected. The course and video ids come from the
        // fields, and the URL from getPlayerUrl(false).
        if (getVideoBean() != null) {
            ShareHelper.share(VopenApp.instance, sharePicture, courseId, videoId, getVideoBean().getPlayerUrl(false), 0, title, link);
        }
    }

    @Override
    public DetailBean getDetailBean() {
        return detailBean;
    }

    public List<EndRecmdBean> getEndRecmdList() {
        return endRecmdList;
    }

    public String getDetailFrom() {
        return detailFrom;
    }

    public boolean isFullScreen() {
        return isFullScreen;
    }

    public void shareVideo() {
        // Starts this activity again for the next video of the same course. Because of the start
        // flags, it arrives in onNewIntent and takes the same-course branch of loadData.
        VideoBean videoB = getNextVideo();
        if (videoB != null) {
            start(VopenApp.instance, courseId, videoB.mid, column);
        }
    }

    /**
     * If videoBean is not in the list, indexOf gives -1, so the first entry is returned. When
     * offline, entries with no local file are skipped; videoBean stays as it is. Example: with
     * A, B, C, current A and only C downloaded, C is returned.
     */
    @Override
    public VideoBean getNextVideo() {
        if (detailBean != null) {
            int index = detailBean.getVideoList().indexOf(videoBean);
            // When videoBean is the last entry, index + 1 equals the size and null is returned.
            if (index + 1 < detailBean.getVideoList().size()) {
                VideoBean next = detailBean.getVideoList().get(index + 1);
                while (!mApp.hasNetwork() && TextUtils.isEmpty(getVideoPath(this, next))) {
                    index++;
                    if (index + 1 >= detailBean.getVideoList().size()) {
                        return null;
                    }
                    next = detailBean.getVideoList().get(index + 1);
                }
                return next;
            }
        }
        return null;
    }

    public void retry(View v) {
        // Re-runs the same Intent-driven decision as reload, without showing the loading state.
        loadData();
    }

    public String getColumn() {
        return column;
    }

    public String getCollectionId() {
        return collectionId;
    }

    @Override
    public void updateOrientation() {
        // Hands the current full-screen state to applyFullScreen.
        applyFullScreen(isFullScreen());
    }

    public FreeVideoFragment getPlayerFragment() {
        return videoFragment;
    }

    /**
     * Zones: 0-30 or 330 and above sends message 0 (portrait), 60-120 sends message 2 (reverse
     * landscape), 240-300 sends message 3 (landscape). Readings between zones, and -1 when the
     * device lies flat, do nothing. Each trigger disables the listener and message 1 re-enables it
     * after 3000 ms, so at most one orientation request is made per 3 seconds. Example: turning to
     * 90 degrees re-arms portrait, latches landscape and sends message 2.
     */
    private final void initOrientationListener() {
        orientationListener = new OrientationEventListener(this) {
            @Override
            public void onOrientationChanged(int rotation) {

                // Sensor callbacks are ignored until the player fragment is set.
                if (videoFragment == null) {
                    return;
                }

                Logger.debug("rotation1", "rotation : " + rotation);
                if ((rotation >= 0 && rotation <= 30) || (rotation >= 330)) {
                    landscapeEnabled = true;
                    if (portraitEnabled) {
                        portraitEnabled = false;
                        disable();
                        handler.sendEmptyMessage(0);
                        handler.sendEmptyMessageDelayed(1, 3000);
                    }
                } else if ((rotation >= 60) && rotation <= (120)) {
                    portraitEnabled = true;
                    if (landscapeEnabled) {
                        landscapeEnabled = false;
                        disable();
                        handler.sendEmptyMessage(2);
                        handler.sendEmptyMessageDelayed(1, 3000);
                    }
                } else if ((rotation >= 240) && (rotation <= 300)) {
                    portraitEnabled = true;
                    if (landscapeEnabled) {
                        landscapeEnabled = false;
                        disable();
                        handler.sendEmptyMessage(3);
                        handler.sendEmptyMessageDelayed(1, 3000);
                    }
                }
            }
        };
        orientationListener.enable();
    }

    /**
     * On every message, the system auto-rotate setting is read, where 1 means on. If the setting
     * is missing, rotation stays 0 and no orientation is requested. Messages 0, 2 and 3 act only
     * when auto-rotate is on, while message 1 always re-enables the listener.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int rotation = 0;
            try {
                rotation = Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
                Logger.debug(logTag, "screenchange : " + rotation);

            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }
            switch (msg.what) {
                case 0:
                    if (rotation == 1) {/**竖屏播放**/
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);/**竖屏**/
                    }
                    break;
                case 1:
                    if (orientationListener != null) {
                        orientationListener.enable();
                    }
                    break;
                case 2:
                    if (rotation == 1) {/**横屏播放**/
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                    }
                    break;
                case 3:
                    if (rotation == 1) {/**横屏播放**/
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public void reportPlay() {
        // Falls back to the selected video's mid when videoId is empty. The subscribe id comes
        // from the Intent and defaults to 0.
        String mid = videoId;
        if (TextUtils.isEmpty(mid) && videoBean != null) {
            mid = videoBean.getMid();
        }
        PlayReportManager.getInstance().start(new PlayReportManager.PlayReportParams(
                courseId, mid, getIntent().getIntExtra("subscribe_id", 0), 2));
    }

    public void stopReport() {
        // Called before each player reset and on pause or completion, so a report is stopped
        // before the next one starts.
        PlayReportManager.getInstance().stop();
    }

    private DetailBean getCacheData(String plid) {
        Logger.debug(logTag, "---getCacheData---: " + plid);
        // Reads the course detail cached in the local database; the result may be null.
        DetailBean bean = AudioDbHelper.getCachedDetail(this, plid);
        return bean;
    }

    /**
     * Returns the mid of the first cached video with a matching part number, or "" when nothing is
     * cached or nothing matches.
     */
    private String getMidByPNumber(String plid, int pNum) {
        DetailBean courseD = getCacheData(plid);
        String mid = "";
        if (courseD != null) {
            for (VideoBean vb : courseD.videoList) {
                if (vb.pNumber == pNum) {
                    mid = vb.mid;
                    break;
                }
            }
        }
        return mid;
    }

    /**
     * A null bean gives ""; an exception from the lookup is printed and null is returned. Callers
     * test the result with TextUtils.isEmpty, which treats both as no local file.
     */
    public static String getVideoPath(Context context, VideoBean bean) {
        String videoPath = null;
        if (bean == null) {
            videoPath = "";
        } else {
            try {
                videoPath = AssetUtils.getLocalVideoPath(context, bean.getPid(), bean.getPNumber(), true);
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return videoPath;
    }
}
