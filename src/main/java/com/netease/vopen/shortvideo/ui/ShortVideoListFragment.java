/*
 * Shows short videos in a two-column staggered grid in one of three modes, chosen by the "type"
 * argument: 1 for recommend, 2 for subscribe and 3 for favorite. The mode picks the request URL,
 * the parameters, the paging style, the background, the empty text and the analytics labels.
 * Responses pass through networkCallBack into appendData, which fills the shared dataList; the
 * adapter and a ShortVideoDataSet registered with ShortVideoManager are both built over that list.
 * Other screens page the list through the DataSetBinder methods, whose stored DataListener hears
 * about appended pages and errors. Exposure timing stamps a begin time on items as they attach or
 * when the fragment is shown, and turns each stamped item into an EVBean record when it detaches
 * or the fragment is hidden.
 */
package com.netease.vopen.shortvideo.ui;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.netease.vopen.R;
import com.netease.vopen.activity.BaseActivity;
import com.netease.vopen.activity.HomeActivity;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.frag.BasePullToRefreshRecyclerviewFragment;
import com.netease.vopen.frag.SubscribeNewDetailFragment;
import com.netease.vopen.main.feedback.FeedbackPresenter;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.shortvideo.adapter.ShortVideoAdapter;
import com.netease.vopen.shortvideo.adapter.ShortVideoAdapter.ItemActionListener;
import com.netease.vopen.shortvideo.adapter.ShortVideoAdapter.ItemClickListener;
import com.netease.vopen.shortvideo.adapter.ShortVideoAdapter.VideoViewHolder;
import com.netease.vopen.shortvideo.data.ShortVideoDataSet;
import com.netease.vopen.shortvideo.data.ShortVideoDataSet.DataListener;
import com.netease.vopen.shortvideo.data.ShortVideoDataSet.DataSetBinder;
import com.netease.vopen.shortvideo.data.ShortVideoManager;
import com.netease.vopen.shortvideo.beans.IShortVideo;
import com.netease.vopen.shortvideo.beans.IShortVideoFeedBack;
import com.netease.vopen.shortvideo.beans.MainShortVideoBean;
import com.netease.vopen.shortvideo.beans.ShortVideoListBean;
import com.netease.vopen.util.Toaster;
import com.netease.vopen.util.display.DensityUtil;
import com.netease.vopen.util.galaxy.EVTrackable;
import com.netease.vopen.util.galaxy.EvTracker;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.EVBean;
import com.netease.vopen.util.galaxy.bean.RCCBean;
import com.netease.vopen.util.galaxy.bean.RFCBean;
import com.netease.vopen.util.network.NetworkUtil;
import com.netease.vopen.util.params.CommonParams;
import com.netease.vopen.view.LoadingView;
import com.netease.vopen.view.pulltorefresh.PullToRefreshBase;
import com.netease.vopen.view.pulltorefresh.adapter.PullToRefreshAdapter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShortVideoListFragment extends BasePullToRefreshRecyclerviewFragment<IShortVideo> implements ItemClickListener, ItemActionListener, DataSetBinder {
    /**
     * Views added as adapter headers in setupViews. Their count also shifts the decoration check
     * and the index returned from ShortVideoActivity, and showNoData can append an empty-state
     * view to this list.
     */
    private List<View> headerViews;
    /**
     * Mode read from the "type" argument in loadInitialData. It stays 0 until then, and 0 falls
     * into the fallback branch of the URL and parameter methods.
     */
    private int listType;
    /**
     * Paging token used only in mode 1. It is taken from each MainShortVideoBean response and sent
     * as "fn" on the next request, starting from 0.
     */
    private int nextFn;
    private boolean likeChanged = false;
    /**
     * Filled from the arguments only in mode 2 and sent as the "subscribeId" request parameter.
     */
    private int subscribeId;
    private long lastHiddenTime;
    /**
     * Mid of the last clicked card. onActivityResult compares it with the item at the returned
     * index to decide whether to scroll or only refresh the like count.
     */
    private String selectedMid;
    /**
     * Passed to ShortVideoActivity on click. It is set only in mode 1 and otherwise stays empty.
     */
    String columnName = "";

    /**
     * Listener from the latest loadMore or refresh call, cleared by unbind. appendData and
     * onResponseError report to it.
     */
    DataListener dataCallback;

    /**
     * Wraps this fragment's dataList with this fragment as binder. It is registered under key 1, 4
     * or 5 by mode, so other screens page through the same list.
     */
    ShortVideoDataSet dataSet;
    /**
     * 点击不喜欢
     */
    FeedbackPresenter feedbackPresenter;

    public ShortVideoListFragment() {
    }

    /**
     * Mode 1 fragment. When created, it reuses items already cached under data set key 1.
     */
    public static ShortVideoListFragment createRecommendFragment() {
        ShortVideoListFragment fragment = new ShortVideoListFragment();
        Bundle argus = new Bundle();
        argus.putInt("type", 1);
        fragment.setArguments(argus);
        return fragment;
    }

    /**
     * Mode 2 fragment. The given id is sent with each request, and pull-to-refresh is disabled for
     * this mode in loadInitialData.
     */
    public static ShortVideoListFragment createSubscribeFragment(int id) {
        ShortVideoListFragment fragment = new ShortVideoListFragment();
        Bundle argus = new Bundle();
        argus.putInt("type", 2);
        argus.putInt("subscribeId", id);
        fragment.setArguments(argus);
        return fragment;
    }

    /**
     * Mode 3 fragment. It shows its empty state without requesting when no user is logged in.
     */
    public static ShortVideoListFragment createFavoriteFragment() {
        ShortVideoListFragment fragment = new ShortVideoListFragment();
        Bundle argus = new Bundle();
        argus.putInt("type", 3);
        fragment.setArguments(argus);
        return fragment;
    }

    /**
     * Header views are added in setupViews, so they must be set before it runs. They are added
     * only when the adapter is a PullToRefreshAdapter.
     */
    public void setHeaderViews(List<View> views) {
        this.headerViews = views;
    }

    @Override
    protected void setupViews() {
        // The adapter exists only after the base setup, so the headers are added afterwards, and
        // only when that adapter is a PullToRefreshAdapter.
        super.setupViews();

        if (headerViews != null && headerViews.size() > 0) {
            for (View view : headerViews) {
                if (this.recyclerView.getAdapter() instanceof PullToRefreshAdapter) {
                    ((PullToRefreshAdapter) this.recyclerView.getAdapter()).addHeaderView(view);
                }
            }
        }
        // Attaching a card stamps its begin time only while the fragment is shown. Detaching
        // records an EVBean and resets the time to 0, so a card is never counted twice for one
        // stay on screen.
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                if (isShowed) {
                    ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                    if (layoutParams instanceof RecyclerView.LayoutParams) {
                        // The layout position is used directly as a dataList index, guarded by the
                        // size check below; out-of-range positions are ignored.
                        int offset = ((RecyclerView.LayoutParams) layoutParams).f();
                        if (offset < dataList.size()) {
                            IShortVideo videoItem = dataList.get(offset);
                            if (videoItem instanceof EVTrackable) {
                                ((EVTrackable) videoItem).setEVBeginTime(System.currentTimeMillis());
                            }
                        }
                    }
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                if (layoutParams instanceof RecyclerView.LayoutParams) {
                    int offset = ((RecyclerView.LayoutParams) layoutParams).f();
                    if (offset < dataList.size()) {
                        IShortVideo videoItem = dataList.get(offset);
                        if (videoItem instanceof EVTrackable) {
                            // A begin time of 0 means no timing is running, for example for a card
                            // that attached while the fragment was hidden. Such cards are reset
                            // without a record.
                            if (((EVTrackable) videoItem).getEVBeginTime() > 0) {
                                EVBean bean = buildEvBean(videoItem, offset);
                                EvTracker.getInstance().add(bean);
                            }
                            ((EVTrackable) videoItem).setEVBeginTime(0);
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void initRefreshView() {
        super.initRefreshView();
        // Two spans; the second argument 1 is the vertical orientation constant of
        // StaggeredGridLayoutManager.
        final StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, 1);
        layoutManager.f(0);
        recyclerView.setLayoutManager(layoutManager);
        // With no item animator, changes such as the feedback flag or a like count redraw without
        // change animations.
        recyclerView.setItemAnimator(null);
        recyclerView.addItemDecoration(new GridSpacingDecoration());
        // Every scroll state change and every scroll is also forwarded to
        // mMiniPlayerScrollListener when it is set, after this listener's own step.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    ShortVideoListFragment.this.recyclerView.v();
                }
                if (mMiniPlayerScrollListener != null) {
                    mMiniPlayerScrollListener.onScrollStateChanged(recyclerView, newState);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                layoutManager.i();
                if (mMiniPlayerScrollListener != null) {
                    mMiniPlayerScrollListener.onScrolled(recyclerView, dx, dy);
                }
            }
        });
    }

    /**
     * Estimates the vertical scroll as the hidden top part of the first child plus firstItem rows
     * of that child's height, so it assumes equal row heights. Mode 2 reports this value to a
     * SubscribeNewDetailFragment parent while scrolling.
     */
    public int getScrollOffset() {
        View c = recyclerView.getChildAt(0); //this is the first visible row
        int scrollY = 0;
        if (c != null) {
            int firstItem = 0;
            if (recyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager) {
                firstItem = ((StaggeredGridLayoutManager) recyclerView.getLayoutManager()).a((int[]) null)[0];
            }
            // Example: child top -40, firstItem 6, height 300 gives 40 + 1800 = 1840.
            scrollY = -c.getTop() + firstItem * c.getHeight();
        }
        return scrollY;
    }

    /**
     * Header positions keep the default offsets. Each other card gets 15dp on one side and 5dp on
     * the other, and the side depends on whether layoutParams.b() is even or odd.
     */
    class GridSpacingDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
            if (headerViews != null && headerViews.size() > 0 && layoutParams.f() < headerViews.size()) {
                super.getItemOffsets(outRect, view, parent, state);
            } else {
                // Without a context the dp values can't be converted, so the offsets stay unset.
                if (getContext() != null) {
                    int outSpace = DensityUtil.dpToPx(getContext(), 5);
                    int inSpace = DensityUtil.dpToPx(getContext(), 15);
                    int position = layoutParams.f();
                    // Example: an even b() gives left 15dp and right 5dp; an odd one gives left
                    // 5dp and right 15dp.
                    if (layoutParams.b() % 2 == 0) {
                        outRect.left = inSpace;
                        outRect.right = outSpace;
                    } else {
                        outRect.left = outSpace;
                        outRect.right = inSpace;
                    }
                }
            }
        }
    }

    public void scrollToTop() {
        // Direction -1 asks whether the list can still scroll up. Only when it is already at the
        // top does the call go to the refresh view instead.
        if (recyclerView.canScrollVertically(-1)) {
            recyclerView.b(0);
        } else {
            refreshView.l();
        }
    }

    @Override
    protected void loadInitialData() {
        // listType must be read first, because the cache reuse, the data set key, the background
        // and the request URL and parameters all depend on it. With no arguments, only the scroll
        // listener and the presenter are set up.
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("type")) {
                listType = bundle.getInt("type");
            }
            if (listType == 1) {
                // Mode 1 copies items cached by an earlier instance under key 1, so those items
                // are listed right away.
                ShortVideoDataSet videoDataSet = ShortVideoManager.getInstance().getDataSet(1);
                if (videoDataSet != null && videoDataSet.getDataList() != null && videoDataSet.getDataList().size() > 0) {
                    this.dataList.addAll(videoDataSet.dataList);
                    adapter.g();
                }
            }
            // The data set is created after the cache copy, so it wraps a list that already holds
            // those items.
            dataSet = new ShortVideoDataSet(this.dataList, this);
            if (listType == 1) {
                rootView.setBackgroundResource(R.color.pay_f6f6f6);
                refreshView.setBackgroundResource(R.color.pay_f6f6f6);
                ShortVideoManager.getInstance().putDataSet(1, dataSet);
                if (this.adapter instanceof ShortVideoAdapter) {
                    ((ShortVideoAdapter) adapter).setMainList(true);
                }
            } else if (listType == 3) {
                rootView.setBackgroundResource(R.color.white);
                refreshView.setBackgroundResource(R.color.white);
                ShortVideoManager.getInstance().putDataSet(4, dataSet);
            } else if (listType == 2) {
                rootView.setBackgroundResource(R.color.pay_f6f6f6);
                refreshView.setBackgroundResource(R.color.pay_f6f6f6);
                subscribeId = bundle.getInt("subscribeId");
                refreshView.setMode(PullToRefreshBase.Mode.DISABLED);
                ShortVideoManager.getInstance().putDataSet(5, dataSet);
            }
            // Favorites need a logged-in user; otherwise the empty state shows and the base load
            // is skipped.
            if (listType == 3 && !VopenApp.isLoggedIn()) {
                showNoData();
            } else {
                super.loadInitialData();
            }
        }

        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only mode 2 reports its offset, and only when the parent is a
                // SubscribeNewDetailFragment.
                if (listType == 2 && getParentFragment() != null && getParentFragment() instanceof SubscribeNewDetailFragment) {
                    ((SubscribeNewDetailFragment) getParentFragment()).onListScrolled(getScrollOffset());
                }
            }
        });

        // onFeedBackSelected and onFeedBackCancelled send dislike changes through this presenter.
        feedbackPresenter = new FeedbackPresenter(null);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_short_video_list;
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        // The adapter shares dataList, so appendData, removeVideo and the cache copy change what
        // it shows.
        ShortVideoAdapter adapter = new ShortVideoAdapter(getActivity(), dataList);
        adapter.setItemClickListener((ItemClickListener) this);
        adapter.setItemActionListener((ItemActionListener) this);
        return adapter;
    }

    @Override
    protected Type getResponseType() {
        // In mode 1, networkCallBack first rewrites response.data to the feeds array, so this list
        // type fits all modes.
        Type type = new TypeToken<List<ShortVideoListBean>>() {
        }.getType();
        return type;
    }

    @Override
    protected String getRequestUrl() {
        String url = null;
        // Any unknown mode falls back to the recommend list URL.
        if (listType == 1) {
            url = ApiUrls.SHORT_VIDEO_LIST;
        } else if (listType == 2) {
            url = ApiUrls.SUBSCRIBE_SHORT_VIDEO_LIST;
        } else if (listType == 3) {
            url = ApiUrls.FAVORITE_SHORT_VIDEO_LIST;
        } else {
            url = ApiUrls.SHORT_VIDEO_LIST;
        }
        return url;
    }

    @Override
    protected Map<String, String> getRequestParams() {
        Map<String, String> param = new HashMap<>();
        if (listType == 1) {
            param.put("from", "lm");
            // "net" is "2" on Wi-Fi and "1" otherwise. Mode 1 also sends nextFn as "fn" and
            // appends the common parameters.
            param.put("net", NetworkUtil.isWifi(getActivity()) ? "2" : "1");
            param.put("fn", String.valueOf(nextFn));
            CommonParams.append(param);
        } else if (listType == 2) {
            param.put("rtypes", String.valueOf(212));
            param.put("subscribeId", String.valueOf(subscribeId));
        } else if (listType == 3) {
            param.put("type", String.valueOf(212));
        } else {
            param.put("from", "lm");
            param.put("net", NetworkUtil.isWifi(getActivity()) ? "2" : "1");
        }
        return param;
    }

    /**
     * Modes 2 and 3 page with the base class cursor, while mode 1 pages by nextFn.
     */
    @Override
    protected boolean isCursorPaging() {
        return listType != 1;
    }

    @Override
    public void networkCallBack(int reqCode, Bundle extras, NetResponse response) {
        // In mode 1, a 200 response is parsed as MainShortVideoBean and nextFn is saved.
        // response.data is then replaced by the serialized feeds, so the base class parses the
        // same list shape as in the other modes. Every path ends in the base callback.
        if (listType == 1) {
            if (response.code == 200) {
                Type type = new TypeToken<MainShortVideoBean>() {
                }.getType();
                MainShortVideoBean mainShortVideoBean = new Gson().fromJson(
                        response.data.toString(), type);
                nextFn = mainShortVideoBean.nextFn;
                response.data = new Gson().toJson(mainShortVideoBean.feeds);
                if (reqCode == 257) {
                    refreshView.j();
                    // The success message needs the fragment to be resumed and refreshView.o() to
                    // hold.
                    if (isResumed() && listType == 1 && refreshView.o()) {
                        refreshView.a(getString(R.string.refresh_suc));
                    }
                }
                super.networkCallBack(reqCode, extras, response);
            } else {
                super.networkCallBack(reqCode, extras, response);
            }
        } else {
            super.networkCallBack(reqCode, extras, response);
        }
    }

    @Override
    protected void appendData(List<IShortVideo> data, boolean firstPage) {
        // Each incoming item gets its refresh time here. buildEvBean and buildRccBean later send
        // it as id and rid.
        for (IShortVideo item : data) {
            if (item instanceof EVTrackable) {
                ((EVTrackable) item).setEVRefreshTime(System.currentTimeMillis());
            }
        }

        // A first page replaces the list and a later page extends it. The listener gets !firstPage
        // as its append flag.
        if (firstPage) {
            this.dataList.clear();
        }
        if (data != null) {
            this.dataList.addAll(data);
            adapter.g();
            if (dataCallback != null) {
                dataCallback.onDataLoaded(data, !firstPage);
            }
            // True only when the list holds just this page. Example: a first page of 20 gives 20
            // == 20; a second page gives 40 against 20, so no call is made.
            if (dataList.size() == data.size()) {
                recyclerView.b(0);
            }
            // The loading view is hidden when there are rows; otherwise the mode's empty state is
            // shown.
            if (isLoadingViewEnabled()) {
                if (dataList.size() > 0) {
                    loadingView.hide();
                } else {
                    showNoData();
                }
            }
        }
    }

    public void onVisibilityChanged(boolean visible) {
        // Becoming visible requests the first page again. Being hidden in mode 3 switches to the
        // empty state.
        if (visible) {
            requestData(true);
        } else {
            if (listType == 3) {
                showNoData();
            }
        }
    }

    @Override
    protected void showNoData() {
        super.showNoData();
        // When headers exist, the loading view is hidden so the headers stay visible. In mode 2,
        // an empty-state LoadingView is added as one more header and to headerViews, which raises
        // the header count used by the decoration and by onActivityResult. Each such call adds
        // another one.
        if (headerViews != null && headerViews.size() > 0) {
            loadingView.hide();
            if (listType == 2) {
                if (this.recyclerView.getAdapter() instanceof PullToRefreshAdapter) {
                    LoadingView loadingView = new LoadingView(getActivity());
                    loadingView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
                    loadingView.showEmpty(-1, R.string.subscribe_no_data, -1);
                    headerViews.add(loadingView);
                    ((PullToRefreshAdapter) this.recyclerView.getAdapter()).addHeaderView(loadingView);
                }
            }
        } else if (listType == 3) {
            loadingView.showEmpty(4, R.string.favorite_empty_text, R.string.favorite_empty_desc);
        } else if (listType == 2) {
            loadingView.showEmpty(-1, R.string.subscribe_no_data, -1);
        } else {
            loadingView.showEmpty(-1, R.string.loading_no_data, -1);
        }
    }

    @Override
    public void onFeedBackSelected(IShortVideo data) {
        // The dislike is sent with the item's mid and the code 2. The item is then flagged, and
        // adapter.c is called with its list index.
        feedbackPresenter.addDislike(data.getMid(), null, null, 2);
        if (data instanceof IShortVideoFeedBack) {
            ((IShortVideoFeedBack) data).setFeedBack(true);
            int position = dataList.indexOf(data);
            adapter.c(position);
        }

        // The feedback event with action "X" is reported only in mode 1 inside HomeActivity, with
        // the home column.
        if (listType == 1 && getActivity() instanceof HomeActivity) {
            RFCBean bean = new RFCBean();
            bean.id = data.getMid();
            bean.type = String.valueOf(212);
            bean.column = ((HomeActivity) getActivity()).getColumn();
            bean.action = "X";
            GalaxyReporter.reportFeedback(bean);
        }
    }

    @Override
    public void onFeedBackCancelled(IShortVideo data) {
        // Undoes the dislike and the flag in the same way; no analytics event is sent for it.
        feedbackPresenter.removeDislike(data.getMid(), 2);
        if (data instanceof IShortVideoFeedBack) {
            ((IShortVideoFeedBack) data).setFeedBack(false);
            int position = dataList.indexOf(data);
            adapter.c(position);
        }
    }

    /**
     * Receives onVideoClick selections. onClick opens the player instead.
     */
    ShortVideoListFragment.VideoSelectListener listener;

    public void setVideoSelectListener(ShortVideoListFragment.VideoSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(IShortVideo data, int position) {
        // The click is reported before the player opens. The "from" codes 1, 4 and 5 match the
        // data set keys registered for modes 1, 3 and 2; any other mode sends 0.
        GalaxyReporter.reportClick(buildRccBean(data, position));

        int from = 1;
        if (listType == 1) {
            columnName = "小视频栏目";
        } else if (listType == 3) {
            from = 4;
        } else if (listType == 2) {
            from = 5;
        } else {
            from = 0;
        }
        selectedMid = data.getMid();
        // Request code 4097 is the one onActivityResult checks. selectedMid is saved just before,
        // for that comparison.
        ShortVideoActivity.start(this, 4097, from, selectedMid, columnName);
    }

    @Override
    public void onVideoClick(IShortVideo data, int position) {
        if (listener != null) {
            listener.onVideoSelected(data);
        }
    }

    public void removeVideo(String mid) {
        // Removes only the first item with a matching mid, then stops. A null mid or an item with
        // an empty mid never matches. When the list becomes empty, the favorite empty text is
        // shown.
        if (dataList != null && dataList.size() > 0) {
            for (int i = 0; i < dataList.size(); i++) {
                IShortVideo IShortVideo = dataList.get(i);
                if (IShortVideo != null && !TextUtils.isEmpty(IShortVideo.getMid()) && IShortVideo.getMid().equals(mid)) {
                    Toaster.show(getActivity(), getString(R.string.favorite_delete_toast, 1), (ViewGroup) rootView);
                    dataList.remove(IShortVideo);
                    if (dataList.size() == 0 && loadingView != null) {
                        loadingView.setVisibility(View.VISIBLE);
                        loadingView.showEmpty(4, R.string.favorite_empty_text, R.string.favorite_empty_desc);
                    }
                    if (adapter != null) {
                        adapter.g();
                    }
                    break;
                }
            }
        }
    }

    @Override
    public void loadMore(DataListener callback) {
        this.dataCallback = callback;
        // For the cursor modes, an empty cursor answers at once with an empty list and the append
        // flag true, so the caller still gets a callback. Mode 1 always requests, because nextFn
        // drives its paging.
        if (listType == 3 || listType == 2) {
            if (!TextUtils.isEmpty(cursor)) {
                requestData(false);
            } else {
                if (dataCallback != null) {
                    dataCallback.onDataLoaded(new ArrayList<IShortVideo>(), true);
                }
            }
        } else {
            requestData(false);
        }
    }

    @Override
    public void refresh(DataListener callback) {
        // Stores the listener and requests the first page; appendData then reports with the append
        // flag false.
        this.dataCallback = callback;
        requestData(true);
    }

    @Override
    public void unbind(DataListener callback) {
        // Clears whatever listener is stored, whichever one is passed in.
        dataCallback = null;
    }

    @Override
    protected void onRefresh() {
        super.onRefresh();
        // Pull-down is reported only in mode 1 inside HomeActivity; onLoadMore reports "up" under
        // the same condition.
        if (listType == 1 && getActivity() instanceof HomeActivity) {
            GalaxyReporter.reportPull(((HomeActivity) getActivity()).getColumn(), "down", "manual", "pull");
        }
    }

    @Override
    protected void onLoadMore() {
        super.onLoadMore();
        if (listType == 1 && getActivity() instanceof HomeActivity) {
            GalaxyReporter.reportPull(((HomeActivity) getActivity()).getColumn(), "up", "manual", "pull");
        }
    }

    @Override
    protected void onResponseError(NetResponse response) {
        super.onResponseError(response);
        // The error code and message are passed on so a bound screen can react to the failed page.
        if (dataCallback != null) {
            dataCallback.onLoadError(response.code, response.message);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs only for the player started in onClick, with a successful result and a non-negative
        // "index" extra.
        if (requestCode == 4097 && resultCode == ShortVideoActivity.RESULT_OK
                && data != null && data.getIntExtra("index", -1) >= 0) {
            int dataIndex = 0;
            int index = 0;
            // The returned index is shifted by the header count. Example: 2 headers and index 5
            // give dataIndex 7.
            if (headerViews != null) {
                index = headerViews.size();
                dataIndex = data.getIntExtra("index", -1) + index;
            } else {
                dataIndex = data.getIntExtra("index", -1);
                index = 0;
            }
            if (dataList != null && dataList.size() > 0 && dataIndex < dataList.size()) {
                IShortVideo IShortVideo = dataList.get(dataIndex);
                String mid = IShortVideo.getMid();
                // When the item at that index differs from the clicked one, the list is brought to
                // it. When it is the same, at most the like count is refreshed.
                if (!TextUtils.isEmpty(selectedMid) && !selectedMid.equals(mid)) {
                    if (dataIndex < recyclerView.getAdapter().a()) {
                        if (recyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager) {
                            StaggeredGridLayoutManager layoutManager = ((StaggeredGridLayoutManager) recyclerView.getLayoutManager());
                            int[] firstVisibleItemPositionArray = layoutManager.a((int[]) null);
                            int[] lastVisibleItemPositionArray = layoutManager.b((int[]) null);
                            // Scrolls only when dataIndex lies before the first entry of the first
                            // array or after the last entry of the last array.
                            if (dataIndex < firstVisibleItemPositionArray[0] || dataIndex > lastVisibleItemPositionArray[lastVisibleItemPositionArray.length - 1]) {
                                final int position = dataIndex;
                                // The scroll waits for the next global layout. The listener
                                // removes itself so it fires once, and the API check picks the
                                // removal method that exists on older versions.
                                recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                    @Override
                                    public void onGlobalLayout() {
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                            recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                        } else {
                                            recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                        }
                                        recyclerView.b(position);
                                    }
                                });
                            }
                        }
                        adapter.g();
                    }
                } else {
                    if (likeChanged) {
                        // The tag check makes sure the holder at that position still shows this
                        // mid before its like count is overwritten.
                        RecyclerView.ViewHolder viewHolder = recyclerView.e(dataIndex);
                        if (viewHolder != null && viewHolder instanceof VideoViewHolder && viewHolder.itemView != null
                                && TextUtils.equals((String) viewHolder.itemView.getTag(), mid)) {
                            TextView shareCount = ((VideoViewHolder) viewHolder).likeCountView;
                            if (shareCount != null) {
                                shareCount.setText(String.valueOf(IShortVideo.getLikeCount()));
                            }
                        }
                    }
                }
            }
        }
    }

    private EVBean buildEvBean(IShortVideo videoItem, int offset) {
        // ids and offsets carry the mid and position, and id carries the refresh time stamped in
        // appendData. dus is the time since the begin stamp: begin 1000 and now 4500 give "3500".
        EVBean bean = new EVBean();
        bean.ids = videoItem.getMid();
        bean.offsets = String.valueOf(offset);
        if (videoItem instanceof EVTrackable) {
            bean.id = String.valueOf(((EVTrackable) videoItem).getEVRefreshTime());
            bean.dus = String.valueOf(System.currentTimeMillis() - ((EVTrackable) videoItem).getEVBeginTime());
        }
        bean.types = String.valueOf(212);
        bean.layout_types = "D";
        // Mode 1 gets a fixed page label and a fixed column. Modes 2 and 3 get their own page
        // labels and no column. Any other mode leaves both unset.
        if (listType == 1) {
            bean._pt = "小视频栏目";
            bean.column = "知酷";
        } else if (listType == 2) {
            bean._pt = "订阅号页";
        } else if (listType == 3) {
            bean._pt = "收藏页";
        }

        return bean;
    }

    private RCCBean buildRccBean(IShortVideo data, int position) {
        // The offset is the adapter position passed to onClick, and rid is the same refresh time
        // used by buildEvBean.
        RCCBean bean = new RCCBean();
        bean.id = data.getMid();
        bean.offset = String.valueOf(position);
        if (data instanceof EVTrackable) {
            bean.rid = String.valueOf(((EVTrackable) data).getEVRefreshTime());
        }
        bean.type = String.valueOf(212);
        bean.layout_type = "D";
        if (listType == 1) {
            bean._pt = "小视频栏目";
            // In mode 1 the column comes from the hosting BaseActivity when it is non-empty;
            // otherwise a fixed fallback is used.
            if (getActivity() instanceof BaseActivity && !TextUtils.isEmpty(((BaseActivity) getActivity()).getColumn())) {
                bean.column = ((BaseActivity) getActivity()).getColumn();
            } else {
                bean.column = "知酷";
            }
        } else if (listType == 2) {
            bean._pt = "订阅号页";
        } else if (listType == 3) {
            bean._pt = "收藏页";
        }

        return bean;
    }

    /**
     * Starts timers for cards already on screen when the fragment is shown, since no attach events
     * fire for them. Items from start through end, inclusive, are stamped.
     */
    public void startVisibleTiming() {
        if (recyclerView != null) {
            // The cast relies on the StaggeredGridLayoutManager installed in initRefreshView.
            StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
            if (layoutManager != null) {
                int[] firstVisibleItemPositionArray = layoutManager.a((int[]) null);
                int[] lastVisibleItemPositionArray = layoutManager.b((int[]) null);
                int count = dataList.size();
                int start = firstVisibleItemPositionArray[0];
                // The start uses only the first entry, but the end takes the largest entry,
                // because each span can end at a different position. Example: ends [7, 9] give end
                // 9.
                int end = maxOf(lastVisibleItemPositionArray);
                // Scans the whole list but stamps only in-range indices, so a visible position
                // beyond dataList is never touched.
                for (int i = 0; i < count; i++) {
                    IShortVideo IShortVideo = dataList.get(i);
                    if (i >= start && i <= end) {
                        if (IShortVideo instanceof EVTrackable) {
                            ((EVTrackable) IShortVideo).setEVBeginTime(System.currentTimeMillis());
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the largest element and needs at least one element. Example: [7, 9, 4] gives 9.
     */
    private int maxOf(int[] array) {
        int max = array[0];
        for (int item : array) {
            if (item > max) {
                max = item;
            }
        }

        return max;
    }

    /**
     * Records every item still being timed, like the detach path does, and resets its time to 0 so
     * a later detach adds no second record.
     */
    private void flushVisibleTiming() {
        int count = dataList.size();
        for (int i = 0; i < count; i++) {
            IShortVideo videoItem = dataList.get(i);
            if (videoItem instanceof EVTrackable) {
                if (((EVTrackable) videoItem).getEVBeginTime() > 0) {
                    EVBean bean = buildEvBean(videoItem, i);
                    EvTracker.getInstance().add(bean);
                    ((EVTrackable) videoItem).setEVBeginTime(0);
                }
            }
        }
    }

    @Override
    protected void onFragShow() {
        // Restarts timing for cards that are already visible, since showing the fragment fires no
        // attach events for them.
        startVisibleTiming();
    }

    @Override
    protected void onFragHidden(long now) {
        // Per-item records are added before EvTracker.flush runs, so they are already queued for
        // that flush.
        lastHiddenTime = now;
        flushVisibleTiming();
        EvTracker.getInstance().flush();
    }

    /**
     * Implemented by the host to hear about onVideoClick selections; it is set through
     * setVideoSelectListener.
     */
    public interface VideoSelectListener {
        void onVideoSelected(IShortVideo data);
    }
}
