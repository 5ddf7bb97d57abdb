/*
 * Shows a two-column staggered grid of short videos in one of three modes, picked by the "type"
 * argument: 1 the home feed, 2 one subscription's videos, 3 the favourites. loadFirstPage reads
 * the mode, wraps dataList in a ShortVideoDataHolder and registers it with ShortVideoDataManager
 * under key 1, 5 or 4. It then lets the base class load, using the URL, params and Gson type
 * supplied here, and updateList puts the results into dataList. For exposure tracking, an item's
 * begin time is stamped when its view attaches or the fragment is shown, and an EVBean is queued
 * when the view detaches or the fragment is hidden. Clicks open ShortVideoActivity with request
 * code 0x1001, and onActivityResult brings the grid in line with where that screen ended.
 */
package com.netease.vopen.feature.shortvideo.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.netease.vopen.R;
import com.netease.vopen.common.activity.BaseActivity;
import com.netease.vopen.common.fragment.BasePullToRefreshRecyclerViewFragment;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.feature.feedback.FeedbackPresenter;
import com.netease.vopen.feature.home.HomeActivity;
import com.netease.vopen.feature.login.helper.LoginHelper;
import com.netease.vopen.feature.shortvideo.adapter.ShortVideoAdapter;
import com.netease.vopen.feature.shortvideo.data.ShortVideoDataHolder;
import com.netease.vopen.feature.shortvideo.data.ShortVideoDataManager;
import com.netease.vopen.shortvideo.beans.IShortVideo;
import com.netease.vopen.shortvideo.beans.IShortVideoFeedBack;
import com.netease.vopen.shortvideo.beans.MainShortVideoBean;
import com.netease.vopen.shortvideo.beans.ShortVideoListBean;
import com.netease.vopen.feature.subscribe.SubscribeNewDetailFragment;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.util.ToastUtils;
import com.netease.vopen.util.device.DeviceUtil;
import com.netease.vopen.util.galaxy.EVManager;
import com.netease.vopen.util.galaxy.EVTimeTracker;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.EVBean;
import com.netease.vopen.util.galaxy.bean.RCCBean;
import com.netease.vopen.util.galaxy.bean.RFCBean;
import com.netease.vopen.util.params.RequestParamsHelper;
import com.netease.vopen.util.net.NetworkUtil2;
import com.netease.vopen.view.LoadingView;
import com.netease.vopen.view.pulltorefresh.PullToRefreshBase;
import com.netease.vopen.view.pulltorefresh.adapter.PullToRefreshAdapter;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its adapter's click and item-event listener and as the callback of the data holder it
 * creates, so both report back into this fragment.
 */
@Deprecated
public class ShortVideoListFragment extends BasePullToRefreshRecyclerViewFragment<IShortVideo> implements ShortVideoAdapter.OnVideoClickListener, ShortVideoAdapter.OnVideoItemEventListener, ShortVideoDataHolder.ShortVideoDataCallback {

    /**
     * Created and registered in loadFirstPage. The local of the same name in that method is a
     * different holder, the one read from the manager.
     */
    ShortVideoDataHolder dataHolder;
    /**
     * Told of each updateList batch and each request error, but only while non-null.
     */
    ShortVideoDataHolder.ShortVideoDataListener dataListener;

    /**
     * Extra adapter rows placed before the videos. Their count is added to data indexes in
     * onActivityResult and updateVisibleBeginTime, and showNoData may append to this list, so it
     * must be a mutable list.
     */
    private List<View> headerViews;
    /**
     * Stays 0 until loadFirstPage reads the argument. With 0, each per-type branch falls through
     * to its default case.
     */
    private int type; // 1.短视频首页 2.订阅详情页 3.收藏页
    String pageName = "";
    /**
     * Cursor from the last home-feed response, sent as "fn". It is 0 on the first request.
     */
    private int nextFn;
    private int subscribeId;

    OnLongClickListener longClickListener;
    /**
     * Mid of the video last opened from this list. onActivityResult compares it with the item the
     * player returns.
     */
    private String lastMid;
    /**
     * onActivityResult rewrites a like-count label only while this is true.
     */
    private boolean showLikeCount = false;
    private long hiddenTime;

    /**
     * Built at the end of loadFirstPage, so the dislike handlers need that method to have run
     * first.
     */
    FeedbackPresenter feedbackPresenter;


