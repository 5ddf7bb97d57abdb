/*
 * Builds a list page around one pull-to-refresh RecyclerView and hands the page-specific parts to
 * the subclass. onCreateView inflates the layout once and keeps it. On that first pass
 * onViewCreated wires pull-down to onRefresh and load-more to onLoadMore, then installs the
 * subclass adapter inside a PullToRefreshAdapter. It then calls initViews and finally
 * onLoadArguments. notifyDataChanged lets the subclass redraw the list after its data changes.
 */
package com.netease.vopen.feature.mycenter.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.vopen.R;
import com.netease.vopen.common.fragment.BaseFragment;
import com.netease.vopen.view.pulltorefresh.PullToRefreshBase;
import com.netease.vopen.view.pulltorefresh.PullToRefreshRecyclerView;
import com.netease.vopen.view.pulltorefresh.adapter.PullToRefreshAdapter;

/**
 * A page holding one pull-to-refresh list (view id pull_to_refresh_view in getLayoutId()): pulling
 * down calls onRefresh, reaching the end calls onLoadMore. The subclass gives the layout, the
 * adapter, its own views (initViews) and starts loading in onLoadArguments.
 */
public abstract class PCBaseFragment extends BaseFragment {

    /**
     * Inflated once and kept across onCreateView calls, so the list, the adapter and any loaded
     * data survive the fragment's view being recreated.
     */
    protected View rootView;
    protected PullToRefreshRecyclerView pullToRefreshView;
    protected RecyclerView recyclerView;
    /**
     * The subclass's own adapter. The RecyclerView holds it wrapped in a PullToRefreshAdapter, so
     * recyclerView.getAdapter() returns the wrapper, not this object.
     */
    protected RecyclerView.Adapter adapter;

    public abstract int getLayoutId();

    public abstract void initViews(View view);

    public abstract RecyclerView.Adapter createAdapter();

    public abstract void onLoadArguments();

    public abstract void onRefresh();

    public abstract void onLoadMore();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call inflates and wires the list. Later calls return the same view, so
        // initViews and onLoadArguments run once per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container, false);
            onViewCreated(rootView);
        }
        // A kept view may still be attached to an earlier container, and Android allows a view
        // only one parent. Detaching it first lets the framework attach it again.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    /**
     * One-argument overload called from onCreateView. It is not the framework's
     * onViewCreated(View, Bundle).
     */
    protected void onViewCreated(View view) {
        pullToRefreshView = (PullToRefreshRecyclerView) view.findViewById(R.id.pull_to_refresh_view);
        pullToRefreshView.setScrollingWhileRefreshingEnabled(true);
        // PULL_FROM_START enables only the pull-down gesture. Loading more comes through the
        // separate load-more listener.
        pullToRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pullToRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                PCBaseFragment.this.onRefresh();
            }
        });
        pullToRefreshView.setOnLoadMoreListener(new PullToRefreshRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                PCBaseFragment.this.onLoadMore();
            }
        });
        recyclerView = pullToRefreshView.getRefreshableView();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter must exist before it is wrapped and set. initViews follows, and
        // onLoadArguments runs last, so loading starts only once the list is ready.
        adapter = createAdapter();
        recyclerView.setAdapter(new PullToRefreshAdapter(adapter));
        initViews(view);
        onLoadArguments();
    }

    public void notifyDataChanged() {
        // Notifies the adapter the list actually shows, which is the wrapper. It falls back to the
        // raw adapter only when the list has none.
        RecyclerView.Adapter shown = recyclerView == null ? null : recyclerView.getAdapter();
        if (shown != null) {
            shown.notifyDataSetChanged();
        } else if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
