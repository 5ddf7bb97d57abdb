/*
 * Builds the information pane of the video detail screen: a tool bar with favorite, share,
 * download and play-count controls over a list filled by DetailAdapter. setHeader must be called
 * before the view is created, and reload runs once the host's beans are ready. reload copies those
 * beans into detailBean and currentVideo, fills the adapter and starts the comment and
 * related-subscription requests. Responses come back through networkCallBack by request code and
 * update the beans and adapter. Favorites go to the server when logged in and to the local
 * database otherwise, and a scroll listener asks OnChangePlayerListener to resize the player.
 */
package com.netease.vopen.detail;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.beans.ContentInfo;
import com.netease.vopen.beans.DetailBean;
import com.netease.vopen.beans.RelatedSubscribeBean;
import com.netease.vopen.beans.VideoBean;
import com.netease.vopen.cmt.CmtBean;
import com.netease.vopen.cmt.CmtCount;
import com.netease.vopen.feature.cmt.ncmt.CmtItemBean;
import com.netease.vopen.cmt.CmtReplayActivity;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.db.DownloadDatabase;
import com.netease.vopen.db.FavoriteDbHelper;
import com.netease.vopen.dialog.StoreSuccessDialog;
import com.netease.vopen.frag.BaseFragment;
import com.netease.vopen.login.LoginActivity;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.net.util.ConnectionUtil;
import com.netease.vopen.stats.CommentParams;
import com.netease.vopen.stats.RequestUrlUtil;
import com.netease.vopen.stats.StatsManager;
import com.netease.vopen.sync.store.StoreSyncHelper;
import com.netease.vopen.util.ToastUtils;
import com.netease.vopen.util.stats.EventTracker;
import com.netease.vopen.util.display.DimensionUtils;
import com.netease.vopen.crash.Logger;
import com.netease.vopen.view.LoadingView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Must be attached to a VDetail. It is also its own NetworkCallback, so every request it starts
 * passes this fragment as the callback and is told apart only by its request code.
 */
public class InfoFragment extends BaseFragment implements NetworkCallback {

    public static final String TAG = "InfoFragment";
    /**
     * Kinds of locally stored favorite passed to showSyncStoreDialog. They select the login
     * argument and tracking events the dialog uses, and whether the plain success toast names a
     * single item or a set.
     */
    private final static int STORE_VIDEO = 1;
    private final static int STORE_COLLECTION = 2;
    private final static int STORE_RWCOMMEND_VIDEO = 3;

    /**
     * Request codes that networkCallBack switches on. REQUEST_CODE_UP and the UA codes have no
     * case there, so their responses are ignored.
     */
    public static final int REQUEST_CODE_GET_HOT_COMMENT = 0x001;
    public static final int REQUEST_CODE_GET_CMT_COUNT = 0x002;
    public static final int REQUEST_CODE_ADD_STORE = 0x003;
    public static final int REQUEST_CODE_CANCEL_STORE = 0x004;
    public static final int REQUEST_CODE_ADD_STORE_RECOMMEND = 0x005;
    public static final int REQUEST_CODE_CANCEL_STORE_RECOMMEND = 0x006;
    public static final int REQUEST_CODE_GET_NORMAL_COMMENT = 0x007;
    public static final int REQUEST_CODE_UP = 0X008;
    public static final int REQUEST_CODE_ADD_STORE_COURSE = 0x009;
    public static final int REQUEST_CODE_CANCEL_STORE_COURSE = 0x00A;
    public static final int REQUEST_CODE_UA_STORE = 0x00B;
    public static final int REQUEST_CODE_UA_UP = 0X00B;
    public static final int REQUEST_CODE_RELATED_SUBSCOBE = 0X00C;

    private View rootView = null;
    RelativeLayout toolView = null;
    private TextView storeView = null;
    private TextView shareView = null;

    private TextView downloadView = null;
    private TextView playedTimesView = null;

    private ListView listView = null;
    DetailAdapter adapter;
    private LoadingView loadingView = null;

    /**
     * Taken from the host in reload and null until reload succeeds. The click handlers that read
     * them assume reload has already run.
     */
    DetailBean detailBean = null;
    VideoBean currentVideo = null;
    /**
     * Latest comment list and comment total. setCmtData hands both to the adapter, and either may
     * still be null.
     */
    private CmtBean cmtBean = null;
    private CmtCount cmtCount = null;

    /**
     * Host cast once in onAttach. Used for sharing, the reply screen's message and the recommend
     * list lookup.
     */
    VDetail parentActivity = null;
    /**
     * Store-icon drawables for the favorited and not-favorited states. They are loaded on the
     * first setIsStoreUI call and reused afterwards.
     */
    private Drawable sotreH = null;
    private Drawable sotreN = null;

    /**
     * Row holder of the recommended item last acted on through onStoreRecommend.
     */
    DetailAdapter.ViewHolder holder = null;
    private View headerView = null;