    /**
     * Lets a host react to long presses. onItemLongClick forwards to it when one is set.
     */
    public interface OnLongClickListener {
        void onLongClick(IShortVideo shortVideo);
    }

    /**
     * Mode 2, the list for one subscription. subscribeId is sent as a request parameter.
     */
    public static ShortVideoListFragment newInstance(int subscribeId) {
        ShortVideoListFragment fragment = new ShortVideoListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", 2);
        bundle.putInt("subscribeId", subscribeId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Type 1 mode: the short-video home feed (a home tab).
     */
    public static ShortVideoListFragment createRecommendFragment() {
        ShortVideoListFragment fragment = new ShortVideoListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", 1);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Mode 3, the favourites list. It shows an empty state without a request while logged out.
     */
    public static ShortVideoListFragment newFavoriteInstance() {
        ShortVideoListFragment fragment = new ShortVideoListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", 3);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Must be called before setupViews, since headers are added only there, and only if the
     * adapter is a PullToRefreshAdapter.
     */
    public void setHeaderViews(List<View> headerViews) {
        this.headerViews = headerViews;
    }

    @Override
    protected void setupViews() {
        super.setupViews();

        if (headerViews != null && headerViews.size() > 0) {
            for (View headerView : headerViews) {
                if (recyclerView.getAdapter() instanceof PullToRefreshAdapter) {
                    PullToRefreshAdapter adapter = (PullToRefreshAdapter) recyclerView.getAdapter();
                    adapter.addHeaderView(headerView);
                }
            }
        }
        // Tracks how long each item stays on screen. The view's layout position is used directly
        // as the dataList index, and positions at or past dataList.size() are ignored.
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                // Only stamps while the fragment is shown, so views laid out behind a hidden page
                // do not start timing. onFragShow restamps the visible items when the page
                // appears.
                if (isShowed) {
                    ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                    if (layoutParams instanceof RecyclerView.LayoutParams) {
                        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) layoutParams;
                        int position = params.getViewLayoutPosition();
                        if (position < dataList.size()) {
                            IShortVideo shortVideo = dataList.get(position);
                            if (shortVideo instanceof EVTimeTracker) {
                                ((EVTimeTracker) shortVideo).setEVBeginTime(System.currentTimeMillis());
                            }
                        }
                    }
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                if (layoutParams instanceof RecyclerView.LayoutParams) {
                    RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) layoutParams;
                    int position = params.getViewLayoutPosition();
                    if (position < dataList.size()) {
                        IShortVideo shortVideo = dataList.get(position);
                        if (shortVideo instanceof EVTimeTracker) {
                            // A zero begin time means "not timing", so only items that were
                            // stamped produce an event. The reset afterwards keeps
                            // reportPendingEvents from queuing the same exposure again.
                            if (((EVTimeTracker) shortVideo).getEVBeginTime() > 0) {
                                EVBean bean = buildEvBean(shortVideo, position);
                                EVManager.getInstance().addEvent(bean);
                            }
                            ((EVTimeTracker) shortVideo).setEVBeginTime(0L);
                        }
                    }
                }
            }
        });

    }

    @Override
    protected void setupRefreshList() {
        super.setupRefreshList();
        // Two vertical columns. With GAP_HANDLING_NONE the manager does not move items to fill
        // gaps, which is why span assignments are invalidated while scrolling.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, RecyclerView.VERTICAL);
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);

