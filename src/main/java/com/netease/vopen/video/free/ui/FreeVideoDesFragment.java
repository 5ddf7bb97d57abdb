/*
 * Drives the info tab of a free video's detail page: a list of a spacer header, an info block, a
 * directory block for multi-video sets, a course-order block and a two-column recommendation grid.
 * The host activity calls refreshDetail, which copies its DetailBean and VideoBean and starts a
 * request chain through networkCallBack: related subscription (type 12), then course orders (type
 * 1001) when a video is known, then recommendations (type 20), which finally calls
 * updateDetailViews to build or refresh the list. Exposure statistics for the grid are kept per
 * row in evList, enabled as rows scroll in, collected into three parallel lists as they scroll
 * out, and sent by reportEvStats when the view is destroyed. Collection state comes from
 * CourseMenuPresenter2 callbacks and is reloaded after login and after the collect dialog
 * finishes.
 */
package com.netease.vopen.video.free.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.netease.ad.listener.AdLoadListener;
import com.netease.ad.model.AdInfo;
import com.netease.vopen.R;
import com.netease.vopen.feature.login.manager.LoginListener;
import com.netease.vopen.feature.login.manager.LoginManager;
import com.netease.vopen.adapter.DetailListAdapter;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.beans.ContentInfo;
import com.netease.vopen.beans.DetailBean;
import com.netease.vopen.beans.RelatedSubscribeBean;
import com.netease.vopen.beans.VideoBean;
import com.netease.vopen.cmt.ncmt.CmtCount;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.coursemenu.beans.CourseMenueStoreStateBean;
import com.netease.vopen.coursemenu.beans.CourseOrderDetailBean;
import com.netease.vopen.coursemenu.fragment.CourseCollectDialog;
import com.netease.vopen.coursemenu.presenter.CourseMenuPresenter2;
import com.netease.vopen.coursemenu.view.AudioDetailView;
import com.netease.vopen.db.AudioDbHelper;
import com.netease.vopen.db.bean.DbCourseItem;
import com.netease.vopen.event.CourseOrderEvent;
import com.netease.vopen.event.SubscribeEvent;
import com.netease.vopen.frag.BaseDetailFragment;
import com.netease.vopen.login.LoginActivity;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.statistics.behavior.PlayStatistics;
import com.netease.vopen.timeline.ui.vh.CourseOrderVH;
import com.netease.vopen.util.AdImageUtil;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.analytics.StatisticsUtil;
import com.netease.vopen.util.display.DensityUtil;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.DoubleEvBean;
import com.netease.vopen.util.galaxy.bean.EVBean;
import com.netease.vopen.util.galaxy.bean.LoginBean;
import com.netease.vopen.util.galaxy.bean.VideoEVBean;
import com.netease.vopen.util.galaxy.tracker.GalaxyTracker;
import com.netease.vopen.crash.Logger;
import com.netease.vopen.util.text.StringUtils;
import com.netease.vopen.video.free.adapter.FreeVideoAdapter;
import com.netease.vopen.video.free.bean.FreeVideoCourseOrderBean;
import com.netease.vopen.video.free.bean.VideoRecBean;
import com.netease.vopen.video.free.view.DirView;
import com.netease.vopen.view.LoadingView;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 视频详情页面-基本信息-列表
 */

