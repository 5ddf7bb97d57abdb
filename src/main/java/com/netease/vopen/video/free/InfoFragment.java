/*
 * Shows a video's detail tab: a header-padded list of detail, catalog, recommendations and
 * comments, plus a floating toolbar for favorite, share and download. The host activity feeds it
 * through refreshInfo, which starts the comment and related-subscription requests and loads the
 * adapter. Every request goes through NetworkManager with this fragment as callback, and
 * networkCallBack routes each result by its integer request code, for example 3 and 4 for
 * single-video favorites and 9 and 10 for the whole collection. The scroll listener and the
 * toolbarHidden and toolbarLocked flags decide when the toolbar is hidden and report it to a
 * ToolbarListener.
 */
package com.netease.vopen.video.free;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.beans.ContentInfo;
import com.netease.vopen.beans.DetailBean;
import com.netease.vopen.beans.RelatedSubscribeBean;
import com.netease.vopen.beans.VideoBean;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.cmt.ncmt.CmtBean;
import com.netease.vopen.cmt.ncmt.CmtCount;
import com.netease.vopen.feature.cmt.ncmt.CmtItemBean;
import com.netease.vopen.cmt.ncmt.CmtReplayActivity;
import com.netease.vopen.db.DownloadDao;
import com.netease.vopen.db.DownloadDatabase;
import com.netease.vopen.dialog.StoreSuccessDialog;
import com.netease.vopen.event.SubscribeEvent;
import com.netease.vopen.frag.BaseDetailFragment;
import com.netease.vopen.local.prefs.ConfigCache;
import com.netease.vopen.login.LoginActivity;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.stats.CmtParamsBuilder;
import com.netease.vopen.request2.StatsReporter;
import com.netease.vopen.stats.StoreRequestParams;
import com.netease.vopen.net.NetUtils;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.crash.Logger;
import com.netease.vopen.util.screen.ScreenUtils;
import com.netease.vopen.util.stats.Analytics;
import com.netease.vopen.view.LoadingView;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;

/**
 * 视频信息界面
 */
public class InfoFragment extends BaseDetailFragment implements NetworkCallback {

    /**
     * Created in initViews and set to null in onDestroy, so the code that null-checks it can run
     * after the view is gone.
     */
    private InfoAdapter adapter = null;
    private View rootView = null;
    private RelativeLayout toolView = null;
    private ImageView storeView = null, shareView = null, downloadView = null;
    private TextView playedTimesView = null;
    private ListView listView = null;
    private LoadingView loadingView = null;

    private DetailBean detailBean = null;
    private VideoBean videoBean = null;
    private CmtBean cmtBean = null;
    private CmtCount cmtCount = null;

    /**
     * Kept from onAttach; onDestroy sets it to null, while other code uses getActivity() cast to
     * VDetail instead.
     */
    private VDetail activity = null;

    /**
     * An empty list header that reserves space above the real rows for the region the toolbar
     * floats over; its size comes from headerWidth and topMargin.
     */
    private View headerView = null;
    private int topMargin = 0;
    private int headerWidth = 0;

    /**
     * True after the scroll listener or setToolbarHidden has marked the toolbar hidden; it makes
     * the scroll listener hide or show the toolbar only once per crossing of the header boundary.
     */
    private boolean toolbarHidden = false;
    /**
     * While true, scrolling cannot hide or show the toolbar; lockToolbar sets it, and scrolling
     * back into the header rows clears it.
     */
    private boolean toolbarLocked = false;

    private ToolbarListener toolbarListener = null;

    /**
     * Filled from request 12 via setRelatedSubscribe; onEventMainThread changes its status and
     * count in place.
     */
    private RelatedSubscribeBean relatedSubscribe = null;

    /**
     * Told each time the scroll listener hides or shows the toolbar; with no listener set,
     * scrolling leaves the toolbar alone.
     */
    public interface ToolbarListener {
        void onToolbarVisibilityChanged(boolean isHidden);
    }

