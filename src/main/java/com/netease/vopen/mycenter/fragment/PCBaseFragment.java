/*
 * Base fragment for a pull-to-refresh RecyclerView list, where subclasses supply the layout,
 * adapter, loading and refresh handling. The first onCreateView inflates the layout and then runs
 * setupViews, initContent and loadData in that order, so subclass hooks can rely on the views and
 * adapter already existing. The subclass adapter is wrapped in a PullToRefreshAdapter before it is
 * attached. The public helpers let subclasses report when refresh or load-more has ended and
 * switch load-more on or off.
 */
package com.netease.vopen.mycenter.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.vopen.R;
import com.netease.vopen.frag.BaseFragment;
import com.netease.vopen.mycenter.m.PCHeaderBean;
import com.netease.vopen.view.pulltorefresh.PullToRefreshBase;
import com.netease.vopen.view.pulltorefresh.PullToRefreshRecyclerView;
import com.netease.vopen.view.pulltorefresh.adapter.PullToRefreshAdapter;

public abstract class PCBaseFragment extends BaseFragment {
    protected View rootView;
    protected PullToRefreshRecyclerView refreshView;
    protected RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    protected PullToRefreshAdapter adapter;
    private RecyclerView.OnScrollListener scrollListener;

    public abstract int getLayoutId();

    public abstract RecyclerView.Adapter createAdapter();

    public abstract void initContent(View contentView);

    public abstract void loadData();

    public abstract void onRefresh();

    public abstract void onLoadMore();

    public abstract PCHeaderBean getHeaderBean();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and reused; detach it from any previous parent
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container, false);
            // Must run before initContent and loadData, because subclasses use refreshView and the
            // adapter built here in those hooks.
            setupViews(rootView);
            initContent(rootView);
            loadData();
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    protected void setupViews(View contentView) {
        refreshView = (PullToRefreshRecyclerView) contentView.findViewById(R.id.pull_to_refresh_view);
        refreshView.setScrollingWhileRefreshingEnabled(true);  // 刷新的时候滚动
        // Starts with both pull directions enabled; subclasses can narrow this in initContent
        // through setRefreshMode.
        refreshView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                refreshView.resetManualPullToRefresh();
                // Qualified with the outer class because the listener's own parameter is also
                // named refreshView.
                PCBaseFragment.this.onRefresh();
            }
        });
        refreshView.setOnLoadMoreListener(new PullToRefreshRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                PCBaseFragment.this.onLoadMore();
            }
        });

        recyclerView = refreshView.getRefreshableView();
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // A null animator turns off RecyclerView item animations, so data changes redraw the list
        // without animating.
        recyclerView.setItemAnimator(null);
        // Attaches a listener that setScrollListener stored before the views existed.
        if (scrollListener != null) {
            recyclerView.addOnScrollListener(scrollListener);
        }

        RecyclerView.Adapter adapter = createAdapter();
        // The subclass adapter is wrapped, so the field holds the wrapper and not the subclass
        // adapter.
        this.adapter = new PullToRefreshAdapter(adapter);
        recyclerView.setAdapter(this.adapter);
    }

    public void notifyDataChanged() {
        // Notifies the wrapper adapter, which the RecyclerView actually observes.
        adapter.notifyDataSetChanged();
    }

    public void setRefreshMode(PullToRefreshBase.Mode mode) {
        if (refreshView != null) {
            refreshView.setMode(mode);
        }
    }

    public void finishRefresh() {
        if (refreshView != null) {
            refreshView.resetManualPullToRefresh();
        }
    }

    /**
     * Unlike setRefreshMode and finishRefresh, this and the helpers below have no null check, so
     * they need setupViews to have run first.
     */
    public void finishLoadMore() {
        refreshView.onRefreshComplete();
    }

    public void setLoadFinishSuccess() {
        refreshView.setLoadFinish(PullToRefreshRecyclerView.LoadResult.SU);
    }

    /**
     * After an error, further load-more is switched off and the footer stays visible.
     */
    public void setLoadFinishError() {
        refreshView.setLoadFinish(PullToRefreshRecyclerView.LoadResult.ERR);
        refreshView.disableLoadMore();
        refreshView.showLoadMoreFooter();
    }

    public void endLoadMore() {
        refreshView.disableLoadMore();
    }

    /**
     * Subclasses call this after each successful timeline load, which switches load-more back on
     * after endLoadMore has switched it off.
     */
    public void endRefresh() {
        refreshView.enableLoadMore();
    }

    /**
     * Stores the listener so that setupViews can attach it later if the views have not been built
     * yet.
     */
    public void setScrollListener(RecyclerView.OnScrollListener listener) {
        this.scrollListener = listener;
        if (recyclerView != null) {
            recyclerView.addOnScrollListener(listener);
        }
    }
}