public class FreeVideoDesFragment extends BaseDetailFragment implements AudioDetailView,
        CourseMenuPresenter2.CourseMenuListener, LoginListener, NetworkCallback {

    private View rootView = null;
    private ListView listView = null;
    private LoadingView loadingView = null;
    private DetailBean detailBean = null;
    private VideoBean videoBean = null;
    /**
     * Replaced by a new instance on every buildListItems call, so anything holding the old adapter
     * goes stale after a rebuild.
     */
    private DetailListAdapter detailAdapter;
    /**
     * Created once per view and reused across rebuilds; setData and setAd change its contents in
     * place.
     */
    private FreeVideoAdapter freeVideoAdapter;
    private CmtCount cmtCount = null;
    /**
     * Set in onAttach, which refuses any other host type, so casts of getActivity to
     * FreeVideoActivity rely on the same guarantee.
     */
    private FreeVideoActivity activity = null;
    /**
     * Blank spacer added as the list's header view; its size comes from headerWidth and
     * headerHeight plus 20dp.
     */
    private View headerView = null;
    private int headerHeight = 0;
    private int headerWidth = 0;

    private RelatedSubscribeBean relatedSubscribe = null;

    List<VideoRecBean> recommendList;

    /**
     * Created only in buildListItems; stays null until the first full build.
     */
    private FreeInfoView infoView;

    /**
     * Inflated only for sets with more than one video, so it stays null for a single video.
     */
    private DirView dirView;
    /**
     * True while the course-order view is inside detailAdapter; decides whether
     * updateCourseOrderView inserts, refreshes or removes it.
     */
    private boolean courseOrderAdded = false;
    private CourseOrderVH courseOrderView;
    /**
     * Replaced by each successful type 1001 response and read by both the first build and later
     * updates.
     */
    private List<CourseOrderVH.CourseOrderItem> courseOrderList = new ArrayList<>();
    private CourseMenuPresenter2 courseMenuPresenter;
    /**
     * Loaded from the local database when the directory view is built and passed to DirView on
     * every refresh.
     */
    private List<DbCourseItem> downloadedCourses;

    //ev统计相关
    private List<DoubleEvBean> evList = new ArrayList<>();
    /**
     * evIds, evOffsets and evDurations grow together, one entry per exposed video, so the same
     * index refers to the same item in all three.
     */
    private List<String> evIds = new ArrayList<>();
    private List<Integer> evOffsets = new ArrayList<>();
    private List<Long> evDurations = new ArrayList<>();
    /**
     * Start of the visible recommendation rows, in grid-row indexes rather than list positions;
     * used with visibleCount when the view is torn down.
     */
    private int visibleStartIndex;
    private int visibleCount;
    /**
     * Count of info, directory and course-order views placed before the grid; subtracted from list
     * positions to get a grid-row index, so every insert or removal of those views must adjust it.
     */
    private int topViewCount;
    /**
     * Set by refreshDetail; when true updateDetailViews updates the built views in place instead
     * of rebuilding the list.
     */
    private boolean isVisible;

    //tracker
    private long requestTime;

    /**
     * Fails fast on any host other than FreeVideoActivity, since later code calls its
     * getDetailBean, getVideoBean, getColumn, reload and showDirFragment.
     */
    @Override
    public void onAttach(Activity act) {
        super.onAttach(act);
        if (!(act instanceof FreeVideoActivity)) {
            throw new IllegalStateException("This fragment should attach to VDtail only!");
        }
        this.activity = (FreeVideoActivity) act;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Opens a tracking session under the activity's simple name; reportCourseOrderRemoved
        // reads and closes it under the same key.
        GalaxyTracker.getInstance().startTracking(FreeVideoActivity.class.getSimpleName());
    }

    /**
     * Registers with EventBus and LoginManager here; the matching unregister happens in
     * onDestroyView and removeListener in onDestroy.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.free_detail_info_layout, container, false);
        initViews(rootView);
        EventBus.getDefault().register(this);
        // Presenter takes this fragment as its view and answers through the CourseMenuListener
        // callbacks further down.
        courseMenuPresenter = new CourseMenuPresenter2(this);
        LoginManager.getInstance().addListener(this);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Rows still on screen are enabled and never got a scroll-out collection, so they are
        // collected here to record their time up to teardown before the batch is sent.
        EventBus.getDefault().unregister(this);
        for (int i = visibleStartIndex; i < visibleStartIndex + visibleCount; i++) {
            collectEvBean(i);
        }
        // Any exception from building or sending the report is swallowed so the view teardown
        // still completes.
        try {
            reportEvStats();
        } catch (Exception e) {
        }
    }

    public void initViews(View v) {
        loadingView = (LoadingView) v.findViewById(R.id.loading_view);
        // Tapping the loading view after a failure asks the host activity to load the page again.
        loadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((FreeVideoActivity) getActivity()).reload();
            }
        });
        detailAdapter = new DetailListAdapter();
        freeVideoAdapter = new FreeVideoAdapter(getActivity());
        listView = (ListView) v.findViewById(R.id.listview);
        // With headerWidth and headerHeight at their initial 0 the spacer is 20dp tall; it shifts
        // every list position by one.
        headerView = new View(VopenApp.appContext);
        headerView.setLayoutParams(new AbsListView.LayoutParams(headerWidth, headerHeight + DensityUtil.dpToPx(VopenApp.appContext, 20)));
        listView.addHeaderView(headerView);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Holds the previous first visible position so each callback can tell the scroll
            // direction.
            int lastFirstVisible;
            boolean isScrolling = false;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (activity != null) {
                    Object object = detailAdapter.getItem(firstVisibleItem);
                    // Scrolling down, the row entering at the bottom is built. Example:
                    // firstVisibleItem 5, topViewCount 2, visibleItemCount 4 gives
                    // buildDoubleEvBean(5 - 2 + 4 - 2 = 5); then rows outside 3..7 are collected
                    // and the visible range becomes start 3, count 4.
                    if (lastFirstVisible < firstVisibleItem) {
                        if (object instanceof FreeVideoAdapter.FreeVideoRowItem) {
                            Logger.debug("EVTest", "firstVisibleItem : " + firstVisibleItem + " topViewCount : " +
                                    topViewCount + " visibleItemCount : " + visibleItemCount + " is " + (firstVisibleItem - topViewCount + visibleItemCount));
                            buildDoubleEvBean(firstVisibleItem - topViewCount + visibleItemCount - 2);
                            releaseInvisibleEvs(firstVisibleItem - topViewCount, visibleItemCount);
                            visibleStartIndex = firstVisibleItem - topViewCount;
                            visibleCount = visibleItemCount;
                        }
                    } else if (lastFirstVisible > firstVisibleItem) {
                        if (object instanceof FreeVideoAdapter.FreeVideoRowItem) {
                            buildDoubleEvBean(firstVisibleItem - topViewCount);
                            releaseInvisibleEvs(firstVisibleItem - topViewCount, visibleItemCount);
                            visibleStartIndex = firstVisibleItem - topViewCount;
                            visibleCount = visibleItemCount;
                        }
                    }
                    // Updated on every callback, even when no stats work ran, so the next
                    // direction check compares consecutive scroll positions.
                    lastFirstVisible = firstVisibleItem;
                }
            }
        });
        afterViewsInit();
    }

    private void afterViewsInit() {
    }

    /**
     * Sends the add-to-store form request under type 11, which networkCallBack handles in its
     * default branch, and records a store statistic for the same content and set ids.
     */
    private void storeRecommendItem(String oid, String pid) {
        NetworkManager.getInstance().startFormRequest(FreeVideoDesFragment.this, 11, null,
                ApiUrls.URL_ADD_STORE, VopenApp.getInstance().buildStoreParams(oid, pid), null);
        PlayStatistics.reportStore(oid, pid, 2, 0, 4);
    }

    @Override
    public void onPreExecute(int type) {
    }

    /**
     * Dispatches every response by request type: 12 related subscription, 2 comment count, 5 and 6
     * add or cancel store of one recommended item, 9 and 10 add or cancel store of the whole set,
     * 20 recommendation list, 1001 course orders.
     */
    @Override
    public void networkCallBack(int type, Bundle param, NetResponse resp) {
        switch (type) {
            case 12:
                switch (resp.code) {
                    // Success and any other server code are handled the same way: keep whatever
                    // subscription object parses and move on to the next request. With a video
                    // known the course-order request comes next and its callback then requests
                    // recommendations; without one the chain jumps straight to recommendations.
                    case 200:
                        hideLoading();
                        relatedSubscribe = resp.parseObject(RelatedSubscribeBean.class);
                        if (videoBean != null) {
                            requestCourseOrder(videoBean.mid, detailBean.plid, 2, 1);
                        } else {
                            requestRecommendList();
                        }
                        break;

                    // A network failure shows the error state only when nothing is loaded yet;
                    // otherwise the page renders with the beans it already has and the previous
                    // relatedSubscribe.
                    case -1:
                        hideLoading();
                        if (detailBean == null || videoBean == null) {
                            showLoadError();
                            ToastUtil.show(resp.message);
                        } else {
                            updateDetailViews();
                        }
                        break;

                    default:
                        hideLoading();
                        relatedSubscribe = resp.parseObject(RelatedSubscribeBean.class);
                        if (videoBean != null) {
                            requestCourseOrder(videoBean.mid,
                                    detailBean.plid, 2, 1);
                        } else {
                            requestRecommendList();
                        }
                        break;
                }
                break;

            case 2:
                switch (resp.code) {
                    case 200:
                        // The parsed count is only stored on the field; the failure branch shows a
                        // fixed toast.
                        cmtCount = resp.parseObject(CmtCount.class);
                        if (cmtCount != null) {
                        }
                        break;

                    default:
                        ToastUtil.show("获取评论数量失败");
                        break;
                }
                break;

            case 5:
                // The recommended item travels with the request in its Bundle under
                // "recomment_bean"; its userStore flag is set to 1 on success and back to 0 on a
                // network error or server failure.
                final ContentInfo recommendBean1 = (ContentInfo) param
                        .getSerializable("recomment_bean");
                switch (resp.code) {
                    case -1:
                        recommendBean1.userStore = 0;
                        ToastUtil.showRes(R.string.network_error);
                        break;
                    case 200:
                        recommendBean1.userStore = 1;
                        if(activity != null){
                            // The same item is located in the host's current DetailBean through
                            // indexOf, which relies on ContentInfo equality, and marked stored
                            // there too before the follow-up store request is sent with its plid
                            // and rid.
                            DetailBean detailBean = activity.getDetailBean();
                            if (detailBean != null) {
                                int index = detailBean.getRecommendList().indexOf(recommendBean1);
                                ((ContentInfo) detailBean.getRecommendList().get(index)).userStore = 1;
                                ToastUtil.showRes(R.string.add_store_single_success);
                                StatisticsUtil.onEvent(VopenApp.appContext, "cdp_favoriteMore_click", null);
                                storeRecommendItem(((ContentInfo) detailBean.getRecommendList().get(index)).plid,
                                        ((ContentInfo) detailBean.getRecommendList().get(index)).rid);
                            }
                        }

                        break;
                    default:
                        recommendBean1.userStore = 0;
                        ToastUtil.showRes(R.string.add_store_single_fail);
                        break;

                }
                break;

            case 6:
                final ContentInfo recommendBean2 = (ContentInfo) param
                        .getSerializable("recomment_bean");
                // Mirror of add-store: success clears the item's userStore flag, while a network
                // error or server failure puts it back to 1.
                switch (resp.code) {
                    case -1:
                        recommendBean2.userStore = 1;
                        ToastUtil.showRes(R.string.network_error);
                        break;
                    case 200:
                        recommendBean2.userStore = 0;
                        ToastUtil.showRes(R.string.cancel_store_single_success);
                        StatisticsUtil.onEvent(VopenApp.appContext, "cdp_favoriteMoreCancel_click", null);
                        break;
                    default:
                        recommendBean2.userStore = 1;
                        ToastUtil.showRes(R.string.cancel_store_single_fail);
                        break;
                }
                break;

            case 9:
                switch (resp.code) {
                    // Set-level store success marks the DetailBean as stored and has the directory
                    // view redraw its store button, then records the statistic.
                    case 200:
                        ToastUtil.showRes(R.string.add_store_set_success);
                        detailBean.setIsStore(true);
                        dirView.refreshStoreState();
                        StatisticsUtil.onEvent(getActivity(), "cdp_favoriteCollection_click", null);
                        if (detailBean != null) {
                            PlayStatistics.reportStore(detailBean.getPlid(), detailBean.getPlid(), 1, 0, 4);
                        }
                        break;
                    case -1:
                        ToastUtil.showRes(R.string.network_error);
                        break;
                    default:
                        ToastUtil.showRes(R.string.add_store_set_fail);
                        break;
                }
                break;

            case 10:
                switch (resp.code) {
                    // Set-level cancel success clears the stored flag and refreshes the directory
                    // view's store state.
                    case 200:
                        ToastUtil.showRes(R.string.cancel_store_set_success);
                        detailBean.setIsStore(false);
                        dirView.refreshStoreState();
                        StatisticsUtil.onEvent(getActivity(), "cdp_favoriteCollectionCancel_click", null);
                        break;
                    case -1:
                        ToastUtil.showRes(R.string.network_error);
                        break;
                    default:
                        ToastUtil.showRes(R.string.cancel_store_set_fail);
                        break;
                }
                break;

            case 20: {
                // A TypeToken subclass is needed to keep the generic element type, which erasure
                // would otherwise drop, when parsing the JSON list.
                Type type3 = new TypeToken<List<VideoRecBean>>() {
                }.getType();
                recommendList = resp.parseList(type3);
                // If the list fails to parse nothing changes, so the page keeps whatever it showed
                // before.
                if (recommendList != null) {
                    for (VideoRecBean bean : recommendList) {
                        // Each recommendation is tagged with the host's column before the adapter
                        // sees it, then the list is drawn and only then the stream ad is loaded
                        // into the same adapter.
                        bean.setCloumn(activity.getColumn());
                    }
                    freeVideoAdapter.setData(recommendList);
                    updateDetailViews();
                    loadStreamAd();
                }
            }
            break;

            case 1001: {
                switch (resp.code) {
                    case 200: {
                        List freeCOBeans = resp.parseList(new TypeToken<List<FreeVideoCourseOrderBean>>() {
                        }.getType());
                        // The list is cleared even when parsing yields null, so course orders from
                        // an earlier video never linger.
                        if (freeCOBeans != null) {
                            courseOrderList.clear();
                            courseOrderList.addAll(freeCOBeans);
                        } else {
                            courseOrderList.clear();
                        }
                        // Every outcome of the course-order request, success or not, goes on to
                        // the recommendation request, so the chain always ends in type 20 and a
                        // list update.
                        requestRecommendList();
                    }
                    break;
                    default:
                        requestRecommendList();
                        break;
                }
            }
            break;

            default:
                break;
        }
    }

    @Override
    public void onCancelled(int type) {
    }

    /**
     * Entry point called by the host with whether the tab is shown. It returns early while
     * detached or until both beans exist, then starts the request chain, loads the collection
     * state and records a page view.
     */
    public void refreshDetail(boolean isVisible) {
        if (getActivity() == null) {
            return;
        }
        this.isVisible = isVisible;
        detailBean = ((FreeVideoActivity) getActivity()).getDetailBean();
        if (detailBean == null || activity.getVideoBean() == null) {
            return;
        }
        videoBean = ((FreeVideoActivity) getActivity()).getVideoBean();
        requestRelatedSubscribe();
        // When the tab is not shown and the list has rows, the list is scrolled back to the top.
        if (!isVisible && detailAdapter.getCount() > 0) {
            listView.setSelection(0);
        }
        if (courseMenuPresenter != null) {
            courseMenuPresenter.loadStoreState(detailBean.getPlid(), videoBean.getMid(), 0);
        }
        PlayStatistics.reportView(detailBean.getPlid(), videoBean.getMid(), 2);
    }

    /**
     * Get the related subscribe info
     */
    public void requestRelatedSubscribe() {
        // No-op until videoBean is set; the URL is built from the video's mid.
        if (videoBean != null) {
            NetworkManager.getInstance().startRequest(FreeVideoDesFragment.this, 12,
                    null, String.format(ApiUrls.URL_RELATED_SUBSCRIBE, videoBean.getMid()));
        }
    }

    private void requestRecommendList() {

        requestTime = System.currentTimeMillis();
        // The recommendation URL is keyed by the current video's mid, so videoBean must be set
        // before this is called.
        String url = String.format(ApiUrls.URL_VIDEO_RECOMMEND, videoBean.mid);
        NetworkManager.getInstance().startRequest(FreeVideoDesFragment.this, 20,
                null, url);
    }

    public void requestCourseOrder(String mid, String plid, int mtype, int ptype) {
        Map<String, String> params = new HashMap<>();
        params.put("mid", mid);
        params.put("plid", plid);
        params.put("mType", mtype + "");
        params.put("pType", ptype + "");
        // Any course-order request still in flight is cancelled first, so only the newest one
        // reaches networkCallBack.
        NetworkManager.getInstance().cancelRequest(this, 1001);
        NetworkManager.getInstance().startPostRequest(FreeVideoDesFragment.this, 1001,
                null, ApiUrls.URL_COURSE_ORDER_LIST, params, null);
    }

    private void loadStreamAd() {
        // Only the first returned ad is placed into the grid adapter; an empty or null list leaves
        // the adapter unchanged, whatever errorCode or isSuccess report.
        AdImageUtil.loadAds("VIDEOSTREAMAD", "75", 0, new AdLoadListener() {
            @Override
            public void onAdLoaded(int index, List<AdInfo> list, int errorCode, boolean isSuccess) {
                if (list != null && !list.isEmpty()) {
                    freeVideoAdapter.setAd(list.get(0));
                }
            }
        });
    }

    public void showLoadError() {
        if (loadingView != null) {
            loadingView.showFail();
        }
    }

    public void hideLoading() {
        if (loadingView != null) {
            loadingView.hide();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // infoView is null until the first full build, so resume before the data arrives does
        // nothing.
        if (infoView != null) {
            infoView.refresh();
        }
    }

    @Override
    public void onDestroy() {
        // Course-order exposure is reported and tracking stopped before the rest of teardown,
        // while videoBean is still available for the column.
        reportCourseOrderRemoved("onDestroy");
        super.onDestroy();
        // Cancels every pending request made with this fragment as callback so no response arrives
        // after destruction.
        NetworkManager.getInstance().cancelAll(this);
        LoginManager.getInstance().removeListener(this);
    }

    /**
     * EventBus delivers this on the main thread because of the onEventMainThread method name,
     * which matters since it touches views.
     */
    public void onEventMainThread(SubscribeEvent event) {
        Logger.debug("InfoFragment", "eventBus SubscribeEvent received");
        // Events without a subscription id, or arriving before relatedSubscribe is loaded, are
        // ignored.
        if (event == null || event.subscribeId == null) {
            return;
        }
        if (relatedSubscribe != null && event.subscribeId.equals(relatedSubscribe.getSubscribeId())) {
            // Acts only when the status really changes, so a repeated event does not count twice.
            // Example: count 10 and incoming status 1 gives 11; any other incoming status gives 9.
            if (relatedSubscribe.getSubscribeStatus() != event.status) {
                relatedSubscribe.setSubscribeStatus(event.status);
                if (event.status == 1) {
                    relatedSubscribe.setSubscribeCount(relatedSubscribe.getSubscribeCount() + 1);
                } else {
                    relatedSubscribe.setSubscribeCount(relatedSubscribe.getSubscribeCount() - 1);
                }
                infoView.bindSubscribe(relatedSubscribe);
                detailAdapter.notifyDataSetChanged();
            }
        }
    }

    public void updateDetailViews() {
        // When shown, the existing views are updated in place; any exception on the way, for
        // example from an infoView not built yet or a null dirView, falls back to a full rebuild.
        if (isVisible) {
            try {
                int hits = 0;
                if (detailBean.videoList.size() == 1) {
                    hits = (int) videoBean.getHits();
                } else {
                    hits = (int) videoBean.getHits();
                }
                // Falls back to the first comma-separated tag when classifyName is empty. Example:
                // tags "a,b" gives classify "a".
                String classify = detailBean.classifyName;
                if (detailBean.tags != null && StringUtils.isEmpty(classify)) {
                    String[] tags = detailBean.tags.split(",");
                    if (tags.length > 0) {
                        classify = tags[0];
                    }
                }
                infoView.setCloumn(videoBean.cloumn);
                infoView.setPk(videoBean.mid);
                infoView.bindVideoInfo(videoBean.getTitle(),
                        detailBean.director,
                        classify,
                        hits,
                        detailBean.getDescription(),
                        relatedSubscribe);
                //刷新dirview
                dirView.setData(detailBean, videoBean, downloadedCourses, true);
                updateCourseOrderView();
                //刷新数据
                detailAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                buildListItems();
            }
        } else {
            buildListItems();
        }
    }

    /**
     * Handles three transitions of the course-order block: none to some inserts it after the
     * directory, some to some refreshes it, some to none removes it.
     */
    private void updateCourseOrderView() {
        if (courseOrderList.size() > 0) {
            if (!courseOrderAdded) {
                int findIndex = -1;
                // Finds the sub-adapter whose items include the DirView; with no directory view,
                // as for a single-video set, findIndex stays -1 and nothing is inserted.
                for (int i = 0; i < detailAdapter.getAdapters().size(); i++) {
                    ListAdapter listAdapter = detailAdapter.getAdapters().get(i);
                    boolean isCatalogView = false;
                    if (listAdapter instanceof com.c.a.a.a_2) {
                        com.c.a.a.a_2 recycleBinAdapter = (com.c.a.a.a_2) listAdapter;
                        for (int j = 0; j < recycleBinAdapter.getCount(); j++) {
                            if (recycleBinAdapter.getItem(j) instanceof DirView) {
                                isCatalogView = true;
                                break;
                            }
                        }
                    }
                    if (isCatalogView) {
                        //找到插入的位置
                        findIndex = i;
                        Log.e("updateCourseOrderVH", " findIndex = " + findIndex);
                        break;
                    }
                }
                if (findIndex >= 0) {
                    courseOrderAdded = true;
                    courseOrderView = getCourseOrderView();
                    courseOrderView.setCourseOrderFrom(isMultiVideoSet() ? CourseOrderVH.CourseOrderFrom.KEY_FROM_FREE_VIDEO_SET
                            : CourseOrderVH.CourseOrderFrom.KEY_FROM_FREE_VIDEO);
                    courseOrderView.setCourseOrderList(courseOrderList);
                    courseOrderView.setFreeVideoColumn(videoBean.cloumn);
                    courseOrderView.setRefreshTime(mRefreshTime);
                    courseOrderView.setSwitchType("无--->有");
                    courseOrderView.refreshContent();
                    List<View> courseOrderViewList = new ArrayList<>();
                    courseOrderViewList.add(courseOrderView);
                    // Inserted right after the directory's sub-adapter, and topViewCount grows so
                    // the scroll handler still maps list positions to the right grid rows.
                    detailAdapter.getAdapters().add((findIndex + 1), new com.c.a.a.a_2(courseOrderViewList));
                    topViewCount++;
                }
            } else {
                //有--->有
                if (courseOrderView != null) {
                    // The view already sits in the adapter, so only its list, column, refresh time
                    // and label are updated before it redraws.
                    courseOrderAdded = true;
                    courseOrderView.setCourseOrderFrom(isMultiVideoSet() ? CourseOrderVH.CourseOrderFrom.KEY_FROM_FREE_VIDEO_SET
                            : CourseOrderVH.CourseOrderFrom.KEY_FROM_FREE_VIDEO);
                    courseOrderView.setCourseOrderList(courseOrderList);
                    courseOrderView.setFreeVideoColumn(videoBean.cloumn);
                    courseOrderView.setRefreshTime(mRefreshTime);
                    courseOrderView.setSwitchType("有--->有");
                    courseOrderView.refreshContent();
                }
            }
        } else {
            if (courseOrderAdded) {
                //courseorder删除了
                for (ListAdapter listAdapter : detailAdapter.getAdapters()) {
                    boolean isCourserOrderVH = false;
                    if (listAdapter instanceof com.c.a.a.a_2) {
                        com.c.a.a.a_2 recycleBinAdapter = (com.c.a.a.a_2) listAdapter;
                        for (int j = 0; j < recycleBinAdapter.getCount(); j++) {
                            if (recycleBinAdapter.getItem(j) instanceof CourseOrderVH) {
                                isCourserOrderVH = true;
                                break;
                            }
                        }
                    }
                    Log.e("updateCourseOrderVH", " isCourserOrderVH = " + isCourserOrderVH);
                    if (isCourserOrderVH) {
                        detailAdapter.getAdapters().remove(listAdapter);
                        if (courseOrderView != null && courseOrderView.getCourseOrderContainer() != null) {
                            courseOrderView.getCourseOrderContainer().removeAllViews();
                            // The exposure collected so far is reported and the tracking session
                            // restarted, so later exposures start counting from here.
                            reportCourseOrderRemoved("有--->无");
                            GalaxyTracker.getInstance().startTracking(FreeVideoActivity.class.getSimpleName());
                        }
                        courseOrderAdded = false;
                        topViewCount--;
                        if (topViewCount < 0) {
                            topViewCount = 0;
                        }
                        // Leaving the loop right after remove avoids continuing a for-each over a
                        // list it just changed, which would throw ConcurrentModificationException.
                        break;
                    }
                }
            }
        }
    }

    /**
     * Rebuilds the whole list from scratch in a fixed order: info, directory (multi-video sets
     * only), course orders when present, then recommendation title, grid and slogan. topViewCount
     * is recounted from zero along the way.
     */
    private void buildListItems() {
        topViewCount = 0;
        detailAdapter = new DetailListAdapter();
        //info
        infoView = (FreeInfoView) FreeInfoView.inflate(getContext(), R.layout.free_detail_info_title_layout, null);
        int hits = 0;
        if (detailBean.videoList.size() == 1) {
            hits = (int) videoBean.getHits();
        } else {
            hits = (int) videoBean.getHits();
        }
        String classify = detailBean.classifyName;
        if (detailBean.tags != null && StringUtils.isEmpty(classify)) {
            String[] tags = detailBean.tags.split(",");
            if (tags.length > 0) {
                classify = tags[0];
            }
        }
        infoView.setPk(videoBean.mid);
        infoView.setCloumn(videoBean.cloumn);
        infoView.bindVideoInfo(videoBean.getTitle(),
                detailBean.director,
                classify,
                hits,
                detailBean.getDescription(),
                relatedSubscribe);
        detailAdapter.addView(infoView);
        topViewCount++;

        //dirView
        if (isMultiVideoSet()) {
            // Counted before inflation because the directory always sits above the grid when
            // present.
            topViewCount++;
            dirView = (DirView) DirView.inflate(getContext(), R.layout.detail_info_dirall_layout, null);
            // Downloaded courses for this set are read synchronously from the local database on
            // the calling thread.
            downloadedCourses = AudioDbHelper.getDownloadedCourses(VopenApp.appContext, detailBean.plid);
            dirView.setOnActionListner(new DirView.DirViewListener() {
                @Override
                public void onCollectClick() {
                    // Collecting needs a logged-in user; otherwise the login entry is recorded and
                    // the login page opened, and the login callback reloads the store state
                    // afterwards.
                    if (VopenApp.isLogin()) {
                        createBottomSheetDialog().show();
                    } else {
                        reportLoginEntry();
                        LoginActivity.start(FreeVideoDesFragment.this.getActivity());
                    }
                }

                @Override
                public void onShowAllClick() {
                    ((FreeVideoActivity) getActivity()).showDirFragment();
                }

                @Override
                public void onVideoSelected(VideoBean bean) {
                    // Picking another video starts the host activity for it and also tells the
                    // parent InfoFragment, when there is one, about the new video.
                    FreeVideoActivity.start(getActivity(), bean.getPid(), bean.getMid(), bean.cloumn);
                    detailAdapter.notifyDataSetChanged();
                    InfoFragment fragment = (InfoFragment) getParentFragment();
                    if (fragment != null) {
                        fragment.setVideo(bean);
                    }
                }
            });
            dirView.setData(detailBean, videoBean, downloadedCourses, true);
            detailAdapter.addView(dirView);
        }
        //课单
        if (courseOrderList.size() > 0) {
            // Marks the block as added so later updateCourseOrderView calls refresh it instead of
            // inserting a second copy.
            courseOrderAdded = true;
            courseOrderView = getCourseOrderView();
            courseOrderView.setCourseOrderFrom(isMultiVideoSet() ? CourseOrderVH.CourseOrderFrom.KEY_FROM_FREE_VIDEO_SET
                    : CourseOrderVH.CourseOrderFrom.KEY_FROM_FREE_VIDEO);
            courseOrderView.setCourseOrderList(courseOrderList);
            courseOrderView.setFreeVideoColumn(videoBean.cloumn);
            courseOrderView.setRefreshTime(mRefreshTime);
            courseOrderView.setSwitchType("无--->有 (第一次进入)");
            courseOrderView.refreshContent();
            detailAdapter.addView(courseOrderView);
            topViewCount++;
        }

        //推荐
        if (recommendList != null && recommendList.size() > 0) {
            View title = View.inflate(getContext(), R.layout.free_tuijian_title_layout, null);
            detailAdapter.addView(title);
            detailAdapter.addAdapter(freeVideoAdapter);

            View slogon = View.inflate(getContext(), R.layout.layout_slogon, null);
            detailAdapter.addView(slogon);
        }

        listView.setAdapter(detailAdapter);
        detailAdapter.notifyDataSetChanged();

        if (detailBean != null && detailBean.videoList != null) {
            // Resets the exposure slots to match the grid's current row count before any are
            // enabled.
            resetEvList();
        }
        // The first three grid rows are treated as visible right after a build; indexes beyond the
        // grid are ignored by buildDoubleEvBean.
        for (int i = 0; i < 3; i++) {
            buildDoubleEvBean(i);
        }
    }

    /**
     * Inflated once and reused, so its content survives list rebuilds and removals.
     */
    private CourseOrderVH getCourseOrderView() {
        if (courseOrderView == null) {
            courseOrderView = (CourseOrderVH) CourseOrderVH.inflate(getContext(), R.layout.course_order_layout, null);
        }
        return courseOrderView;
    }

    /**
     * After a collect action the dialog reloads the store state and posts a CourseOrderEvent
     * carrying the returned value for other screens.
     */
    private CourseCollectDialog createBottomSheetDialog() {
        CourseCollectDialog dialog = new CourseCollectDialog(((Activity) getContext()),
                videoBean.getPid(), 1, R.style.CourseCollectBottomSheetDialogTheme, new CourseCollectDialog.CollectCallback() {
            @Override
            public void onCollect(int type, String value) {
                courseMenuPresenter.loadStoreState(detailBean.getPlid(), videoBean.getMid(), 0);
                EventBus.getDefault().post(
                        new CourseOrderEvent(CourseOrderEvent.CourseOrderEventType.EVENT_FREE_VIDEO_COURSE_ORDER_STORE_OR_DELETE, value, "", 0, 0));
            }
        });
        Window w = dialog.getWindow();
        if (w != null) {
            // Clearing these window flags lets the dialog take focus and show the soft keyboard;
            // SOFT_INPUT_ADJUST_NOTHING keeps the dialog from resizing when the keyboard appears.
            w.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            w.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        }
        return dialog;
    }


    /**
     * Fills evList with one fresh DoubleEvBean per grid row plus one more; example, 5 rows give 6
     * entries.
     */
    private void resetEvList() {
        evList.clear();
        for (int i = 0; i <= freeVideoAdapter.getCount(); i++) {
            evList.add(new DoubleEvBean());
        }
    }

    /**
     * Replaces the slot for a grid row with a new enabled bean for its left and right items;
     * positions are counted per item, so row 3 gives left pos 6 and right pos 7. Out-of-range rows
     * leave evList unchanged and return null.
     */
    private DoubleEvBean buildDoubleEvBean(int position) {
        DoubleEvBean bean = null;
        if (position >= 0 &&
                position < freeVideoAdapter.getCount() &&
                position < evList.size()) {
            FreeVideoAdapter.FreeVideoRowItem rowItem = freeVideoAdapter.getRowItem(position);
            bean = new DoubleEvBean();
            bean.leftBean = VideoEVBean.from(rowItem.left);
            bean.leftBean.pos = position * 2;
            bean.rightBean = VideoEVBean.from(rowItem.right);
            bean.rightBean.pos = position * 2 + 1;
            bean.enable = true;
            evList.set(position, bean);
        }
        return bean;
    }

    /**
     * Collects every row outside position through position + visibleItemCount, both ends kept.
     * Example: position 3, count 4 collects rows 0 to 2 and 8 onward.
     */
    private void releaseInvisibleEvs(int position, int visibleItemCount) {
        for (int i = 0; i < evList.size(); i++) {
            if (i < position || i > position + visibleItemCount) {
                collectEvBean(i);
            }
        }
    }

    /**
     * Only enabled beans are collected, and each is disabled afterwards, so repeated release calls
     * do not record the same exposure twice until the row is built again.
     */
    private void collectEvBean(int position) {
        long nowTime = System.currentTimeMillis();
        if (position >= 0 && position < evList.size()) {
            DoubleEvBean bean = evList.get(position);
            if (bean != null) {
                if (bean.enable) {
                    if (null != bean.leftBean) {
                        // Duration is the time from the bean's startTime up to now, stored beside
                        // the item's id and pos at the same index.
                        evDurations.add(nowTime - bean.leftBean.startTime);
                        evIds.add(bean.leftBean.id);
                        evOffsets.add(bean.leftBean.pos);
                        Logger.debug("EVTest", bean.leftBean.id + " : " + (nowTime - bean.leftBean.startTime) + " : " + bean.leftBean.pos);
                    }
                    if (null != bean.rightBean) {
                        evDurations.add(nowTime - bean.rightBean.startTime);
                        evIds.add(bean.rightBean.id);
                        evOffsets.add(bean.rightBean.pos);
                        Logger.debug("EVTest", bean.rightBean.id + " : " + (nowTime - bean.rightBean.startTime) + " : " + bean.rightBean.pos);
                    }
                    bean.enable = false;
                    Logger.debug("EVTest", "------------------------------");
                }
            }
        }
    }

    /**
     * Sends one batch for all collected exposures and clears the lists afterwards; does nothing
     * when nothing was collected or no video is loaded.
     */
    public void reportEvStats() {
        if (0 == evIds.size() || null == videoBean) {
            return;
        }

        EVBean bean = new EVBean();
        bean._pm = "相关推荐";
        String ids = "";
        String durations = "";
        String offsets = "";
        String types = "";
        String pay_types = "";
        String layout_types = "";
        // Each field is joined with a leading comma. Example: ids a and b with durations 1200 and
        // 800 give ",a,b" and ",1200,800"; types, pay types and layout types repeat fixed values
        // once per entry.
        for (int i = 0; i < evDurations.size(); i++) {
            ids += "," + evIds.get(i);
            durations += "," + String.valueOf(evDurations.get(i));
            offsets += "," + String.valueOf(evOffsets.get(i));
            types += "," + "2";
            pay_types += "," + "free";
            layout_types += "," + "D";
        }

        bean._pk = videoBean.mid;
        bean.layout_types = layout_types;
        bean.ids = ids;
        bean.dus = durations;
        bean.offsets = offsets;
        bean._pt = "视频详情页";
        bean.types = types;
        bean.pay_types = pay_types;
        bean.column = videoBean.cloumn;
        // The batch id is the send time in milliseconds.
        bean.id = System.currentTimeMillis() + "";
        GalaxyReporter.reportEv(bean);
        evIds.clear();
        evDurations.clear();
        evOffsets.clear();
    }

    /**
     * True when the set holds more than one video; this decides whether a directory view exists
     * and which source the course-order view reports.
     */
    private boolean isMultiVideoSet() {
        return detailBean.getVideoList().size() > 1;
    }

    @Override
    public void onCourseOrderUpdated(CourseOrderDetailBean courseOrderDetailBean, boolean refresh) {

    }

    @Override
    public void onCourseOrderFailed(int code, String msg) {
    }

    @Override
    public void onCourseOrderRemoved(String courseKey) {
    }

    @Override
    public void onCourseOrderAdded(int code, String msg) {
    }

    /**
     * Resets the play collection flags, redraws the directory's store state and, when the set has
     * a course list key, posts a store-or-delete event with that key.
     */
    @Override
    public void onCourseListCleared() {
        if (detailBean != null) {
            detailBean.setIsPlayCollect(0);
            detailBean.setPlayId(0);
        }
        if (dirView != null) {
            dirView.refreshStoreState();
        }
        if (!TextUtils.isEmpty(detailBean.getCourseListKey())) {
            EventBus.getDefault().post(
                    new CourseOrderEvent(CourseOrderEvent.CourseOrderEventType.EVENT_FREE_VIDEO_COURSE_ORDER_STORE_OR_DELETE, detailBean.getCourseListKey(), "", 0, 0));
        }
    }

    @Override
    public void onCourseOrderMessage(int code, String msg) {
        // Presenter messages are shown to the user as they are.
        ToastUtil.show(msg);
    }

    /**
     * Fills the bean tracked under the activity's name with page, module and refresh-time id,
     * sends it, and always stops tracking, even when no bean was tracked.
     */
    private void reportCourseOrderRemoved(String refer) {
        EVBean bean = GalaxyTracker.getInstance().getTrackedBean(FreeVideoActivity.class.getSimpleName());
        if (bean != null) {
            bean.column = videoBean != null ? videoBean.cloumn : "";
            bean.id = String.valueOf(mRefreshTime);
            bean._pk = "";
            bean._pt = "视频详情页";
            bean._pm = "包含此内容的课单";
            GalaxyReporter.reportEv(bean);
        }
        GalaxyTracker.getInstance().stopTracking(FreeVideoActivity.class.getSimpleName());
    }

    @Override
    public void onStoreStateUpdated(CourseMenueStoreStateBean storeStateBean) {
        if (detailBean != null) {
            detailBean.setIsPlayCollect(storeStateBean.getIsStorePlay());
            detailBean.setPlayId(storeStateBean.getPlayId());
        }
        if (dirView != null) {
            dirView.refreshStoreState();
        }
    }

    @Override
    public void onCourseOrderFailure(int code, String msg) {
    }

    @Override
    public void login(String userName, String token, int source, Bundle bundle) {
        // Store state depends on the user, so it is reloaded after login. Skipped until detailBean
        // and videoBean are loaded.
        if (detailBean != null && videoBean != null) {
            courseMenuPresenter.loadStoreState(detailBean.getPlid(), videoBean.getMid(), 0);
        }
    }

    @Override
    public void logout() {
    }

    /**
     * Records that the login page was entered from the collect button.
     */
    private void reportLoginEntry() {
        LoginBean loginBean = new LoginBean();
        loginBean.action = "进入登录页";
        loginBean.plat = "收藏";
        GalaxyReporter.reportLogin(loginBean);
    }
}
