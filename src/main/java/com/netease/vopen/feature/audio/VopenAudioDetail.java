/*
 * Drives the free-audio detail screen. It reads an album id and an audio id from the launching
 * intent, then loads the album's playlist from the network or, when offline, from the
 * downloaded-detail cache, and hands it to the embedded player fragment. Each time the player
 * switches tracks, onAudioItemChanged records the current media bean, which share, download, store
 * and comment code then read. Store and course-order results come back through presenter callbacks
 * that update the player fragment, the playlist dialog and the cached beans, and plan progress is
 * loaded per album and pushed to the same views.
 */
package com.netease.vopen.feature.audio;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.netease.awakening.music.bean.IMusicInfo;
import com.netease.awakening.music.utils.MediaIdUtil;
import com.netease.vopen.R;
import com.netease.vopen.app.VopenApplicationLike;
import com.netease.vopen.constants.ShareScene;
import com.netease.vopen.beans.IDetailBean;
import com.netease.vopen.beans.IMediaBean;
import com.netease.vopen.callback.AudioDetailView;
import com.netease.vopen.callback.CourseEventManager;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.db.DownloadDao;
import com.netease.vopen.dialog.StoreDialog;
import com.netease.vopen.event.CourseOrderEvent;
import com.netease.vopen.feature.article.mvp.precenter.StorePresenter;
import com.netease.vopen.feature.article.mvp.view.IStoreView;
import com.netease.vopen.feature.audio.base.BaseAudioActivity;
import com.netease.vopen.feature.audio.bean.AudioBean;
import com.netease.vopen.feature.audio.bean.AudioDetailBean;
import com.netease.vopen.feature.audio.bean.SubInfo;
import com.netease.vopen.feature.audio.download.AudioDownloadManager;
import com.netease.vopen.feature.audio.data.AudioDataManager;
import com.netease.vopen.feature.audio.fragment.AudioMoreDialog;
import com.netease.vopen.feature.audio.fragment.AudioPlayerFragment;
import com.netease.vopen.feature.audio.fragment.AudioPlaylistDialog;
import com.netease.vopen.feature.audio.view.AudioFreeSubView;
import com.netease.vopen.feature.coursemenu.dialog.CourseCollectDialog;
import com.netease.vopen.feature.coursemenu.beans.CourseMenueStoreStateBean;
import com.netease.vopen.feature.coursemenu.beans.CourseOrderDetailBean;
import com.netease.vopen.feature.coursemenu.presenter.CourseMenuPresenter;
import com.netease.vopen.feature.coursemenu.presenter.CourseMenuView;
import com.netease.vopen.feature.coursemenu.order.CourseOrderPresenter;
import com.netease.vopen.feature.login.LoginActivity;
import com.netease.vopen.feature.newcmt.view.CommentView;
import com.netease.vopen.feature.newcmt.beans.CmtBean;
import com.netease.vopen.feature.newcmt.beans.CmtDetailCurrentBean;
import com.netease.vopen.feature.newcmt.beans.CmtNumBean;
import com.netease.vopen.feature.newcmt.beans.CmtType;
import com.netease.vopen.feature.newcmt.presenter.CommentPresenter;
import com.netease.vopen.feature.newplan.beans.PlanItemProgressBean;
import com.netease.vopen.feature.newplan.event.PlanEvent;
import com.netease.vopen.feature.newplan.presenter.PlanPresenter;
import com.netease.vopen.feature.newplan.listener.PlanProgressListener;
import com.netease.vopen.feature.newplan.ui.vh.PlanProgressView;
import com.netease.vopen.feature.pay.cache.PayCache;
import com.netease.vopen.storage.prefs.AudioRedPrefs;
import com.netease.vopen.statistics.report.StatHelper;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.share.ShareHelper;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.CollectionUtils2;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.LoginBean;
import com.netease.vopen.util.network.NetworkUtil;
import com.netease.vopen.util.stats.EventTracker;