        recyclerView.setLayoutManager(layoutManager);
        // With no item animator, notifyItemChanged from the dislike handlers redraws the card at
        // once, without a change animation.
        recyclerView.setItemAnimator(null);
        recyclerView.addItemDecoration(new ItemSpacingDecoration());

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Once scrolling stops, decorations are recomputed so items whose span changed get
                // the left/right margins of their new column.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    ShortVideoListFragment.this.recyclerView.invalidateItemDecorations();
                }
                // mMiniPlayerScrollListener comes from the base class. Both scroll callbacks are
                // forwarded to it when set.
                if (mMiniPlayerScrollListener != null) {
                    mMiniPlayerScrollListener.onScrollStateChanged(recyclerView, newState);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Runs on every scroll event, so span indexes read by ItemSpacingDecoration are
                // reassigned as items move.
                layoutManager.invalidateSpanAssignments();
                if (mMiniPlayerScrollListener != null) {
                    mMiniPlayerScrollListener.onScrolled(recyclerView, dx, dy);
                }
            }
        });
    }


    /**
     * Estimates the vertical scroll distance, assuming rows of equal height: the first visible
     * position in span 0 times the first child's height, minus the child's top. Example: position
     * 4, height 300, top -120 gives 120 + 1200 = 1320. Returns 0 when no child is laid out.
     */
    public int getScrollOffset() {
        View c = recyclerView.getChildAt(0); //this is the first visible row
        if (c == null) {
            return 0;
        }
        int scrollOffset = 0;
        if (recyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager) {
            scrollOffset = ((StaggeredGridLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPositions((int[]) null)[0];
        }
        return -c.getTop() + (scrollOffset * c.getHeight());
    }


    @Override
    protected void loadFirstPage() {
        // type is read here, so getRequestUrl, getParams and isPaged see the real mode only after
        // this runs. With no arguments at all, type stays 0 and no first request is made here.
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("type")) {
                type = bundle.getInt("type");
            }
            // The home feed first shows the videos held by whatever holder is registered under key
            // 1, before its own request returns. This method registers one under that key just
            // below.
            if (type == 1) {
                ShortVideoDataHolder dataHolder = ShortVideoDataManager.getInstance().getHolder(1);
                if (dataHolder != null && dataHolder.getVideoList() != null && dataHolder.getVideoList().size() > 0) {
                    dataList.addAll(dataHolder.videoList);
                    adapter.notifyDataSetChanged();
                }
            }

            // The holder gets dataList and this fragment as its callback.
            dataHolder = new ShortVideoDataHolder(dataList, this);
            if (type == 1) {
                rootView.setBackgroundResource(R.color.pay_f6f6f6);
                refreshView.setBackgroundResource(R.color.pay_f6f6f6);
                // 短视频首页
                ShortVideoDataManager.getInstance().registerHolder(1, dataHolder);
                if (adapter instanceof ShortVideoAdapter) {
                    ((ShortVideoAdapter) adapter).setMainTab(true);
                }
            } else if (type == 3) {
                rootView.setBackgroundResource(R.color.white);
                refreshView.setBackgroundResource(R.color.white);
                ShortVideoDataManager.getInstance().registerHolder(4, dataHolder);
            } else if (type == 2) {
                rootView.setBackgroundResource(R.color.pay_f6f6f6);
                refreshView.setBackgroundResource(R.color.pay_f6f6f6);
                subscribeId = bundle.getInt("subscribeId");
                // The subscription list cannot be pulled to refresh.
                refreshView.setMode(PullToRefreshBase.Mode.DISABLED);
                ShortVideoDataManager.getInstance().registerHolder(5, dataHolder);
            }
            // When logged out, the favourites show the empty state and no request is made.
            // onLoginStateChanged requests data once the user logs in.
            if (type == 3 && !LoginHelper.isLoggedIn()) {
                showNoData();
            } else {
                super.loadFirstPage();
            }
        }

        // setOnScrollListener fills RecyclerView's single legacy listener slot, apart from the
        // listeners added through addOnScrollListener. Only mode 2 uses it, to pass the scroll
        // estimate to a SubscribeNewDetailFragment parent so it can update its header.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (type == 2) {
                    if (getParentFragment() != null && getParentFragment() instanceof SubscribeNewDetailFragment) {
                        ((SubscribeNewDetailFragment) getParentFragment()).updateHeaderForOffset(getScrollOffset());
                    }
                }
            }
        });

        // The presenter gets a null argument and is used only to send dislike and undo requests.
        feedbackPresenter = new FeedbackPresenter(null);
    }


    @Override
    protected RecyclerView.Adapter createAdapter() {
        // The adapter shares dataList and sends clicks, long clicks and dislike events back here.
        ShortVideoAdapter shortVideoAdapter = new ShortVideoAdapter(getActivity(), dataList);
        shortVideoAdapter.setOnVideoClickListener(this);
        shortVideoAdapter.setOnVideoItemEventListener(this);
        return shortVideoAdapter;
    }

    @Override
    protected Type getDataType() {
        // Gson type used to parse a response body, a list of ShortVideoListBean. For mode 1,
        // networkCallBack first cuts the body down to its feeds so it fits this type.
        return new TypeToken<List<ShortVideoListBean>>() {
        }.getType();
    }

    @Override
    protected String getRequestUrl() {
        // Each mode has its own endpoint. Any other type uses the home-feed URL.
        if (type == 1) {
            return ApiEndpoints.svFeedListUrl;
        } else if (type == 2) {
            return ApiEndpoints.smallVideoListUrl;
        } else if (type == 3) {
            return ApiEndpoints.listSvStoreUrl;
        }
        return ApiEndpoints.svFeedListUrl;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        if (type == 1) {
            // "net" is "1" when no network is available and "2" otherwise. "fn" sends the cursor
            // saved from the previous response.
            params.put("from", "lm");
            params.put("net", !NetworkUtil2.isNetworkAvailable(getActivity()) ? "1" : "2");
            params.put("fn", String.valueOf(nextFn));
            RequestParamsHelper.addCommonParams(params);
        } else if (type == 2) {
            // The subscription list is filtered by the fixed rtypes value and the subscription id.
            // The favourites request sends only the fixed type value.
            params.put("rtypes", String.valueOf(212));
            params.put("subscribeId", String.valueOf(subscribeId));
        } else if (type == 3) {
            params.put("type", String.valueOf(212));
        } else {
            params.put("from", "lm");
            params.put("net", !NetworkUtil2.isNetworkAvailable(getActivity()) ? "1" : "2");
        }
        return params;
    }

    @Override
    protected boolean isPaged() {
        if (type == 1) {
            return false;
        }
        return true;
    }

    @Override
    public void networkCallBack(int actionId, Bundle requestArgs, NetResponse response) {
        // Home-feed responses wrap the list. On code 200 the wrapper is parsed as
        // MainShortVideoBean, its nextFn is kept for the next request, and response.data is
        // replaced with the JSON of feeds alone before the base class handles it. Any other code
        // is passed on unchanged.
        if (type == 1) { //小视频频道的单独处理
            if (response.code == 200) {
                MainShortVideoBean shortVideoBean = new Gson().fromJson(response.data.toString(), MainShortVideoBean.class);
                nextFn = shortVideoBean.nextFn;
                Gson gson = new Gson();
                response.data = gson.toJson(shortVideoBean.feeds);
                // For action 257 the refresh indicator is stopped here. A success toast appears
                // only if the page is resumed and the refresh came from a manual pull.
                if (actionId == 257) {
                    refreshView.onRefreshComplete();
                    if (isResumed() && type == 1 && refreshView.isManualPullToRefresh()) {
                        ToastUtils.showRefreshSuccessToast(getActivity(), R.string.refresh_suc);
                    }
                }
                super.networkCallBack(actionId, requestArgs, response);
            } else {
                super.networkCallBack(actionId, requestArgs, response);
            }

        } else {
            super.networkCallBack(actionId, requestArgs, response);
        }
    }

    @Override
    protected void updateList(List<IShortVideo> resultBeans, boolean isReplace) {
        if (resultBeans != null) {
            for (IShortVideo shortVideo : resultBeans) {
                if (shortVideo instanceof EVTimeTracker) {
                    ((EVTimeTracker) shortVideo).setEVRefreshTime(System.currentTimeMillis());
                }
            }
        }
        if (isReplace) {
            dataList.clear();
        }

        if (resultBeans == null) {
            return;
        }

        dataList.addAll(resultBeans);
        adapter.notifyDataSetChanged();

        if (dataListener != null) {
            dataListener.onDataUpdated(resultBeans, !isReplace);
        }
        // The list is scrolled to the top when it holds only this batch. Example: replacing with
        // 10 items gives 10 == 10, so it scrolls; adding 10 items to 20 gives 30 and it does not.
        if (dataList.size() == resultBeans.size()) {
            recyclerView.scrollToPosition(0);
        }

        // When the loading view is in use, it is hidden if anything is listed, or the empty state
        // is shown otherwise.
        if (isLoadingEnabled()) {
            if (dataList.size() > 0) {
                loadingView.hide();
            } else {
                showNoData();
            }
        }

    }


    /**
     * Logging in reloads any mode. Logging out changes only the favourites, which switch to their
     * empty state.
     */
    public void onLoginStateChanged(boolean loginIn) {
        if (loginIn) {
            requestData(true);
        } else {
            if (type == 3) {
                showNoData();
            }
        }
    }


    /**
     * With headers present, the full-page loading view is hidden so the headers stay visible. Mode
     * 2 then adds a no-data LoadingView as one more header, and it is also appended to
     * headerViews, so later header counts include it.
     */
    @Override
    protected void showNoData() {
        super.showNoData();
        if (headerViews != null && headerViews.size() > 0) {
            loadingView.hide();
            if (type == 2 && recyclerView.getAdapter() instanceof PullToRefreshAdapter) {
                LoadingView headerView = new LoadingView(getActivity());
                headerView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                headerView.showStatus(-1, R.string.subscribe_no_data, -1);
                headerViews.add(headerView);
                PullToRefreshAdapter adapter = (PullToRefreshAdapter) recyclerView.getAdapter();
                adapter.addHeaderView(headerView);
            }
        } else {
            // Without headers, each mode shows its own empty message. Only favourites use status 4
            // with a description.
            if (type == 3) {
                loadingView.showStatus(4, R.string.favorite_empty_text, R.string.favorite_empty_desc);
            } else if (type == 2) {
                loadingView.showStatus(-1, R.string.subscribe_no_data, -1);
            } else {
                loadingView.showStatus(-1, R.string.loading_no_data, -1);
            }
        }
    }

    @Override
    public void onDislike(IShortVideo video) {
        feedbackPresenter.submitFeedback(video.getMid(), null, null, 2);
        if (video instanceof IShortVideoFeedBack) {
            ((IShortVideoFeedBack) video).setFeedBack(true);
            int index = dataList.indexOf(video);
            adapter.notifyItemChanged(index);
        }
        if (type == 1 && getActivity() instanceof HomeActivity) {
            //上报
            RFCBean bean = new RFCBean();
            bean.id = video.getMid();
            bean.type = String.valueOf(212);
            bean.column = ((HomeActivity) getActivity()).getColumn();
            bean.action = "X";
            GalaxyReporter.reportRfc(bean);
        }
    }

    @Override
    public void onUndoDislike(IShortVideo video) {
        feedbackPresenter.submitClassify(video.getMid(), 2);
        if (video instanceof IShortVideoFeedBack) {
            ((IShortVideoFeedBack) video).setFeedBack(false);
            int index = dataList.indexOf(video);
            adapter.notifyItemChanged(index);
        }
    }


    public void setLongClickListener(OnLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    @Override
    public void onItemClick(IShortVideo video, int position) {
        // The click is reported before the player opens. pageName is set only in mode 1 and
        // otherwise stays empty.
        GalaxyReporter.reportRcc(buildRccBean(video, position));

        if (type == 1) {
            pageName = "小视频栏目";
        }
        lastMid = video.getMid();
        // Modes 3 and 2 map to 4 and 5, and mode 1 passes through, matching the keys used in
        // loadFirstPage. onActivityResult handles only request code 0x1001.
        ShortVideoActivity.start(this, 0x1001, type == 3 ? 4 : type == 2 ? 5 : type, lastMid, pageName);
    }

    @Override
    public void onItemLongClick(IShortVideo video, int position) {
        if (longClickListener != null) {
            longClickListener.onLongClick(video);
        }
    }

    /**
     * Removes only the first item whose mid equals the argument, shows a toast and redraws the
     * list. When the list empties, the favourites empty state is shown whatever the mode. A null
     * or unmatched mid changes nothing.
     */
    public void removeVideo(String mid) {
        if (dataList == null || dataList.size() <= 0) {
            return;
        }
        for (int i = 0; i < dataList.size(); i++) {
            IShortVideo video = dataList.get(i);
            if (video != null && !TextUtils.isEmpty(video.getMid()) && video.getMid().equals(mid)) {
                ToastUtils.show(getActivity(), getString(R.string.favorite_delete_toast, 1), (ViewGroup) rootView);
                dataList.remove(video);
                if (dataList.size() == 0 && loadingView != null) {
                    loadingView.setVisibility(View.VISIBLE);
                    loadingView.showStatus(4, R.string.favorite_empty_text, R.string.favorite_empty_desc);
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                return;
            }
        }
    }


    @Override
    protected void onRefreshRequested() {
        super.onRefreshRequested();
        if (type == 1 && getActivity() instanceof HomeActivity) {//混合界面上报下拉刷新
            GalaxyReporter.reportListRefresh(((HomeActivity) getActivity()).getColumn(), "down", "manual", "pull");
        }
    }

    @Override
    protected void loadMore() {
        super.loadMore();
        if (type == 1 && getActivity() instanceof HomeActivity) {//混合界面上报上拉加载更多
            GalaxyReporter.reportListRefresh(((HomeActivity) getActivity()).getColumn(), "up", "manual", "pull");
        }
    }

    @Override
    protected void onRequestError(Bundle requestArgs, NetResponse response) {
        // The base handling runs first, then the error code and message are passed to dataListener
        // when one is set.
        super.onRequestError(requestArgs, response);
        if (dataListener != null) {
            dataListener.onResponseError(response.code, response.message);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0x1001 && resultCode == Activity.RESULT_OK && data != null && data.getIntExtra("index", -1) >= 0) {

            int index;
            if (headerViews != null) {
                index = headerViews.size() + data.getIntExtra("index", -1);
            } else {
                index = data.getIntExtra("index", -1);
            }
            if (dataList == null || dataList.size() <= 0) {
                return;
            }

            if (index >= dataList.size()) {
                return;
            }
            IShortVideo video = dataList.get(index);
            String mid = video.getMid();
            // Same video as the one opened (or no mid recorded): only its like-count label is
            // rewritten, and only when showLikeCount is true and the view holder at that position
            // is still tagged with this mid, so a recycled view is never changed.
            if (TextUtils.isEmpty(lastMid) || lastMid.equals(mid)) {
                if (!showLikeCount) {
                    return;
                }

                RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForLayoutPosition(index);
                if (viewHolder != null && viewHolder instanceof ShortVideoAdapter.ShortVideoViewHolder) {
                    if (viewHolder.itemView == null || !TextUtils.equals((String) viewHolder.itemView.getTag(), mid)) {
                        return;
                    }
                    TextView countView = ((ShortVideoAdapter.ShortVideoViewHolder) viewHolder).likeCountView;
                    if (countView != null) {
                        countView.setText(String.valueOf(video.getLikeCount()));
                    }
                }

            } else {
                // The user moved to another video in the player. If the new position is outside
                // the visible range, the list scrolls there after the next layout.
                if (index >= recyclerView.getAdapter().getItemCount()) {
                    return;
                }

                if (recyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager) {
                    StaggeredGridLayoutManager lm = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
                    int[] firstVisibleItems = null;
                    firstVisibleItems = lm.findFirstVisibleItemPositions(firstVisibleItems);
                    int[] lastVisibleItems = null;
                    lastVisibleItems = lm.findLastVisibleItemPositions(lastVisibleItems);
                    // The visible range runs from the first position in span 0 to the last
                    // position in the last span.
                    if (index < firstVisibleItems[0] || index > lastVisibleItems[lastVisibleItems.length - 1]) {
                        final int position = index;
                        // The listener removes itself on its first callback, so the scroll happens
                        // once, after the layout started by notifyDataSetChanged. Before Jelly
                        // Bean the removal method had the older name.
                        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                    recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                } else {
                                    recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                }
                                recyclerView.scrollToPosition(position);
                            }
                        });
                    }
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * dus is the time on screen in milliseconds: begin 1000 and now 4500 give "3500". Callers must
     * build the bean before resetting the begin time to 0, or dus becomes the whole current time.
     */
    private EVBean buildEvBean(IShortVideo shortVideo, int position) {
        EVBean bean = new EVBean();
        bean.ids = shortVideo.getMid();
        bean.offsets = String.valueOf(position);
        if (shortVideo instanceof EVTimeTracker) {
            bean.id = String.valueOf(((EVTimeTracker) shortVideo).getEVRefreshTime());
            bean.dus = String.valueOf(System.currentTimeMillis() - ((EVTimeTracker) shortVideo).getEVBeginTime());
        }

        bean.types = String.valueOf(212);
        bean.layout_types = "D";


        // The page label depends on the mode. Only mode 1 sets a column.
        if (type == 1) {
            bean._pt = "小视频栏目";
            bean.column = "知酷";
        } else if (type == 2) {
            bean._pt = "订阅号页";
        } else if (type == 3) {
            bean._pt = "收藏页";
        }
        return bean;
    }

    /**
     * Click event for the tapped item. rid is the refresh time stamped in updateList, so a click
     * can be matched to the exposures from the same load.
     */
    private RCCBean buildRccBean(IShortVideo video, int position) {
        RCCBean bean = new RCCBean();
        bean.id = video.getMid();
        bean.offset = String.valueOf(position);
        if (video instanceof EVTimeTracker) {
            bean.rid = String.valueOf(((EVTimeTracker) video).getEVRefreshTime());
        }
        bean.type = String.valueOf(212);
        bean.layout_type = "D";
        if (type == 1) {
            bean._pt = "小视频栏目";
            // In mode 1 the column comes from the hosting BaseActivity when it is non-empty.
            // Otherwise a fixed value is used.
            if (getActivity() instanceof BaseActivity && !TextUtils.isEmpty(((BaseActivity) getActivity()).getColumn())) {
                bean.column = ((BaseActivity) getActivity()).getColumn();
            } else {
                bean.column = "知酷";
            }
        } else if (type == 2) {
            bean._pt = "订阅号页";
        } else if (type == 3) {
            bean._pt = "收藏页";
        }
        return bean;
    }

    /**
     * Stamps the begin time on every item whose adapter position, its data index plus the header
     * count, falls in the visible range. Example: 1 header and visible positions 0 to 5 stamp
     * items 0 to 4. The start is span 0's first position and the end is the largest last position
     * over all spans.
     */
    public void updateVisibleBeginTime() {
        if (recyclerView != null) {
            // Casts without checking, so this needs the staggered manager from setupRefreshList.
            StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
            if (staggeredGridLayoutManager == null) {
                return;
            }

            int firstVisibleItemPosition = 0;
            int lastVisiblePosition = 0;

            int[] firstVisibleArray = staggeredGridLayoutManager.findFirstVisibleItemPositions((int[]) null);
            firstVisibleItemPosition = firstVisibleArray[0];
            int[] lastVisible = staggeredGridLayoutManager.findLastVisibleItemPositions((int[]) null);
            lastVisiblePosition = findMax(lastVisible);
            int headerCount = headerViews != null ? headerViews.size() : 0;
            for (int i = 0; i < dataList.size(); i++) {
                IShortVideo shortVideo = dataList.get(i);
                if (i + headerCount >= firstVisibleItemPosition && i + headerCount <= lastVisiblePosition) {
                    if (shortVideo instanceof EVTimeTracker) {
                        ((EVTimeTracker) shortVideo).setEVBeginTime(System.currentTimeMillis());
                    }
                }
            }
        }
    }

    /**
     * Expects a non-empty array, since it starts from the first element.
     */
    private int findMax(int[] lastVisible) {
        int max = lastVisible[0];
        for (int value : lastVisible) {
            if (value > max) {
                max = value;
            }
        }
        return max;
    }

    /**
     * Queues an event for each item still being timed and resets it, using the plain data index as
     * the offset. Items that are not being timed are skipped.
     */
    private void reportPendingEvents() {
        for (int i = 0; i < dataList.size(); i++) {
            IShortVideo shortVideo = dataList.get(i);
            if (shortVideo instanceof EVTimeTracker) {
                if (((EVTimeTracker) shortVideo).getEVBeginTime() > 0) {
                    EVBean bean = buildEvBean(shortVideo, i);
                    EVManager.getInstance().addEvent(bean);
                    ((EVTimeTracker) shortVideo).setEVBeginTime(0L);
                }
            }
        }
    }

    @Override
    protected void onFragShow() {
        updateVisibleBeginTime();
    }

    @Override
    protected void onFragHidden(long hiddenTime) {
        this.hiddenTime = hiddenTime;
        reportPendingEvents();
        EVManager.getInstance().sendToGalaxy();

    }

    /**
     * Header rows get the default offsets. Videos in even spans get 15dp on the left and 5dp on
     * the right, and odd spans the reverse, giving 15dp outer edges and a 10dp gutter between the
     * columns.
     */
    class ItemSpacingDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Casts without checking, so every child must be laid out by a
            // StaggeredGridLayoutManager.
            StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
            if (headerViews != null && headerViews.size() > 0 && layoutParams.getViewLayoutPosition() < headerViews.size()) {
                super.getItemOffsets(outRect, view, parent, state);
            } else {
                // Without a context the dp values cannot be converted, so the offsets stay
                // unchanged.
                if (getContext() == null) {
                    return;
                }
                int smallOffset = DeviceUtil.dpToPx(getContext(), 5);
                int bigOffset = DeviceUtil.dpToPx(getContext(), 15);
                int position = layoutParams.getViewLayoutPosition();
                if (layoutParams.getSpanIndex() % 2 == 0) {
                    outRect.left = bigOffset;
                    outRect.right = smallOffset;
                } else {
                    outRect.left = smallOffset;
                    outRect.right = bigOffset;
                }
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_short_video_list;
    }

    /** Back to the top of the list (the home page's tab tapped twice). */
    public void scrollToTop() {
        // Does nothing if called before the views exist.
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }
}