    /**
     * Throws at once if the host is not VDetail, so the later casts of getActivity() to VDetail
     * cannot fail for that reason.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof VDetail) {
            this.activity = (VDetail) activity;
        } else {
            throw new IllegalStateException("This fragment should attach to VDtail only!");
        }
    }

    /**
     * Registering with EventBus here pairs with the unregister in onDestroy; between them
     * SubscribeEvent posts reach onEventMainThread.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.detail_info_layout, container, false);
        initViews(rootView);

        return rootView;
    }

    /**
     * Binds the toolbar buttons and the adapter callbacks and builds the list. It reads
     * headerWidth and topMargin, so setHeaderSize must be called before onCreateView for them to
     * take effect.
     */
    public void initViews(View rootView) {

        loadingView = (LoadingView) rootView.findViewById(R.id.loading_view);
        // Tapping the loading view, for example on its error state, asks the activity to reload
        // the whole detail.
        loadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VDetail act = (VDetail) getActivity();
                act.reloadDetail();
            }
        });

        toolView = (RelativeLayout) rootView.findViewById(R.id.tool_view);
        storeView = (ImageView) rootView.findViewById(R.id.store);
        shareView = (ImageView) rootView.findViewById(R.id.share);
        downloadView = (ImageView) rootView.findViewById(R.id.download);
        playedTimesView = (TextView) rootView.findViewById(R.id.played_times);

        adapter = new InfoAdapter(getActivity());
        // The adapter reports row actions here; each one either hands off to VDetail, starts an
        // activity, or sends a request whose result comes back to networkCallBack.
        adapter.setListener(new InfoAdapter.InfoAdapterListener() {
            @Override
            public void onCatalogClick() {
                VDetail act = (VDetail) getActivity();
                act.showDirectory();
                Analytics.onEvent(VopenApp.appContext, "cdp_allCatalog_click", null);
            }

            @Override
            public void onCommentsClick() {
                VDetail act = (VDetail) getActivity();
                act.showComments();
                Analytics.onEvent(VopenApp.appContext, "cdp_gentieAll_click", null);
            }

            // Adds or removes the whole collection. A logged-out user is handled only in the local
            // store table and the flag flips at once; a logged-in user's flag flips only when
            // request 9 or 10 returns 200.
            @Override
            public void onFavoriteClick() {
                Analytics.onEvent(getContext(), "cdp_allFavorite_click", null);

                // The local path also shows the store dialog, type 2, which can offer a login.
                if (!VopenApp.isLoggedIn()) {

                    if (detailBean.isStore) {
                        DownloadDao.removeStore(getActivity(), detailBean.plid);
                        detailBean.setIsStore(false);
                        ToastUtil.showToast(R.string.cancel_store_set_success);
                        Analytics.onEvent(getActivity(), "cdp_favoriteCollectionCancel_click", null);
                    } else {
                        DownloadDao.addStore(getActivity(), detailBean);
                        detailBean.setIsStore(true);
                        showStoreDialog(2);
                        Analytics.onEvent(getActivity(), "cdp_favoriteCollection_click", null);
                        StatsReporter.reportPlay(detailBean.getPlid(), detailBean.getPlid(), 1, 0, 4);
                    }

                    adapter.notifyDataSetChanged();

                } else {

                    // The server key is the collection plid plus "_1", for example plid "P1" gives
                    // "P1_1"; storeType 1 selects the collection, while single videos use
                    // storeType 2.
                    String mSubMid = detailBean.plid + "_1";
                    if (detailBean.isStore) {
                        HashMap<String, String> mParams = new HashMap<String, String>();
                        mParams.put("plids_types", mSubMid);
                        mParams.put("storeType", String.valueOf(1));
                        // Request code 10 is a cancel and is handled in networkCallBack case 10.
                        NetworkManager.getInstance().post(InfoFragment.this, 10, null, ApiUrls.STORE_URL, mParams, null);
                    } else {
                        // Request code 9 is an add and is handled in case 9.
                        NetworkManager.getInstance().request(InfoFragment.this, 9, null, StoreRequestParams.buildParams(mSubMid, 1));
                    }
                }
            }

            // Updates optimistically: the comment is marked upvoted and its count raised before
            // any response, and no result code here changes it back.
            @Override
            public void onUpvoteClick(CmtItemBean cmt, View clickView) {
                if (!NetUtils.isNetworkAvailable(VopenApp.appContext)) {
                    ToastUtil.showToast(R.string.no_network);
                    return;
                }

                // If the post id already contains the thread id it is used as is; otherwise the
                // two are joined with "_" (see buildUpvoteUrl).
                String url = buildUpvoteUrl(cmt.getP(), cmt.getPi());
                NetworkManager.getInstance().requestWithParams(InfoFragment.this, 8, null, url, null, null);
                cmt.setUp(true);
                // v holds the count as a decimal string, so "7" becomes "8".
                cmt.setV(String.valueOf(Integer.parseInt(cmt.getV()) + 1));
                adapter.notifyDataSetChanged();
                Analytics.onEvent(VopenApp.appContext, "cdp_ding", null);

                // The stats post carries the count that was just raised and is sent with request
                // code 11, which networkCallBack does not handle.
                HashMap<String, String> postParams = CmtParamsBuilder.create(getActivity()).build(cmt.getV() + "");
                NetworkManager.getInstance().post(InfoFragment.this, 11,
                        null, ApiUrls.UPVOTE_URL, postParams, null);
            }

            @Override
            public void onPublishClick() {
                // Opens the reply screen in new-post mode (false) for this video's comment thread,
                // with 101 passed as the request code.
                CmtReplayActivity.start(getActivity(), videoBean.getCommentId()
                        , "", "video_bbs", false, activity.getShareMsg(), videoBean.getPid(), videoBean.getMid(), 101);
                Analytics.onEvent(VopenApp.appContext, "cdp_publish", null);
            }

            // The reply screen expects a full id of the form commentId_replyId; an id that already
            // contains the comment id is passed unchanged.
            @Override
            public void onReplyClick(String replyId) {
                String commentId = videoBean.getCommentId();
                if (!replyId.contains(commentId)) {
                    // For example commentId "T1" and replyId "42" give "T1_42".
                    replyId = commentId + "_" + replyId;
                }
                CmtReplayActivity.start(getActivity(), commentId, replyId
                        , "video_bbs", true, activity.getShareMsg(), videoBean.getPid(), videoBean.getMid(), 101);
                Analytics.onEvent(VopenApp.appContext, "cdp_reply", null);
            }

            // Launches a new detail screen for the chosen video; the adapter is refreshed so the
            // rows redraw.
            @Override
            public void onVideoClick(VideoBean bean) {
                VDetail.launch(getActivity(), bean.getPid(), bean.getMid());
                adapter.notifyDataSetChanged();
                Analytics.onEvent(VopenApp.appContext, "cdp_catalogPlay_click", null);
            }

            // A null item does nothing; otherwise the recommended plid and rid open a new detail
            // screen.
            @Override
            public void onRecommendClick(ContentInfo item) {
                if (null != item) {
                    VDetail.launch(getActivity(), item.plid, item.rid);
                    Analytics.onEvent(VopenApp.appContext, "cdp_recommended_click", null);
                }
            }
        });
        // The download and share buttons do nothing until refreshInfo has set detailBean.
        downloadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != detailBean) {
                    Analytics.onEvent(getActivity(), "cdp_download_click", null);
                    ((VDetail) getActivity()).showDownloadSelector();
                }
            }
        });
        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != detailBean) {
                    Analytics.onEvent(getActivity(), "cdp_share_click", null);
                    activity.showShareDialog(false);
                }
            }
        });
        // Adds or removes the current single video. When logged out it changes the local store
        // table and the icon at once; when logged in it waits for request 3 or 4 to return 200.
        storeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != detailBean) {
                    if (!VopenApp.isLoggedIn()) {
                        if (!videoBean.isIsStore()) {
                            DownloadDao.addSingleStore(getActivity(), videoBean);
                            videoBean.setIsStore(true);
                            updateStoreIcon(videoBean.isIsStore());

                            showStoreDialog(1);
                            Analytics.onEvent(getActivity(), "cdp_favorite_click", null);
                            // On the local add path the store record is also posted, just as case
                            // 3 does after a server add.
                            requestStoreRecord(videoBean.plid, videoBean.mid);
                        } else {
                            DownloadDao.removeSingleStore(getActivity(), videoBean.getMid());
                            videoBean.setIsStore(false);
                            updateStoreIcon(videoBean.isIsStore());
                            ToastUtil.showToast(R.string.cancel_store_single_success);
                            Analytics.onEvent(getActivity(), "cdp_favoriteCancel_click", null);
                        }
                    } else {
                        if (!videoBean.isIsStore()) {
                            addStoreSingle();
                        } else {
                            cancelStoreSingle();
                        }
                    }
                }
            }
        });

        listView = (ListView) rootView.findViewById(R.id.listview);
        // The header height is topMargin plus 42dp, which is exactly the toolbar's height below
        // topMargin, so the first real row starts just under the toolbar.
        headerView = new View(VopenApp.appContext);
        // For example topMargin 300px and 42dp at density 2 (84px) give a 384px header, and the
        // toolbar covers 300 to 384px.
        headerView.setLayoutParams(new AbsListView.LayoutParams(headerWidth, topMargin + ScreenUtils.dpToPx(VopenApp.appContext, 42)));
        listView.addHeaderView(headerView);
        listView.setAdapter(adapter);

        // Places the toolbar over the list at the same topMargin used for the header height.
        updateToolViewLayout();

        // 占住点击事件
        toolView.setOnClickListener(null);
    }

    /**
     * @param storeRecord 1 单集，2 合集，3 相关推荐
     */
    private void showStoreDialog(final int storeRecord) {
        // The dialog appears only while ConfigCache allows it, and markStoreDialogShown is called
        // right after it is shown; when it is not shown, a plain success toast is shown instead.
        if (ConfigCache.shouldShowStoreDialog()) {
            final StoreSuccessDialog dialog = new StoreSuccessDialog();
            dialog.show(getFragmentManager(), "storeDialog");
            dialog.setListener(new StoreSuccessDialog.Callback() {
                @Override
                public void onConfirm() {
                    dialog.dismiss();
                    // Confirm opens the login screen for a result, with request codes 2, 3 and 4
                    // for store types 1, 2 and 3.
                    switch (storeRecord) {
                        case 1:
                            LoginActivity.startForResult(getActivity(), 2, 0);
                            Analytics.onEvent(getActivity(), "cdp_popAgree_click", null);
                            break;

                        case 2:
                            LoginActivity.startForResult(getActivity(), 3, 0);
                            Analytics.onEvent(getActivity(), "cdp_popAgree_click", null);
                            break;

                        case 3:
                            LoginActivity.startForResult(getActivity(), 4, 0);
                            Analytics.onEvent(getActivity(), "cdp_favoriteMoreAgree_click", null);
                            break;
                    }
                }

                @Override
                public void onCancel() {
                    dialog.dismiss();
                    switch (storeRecord) {
                        case 1:
                        case 2:
                            Analytics.onEvent(getActivity(), "cdp_popCancel_click", null);
                            break;

                        case 3:
                            Analytics.onEvent(getActivity(), "cdp_favoriteMoreRefuse_click", null);
                            break;
                    }
                }
            });
            ConfigCache.markStoreDialogShown();

            // Records which store type triggered the dialog; an unknown type logs nothing.
            switch (storeRecord) {
                case 1:
                    Analytics.onEvent(getActivity(), "cdp_favoriteTrigger", null);
                    break;

                case 2:
                    Analytics.onEvent(getActivity(), "cdp_favoriteTriggerCollection", null);
                    break;

                case 3:
                    Analytics.onEvent(getActivity(), "cdp_favoriteMoreTrigger", null);
                    break;
            }
        } else {
            // Types 1 and 3 show the single-video message, and any other type shows the collection
            // message.
            if (storeRecord == 1
                    || storeRecord == 3) {
                ToastUtil.showToast(R.string.add_store_single_success);
            } else {
                ToastUtil.showToast(R.string.add_store_set_success);
            }
        }
    }

    /**
     * Height 42dp and a top margin of topMargin put the toolbar over the bottom strip of the list
     * header built in initViews.
     */
    private void updateToolViewLayout() {
        int height = ScreenUtils.dpToPx(VopenApp.appContext, 42);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height);
        params.setMargins(0, topMargin, 0, 0);
        toolView.setLayoutParams(params);
    }

    /**
     * Only stores the values; they are applied in initViews, so a call after the view exists does
     * not resize the header.
     */
    public void setHeaderSize(int width, int topMargin) {
        headerWidth = width;
        this.topMargin = topMargin;
    }

    /**
     * Fetches the hot comment list (code 1) and the thread total (code 2) for the current video.
     * If the hot list fails or is empty, case 1 falls back to requestLatestComments.
     */
    private void requestComments() {
        // Registering codes 1 and 2 ties those results to this fragment until onDestroy
        // unregisters it.
        NetworkManager.getInstance().register(InfoFragment.this, 1);
        NetworkManager.getInstance().register(InfoFragment.this, 2);

        String commentId = "";

        VDetail act = (VDetail) getActivity();

        // The activity's video bean is preferred over the field, since refreshInfo may not have
        // copied it yet.
        if (act != null) {
            commentId = act.getVideoBean().getCommentId();
        } else if (videoBean != null) {
            commentId = videoBean.getCommentId();
        }

        // With no comment id, neither request is sent and the adapter keeps whatever comments it
        // already has.
        if (!TextUtils.isEmpty(commentId)) {
            // Page 0 with a limit of 10 asks for the first ten posts; these values fill the URL
            // path in order after the product key and comment id.
            int page = 0;
            int limit = 10;
            int limitProd = 10;
            int reType = 3;
            int tlevel = 3;
            String productKey = "video_bbs";

            String postListUrl = String.format("http://comments.example/api/json/post/list/new/hot/%s/%s/%s/%s/%s/%s/%s",
                    productKey, commentId, page, limit, limitProd, reType, tlevel);
            Logger.d("InfoFragment", "开始获取跟帖URL : " + postListUrl);
            NetworkManager.getInstance().get(InfoFragment.this, 1, null, postListUrl, null);

            String postCountUrl = String.format("http://comments.example/api/json/thread/total/%s/%s", productKey, commentId);
            Logger.d("InfoFragment", "开始跟帖总数URL : " + postCountUrl);
            NetworkManager.getInstance().get(InfoFragment.this, 2, null, postCountUrl, null);
        }
    }

    /**
     * Fallback for an empty or failed hot list: asks for the newest posts in descending order
     * under request code 7, using the same paging values.
     */
    private void requestLatestComments() {
        NetworkManager.getInstance().register(InfoFragment.this, 7);

        String commentId = "";

        VDetail act = (VDetail) getActivity();

        if (act != null && act.getVideoBean() != null) {
            commentId = act.getVideoBean().getCommentId();
        } else if (videoBean != null) {
            commentId = videoBean.getCommentId();
        }

        if (!TextUtils.isEmpty(commentId)) {
            int page = 0;
            int limit = 10;
            int limitProd = 10;
            int reType = 3;
            int tlevel = 3;
            String productKey = "video_bbs";

            String postListUrl = String.format("http://comments.example/api/json/post/list/new/normal/%s/%s/desc/%s/%s/%s/%s/%s",
                    productKey, commentId, page, limit, limitProd, reType, tlevel);
            Logger.d("InfoFragment", "开始获取最新跟帖URL : " + postListUrl);
            NetworkManager.getInstance().get(InfoFragment.this, 7, null, postListUrl, null);
        }
    }

    /**
     * Sent after each successful single or recommended add, posted with request code 11 and
     * reported through StatsReporter.reportPlay for the given plid and mid.
     */
    private void requestStoreRecord(String plid, String mid) {
        NetworkManager.getInstance().post(InfoFragment.this, 11,
                null, ApiUrls.STORE_RECORD_URL, VopenApp.getInstance().buildRequestParams(plid, mid), null);
        StatsReporter.reportPlay(plid, mid, 2, 0, 4);
    }

    @Override
    public void onPreExecute(int requestCode) {

    }

    /**
     * Dispatches on the request code set when each call was sent. In every store case a code of -1
     * only shows the network-error toast, and any other non-200 code shows a failure toast.
     */
    @Override
    public void networkCallBack(int requestCode, Bundle bundle, NetResponse netResponse) {

        switch (requestCode) {
            // A 200 with at least one post refreshes the adapter; an empty list, a null parse or
            // any other code falls back to the newest-comments request.
            case 1:

                switch (netResponse.code) {
                    case 200:
                        cmtBean = netResponse.parse(CmtBean.class);
                        if (null != cmtBean && null != cmtBean.getPosts() && cmtBean.getPosts().size() > 0) {
                            refreshCommentAdapter();
                        } else {
                            requestLatestComments();
                        }
                        break;

                    default:
                        requestLatestComments();
                        break;
                }
                break;

            // The count is stored separately from the list and pushed to the adapter along with
            // the current cmtBean.
            case 2:

                switch (netResponse.code) {
                    case 200:
                        cmtCount = netResponse.parse(CmtCount.class);
                        if (null != cmtCount) {
                            refreshCommentAdapter();
                        }
                        break;
                    default:
                        ToastUtil.showToast("获取评论数量失败");
                        break;
                }
                break;

            // Result of addStoreSingle: on 200 the video is marked stored, the icon turns on and
            // the store record is posted.
            case 3:
                switch (netResponse.code) {
                    case 200:
                        ToastUtil.showToast(R.string.add_store_single_success);
                        videoBean.setIsStore(true);
                        updateStoreIcon(videoBean.isIsStore());
                        Analytics.onEvent(getActivity(), "cdp_favorite_click", null);
                        requestStoreRecord(videoBean.plid, videoBean.mid);
                        break;

                    case -1:
                        ToastUtil.showToast(R.string.network_error);
                        break;

                    default:
                        ToastUtil.showToast(R.string.add_store_single_fail);
                        break;
                }
                break;

            // Result of cancelStoreSingle: on 200 the video is marked not stored and the icon
            // turns off.
            case 4:
                switch (netResponse.code) {
                    case 200:
                        ToastUtil.showToast(R.string.cancel_store_single_success);
                        videoBean.setIsStore(false);
                        updateStoreIcon(videoBean.isIsStore());
                        Analytics.onEvent(getActivity(), "cdp_favoriteCancel_click", null);
                        break;

                    case -1:
                        ToastUtil.showToast(R.string.network_error);
                        break;

                    default:
                        ToastUtil.showToast(R.string.cancel_store_single_fail);
                        break;
                }
                break;

            // The recommended item comes from the request's bundle under "recomment_bean"; on 200
            // it is set to stored (1), otherwise to 0.
            case 5:

                ContentInfo item = (ContentInfo) bundle.getSerializable("recomment_bean");
                switch (netResponse.code) {
                    case 200:
                        item.userStore = 1;
                        if (activity != null) {
                            DetailBean detail = activity.getDetailBean();
                            if (detail != null) {
                                // indexOf finds the matching entry in the activity's own recommend
                                // list by equals, so the list the activity holds is updated as
                                // well as the copy from the bundle.
                                int index = detail.getRecommendList().indexOf(item);
                                detail.getRecommendList().get(index).userStore = 1;
                                ToastUtil.showToast(R.string.add_store_single_success);
                                Analytics.onEvent(VopenApp.appContext, "cdp_favoriteMore_click", null);
                                requestStoreRecord(detail.getRecommendList().get(index).plid,
                                        detail.getRecommendList().get(index).rid);
                            }
                        }
                        break;

                    case -1:
                        item.userStore = 0;
                        ToastUtil.showToast(R.string.network_error);
                        break;

                    default:
                        item.userStore = 0;
                        ToastUtil.showToast(R.string.add_store_single_fail);
                        break;
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                break;

            // Cancel of a recommended item: 200 sets userStore to 0, and any failure sets it to 1.
            case 6:
                ContentInfo item1 = (ContentInfo) bundle.getSerializable("recomment_bean");
                switch (netResponse.code) {
                    case 200:
                        item1.userStore = 0;
                        ToastUtil.showToast(R.string.cancel_store_single_success);
                        Analytics.onEvent(VopenApp.appContext, "cdp_favoriteMoreCancel_click", null);
                        break;

                    case -1:
                        item1.userStore = 1;
                        ToastUtil.showToast(R.string.network_error);
                        break;

                    default:
                        item1.userStore = 1;
                        ToastUtil.showToast(R.string.cancel_store_single_fail);
                        break;
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                break;

            // Newest-comments fallback; only a non-empty list updates the adapter, and failures
            // are ignored.
            case 7:
                switch (netResponse.code) {
                    case 200:
                        cmtBean = netResponse.parse(CmtBean.class);
                        if (null != cmtBean && null != cmtBean.getPosts() && cmtBean.getPosts().size() > 0) {
                            refreshCommentAdapter();
                        }
                        break;

                    default:
                        break;
                }
                break;

            // Result of the logged-in collection add from onFavoriteClick; on 200 the collection
            // is marked stored and the play stat is reported with plid as both ids.
            case 9:

                switch (netResponse.code) {
                    case 200:
                        ToastUtil.showToast(R.string.add_store_set_success);
                        detailBean.setIsStore(true);
                        if (adapter != null) adapter.notifyDataSetChanged();
                        Analytics.onEvent(getActivity(), "cdp_favoriteCollection_click", null);
                        if (null != detailBean) {
                            StatsReporter.reportPlay(detailBean.getPlid(), detailBean.getPlid(), 1, 0, 4);
                        }
                        break;

                    case -1:
                        ToastUtil.showToast(R.string.network_error);
                        break;

                    default:
                        ToastUtil.showToast(R.string.add_store_set_fail);
                        break;
                }
                break;

            // Result of the logged-in collection cancel; only a 200 clears the stored flag.
            case 10:
                switch (netResponse.code) {
                    case 200:
                        ToastUtil.showToast(R.string.cancel_store_set_success);
                        detailBean.setIsStore(false);
                        if (adapter != null) adapter.notifyDataSetChanged();
                        Analytics.onEvent(getActivity(), "cdp_favoriteCollectionCancel_click", null);
                        break;

                    case -1:
                        ToastUtil.showToast(R.string.network_error);
                        break;

                    default:
                        ToastUtil.showToast(R.string.cancel_store_set_fail);
                        break;
                }
                break;

            // Related subscription for the current video; a 200 stores it and passes it on to the
            // activity and the adapter.
            case 12:
                switch (netResponse.code) {
                    case 200:
                        setRelatedSubscribe(netResponse.parse(RelatedSubscribeBean.class));
                        break;
                    case -1:
                        ToastUtil.showToast(R.string.network_error);
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCancelled(int requestCode) {

    }

    /**
     * Copies the detail and video beans from the activity and rebuilds the list. It returns
     * without changes if there is no activity, no detail or no video bean.
     */
    public void refreshInfo(boolean preserveScroll) {
        if (getActivity() == null) return;
        detailBean = ((VDetail) getActivity()).getDetailBean();
        if (null != detailBean) {

            if (activity.getVideoBean() == null) {
                return;
            }

            videoBean = ((VDetail) getActivity()).getVideoBean();

            // Each refresh asks for the comments and the related subscription again, so their
            // results arrive after the adapter has been loaded below.
            requestComments();
            requestRelatedSubscribe();

            updateStoreIcon(videoBean.isIsStore());

            // Locally stored items for this collection are handed to the adapter along with the
            // beans.
            List<DownloadDatabase.DownloadItem> storeList = DownloadDao.getStoreList(VopenApp.appContext, detailBean.plid);

            adapter.setData(detailBean, videoBean, storeList, preserveScroll);
            adapter.notifyDataSetChanged();
            String times;
            // Above 10000 the count is shown in units of ten thousand: dividing by 1000 and then
            // by 10 turns 150000 into 15.0; at or below 10000 the raw count is shown.
            if (videoBean.getHits() > 10000) {
                float wanTimes = videoBean.getHits() / 1000;
                wanTimes /= 10;
                times = String.format(getString(R.string.player_buttom_times_1), wanTimes + "");
            } else {
                times = String.format(getString(R.string.player_buttom_times_2), videoBean.getHits());
            }
            playedTimesView.setText(times);
            // With preserveScroll false the list jumps back to its first row; true keeps the
            // user's position.
            if (!preserveScroll && adapter.getCount() > 0) {
                listView.setSelection(0);
            }
            // Installed on every refresh, replacing the previous scroll listener.
            setScrollListener();
        }
    }

    /**
     * Pushes the latest list and count together, so whichever of requests 1, 2 or 7 arrives last
     * shows both.
     */
    private void refreshCommentAdapter() {
        if (cmtBean != null) {
            Log.d("InfoFragment", "cmt size : " + cmtBean.getPosts());
        }
        adapter.setCmtBean(cmtBean);
        adapter.setCmtCount(cmtCount);
        adapter.notifyDataSetChanged();
    }

    /**
     * Does nothing until refreshInfo has set videoBean; the result comes back as request code 12.
     */
    public void requestRelatedSubscribe() {
        if (videoBean != null) {
            NetworkManager.getInstance().request(this, 12, null,
                    String.format(ApiUrls.RELATED_SUBSCRIBE_URL, videoBean.getMid()));
        }
    }

    /**
     * The bean is stored before the activity check, so SubscribeEvent updates still work when
     * detached.
     */
    public void setRelatedSubscribe(RelatedSubscribeBean bean) {
        this.relatedSubscribe = bean;
        if (getActivity() == null) return;
        ((VDetail) getActivity()).setRelatedSubscribe(bean);
        adapter.setRelatedSubscribe(this.relatedSubscribe);
        adapter.notifyDataSetChanged();
    }

    /**
     * Favorites the single video on the server with key mid plus "_1" and storeType 2; the result
     * is handled in case 3.
     */
    private void addStoreSingle() {
        NetworkManager.getInstance().request(this,
                3, null,
                StoreRequestParams.buildParams(videoBean.getMid() + "_1", 2));
    }

    /**
     * Same key and storeType as addStoreSingle, posted to the store URL as a cancel under request
     * code 4.
     */
    private void cancelStoreSingle() {
        HashMap<String, String> params = new HashMap<>();
        params.put("plids_types", videoBean.getMid() + "_1");
        params.put("storeType", String.valueOf(2));
        NetworkManager.getInstance().post(this, 4, null, ApiUrls.STORE_URL, params, null);
    }

    /**
     * Safe to call after onDestroy, because storeView is null-checked.
     */
    private void updateStoreIcon(boolean isStored) {
        if (storeView != null) {
            if (isStored) {
                storeView.setImageResource(R.drawable.stored_h);
            } else {
                storeView.setImageResource(R.drawable.stored_n);
            }
        }
    }

    /**
     * Joins the product key and the post id into the upvote URL, putting the thread id and "_" in
     * front only when the post id does not already contain it; for example thread "T1" and post
     * "42" give "T1_42".
     */
    public String buildUpvoteUrl(String threadId, String postId) {
        if (postId.contains(threadId)) {
            return String.format("%s%s%s%s", "http://replies.example/reply/upvote/", "video_bbs", "/", postId);
        } else {
            return String.format("%s%s%s%s%s%s", "http://replies.example/reply/upvote/", "video_bbs", "/", threadId, "_", postId);
        }
    }

    /**
     * These three methods are called by the activity to drive the loading view, and each does
     * nothing once the view is gone.
     */
    public void showLoading() {
        if (null != loadingView) {
            loadingView.show(R.string.detail_loading_msg);
        }
    }

    public void hideLoading() {
        if (null != loadingView) {
            loadingView.hide();
        }
    }

    public void showLoadError() {
        if (null != loadingView) {
            loadingView.showError();
        }
    }

    /**
     * Hides the toolbar once the first visible row is past the header rows and shows it again when
     * a header row returns to the top, each once per crossing.
     */
    private void setScrollListener() {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // 回到头部区域时解除锁定
                if (firstVisibleItem <= adapter.getHeaderCount() - 1) {
                    // A lock from lockToolbar lasts only until the user scrolls back into the
                    // header rows.
                    toolbarLocked = false;
                }

                // 滚过头部时隐藏工具栏
                if (firstVisibleItem >= adapter.getHeaderCount() && !toolbarHidden && !toolbarLocked) {
                    // With no listener attached, the state is not changed, so the toolbar stays
                    // visible.
                    if (toolbarListener != null) {
                        toolView.setVisibility(View.GONE);
                        toolbarListener.onToolbarVisibilityChanged(true);
                        toolbarHidden = true;
                    }
                    // 回到头部时显示工具栏
                } else if (firstVisibleItem <= adapter.getHeaderCount() - 1 && toolbarHidden && !toolbarLocked) {
                    // Shows the toolbar again before notifying, so the listener sees it already
                    // visible.
                    if (toolbarListener != null) {
                        toolView.setVisibility(View.VISIBLE);
                        toolbarHidden = false;
                        toolbarListener.onToolbarVisibilityChanged(false);
                    }
                }
            }
        });
    }

    public boolean isToolbarHidden() {
        return toolbarHidden;
    }

    /**
     * Hiding only records the state and leaves the view as it is; showing also makes toolView
     * visible at once.
     */
    public void setToolbarHidden(boolean isHidden) {
        toolbarHidden = isHidden;
        if (!isHidden) {
            toolView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stops scroll-driven hiding and showing until the list scrolls back into its header rows.
     */
    public void lockToolbar() {
        toolbarLocked = true;
    }

    public void setToolbarListener(ToolbarListener listener) {
        toolbarListener = listener;
    }

    /**
     * The related subscription is fetched again on each resume, so changes made on other screens
     * show up here.
     */
    @Override
    public void onResume() {
        super.onResume();
        requestRelatedSubscribe();
    }

    /**
     * Unregistering from NetworkManager and EventBus first stops late results and events from
     * reaching the views cleared below.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        NetworkManager.getInstance().unregister(InfoFragment.this);
        EventBus.getDefault().unregister(this);

        // Listeners are removed before the views and adapter are set to null so that none of the
        // callbacks can fire into them.
        listView.setOnScrollListener(null);
        listView.setAdapter(null);
        listView = null;

        adapter.setListener(null);
        adapter = null;

        loadingView.setOnClickListener(null);
        loadingView = null;

        shareView.setOnClickListener(null);
        shareView = null;

        downloadView.setOnClickListener(null);
        downloadView = null;

        activity = null;

        storeView.setOnClickListener(null);
        storeView = null;
    }

    /**
     * EventBus delivers this on the main thread because of the method name, so the adapter can be
     * touched directly.
     */
    public void onEventMainThread(SubscribeEvent event) {
        Logger.d("InfoFragment", "eventBus SubscribeEvent received");
        if (null == event || null == event.subscribeBean) {
            return;
        }
        // Until relatedSubscribe is loaded by request 12, the event is ignored. The count moves
        // only when the status really changes, so a repeated event for the same state is not
        // counted twice.
        if (relatedSubscribe != null
                && event.subscribeBean.getSubscribeId().equals(relatedSubscribe.getSubscribeId())
                && relatedSubscribe.getSubscribeStatus() != event.status) {
            relatedSubscribe.setSubscribeStatus(event.status);
            // Status 1 raises the count by one, and any other status lowers it, so a count of 5
            // becomes 6 on a subscribe.
            if (event.status == 1) {
                relatedSubscribe.setSubscribeCount(relatedSubscribe.getSubscribeCount() + 1);
            } else {
                relatedSubscribe.setSubscribeCount(relatedSubscribe.getSubscribeCount() - 1);
            }
            adapter.notifyDataSetChanged();
        }
    }
}