import de.greenrobot.event.EventBus;

import java.util.List;

public class VopenAudioDetail extends BaseAudioActivity implements AudioDetailView, IStoreView,
        CourseMenuView, CourseOrderPresenter.CourseOrderView, PlanProgressListener {

    private static final String TAG = "VopenAudioDetail";
    /**
     * mMediaId holds the player's full media id for the current track, while mid and pid hold the
     * audio id and album id taken from the intent.
     */
    public String mMediaId,mid,pid;

    protected AudioPlayerFragment audioPlayerFragment;
    protected AudioMoreDialog moreDialog;
    protected BottomSheetDialog playlistDialog;
    protected TextView titleView;
    protected AudioDataManager audioDataManager;
    private AudioFreeSubView subView;
    private AudioDownloadManager downloadManager;
    private IDetailBean detailBean;
    private IMediaBean mediaBean;
    private StorePresenter storePresenter;

    // 原课程订阅
    private CourseMenuPresenter presenter;
    /**
     * Set to 6 when a single audio is stored and to 13 when the album is, so
     * onDeleteCourseOrderContentSuccess knows which one to reset; the initial 0 takes the album
     * path there.
     */
    private int storeType;
    private CourseOrderPresenter courseMenuPresenter;

    // 陪学计划相关
    private PlanPresenter planPresenter;
    /**
     * Holds the last non-empty progress list so that a playlist dialog created later starts with
     * it.
     */
    private List<PlanItemProgressBean> planProgressList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.audio_detail_layout);
        subView = (AudioFreeSubView) findViewById(R.id.audio_sub_view);
        downloadManager = new AudioDownloadManager(this);
        downloadManager.start();
        audioDataManager = new AudioDataManager(this);
        courseMenuPresenter = new CourseOrderPresenter(this);
        planPresenter = new PlanPresenter(this);

        CourseEventManager.getInstance().register(this);
        // initViews must run before handleIntent so audioPlayerFragment exists when handleIntent
        // passes this activity to it and when loaded data reaches onDataLoaded.
        initViews();
        handleIntent(getIntent());
    }



    protected void initViews() {
        audioPlayerFragment = (AudioPlayerFragment)
                getSupportFragmentManager().findFragmentById(R.id.audio_player_fragment);
        audioPlayerFragment.bindViews();
        titleView = (TextView) findViewById(R.id.mid_title);
        audioPlayerFragment.setListener(this);
    }

    public CourseMenuPresenter getPresenter() {
        if (presenter == null) {
            presenter = new CourseMenuPresenter(this);
        }
        return presenter;
    }

    @Override
    protected void onBack() {
        //退出详情：如果是登录用户，并且正在播放
        if(VopenApplicationLike.isLogin()&&audioPlayerFragment.isPlaying()){
            // Plan progress is shown only when a logged-in user leaves while audio is still
            // playing.
            PlanProgressView.showPlanProgress(this);
        }
        super.onBack();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (storePresenter != null) {
            storePresenter.onDestroy();
        }
        if (downloadManager != null) {
            downloadManager.release();
        }
        if (audioDataManager != null) {
            audioDataManager.release();
        }
        // Matches the register call in onCreate; the managers created there are released above,
        // each behind a null check.
        CourseEventManager.getInstance().unregister(VopenAudioDetail.this);
        storePresenter = null;
        downloadManager = null;
        audioDataManager = null;

        // A plan-study event with an empty payload is posted every time this screen is destroyed,
        // whether or not anything was played.
        EventBus.getDefault().post(new PlanEvent(PlanEvent.PlanEventType.PLAN_STUDY_EVENT,""));
    }

    public static void start(Context context, String plid, String mid) {
        Intent intent = new Intent(context, VopenAudioDetail.class);
        intent.putExtra("audio_plid", plid);
        intent.putExtra("audio_mid", mid);
        // The flags bring an existing instance of this screen to the front instead of stacking
        // another one on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
        // The two-argument form clears PayCache.sourceTag and the tagged form sets it; both write
        // the tag after startActivity, which only queues the launch.
        PayCache.sourceTag = "";
    }

    public static void start(Context context, String plid, String mid, String tag) {
        Intent intent = new Intent(context, VopenAudioDetail.class);
        intent.putExtra("audio_plid", plid);
        intent.putExtra("audio_mid", mid);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
        PayCache.sourceTag = tag;
    }

    @Override
    protected void handleIntent(Intent intent) {
        if (intent == null){
            return;
        }
        mid = intent.getStringExtra("audio_mid");
        pid = intent.getStringExtra("audio_plid");

        //网络不可用时读取本地缓存
        if (!NetworkUtil.isNetworkAvailable(this)) {
            // Offline loading returns early, so the fragment does not get setActivity and no plan
            // progress is requested.
            loadLocalData();
            return;
        }

        if (audioPlayerFragment != null) {
            audioPlayerFragment.setActivity(this);
        }
        audioDataManager.loadAudioList( pid);
        //加载计划进度
        planPresenter.loadPlanProgress(pid);
    }
    /**
     * 加载本地缓存数据
     */
    private void loadLocalData() {
        AudioDetailBean localData = DownloadDao.queryAudioDetail(
                VopenApplicationLike.mContext, pid);
        boolean findTarget = false;
        if (localData != null && localData.getContentList() != null) {
            AudioBean audioBean = null;
            List<AudioBean> cacheList = localData.getContentList();
            // Keeps the last entry whose mid matches, so with duplicates the later entry wins;
            // TextUtils.equals treats two nulls as equal, so a null mid matches an entry with a
            // null mid.
            for (AudioBean bean : cacheList) {
                if (TextUtils.equals(mid, bean.getMid())) {
                    audioBean = bean;
                }
            }
            // 设置播放信息
            if (audioBean != null) {
                AudioPlayerManager.getInstance().setAudioDetail(localData);
                // Prepares playback from the cached detail using the album id and the matched
                // audio's number as a string; if that fails, the detail set just above is cleared
                // again.
                findTarget = AudioPlayerManager.getInstance().prepare(pid,
                        String.valueOf(audioBean.getPNumber()));
                if (!findTarget) {
                    AudioPlayerManager.getInstance().setDetailBean(null);
                }
            }
        }
        // findTarget can only be true when localData and its content list were non-null; for
        // example, an offline user with no cached album reaches onDataLoadErr, sees a toast, and
        // the screen closes after one second.
        if (findTarget) {
            onDataLoaded(localData, localData.getContentList());
        } else {
            onDataLoadErr("");
        }
    }

    @Override
    public void onDataLoaded(IDetailBean bean, List<IMusicInfo> playlist) {
        detailBean = bean;
        // A null or empty playlist still stores the detail bean but leaves the fragment's playlist
        // as it was.
        if (audioPlayerFragment != null && playlist != null && !playlist.isEmpty()) {
            audioPlayerFragment.setPlaylist(playlist, mid);
        }
    }

    @Override
    public void onDataLoadErr(String msg) {
        ToastUtil.show(R.string.audio_no_data);
        // The 1000 ms delay lets the toast appear before finish; the Handler is bound to the
        // calling thread's looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 1000);
    }

    @Override
    public void onRelatedSubscribe(SubInfo subInfo) {
        if (subView != null) {
            subView.setData(subInfo);
        }
    }

    @Override
    public void onBack(View view) {
        onBack();
    }

    public void onMore(View view) {
        getMoreDialog().show();
    }

    public void onShare(View view) {
        // Sharing does nothing until a track change has set mediaBean, but the click is still
        // tracked.
        showShareDialog(mediaBean);
        EventTracker.onEvent(this, "rdp_Share_click", null);
    }

    public void showShareDialog(IMediaBean bean) {
        if (bean == null) {
            return;
        }
        ShareHelper shareDialog = new ShareHelper(this, getSupportFragmentManager(),
                ShareScene.AUDIO_DETAIL);
        shareDialog.setStats(StatHelper.StatType.AUDIO.getValue(), bean.getPid(),
                bean.getMid(), -1);
        shareDialog.share(bean.getShareBean());
    }

    public void showSyncStoreDialog() {
        // The dialog is marked as shown right after it opens, so it appears at most once;
        // confirming opens the login screen for a result.
        if (AudioRedPrefs.isStoreDialogNeeded()) {
            StoreDialog storeDialog = new StoreDialog();
            storeDialog.show(getSupportFragmentManager(), "storeDialog");
            storeDialog.setListener(new StoreDialog.StoreDialogListener() {
                @Override
                public void onConfirm() {
                    storeDialog.dismiss();
                    LoginActivity.startActivityForResult(VopenAudioDetail.this, 2, 0);
                }

                @Override
                public void onCancel() {
                    storeDialog.dismiss();
                }
            });
            AudioRedPrefs.markStoreDialogShown();
        }
    }

    protected AudioMoreDialog getMoreDialog() {
        if (moreDialog == null) {
            moreDialog = new AudioMoreDialog(this, this);
        }
        return moreDialog;
    }

    /**
     * 获取播放列表对话框
     */
    protected BottomSheetDialog getPlaylistDialog() {
        // Created once and reused; plan progress is copied in at creation, and later lists arrive
        // through onPlansProgressSu. Clearing NOT_FOCUSABLE and ALT_FOCUSABLE_IM lets the dialog
        // window take focus and raise the soft keyboard, and ADJUST_NOTHING keeps its layout from
        // resizing when the keyboard shows.
        if (playlistDialog == null) {
            playlistDialog = new AudioPlaylistDialog(this, this);
            ((AudioPlaylistDialog)playlistDialog).setPlanProgress(planProgressList);
            Window window = playlistDialog.getWindow();
            if (window != null) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                        WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
            }
        }
        return playlistDialog;
    }

    @Override
    public IMediaBean getAudioBean() {
        return mediaBean;
    }

    @Override
    public void onDownload() {
        if (mediaBean != null) {
            downloadManager.download(mediaBean);
        }
    }

    @Override
    public void onShowPlaylist() {
        getPlaylistDialog().show();
    }

    @Override
    public void onReloadAudioInfo() {
        handleIntent(getIntent());
    }

    @Override
    public void onAudioItemChanged(IMusicInfo mediaInfo) {
        if (mediaInfo != null) {
            mMediaId = mediaInfo.getMediaId();
            // mediaInfo must also implement IMediaBean or this cast throws ClassCastException;
            // share, download and store actions all read the bean set here.
            mediaBean = (IMediaBean) mediaInfo;
            // Only dialogs that already exist are updated; the playlist dialog only while it is
            // visible.
            if (moreDialog != null) {
                moreDialog.refresh();
            }

            if (playlistDialog != null && playlistDialog.isShowing()) {
                ((AudioPlaylistDialog)playlistDialog).setMediaBean(mediaBean);
            }

            // When splitMediaId yields at least two parts, index 1 is used as the audio id,
            // otherwise the whole media id; the same id is used for loading comments below.
            String[] ids = MediaIdUtil.splitMediaId(mMediaId);
            if (ids != null && ids.length > 1){
                audioDataManager.setCurrentMid(ids[1]);
            }else{
                audioDataManager.setCurrentMid(mMediaId);
            }

            titleView.setText(mediaInfo.getTitle());

            //加载当前音频的评论
            loadComments(ids != null && ids.length > 1 ? ids[1] : mMediaId);
            //加载计划进度
            if(planPresenter!=null){
                // Plan progress for the album is reloaded on every track change, not only when the
                // screen opens.
                planPresenter.loadPlanProgress(pid);
            }
        }
    }

    @Override
    public IDetailBean getDetailBean() {
        return detailBean;
    }

    @Override
    public void playAudio(String mediaId) {
        audioPlayerFragment.playMedia(mediaId);
    }

    @Override
    public AudioDownloadManager getAudioDownloadManager() {
        return downloadManager;
    }

    @Override
    public void onStoreClick() {
        if (VopenApplicationLike.isLogin()) {
            // storeType is recorded before the dialog shows so the delete callback knows a single
            // audio was targeted; logged-out users are sent to login and storeType is left
            // unchanged.
            storeType = 6;
            // mediaBean must already be set by a track change, or getMid throws
            // NullPointerException.
            showStoreDialog(mediaBean.getMid(), storeType).show();
        } else {
            logLoginEntry();
            LoginActivity.startActivityForResult(this, 2, 0);
        }
    }

    @Override
    public void onStoreDirector() {
        if (VopenApplicationLike.isLogin()) {
            // Same flow as onStoreClick but for the album, identified by the current bean's pid.
            storeType = 13;
            showStoreDialog(mediaBean.getPid(), storeType).show();
        } else {
            logLoginEntry();
            LoginActivity.startActivityForResult(this, 2, 0);
        }
    }

    private CourseCollectDialog showStoreDialog(String contentId, int type) {
        CourseCollectDialog dialog = new CourseCollectDialog(this, contentId, type, R.style.CourseCollectBottomSheetDialogTheme, new CourseCollectDialog.CourseCollectCallback() {
            @Override
            public void onCollect(int type, String coursers) {
                // The callback ignores its type and coursers arguments and always stores the album
                // plid and current mid with 1, so detailBean and mediaBean must both be set.
                courseMenuPresenter.storeCourseOrder(detailBean.getPlid(),
                        mediaBean.getMid(), 1);
            }
        });
        Window window = dialog.getWindow();
        if (window != null) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                    WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        }
        return dialog;
    }

    @Override
    public void onStoreStatusChanged(boolean isStore, boolean isCourse) {
        // isCourse selects the album (playlist dialog, detailBean) or the single audio (player
        // fragment, mediaBean); only additions are reported to the server.
        if (isStore) {
            if (isCourse) {
                if(playlistDialog!=null&&playlistDialog.isShowing()){
                    ((AudioPlaylistDialog)playlistDialog).setStored(true);
                }
                ToastUtil.show(R.string.add_store_set_success);
                detailBean.setStore(true);
                EventTracker.onEvent(this, "rdp_lfac_click", null);
                reportStoreAction(detailBean.getPlid(), "");
            } else {
                audioPlayerFragment.setStored(true);
                ToastUtil.show(R.string.add_store_single_success);
                mediaBean.setStore(true);
                EventTracker.onEvent(this, "rdp_fa_click", null);
                reportStoreAction(mediaBean.getPid(), mediaBean.getMid());
            }
            // The sync prompt is offered only to logged-out users after a successful add.
            if (!VopenApplicationLike.isLogin()
                    && AudioRedPrefs.isStoreDialogNeeded()) {
                showSyncStoreDialog();
            }
        } else {
            if (isCourse) {
                if(playlistDialog!=null&&playlistDialog.isShowing()){
                    ((AudioPlaylistDialog)playlistDialog).setStored(false);
                }
                ToastUtil.show(R.string.cancel_store_set_success);
                detailBean.setStore(false);
                EventTracker.onEvent(this, "rdp_ldfac_click", null);
            } else {
                audioPlayerFragment.setStored(false);
                ToastUtil.show(R.string.cancel_store_single_success);
                mediaBean.setStore(false);
                EventTracker.onEvent(this, "rda_dfa_click", null);
            }
        }
    }

    @Override
    public void onStoreFailed(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            ToastUtil.show(msg);
        }
    }

    @Override
    public void onAudioMoreClick() {
        onMore(null);
    }

    /**
     * 订阅或收藏主体后，上报
     *
     * @param pid 专辑ID
     * @param mid 声音ID
     */
    private void reportStoreAction(String pid, String mid) {
        // The response is ignored; the request only sends pid and mid as parameters to the store
        // endpoint.
        NetworkManager.getInstance().request(new NetworkCallback() {
            @Override
            public void onPreExecute(int actionId) {

            }

            @Override
            public void networkCallBack(int actionId, Bundle paramBundle,
                                        NetResponse result) {
            }

            @Override
            public void onCancelled(int actionId) {
            }
        }, 0, null, ApiUrls.AUDIO_STORE_URL, VopenApplicationLike.getInstance()
                .getUaParams(pid, mid), null);
        // An empty mid means an album subscription and is reported as type 13, otherwise a single
        // collect as type 6, matching the storeType values; for example, an album add passes ""
        // and reports 13.
        if (TextUtils.isEmpty(mid)) {
            // 统计订阅
            StatHelper.reportStat(pid, mid, 13, 0, 4);
        } else {
            // 统计收藏
            StatHelper.reportStat(pid, mid, 6, 0, 4);
        }
    }

    /// 评论相关开始
    /// ----------------------------------------------------------------------->>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>

    private CommentPresenter commentPresenter;
    /**
     * 加载用户评论
     * @param mid 声音ID
     */
    protected void loadComments(String mid) {
        getCommentPresenter().loadComments(mid);
    }

    protected CommentPresenter getCommentPresenter() {
        if(commentPresenter == null) {
            // Created once; only onCommentNumLoaded acts, pushing the common comment count into
            // the player fragment, and the other callbacks ignore their results.
            commentPresenter = new CommentPresenter(
                    CmtType.FREE_AUDIO,
                    new CommentView() {
                        @Override
                        public void onLoadError(int code, String message) {

                        }

                        @Override
                        public void onMoreLoadError(int code, String message) {

                        }

                        @Override
                        public void onCommentsLoaded(List<CmtBean> comments, String lastId, boolean hasMore) {

                        }

                        @Override
                        public void onMoreCommentsLoaded(List<CmtBean> comments, String lastId, boolean hasMore) {

                        }

                        @Override
                        public void onCommentPosted(String commentId) {

                        }

                        @Override
                        public void onReplySuccess(String commentId) {

                        }

                        @Override
                        public void onReplyDeleted(String commentId) {

                        }

                        @Override
                        public void onLikeChanged(String commentId, boolean isLiked) {

                        }

                        @Override
                        public void onDeleteSuccess(String commentId) {

                        }

                        @Override
                        public void onDetailLoaded(CmtDetailCurrentBean detailBean) {

                        }

                        @Override
                        public void onCommentNumLoaded(CmtNumBean cmtNumBean) {
                            if (cmtNumBean == null){
                                return;
                            }

                            //更新评论数
                            if (audioPlayerFragment != null){
                                audioPlayerFragment.setCommentCount(cmtNumBean.getCommonCommentNum());
                            }
                        }
                    });
        }
        return commentPresenter;
    }
    /// -----------------------------------------------------------------------<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<
    /// 评论相关结束

    @Override
    public void onDeleteCourseOrderContentSuccess() {
        // A stored single audio resets its collect flag and player icon; any other storeType
        // resets the album's collect flag instead.
        if (storeType == 6) {
            mediaBean.setAudioCollect(0);
            audioPlayerFragment.setStored(false);
            if (!TextUtils.isEmpty(mediaBean.getAudioCourseListKey())) {
                // The course-order event is posted only when a course list key is present.
                EventBus.getDefault().post(new CourseOrderEvent(CourseOrderEvent.CourseOrderEventType.EVENT_FREE_VIDEO_COURSE_ORDER_STORE_OR_DELETE,
                        mediaBean.getAudioCourseListKey(), "", 0, 0));
            }
        } else {
            if (!TextUtils.isEmpty(detailBean.getAudioPlayCourseListKey())) {
                EventBus.getDefault().post(new CourseOrderEvent(CourseOrderEvent.CourseOrderEventType.EVENT_FREE_VIDEO_COURSE_ORDER_STORE_OR_DELETE,
                        detailBean.getAudioPlayCourseListKey(), detailBean.getPlid(), 0, 0));
            }
            detailBean.setAudioPlayCollect(0);
            if(playlistDialog!=null&&playlistDialog.isShowing()){
                ((AudioPlaylistDialog)playlistDialog).setStored(false);
            }
        }
    }

    @Override
    public void onDeleteCourseOrderContentError(int code, String errMsg) {
        ToastUtil.show(errMsg);
    }

    @Override
    public void onGetCourseOrderDetailSuccess(CourseOrderDetailBean contentBean, boolean isSet) {
    }

    @Override
    public void onGetCourseOrderDetailError(int code, String errMsg) {

    }

    @Override
    public void onStoreCourseOrderSuccess(String key) {

    }

    @Override
    public void onStoreCourseOrderError(int code, String errMsg) {

    }

    @Override
    public void onGetStoreInfoSuccess(CourseMenueStoreStateBean bean) {
        // Server state overwrites the local beans; a value of 1 means stored for both the movie
        // and play flags.
        mediaBean.setAudioCollect(bean.getIsStoreMovie());
        mediaBean.setAudioId(bean.getMovieId());
        mediaBean.setAudioCourserListKey(bean.getMovieKey());
        audioPlayerFragment.setStored(bean.getIsStoreMovie()==1);
        detailBean.setAudioPlayCollect(bean.getIsStorePlay());
        detailBean.setAudioPlayId(bean.getPlayId());
        detailBean.setAudioPlayCourseListKey(bean.getPlayKey());
        // The dialog and the album event are updated only while the playlist dialog is visible.
        if(playlistDialog!=null&&playlistDialog.isShowing()){
            // 订阅状态以接口返回的为准
            ((AudioPlaylistDialog)playlistDialog).setStored(bean.getIsStorePlay()==1);
            EventBus.getDefault().post(
                    new CourseOrderEvent(CourseOrderEvent.CourseOrderEventType.EVENT_FREE_VIDEO_COURSE_ORDER_STORE_OR_DELETE,
                            "", detailBean.getPlid(), 0, bean.getIsStorePlay()));
        }
    }

    @Override
    public void onGetStoreInfoFailure(int errorCode, String reason) {
    }

    @Override
    public void login(String userName, String token, int loginType, Bundle extra) {
        // After login, the current album and audio are stored as a course order right away, so
        // both beans must already be loaded.
        courseMenuPresenter.storeCourseOrder(detailBean.getPlid(), mediaBean.getMid(), 1);
    }

    @Override
    public void logout() {

    }

    private void logLoginEntry() {
        // Reports that the login page was entered from a store action, before the login screen
        // opens.
        LoginBean entryBean = new LoginBean();
        entryBean.action = "进入登录页";
        entryBean.plat = "收藏";
        GalaxyReporter.report(entryBean);
    }

    @Override
    public void onCmtCountLoaded(int count) {

    }


    @Override
    public void onPlansProgressSu(List<PlanItemProgressBean> progress) {
        // Empty results, or results arriving while finishing, are dropped, so the previous list
        // stays in place.
        if(isFinishing()|| CollectionUtils2.isEmpty(progress)){
            return;
        }
        planProgressList = progress;
        if(audioPlayerFragment!=null){
            audioPlayerFragment.setPlanProgress(planProgressList);
        }

        // A visible dialog is left as it is; the new list is applied only while it is hidden.
        if(playlistDialog!=null && playlistDialog instanceof AudioPlaylistDialog && !playlistDialog.isShowing()){
            ((AudioPlaylistDialog)playlistDialog).setPlanProgress(planProgressList);
        }
    }

    @Override
    public void onPlansProgressErr(int errno, String msg) {

    }
}