    /**
     * Size of the player area above the list, set by setHeader. initUI reads it once to size the
     * blank list header and offset the tool bar, so setHeader has to come before onCreateView.
     */
    private int headerHeight = 0, headerWidth = 0;
    /**
     * isSmallType records whether the scroll listener has switched the player to its small form.
     * scrrenTypeLock, set by lockScrrenType, blocks that switch until the list is scrolled back
     * into its head rows.
     */
    boolean isSmallType = false, scrrenTypeLock = false;

    OnChangePlayerListener onChangePlayerListener = null;

    /**
     * Lets the fragment ask the player to change size: true for the small form once the list
     * passes its head rows, false to return.
     */
    public interface OnChangePlayerListener {
        void setChangePlayerListener(boolean t);
    }

    /*========================================================================================================================================
     * this method is the process for fragment life cycle !
     *========================================================================================================================================*/

    @Override
    public void onAttach(Activity activity) {
        // Caches the host as VDetail and throws IllegalStateException for any other activity,
        // because the handlers and reload cast getActivity() to VDetail.
        super.onAttach(activity);
        if (activity instanceof VDetail) {
            parentActivity = (VDetail) activity;
        } else {
            throw new IllegalStateException("This fragment should attach to VDtail only!");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Inflates detail_info_layout without attaching it, then initUI binds every widget and
     * listener. The view fields are non-null only after this runs.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.detail_info_layout, container, false);
        initUI(rootView);
        return rootView;
    }

