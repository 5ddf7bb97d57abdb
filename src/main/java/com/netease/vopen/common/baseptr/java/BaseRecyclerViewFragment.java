/*
 * Drives a paged list. onCreateView builds the views and starts the first page only once, then
 * reuses the same root view. Every load goes through loadData, which resets pageToken on a refresh
 * and calls the subclass's requestData. The subclass feeds each page back through updateData or
 * addData, which edit dataList, the very list the adapter shows. Pulling down loads the first
 * page, and the load-more listener loads the next one.
 */
package com.netease.vopen.common.baseptr.java;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.vopen.R;
import com.netease.vopen.common.fragment.BaseFragment;
import com.netease.vopen.view.LoadingView;
import com.netease.vopen.view.pulltorefresh.PullToRefreshBase;
import com.netease.vopen.view.pulltorefresh.PullToRefreshRecyclerView;
import com.netease.vopen.view.pulltorefresh.adapter.PullToRefreshAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Paged list fragment: a pull-to-refresh RecyclerView (R.id.refresh_view), an optional loading view
 * (R.id.loading_view), one adapter over dataList, an optional header and the page token of the next
 * page. Subclasses give the layout, the adapter, the first data and the request of one page.
 */
public abstract class BaseRecyclerViewFragment<T> extends BaseFragment {

    protected View rootView;
    protected PullToRefreshRecyclerView refreshView;
    /** The same list view under the names the subclasses use. */
    protected PullToRefreshRecyclerView pullToRefresh, pullToRefreshView, pullRecyclerView;
    protected RecyclerView recyclerView;
    protected LoadingView loadingView;
    protected BaseRecyclerAdapter<T> adapter;
    protected List<T> dataList = new ArrayList<>();
    /** dataList under the name some subclasses use. */
    protected List<T> items = dataList;
    /** Token of the next page; empty while the first page is requested. */
    protected String pageToken;
    /** Next-page tokens of subclasses that keep their own (each uses one of these names). */
    protected String cursor, pageKey, pageCursor;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The root and its contents are built once. When the fragment's view is recreated the same
        // root is returned, so initViews and initData do not run again.
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container, false);
            initViews(rootView);
            initData();
        }
        // A kept root may still hang on the old container, and a view that has a parent cannot be
        // added again, so it is detached first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    protected void initViews(View view) {
        initViews();
    }

    protected void initViews() {
        refreshView = (PullToRefreshRecyclerView) rootView.findViewById(R.id.refresh_view);
        // All four fields point to one view; reassigning refreshView later does not update the
        // others.
        pullToRefresh = pullToRefreshView = pullRecyclerView = refreshView;
        View loading = rootView.findViewById(R.id.loading_view);
        // The loading view is optional; without one, the loading, error and empty helpers below do
        // nothing.
        if (loading instanceof LoadingView) {
            loadingView = (LoadingView) loading;
            loadingView.setRetryListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadData(true);
                }
            });
        }
        recyclerView = refreshView.getRefreshableView();
        recyclerView.setLayoutManager(createLayoutManager());

        adapter = createAdapter();
        // The adapter holds dataList itself, so changes updateData makes to dataList appear once
        // notified.
        adapter.setDataList(dataList);
        // The list shows the adapter through a wrapper that can carry a header, so RecyclerView
        // positions can be ahead of dataList indexes by the header count.
        PullToRefreshAdapter wrapper = new PullToRefreshAdapter(adapter);
        View header = createHeaderView();
        if (header != null) {
            wrapper.addHeaderView(header);
        }
        recyclerView.setAdapter(wrapper);
        if (isLoadMoreEnabled()) {
            refreshView.enableLoadMore();
        }

        if (isPullEnabled()) {
            refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
                @Override
                public void onRefresh(PullToRefreshBase<RecyclerView> view) {
                    onPullDown();
                }
            });
        } else {
            refreshView.setMode(PullToRefreshBase.Mode.DISABLED);
        }
        // This listener is set whatever isLoadMoreEnabled returns.
        refreshView.setOnLoadMoreListener(new PullToRefreshRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                onPullUp();
            }
        });
    }

    protected RecyclerView.LayoutManager createLayoutManager() {
        return new CommonLinearLayoutManager(getContext());
    }

    /**
     * Loads the first page (refresh) or the page after pageToken.
     */
    protected void loadData(boolean refresh) {
        if (refresh) {
            // Clearing pageToken makes requestData ask for the first page. The spinner shows only
            // when nothing is listed yet, so a pull-to-refresh over existing items keeps them
            // visible.
            pageToken = null;
            if (dataList.isEmpty()) {
                showLoading();
            }
        }
        requestData();
    }

    /**
     * Puts one page into dataList (replacing it on refresh) and redraws the list.
     */
    protected void updateData(List<T> data, boolean isRefresh) {
        if (isRefresh) {
            // On a refresh the old items go first. A refresh with a null page therefore leaves the
            // list empty, while a load-more with a null page leaves it unchanged.
            dataList.clear();
        }
        if (data != null) {
            dataList.addAll(data);
        }
        adapter.notifyDataSetChanged();
    }

    protected void addData(List<T> data, boolean isRefresh) {
        updateData(data, isRefresh);
    }

    protected void showLoading(boolean show) {
        if (show) {
            showLoading();
        } else {
            hideLoading();
        }
    }

    protected void showLoading() {
        if (loadingView != null) {
            loadingView.showLoading();
        }
    }

    protected void hideLoading() {
        if (loadingView != null) {
            loadingView.hide();
        }
    }

    /**
     * Aliases for the names subclasses use; showing the content just means hiding the loading
     * view.
     */
    protected void showLoadingView() { showLoading(); }

    protected void hideLoadingView() { hideLoading(); }

    protected void showContentView() { hideLoading(); }

    /**
     * The error state offers a retry, which initViews wires to loadData(true).
     */
    protected void showErrorView() { if (loadingView != null) loadingView.showNetErrorWithRetry(); }

    protected void showNetErrorView() { showErrorView(); }

    protected void showNetErrView() { showErrorView(); }

    protected void showEmptyView() { if (loadingView != null) loadingView.showNoData(); }

    protected boolean isListEmpty() { return dataList.isEmpty(); }

    public void refresh() {
        loadData(true);
    }

    /** Called once before the first page is requested. */
    protected void onFirstLoad() {
    }

    /**
     * Off by default; a subclass that returns true gets enableLoadMore called in initViews.
     */
    protected boolean isLoadMoreEnabled() {
        return false;
    }

    /**
     * Visibility changes from BaseFragment are passed on to the simpler hooks that subclasses
     * override.
     */
    @Override
    protected void onFragShow() {
        super.onFragShow();
        onFragmentShow();
    }

    @Override
    protected void onFragHidden(long du) {
        super.onFragHidden(du);
        onFragmentHide();
    }

    protected void onFragmentShow() {
    }

    protected void onFragmentHide() {
    }

    protected View createHeaderView() {
        return null;
    }

    protected boolean isPullEnabled() {
        return true;
    }

    protected void onPullDown() {
        loadData(true);
    }

    protected void onPullUp() {
        loadData(false);
    }

    protected abstract int getLayoutId();

    protected abstract BaseRecyclerAdapter<T> createAdapter();

    /** First data: by default the first page. */
    protected void initData() {
        // onFirstLoad runs before the request, so a subclass can prepare state that the first
        // requestData reads.
        onFirstLoad();
        loadData(true);
    }

    protected abstract void requestData();
}
