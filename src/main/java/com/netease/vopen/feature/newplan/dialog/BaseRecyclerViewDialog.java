/*
 * Shows a bottom-sheet dialog holding a pull-to-refresh list that subclasses fill with data. The
 * constructor inflates the layout once, binds the views, wires the list to an adapter over the
 * shared `items` list and sets the content at a fixed height. `onCreate` then calls `onInitData`,
 * and on show it expands the sheet to that height. Subclasses start a load through `reload`, which
 * resets the cursor and may show a spinner before `requestData`. Their results return through
 * `updateData`, which edits `items`, notifies the adapter and switches between the hidden and
 * empty states of the loading view.
 */
package com.netease.vopen.feature.newplan.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.netease.vopen.R;
import com.netease.vopen.common.baseptr.java.BaseRecyclerAdapter;
import com.netease.vopen.util.device.DeviceUtil;
import com.netease.vopen.view.LoadingView;
import com.netease.vopen.view.pulltorefresh.PullToRefreshBase;
import com.netease.vopen.view.pulltorefresh.PullToRefreshRecyclerView;
import com.netease.vopen.view.pulltorefresh.adapter.PullToRefreshAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 带下拉刷新列表的底部弹窗基类
 */
public abstract class BaseRecyclerViewDialog<T> extends BottomSheetDialog {
    protected View rootView;
    protected PullToRefreshRecyclerView refreshLayout;
    protected RecyclerView recyclerView;
    protected LoadingView loadingView;
    protected BaseRecyclerAdapter<T> adapter;
    /**
     * Paging cursor: `reload(true)` sets it to "" for the first page, and subclasses store the
     * cursor returned by each successful load here.
     */
    protected String nextCursor;

    /**
     * This one list is handed to the adapter, and `updateData` changes it in place, so the adapter
     * sees the new data once it is notified.
     */
    protected List<T> items;

    public BaseRecyclerViewDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        // This runs inside the superclass constructor, so any subclass override of `getLayoutId`,
        // `setupViews` or `getContentHeight` runs before the subclass constructor body and cannot
        // rely on fields that body sets.
        initContentView();
    }

    protected int getContentHeight() {
        // Multiplies before dividing, so integer math keeps precision: a 1920 px window gives 1920
        // * 7 / 12 = 1120 px.
        return DeviceUtil.getWindowHeight(getContext()) * 7 / 12;
    }

    protected void initContentView() {
        // Inflates and wires the views only once, even if this method is called again.
        if (rootView == null) {
            rootView = LayoutInflater.from(getContext()).inflate(getLayoutId(), null);
            bindViews(rootView);
            setupViews();
        }

        // A view can have only one parent, so it is detached before `setContentView` attaches it
        // again.
        ViewGroup vgParent = (ViewGroup) rootView.getParent();
        if (vgParent != null) {
            vgParent.removeView(rootView);
        }

        rootView.setLayoutParams(
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getContentHeight()));
        setContentView(rootView);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are already bound by the constructor, so subclasses can use them in `onInitData`.
        onInitData();
        // 显示时设置弹窗高度并展开
        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Looks up the Material bottom-sheet container so its behavior can be changed.
                // Setting the peek height to the content height and expanding shows the whole list
                // at once instead of a collapsed sheet.
                BottomSheetBehavior behavior = BottomSheetBehavior.from((FrameLayout) getWindow().getDecorView().findViewById(R.id.design_bottom_sheet));
                behavior.setPeekHeight(getContentHeight());
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });
    }

    protected void bindViews(View rootView) {
        // `recyclerView` is not bound here; `setupRecyclerView` takes it from `refreshLayout`.
        refreshLayout = rootView.findViewById(R.id.refresh_view);
        loadingView = rootView.findViewById(R.id.loading_view);
    }

    protected void setupViews() {
        setupRecyclerView();
        if (hasLoadingState()) {
            // Retry on the loading view starts over from the first page and shows the spinner
            // again.
            loadingView.setRetryListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reload(true);
                }
            });
        }
    }

    protected void setupRecyclerView() {
        refreshLayout.setScrollingWhileRefreshingEnabled(true);
        refreshLayout.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // Marks the view as refreshing, then hands the work to the subclass `onRefresh`.
                refreshView.setRefreshing();
                BaseRecyclerViewDialog.this.onRefresh();
            }
        });
        refreshLayout.setOnLoadMoreListener(new PullToRefreshRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                BaseRecyclerViewDialog.this.onLoadMore();
            }
        });

        recyclerView = refreshLayout.getRefreshableView();
        items = new ArrayList<>();
        adapter = createAdapter();
        adapter.setDataList(items);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(),
                LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // The adapter is wrapped so that header views can be added. A header is added only when
        // `hasHeader` returns true, and `createHeaderView` returns null by default, so a subclass
        // must override both.
        PullToRefreshAdapter ptrAdapter = new PullToRefreshAdapter(adapter);
        if (hasHeader()) {
            View header = createHeaderView();
            ptrAdapter.addHeaderView(header);
        }
        recyclerView.setAdapter(ptrAdapter);
    }

    protected abstract int getLayoutId();

    protected boolean hasLoadingState() {
        return true;
    }

    protected abstract BaseRecyclerAdapter<T> createAdapter();

    protected boolean hasHeader() {
        return false;
    }

    protected View createHeaderView() {
        return null;
    }

    protected abstract void onInitData();

    protected abstract void onRefresh();

    protected abstract void onLoadMore();

    protected abstract void requestData();

    /**
     * With `showLoading` true the cursor is reset and the spinner is shown only while the list is
     * empty. With false the stored cursor is kept and `requestData` continues from it.
     */
    protected void reload(boolean showLoading) {
        if (showLoading) {
            nextCursor = "";
            if (refreshLayout != null) {
                refreshLayout.isReadyAtBottom();
            }
            if (items != null && items.size() == 0 && hasLoadingState()) {
                showLoading();
            }
        }
        requestData();
    }

    /**
     * With `cleanFirst` false the new data is appended. Null data only refreshes the list and the
     * loading state. When the result leaves the list empty, the empty view is shown instead of
     * hiding the loading view.
     */
    protected void updateData(List<T> data, boolean cleanFirst) {
        if (cleanFirst) {
            items.clear();
        }
        if (data != null) {
            items.addAll(data);
        }
        notifyDataChanged();
        if (hasLoadingState()) {
            if (items.size() != 0) {
                hideLoading();
            } else {
                showEmptyView();
            }
        }
    }

    protected void notifyDataChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }


    protected void showEmptyView() {
        if (loadingView != null) {
            loadingView.showStatus(-1, R.string.no_data, -1);
        }
    }

    protected void showErrorView() {
        if (loadingView != null) {
            loadingView.showError();
        }
    }

    protected void showLoading() {
        if (loadingView != null) {
            loadingView.startLoading();
        }
    }

    protected void hideLoading() {
        if (loadingView != null) {
            loadingView.hide();
        }
    }

}