    /**
     * Looks up the widgets, wires the adapter's action callbacks and the tool-bar buttons, then
     * adds a blank list header so the list content starts below the player area and tool bar.
     */
    public void initUI(View view) {

        loadingView = (LoadingView) view.findViewById(R.id.loading_view);
        // Tapping the loading or error view asks the host to load the detail data again.
        loadingView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((VDetail) getActivity()).reload();
            }
        });

        toolView = (RelativeLayout) view.findViewById(R.id.tool_view);
        storeView = (TextView) view.findViewById(R.id.store);
        shareView = (TextView) view.findViewById(R.id.share);
        downloadView = (TextView) view.findViewById(R.id.download);
        playedTimesView = (TextView) view.findViewById(R.id.played_times);

        adapter = new DetailAdapter(getActivity());
        // Every row-level action from DetailAdapter lands here. The favorite actions branch on
        // login state, using the server when logged in and the local favorite database otherwise.
        adapter.setOnActionListener(new DetailAdapter.OnActionListener() {

            @Override
            public void onStoreAllListener() {

                EventTracker.onEvent(getContext(), "cdp_allFavorite_click", null);

                if (VopenApp.isLogin()) {

                    // Course favorites are keyed as the course plid plus a _1 suffix and sent with
                    // store type 1. The direction follows detailBean.isStore, and the flag flips
                    // only when the response reaches networkCallBack.
                    String plid = detailBean.plid + "_1";
                    if (detailBean.isStore) {
                        //取消收藏
                        HashMap<String, String> params = new HashMap<String, String>();
                        params.put("plids_types", plid);
                        params.put("storeType", String.valueOf(1));
                        NetworkManager.getInstance().startPostRequest(InfoFragment.this, REQUEST_CODE_CANCEL_STORE_COURSE, null, ApiUrls.CANCEL_STORE, params, null);
                    } else {
                        //收藏课程
                        String url = RequestUrlUtil.getStoreUrl(plid, 1);
                        NetworkManager.getInstance().startRequest(InfoFragment.this, REQUEST_CODE_ADD_STORE_COURSE, null, url);
                    }

                } else {

                    // When logged out, the database and flag change at once because no server
                    // answer is awaited. The list is then redrawn so the course favorite button
                    // shows the new state.
                    if (detailBean.isStore) {
                        FavoriteDbHelper.deleteCourse(getActivity(), detailBean.plid);
                        detailBean.setIsStore(false);
                        ToastUtils.show(R.string.cancel_store_set_success);

                        EventTracker.onEvent(getActivity(), "cdp_favoriteCollectionCancel_click", null);

                    } else {
                        //进行收藏操作
                        FavoriteDbHelper.addCourse(getActivity(), detailBean);
                        detailBean.setIsStore(true);

                        // After a local add this may offer a sync dialog that leads to login;
                        // otherwise only a success toast appears.
                        showSyncStoreDialog(STORE_COLLECTION);

                        EventTracker.onEvent(getActivity(), "cdp_favoriteCollection_click", null);

                        StatsManager.getInstance().addActionLog(detailBean.getPlid(), detailBean.getPlid(), 99, 0, 4);
                    }
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onToDirChooseListsner() {
                ((VDetail) getActivity()).showChooseFragment();

                EventTracker.onEvent(VopenApp.appContext, "cdp_allCatalog_click", null);
            }

            @Override
            public void onToCmtPageListsner() {
                ((VDetail) getActivity()).showCmtFragment();

                EventTracker.onEvent(VopenApp.appContext, "cdp_gentieAll_click", null);
            }

            @Override
            public void onCmtListsener() {
                // Opens the reply screen on the current video's thread with an empty comment id
                // and false. onReplayListener passes the target comment id and true instead.
                CmtReplayActivity.start(getActivity(), currentVideo.getCommentId(), "", "video_bbs", false, parentActivity.getMsg(), currentVideo.getPid(), currentVideo.getMid(), 101);

                EventTracker.onEvent(VopenApp.appContext, "cdp_publish", null);
            }

            @Override
            public void onReplayListener(String replayId) {
                // A reply id may already contain the post id; otherwise the post id is prefixed.
                // For post P7 and reply 42 the id is P7_42, while a reply id of P7_42 passes
                // through unchanged.
                String postId = currentVideo.getCommentId();
                String commentId = replayId.contains(postId) ? replayId : postId + "_" + replayId;
                CmtReplayActivity.start(getActivity(), postId, commentId, "video_bbs", true, parentActivity.getMsg(), currentVideo.getPid(), currentVideo.getMid(), 101);

                EventTracker.onEvent(VopenApp.appContext, "cdp_reply", null);
            }

            @Override
            public void onChooseVideoListener(VideoBean videoBean) {
                // Opens a new detail screen for the chosen episode instead of switching the video
                // in place.
                VDetail.startVDetail(getActivity(), videoBean.getPid(), videoBean.getMid());
                adapter.notifyDataSetChanged();

                EventTracker.onEvent(VopenApp.appContext, "cdp_catalogPlay_click", null);
            }

            @Override
            public void onClickRecommend(ContentInfo recommentBean) {
                VDetail.startVDetail(getActivity(), recommentBean.plid, recommentBean.rid);

                EventTracker.onEvent(VopenApp.appContext, "cdp_recommended_click", null);
            }

            @Override
            public void onStoreRecommend(ContentInfo recommentBean, DetailAdapter.ViewHolder holder) {

                // Keeps the row that started the action. The row also receives its UI change
                // directly in the branches below.
                InfoFragment.this.holder = holder;

                if (VopenApp.isLogin()) {
                    storeRecommend(recommentBean, holder);
                } else {
                    // When logged out, the toggle direction comes from recommentBean.isStore and
                    // is applied at once. userStore becomes 0 or 1 and the row updates
                    // immediately, with an animation only when adding.
                    if (recommentBean.isStore(getActivity())) {
                        //取消收藏操作
                        FavoriteDbHelper.deleteVideo(getActivity(), recommentBean.rid);
                        recommentBean.userStore = 0;

                        if (holder != null) {
                            holder.setStoreUI(false);
                        }

                        ToastUtils.show(R.string.cancel_store_single_success);

                        EventTracker.onEvent(VopenApp.appContext, "cdp_favoriteMoreCancel_click", null);

                    } else {
                        //收藏操作
                        FavoriteDbHelper.addRecommend(getActivity(), recommentBean);
                        recommentBean.userStore = 1;

                        if (holder != null) {
                            holder.setStoreAnim();
                        }

                        showSyncStoreDialog(STORE_RWCOMMEND_VIDEO);

                        EventTracker.onEvent(VopenApp.appContext, "cdp_favoriteMore_click", null);

                        // A local add still reports the store action to the stats endpoint and the
                        // action log.
                        sendStoreUa(recommentBean.plid, recommentBean.rid);
                    }
                }
            }

            @Override
            public void onUpListener(CmtItemBean cmtItemBean, View view) {
                // Upvotes optimistically: the request is sent, and the item is marked liked with
                // its count raised at once. Because no case handles REQUEST_CODE_UP, the local
                // change stands whatever the server replies. getV must hold a decimal integer or
                // parseInt throws; a count of 9 becomes 10.
                if (ConnectionUtil.isNetworkAvailable(VopenApp.appContext)) {
                    String url = getUpUrl(cmtItemBean.getP(), cmtItemBean.getPi());
                    NetworkManager.getInstance().startPostRequest(InfoFragment.this, REQUEST_CODE_UP, null, url, null, null);

                    cmtItemBean.setUp(true);
                    cmtItemBean.setV("" + (Integer.parseInt(cmtItemBean.getV()) + 1));
                    adapter.notifyDataSetChanged();

                    EventTracker.onEvent(VopenApp.appContext, "", null);

                    HashMap<String, String> params = CommentParams.getInstance(getActivity()).buildUpParams("" + cmtItemBean.getV());
                    NetworkManager.getInstance().startPostRequest(InfoFragment.this, REQUEST_CODE_UA_UP, null, ApiUrls.UA_UP, params, null);


                } else {
                    // When offline, nothing is sent and the local like count is left as it was.
                    ToastUtils.show(R.string.no_network);
                }

            }
        });
        // The tool-bar buttons do nothing until reload has set detailBean.
        downloadView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (detailBean != null) {
                    EventTracker.onEvent(getActivity(), "cdp_download_click", null);
                    ((VDetail) getActivity()).showDownloadFragment();
                }
            }

        });
        shareView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (detailBean != null) {
                    EventTracker.onEvent(getActivity(), "cdp_share_click", null);

                    parentActivity.showShareDialog(false);
                }
            }

        });
        storeView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (detailBean != null) {
                    if (VopenApp.isLogin()) {
                        // Logged-in favorites wait for the server. The icon changes only in the
                        // REQUEST_CODE_ADD_STORE or REQUEST_CODE_CANCEL_STORE case of
                        // networkCallBack.
                        if (!currentVideo.isIsStore()) {
                            storeVideo();
                        } else {
                            unstoreVideo();
                        }
                    } else {
                        // Logged-out favorites are written to the local database and the icon
                        // flips immediately.
                        if (!currentVideo.isIsStore()) {

                            FavoriteDbHelper.addVideo(getActivity(), currentVideo);

                            currentVideo.setIsStore(true);
                            setIsStoreUI(currentVideo.isIsStore());

                            showSyncStoreDialog(STORE_VIDEO);

                            EventTracker.onEvent(getActivity(), "cdp_favorite_click", null);

                            sendStoreUa(currentVideo.plid, currentVideo.mid);

                        } else {
                            FavoriteDbHelper.deleteVideo(getActivity(), currentVideo.getMid());

                            currentVideo.setIsStore(false);
                            setIsStoreUI(currentVideo.isIsStore());

                            ToastUtils.show(R.string.cancel_store_single_success);

                            EventTracker.onEvent(getActivity(), "cdp_favoriteCancel_click", null);
                        }
                    }
                }
            }

        });

        listView = (ListView) view.findViewById(R.id.listview);
        // An empty spacer sized to the player area plus the 42 dp tool bar, so the first real row
        // starts below both. Its size comes from the headerWidth and headerHeight values set
        // before this point.
        headerView = new View(VopenApp.appContext);
        headerView.setLayoutParams(new AbsListView.LayoutParams(headerWidth, headerHeight + (int) DimensionUtils.dpToPx(VopenApp.appContext, 42f)));
        listView.addHeaderView(headerView);
        listView.setAdapter(adapter);

        // Places the tool bar directly below the player area, matching the spacer above.
        setToolView();

        // Passing null still marks the view clickable. Touches on the bar are then consumed
        // instead of reaching the list behind it.
        toolView.setOnClickListener(null);
    }


    /**
     * If StoreSyncHelper allows it, shows a dialog after a local favorite that offers login,
     * records that it was shown and logs a trigger event for the type. Otherwise only a toast
     * appears, worded for a single item for STORE_VIDEO and STORE_RWCOMMEND_VIDEO and for a set
     * for STORE_COLLECTION.
     */
    final void showSyncStoreDialog(final int type) {

        if (StoreSyncHelper.shouldShowSyncDialog()) {

            final StoreSuccessDialog dialog = new StoreSuccessDialog();
            dialog.showDialog(getFragmentManager(), "storeDialog");
            dialog.setOnStoreListener(new StoreSuccessDialog.StoreSuccessListener() {

                // Accepting dismisses the dialog and opens login with an argument chosen by the
                // type. Declining only dismisses the dialog and logs an event.
                @Override
                public void onPositive() {
                    dialog.dismissDialog();

                    switch (type) {
                        case STORE_VIDEO:
                            LoginActivity.start(getActivity(), 2, 0);

                            EventTracker.onEvent(getActivity(), "cdp_popAgree_click", null);
                            break;

                        case STORE_COLLECTION:
                            LoginActivity.start(getActivity(), 3, 0);

                            EventTracker.onEvent(getActivity(), "cdp_popAgree_click", null);
                            break;

                        case STORE_RWCOMMEND_VIDEO:
                            LoginActivity.start(getActivity(), 4, 0);

                            EventTracker.onEvent(getActivity(), "cdp_favoriteMoreAgree_click", null);
                            break;
                    }

                }

                @Override
                public void onNegative() {
                    dialog.dismissDialog();

                    switch (type) {
                        case STORE_VIDEO:
                        case STORE_COLLECTION:
                            EventTracker.onEvent(getActivity(), "cdp_popCancel_click", null);
                            break;

                        case STORE_RWCOMMEND_VIDEO:
                            EventTracker.onEvent(getActivity(), "cdp_favoriteMoreRefuse_click", null);
                            break;

                    }
                }
            });

            // Recorded as soon as the dialog is shown, not when the user answers it.
            StoreSyncHelper.setSyncDialogShown();

            switch (type) {
                case STORE_VIDEO:
                    EventTracker.onEvent(getActivity(), "cdp_favoriteTrigger", null);
                    break;

                case STORE_COLLECTION:
                    EventTracker.onEvent(getActivity(), "cdp_favoriteTriggerCollection", null);
                    break;

                case STORE_RWCOMMEND_VIDEO:
                    EventTracker.onEvent(getActivity(), "cdp_favoriteMoreTrigger", null);
                    break;

            }
        } else {
            if (type == STORE_VIDEO || type == STORE_RWCOMMEND_VIDEO) {
                ToastUtils.show(R.string.add_store_single_success);
            } else {
                ToastUtils.show(R.string.add_store_set_success);
            }

        }
    }

    /**
     * The tool bar has a fixed height of 42 dp, the same amount added to the list header's height.
     */
    private void setToolView() {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) DimensionUtils.dpToPx(VopenApp.appContext, 42f));
        layoutParams.setMargins(0, headerHeight, 0, 0);
        toolView.setLayoutParams(layoutParams);
    }

    /**
     * Only stores the size, which takes effect when initUI runs. Calling it after the view exists
     * changes nothing on screen.
     */
    public void setHeader(int headerWidth, int headerHeight) {
        this.headerWidth = headerWidth;
        this.headerHeight = headerHeight;
    }

    /**
     * Cancels any hot-comment or count request still in flight so an earlier reply cannot
     * overwrite the new one, then asks for hot posts and the thread total. The post id comes from
     * the host's video bean when attached, else from currentVideo. With an empty id, nothing is
     * sent.
     */
    private void getCmtHot() {
        // request comments
        NetworkManager.getInstance().cancel(this, REQUEST_CODE_GET_HOT_COMMENT);
        NetworkManager.getInstance().cancel(this, REQUEST_CODE_GET_CMT_COUNT);

        String postId = "";
        VDetail vDetail = (VDetail) getActivity();
        if (vDetail != null) {
            postId = vDetail.getVideoBean().getCommentId();
        } else if (currentVideo != null) {
            postId = currentVideo.getCommentId();
        }

        if (!TextUtils.isEmpty(postId)) {
            String url;

            // Both requests run in parallel. A hot list that fails or comes back empty falls back
            // to getCmtNormal in networkCallBack.
            url = String.format("http://comment.api.service.example/api/json/post/list/new/hot/%s/%s/%s/%s/%s/%s/%s", "video_bbs", postId, 0, 10, 10, 3, 3);
            Logger.debug(TAG, "开始获取跟帖URL : " + url);
            NetworkManager.getInstance().startCommentRequest(this, REQUEST_CODE_GET_HOT_COMMENT, null, url, null);

            url = String.format("http://comment.api.service.example/api/json/thread/total/%s/%s", "video_bbs", postId);
            Logger.debug(TAG, "开始跟帖总数URL : " + url);
            NetworkManager.getInstance().startCommentRequest(this, REQUEST_CODE_GET_CMT_COUNT, null, url, null);
        }
    }

    /**
     * Fallback for threads with no hot posts: fetches the newest posts in descending order. It
     * uses the same post-id lookup as getCmtHot, plus a null check on the host's video bean.
     */
    private void getCmtNormal() {

        //request comments
        NetworkManager.getInstance().cancel(this, REQUEST_CODE_GET_NORMAL_COMMENT);

        String postId = "";
        VDetail vDetail = (VDetail) getActivity();
        if (vDetail != null && vDetail.getVideoBean() != null) {
            postId = vDetail.getVideoBean().getCommentId();
        } else if (currentVideo != null) {
            postId = currentVideo.getCommentId();
        }

        if (!TextUtils.isEmpty(postId)) {
            String url;

            url = String.format("http://comment.api.service.example/api/json/post/list/new/normal/%s/%s/desc/%s/%s/%s/%s/%s", "video_bbs", postId, 0, 10, 10, 3, 3);
            Logger.debug(TAG, "开始获取最新跟帖URL : " + url);
            NetworkManager.getInstance().startCommentRequest(this, REQUEST_CODE_GET_NORMAL_COMMENT, null, url, null);

        }
    }

    /**
     * Reports a favorite twice: a POST to UA_STORE with stats parameters built from the course and
     * item ids, and an entry in the local action log.
     */
    final void sendStoreUa(String plid, String mId) {
        Map<String, String> params = VopenApp.getStatsParams().buildStoreParams(plid, mId);
        NetworkManager.getInstance().startPostRequest(this, REQUEST_CODE_UA_STORE, null, ApiUrls.UA_STORE, params, null);

        StatsManager.getInstance().addActionLog(plid, mId, 2, 0, 4);
    }


    @Override
    public void onPreExecute(int requestCode) {

    }

    /**
     * Dispatches every response by request code. Status 200 means success and -1 means a network
     * error. For favorite requests any other status shows a failure toast and leaves the stored
     * flag unchanged.
     */
    @Override
    public void networkCallBack(int requestCode, Bundle args, NetResponse result) {
        switch (requestCode) {
            // The count and the list arrive separately, so each calls setCmtData as soon as its
            // part is ready and the adapter redraws twice.
            case REQUEST_CODE_GET_CMT_COUNT: {

                switch (result.status) {
                    case 200:
                        cmtCount = result.parseData(CmtCount.class);

                        if (cmtCount != null) {
                            setCmtData();
                        }
                        break;

                    default:
                        ToastUtils.show("");
                        break;
                }
            }
            break;

            // A failed or empty hot list is not shown; the newest posts are requested instead.
            case REQUEST_CODE_GET_HOT_COMMENT: {
                switch (result.status) {
                    case 200:
                        cmtBean = result.parseData(CmtBean.class);
                        if (cmtBean != null && cmtBean.getPosts() != null && cmtBean.getPosts().size() > 0) {
                            setCmtData();
                        } else {
                            getCmtNormal();
                        }
                        break;

                    default:
                        getCmtNormal();
                        break;
                }
            }
            break;

            // If the newest list is empty, setCmtData is not called, so the adapter keeps the
            // comment data it had before.
            case REQUEST_CODE_GET_NORMAL_COMMENT: {
                switch (result.status) {
                    case 200:
                        cmtBean = result.parseData(CmtBean.class);
                        if (cmtBean != null && cmtBean.getPosts() != null && cmtBean.getPosts().size() > 0) {
                            setCmtData();
                        }
                        break;

                    default:
                        break;
                }
            }
            break;
            // The video is marked as a favorite and reported to the stats endpoints only after the
            // server accepts.
            case REQUEST_CODE_ADD_STORE: {
                switch (result.status) {
                    case 200:
                        ToastUtils.show(R.string.add_store_single_success);
                        currentVideo.setIsStore(true);
                        setIsStoreUI(currentVideo.isIsStore());

                        EventTracker.onEvent(getActivity(), "cdp_favorite_click", null);

                        sendStoreUa(currentVideo.plid, currentVideo.mid);
                        break;

                    case -1:
                        ToastUtils.show(R.string.network_error);
                        break;
                    default:
                        ToastUtils.show(R.string.add_store_single_fail);
                        break;
                }
            }
            break;
            case REQUEST_CODE_CANCEL_STORE: {
                switch (result.status) {
                    case 200:
                        ToastUtils.show(R.string.cancel_store_single_success);
                        currentVideo.setIsStore(false);
                        setIsStoreUI(currentVideo.isIsStore());

                        EventTracker.onEvent(getActivity(), "cdp_favoriteCancel_click", null);

                        break;

                    case -1:
                        ToastUtils.show(R.string.network_error);
                        break;

                    default:
                        ToastUtils.show(R.string.cancel_store_single_fail);
                        break;
                }
            }
            break;

            // The ContentInfo arrives in args under recomment_bean, as storeRecommend put it
            // there. On success, its entry in the host's recommend list is found with indexOf and
            // marked too. On failure, userStore is reset to 0 before the redraw.
            case REQUEST_CODE_ADD_STORE_RECOMMEND: {
                ContentInfo recomment = (ContentInfo) args.getSerializable("recomment_bean");
                switch (result.status) {
                    case 200:
                        recomment.userStore = 1;
                        if (parentActivity != null) {
                            DetailBean detailBean = parentActivity.getDetailBean();
                            if (detailBean != null) {
                                int index = detailBean.getRecommendList().indexOf(recomment);
                                detailBean.getRecommendList().get(index).userStore = 1;
                                ToastUtils.show(R.string.add_store_single_success);

                                EventTracker.onEvent(VopenApp.appContext, "cdp_favoriteMore_click", null);
                                sendStoreUa(detailBean.getRecommendList().get(index).plid, detailBean.getRecommendList().get(index).rid);
                            }
                        }

                        break;

                    case -1:
                        recomment.userStore = 0;
                        ToastUtils.show(R.string.network_error);
                        break;

                    default:
                        recomment.userStore = 0;
                        ToastUtils.show(R.string.add_store_single_fail);
                        break;
                }

                adapter.notifyDataSetChanged();
            }
            break;
            // Mirrors the add case: on failure userStore goes back to 1, because storeRecommend
            // already showed the row as not favorited.
            case REQUEST_CODE_CANCEL_STORE_RECOMMEND: {
                ContentInfo recomment = (ContentInfo) args.getSerializable("recomment_bean");
                switch (result.status) {
                    case 200:
                        //取消操作成功
                        recomment.userStore = 0;
                        ToastUtils.show(R.string.cancel_store_single_success);

                        EventTracker.onEvent(VopenApp.appContext, "cdp_favoriteMoreCancel_click", null);

                        break;

                    case -1:
                        recomment.userStore = 1;
                        ToastUtils.show(R.string.network_error);
                        break;
                    default:
                        recomment.userStore = 1;
                        ToastUtils.show(R.string.cancel_store_single_fail);
                        break;
                }

                adapter.notifyDataSetChanged();
            }
            break;

            // The course favorite flag flips only here, and the adapter redraw updates the
            // collection button.
            case REQUEST_CODE_ADD_STORE_COURSE: {
                switch (result.status) {
                    case 200:
                        ToastUtils.show(R.string.add_store_set_success);
                        detailBean.setIsStore(true);

                        adapter.notifyDataSetChanged();

                        EventTracker.onEvent(getActivity(), "cdp_favoriteCollection_click", null);

                        StatsManager.getInstance().addActionLog(detailBean.getPlid(), detailBean.getPlid(), 99, 0, 4);
                        break;

                    case -1:
                        ToastUtils.show(R.string.network_error);
                        break;

                    default:
                        ToastUtils.show(R.string.add_store_set_fail);
                        break;
                }
            }
            break;
            case REQUEST_CODE_CANCEL_STORE_COURSE: {
                switch (result.status) {
                    case 200:
                        ToastUtils.show(R.string.cancel_store_set_success);
                        detailBean.setIsStore(false);

                        adapter.notifyDataSetChanged();

                        EventTracker.onEvent(getActivity(), "cdp_favoriteCollectionCancel_click", null);

                        break;

                    case -1:
                        ToastUtils.show(R.string.network_error);
                        break;

                    default:
                        ToastUtils.show(R.string.cancel_store_set_fail);
                        break;
                }
            }
            break;

            // Parsed related-subscription data goes straight to the adapter. Statuses other than
            // 200 and -1 are ignored.
            case REQUEST_CODE_RELATED_SUBSCOBE:
                switch (result.status) {
                    case 200:
                        RelatedSubscribeBean bean = result.parseData(RelatedSubscribeBean.class);
                        setRelatedSubscibe(bean);
                        break;
                    case -1:
                        ToastUtils.show(R.string.network_error);
                        break;

                }
                break;
        }
    }


    @Override
    public void onCancelled(int requestCode) {

    }

    /**
     * Pulls the detail and video beans from the host and rebuilds the pane, returning early when
     * detached or when either bean is missing. It restarts the comment and related-subscription
     * requests and sets the favorite icon. It also loads this course's download records for the
     * adapter and formats the play count.
     */
    public void reload(boolean isPortrait) {
        if (getActivity() == null) {
            return;
        }

        detailBean = ((VDetail) getActivity()).getDetailBean();
        if (detailBean == null || parentActivity.getVideoBean() == null) {
            return;
        }

        currentVideo = ((VDetail) getActivity()).getVideoBean();
        getCmtHot();
        getRelatedSubscibe();

        setIsStoreUI(currentVideo.isIsStore());

        List<DownloadDatabase.DownloadInfo> liteDownloadInfo = FavoriteDbHelper.getDownloadInfos(VopenApp.appContext, detailBean.plid);
        adapter.setData(detailBean, currentVideo, liteDownloadInfo, isPortrait);
        adapter.notifyDataSetChanged();

        String timeString;
        // Counts above 10000 are shown in units of ten thousand with one decimal, filling
        // player_buttom_times_1. For example, 25000 hits become 25 after the first division and
        // 2.5 after the second.
        if (currentVideo.getHits() > 10000) {
            float hits = currentVideo.getHits() / 1000;
            hits = hits / 10;
            String $hits = "" + hits;
            timeString = String.format(getString(R.string.player_buttom_times_1), $hits);
        } else {
            timeString = String.format(getString(R.string.player_buttom_times_2), currentVideo.getHits());
        }

        playedTimesView.setText(timeString);

        // In landscape the list jumps back to its first row.
        if (!isPortrait) {
            if (adapter.getCount() > 0) {
                listView.setSelection(0);
            }
        }
        // Installed on every reload, replacing the listener set before.
        setListViewScrrolListener();
    }

    /**
     * Pushes both comment parts to the adapter and redraws. It is called from either response, so
     * one part may still be null.
     */
    private void setCmtData() {

        if (cmtBean != null) {
            Log.d("InfoFragment", cmtBean.getPosts() + "");
        }

        adapter.setCmtBean(cmtBean);
        adapter.setCmtCount(cmtCount);
        adapter.notifyDataSetChanged();
    }

    /**
     * Needs currentVideo, so no request is sent before the first successful reload, including from
     * an early onResume.
     */
    public void getRelatedSubscibe() {
        if (currentVideo != null) {
            String url = String.format(ApiUrls.RELATED_SUBSCRIBE, currentVideo.getMid());
            NetworkManager.getInstance().startRequest(this, REQUEST_CODE_RELATED_SUBSCOBE, null, url);
        }
    }

    public void setRelatedSubscibe(RelatedSubscribeBean bean) {
        adapter.setRelatedSubscibe(bean);
        adapter.notifyDataSetChanged();
    }

    /**
     * Video favorites are keyed by mid with store type 2. The REQUEST_CODE_ADD_STORE response then
     * flips the flag.
     */
    final void storeVideo() {
        String url = RequestUrlUtil.getStoreUrl(currentVideo.getMid() + "", 2);
        NetworkManager.getInstance().startRequest(this, REQUEST_CODE_ADD_STORE, null, url);

    }

    /**
     * Cancels by mid plus a _1 suffix with store type 2, the same key shape used for courses and
     * recommended items.
     */
    final void unstoreVideo() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("plids_types", currentVideo.getMid() + "_1");
        params.put("storeType", String.valueOf(2));
        NetworkManager.getInstance().startPostRequest(this, REQUEST_CODE_CANCEL_STORE, null, ApiUrls.CANCEL_STORE, params, null);

    }

    /**
     * Sends the server toggle for a recommended item, keyed by rid plus _1 with store type 2, and
     * updates the row at once. The item travels in args so networkCallBack can confirm or roll
     * back its userStore. A null item or holder means nothing happens.
     */
    final void storeRecommend(ContentInfo recommentBean, DetailAdapter.ViewHolder holder) {
        if (recommentBean == null || holder == null) {
            return;
        }

        Bundle args = new Bundle();
        args.putSerializable("recomment_bean", recommentBean);
        String plid = recommentBean.rid + "_1";

        String url;
        if (!recommentBean.isStore(getActivity())) {
            //do 收藏操作
            if (holder != null) {
                holder.setStoreAnim();
            }

            url = RequestUrlUtil.getStoreUrl(plid, 2);
            NetworkManager.getInstance().startRequest(InfoFragment.this, REQUEST_CODE_ADD_STORE_RECOMMEND, args, url);

        } else {
            //do 取消收藏操作
            if (holder != null) {
                holder.setStoreUI(false);
            }

            HashMap<String, String> params = new HashMap<String, String>();
            params.put("plids_types", plid);
            params.put("storeType", String.valueOf(2));
            NetworkManager.getInstance().startPostRequest(InfoFragment.this, REQUEST_CODE_CANCEL_STORE_RECOMMEND, args, ApiUrls.CANCEL_STORE, params, null);
        }
    }

    /**
     * setCompoundDrawables draws with each drawable's own bounds, so the bounds are set to the
     * intrinsic size once, when each drawable is first loaded.
     */
    final void setIsStoreUI(boolean isStore) {
        if (sotreH == null) {
            sotreH = getResources().getDrawable(R.drawable.stored_h);
            sotreH.setBounds(0, 0, sotreH.getIntrinsicWidth(), sotreH.getIntrinsicHeight());
        }

        if (sotreN == null) {
            sotreN = getResources().getDrawable(R.drawable.stored_n);
            sotreN.setBounds(0, 0, sotreN.getIntrinsicWidth(), sotreN.getIntrinsicHeight());
        }

        if (isStore) {
            storeView.setCompoundDrawables(null, sotreH, null, null);
        } else {
            storeView.setCompoundDrawables(null, sotreN, null, null);
        }
    }

    /**
     * Takes the liked item's post id and comment id. It uses the same contains test as
     * onReplayListener to decide whether the comment id already includes the post id.
     */
    public String getUpUrl(String postId, String cmtId) {
        if (cmtId.contains(postId)) {
            return String.format("", "http://comment.news.service.example/reply/upvote/", "video_bbs", "/", cmtId);
        } else {
            return String.format("", "http://comment.news.service.example/reply/upvote/", "video_bbs", "/", postId, "_", cmtId);
        }
    }

    /**
     * This and the next two loading-state methods do nothing if the view has not been created yet.
     */
    public void setLoading() {
        if (loadingView != null) {
            loadingView.showLoading(R.string.detail_loading_msg);
        }
    }

    public void setNetErr() {
        if (loadingView != null) {
            loadingView.showError();
        }
    }

    public void hideLoadingView() {
        if (loadingView != null) {
            loadingView.hideLoading();
        }
    }


    /**
     * Switches the player size at the boundary between the adapter's head rows and the rest. With
     * getHeadCount of 3, a first visible item of 3 or more switches to the small form once, and 2
     * or less switches back and clears scrrenTypeLock. A switch happens only when
     * onChangePlayerListener is set, and the tool bar is hidden while the player is small.
     */
    private void setListViewScrrolListener() {

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                if (firstVisibleItem <= adapter.getHeadCount() - 1) {
                    scrrenTypeLock = false;
                }

                if (firstVisibleItem >= adapter.getHeadCount() && isSmallType == false && scrrenTypeLock == false) {
                    //启用小屏操作
                    if (onChangePlayerListener != null) {
                        toolView.setVisibility(View.GONE);

                        onChangePlayerListener.setChangePlayerListener(true);
                        isSmallType = true;
                    }
                } else if (firstVisibleItem <= adapter.getHeadCount() - 1 && isSmallType == true && scrrenTypeLock == false) {
                    //启用全屏操作
                    if (onChangePlayerListener != null) {
                        toolView.setVisibility(View.VISIBLE);
                        isSmallType = false;
                        onChangePlayerListener.setChangePlayerListener(false);
                    }
                }
            }
        });
    }

    public boolean isSmallType() {
        return isSmallType;
    }

    /**
     * Lets the host change the recorded form without calling the listener. Setting false also
     * shows the tool bar again.
     */
    public void setSmallType(boolean t) {
        isSmallType = t;
        if (!t) {
            toolView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Blocks the next switch to the small form until the user scrolls back into the head rows.
     */
    public void lockScrrenType() {
        scrrenTypeLock = true;
    }

    public void setOnChangePlayerListener(OnChangePlayerListener onChangePlayerListener) {
        this.onChangePlayerListener = onChangePlayerListener;
    }

    /**
     * Refreshes related subscriptions each time the fragment returns to the foreground.
     */
    @Override
    public void onResume() {
        super.onResume();
        getRelatedSubscibe();
    }
}
