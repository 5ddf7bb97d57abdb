/*
 * Adds exposure timing to the paged list. addEvent turns an item's nonzero begin time into an
 * EVBean for EVManager and then resets it to 0, so each exposure is reported once. Begin times are
 * set when a child attaches while the fragment is shown, when the fragment is shown, and after a
 * refresh. Events are added when a child detaches, before a refresh replaces the items, and when
 * the fragment is hidden, after which EVManager sends them. RecyclerView positions are reduced by
 * the wrapper's header count to get dataList indexes.
 */
package com.netease.vopen.common.baseptr.java;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.vopen.util.galaxy.EVManager;
import com.netease.vopen.util.galaxy.EVTimeTracker;
import com.netease.vopen.util.galaxy.bean.EVBean;
import com.netease.vopen.view.LoadingView;
import com.netease.vopen.view.pulltorefresh.adapter.PullToRefreshAdapter;

import java.util.List;

/**
 * Java list fragment with EV exposure tracking: items that are EVTimeTracker get a begin time while
 * shown, and an EVBean (createEVBean) is sent to EVManager when they leave the screen or the
 * fragment is hidden.
 */
public abstract class RecyclerEVFragment<T> extends BaseRecyclerViewFragment<T> {

    /** The loading view under the name the subclasses use. */
    protected LoadingView stateView;
    /** True from a first-page request until resetRefreshState. */
    private boolean loadingState;

    protected String getPageName() {
        return getClass().getSimpleName();
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        // Read after super.initViews, once loadingView has been looked up; it stays null when the
        // layout has no LoadingView.
        stateView = loadingView;
        bindViews(view);
        setupListeners();
        // Attach and detach cover items scrolling in and out; rows already on screen are handled
        // by onFragShow and onDataLoaded.
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View child) {
                // A child attaching while the fragment is hidden starts no timer, so hidden time
                // is not counted.
                if (isShowed && isEvValid()) {
                    setBeginTime(toDataPosition(child), System.currentTimeMillis());
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(View child) {
                if (isEvValid()) {
                    // Detaching always ends the item's exposure; addEvent ignores items that have
                    // no begin time.
                    addEvent(toDataPosition(child));
                }
            }
        });
    }

    protected void bindViews(View root) {
    }

    protected void setupListeners() {
    }

    @Override
    protected void initData() {
        // Routed through onInitData, which a subclass can override to replace the default first
        // load.
        onInitData();
    }

    /** First data: by default the first page. */
    protected void onInitData() {
        super.initData();
    }

    @Override
    protected void loadData(boolean refresh) {
        if (refresh) {
            // Only a first-page load sets the flag; the subclass clears it through
            // resetRefreshState.
            loadingState = true;
        }
        super.loadData(refresh);
    }

    protected void resetRefreshState() {
        loadingState = false;
    }

    protected boolean isLoadingState() {
        return loadingState;
    }

    @Override
    protected void onPullDown() {
        onRefresh();
    }

    protected void onRefresh() {
        loadData(true);
    }

    @Override
    protected void onPullUp() {
        onLoadMore();
    }

    protected void onLoadMore() {
        loadData(false);
    }

    protected boolean hasHeaderView() {
        return false;
    }

    /** One page arrived: it replaces the list when isRefresh, else it is added. */
    protected void onDataLoaded(List<T> data, boolean isRefresh) {
        hideLoading();
        // Before updateData clears the list, every item's running exposure is reported under its
        // old position.
        if (isRefresh) {
            for (int i = 0; i < dataList.size(); i++) {
                addEvent(i);
            }
        }
        if (data != null) {
            for (T o : data) {
                // Each new item records when it arrived.
                if (o instanceof EVTimeTracker) {
                    ((EVTimeTracker) o).setEVRefreshTime(System.currentTimeMillis());
                }
            }
        }
        updateData(data, isRefresh);
        // Rows on screen after a refresh start a new exposure at once, because the loop above
        // ended the old ones. With no visible rows both finds return -1, and the single pass with
        // -1 is dropped by setBeginTime's bounds check.
        if (isRefresh && isShowed && isEvValid() && recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
            long now = System.currentTimeMillis();
            for (int i = lm.findFirstVisibleItemPosition(); i <= lm.findLastVisibleItemPosition(); i++) {
                setBeginTime(i - headerCount(), now);
            }
        }
    }

    protected void notifyDataChanged() {
        if (recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Returning null skips the event, but addEvent still resets the item's begin time.
     */
    protected abstract EVBean createEVBean(Object data, int position);

    @Override
    protected void onFragShow() {
        super.onFragShow();
        // Items on screen now start their exposure; if tracking is not allowed every timer is cleared.
        boolean valid = isEvValid();
        int first = -1, last = -1;
        if (valid && recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
            // Example: with one header and rows 0 to 4 visible, first and last become -1 and 3, so
            // dataList items 0 to 3 start timing.
            first = lm.findFirstVisibleItemPosition() - headerCount();
            last = lm.findLastVisibleItemPosition() - headerCount();
        }
        for (int i = 0; i < dataList.size(); i++) {
            // Items off screen, or every item when tracking is not possible, get 0, which addEvent
            // treats as not shown.
            setBeginTime(i, valid && i >= first && i <= last ? System.currentTimeMillis() : 0);
        }
    }

    @Override
    protected void onFragHidden(long du) {
        super.onFragHidden(du);
        // Hiding ends every running exposure; onFragShow starts the visible ones again.
        for (int i = 0; i < dataList.size(); i++) {
            addEvent(i);
        }
        EVManager.getInstance().sendToGalaxy();
    }

    private boolean isEvValid() {
        // Tracking needs an activity that is not finishing and a list view that has been built.
        return getActivity() != null && !getActivity().isFinishing() && recyclerView != null;
    }

    private int headerCount() {
        RecyclerView.Adapter a = recyclerView.getAdapter();
        return a instanceof PullToRefreshAdapter ? ((PullToRefreshAdapter) a).getHeaderCount() : 0;
    }

    private int toDataPosition(View child) {
        int position = recyclerView.getChildLayoutPosition(child);
        // A negative position, meaning the view has no layout position, passes through unchanged
        // so the bounds checks drop it.
        return position < 0 ? position : position - headerCount();
    }

    private void setBeginTime(int position, long time) {
        if (position >= 0 && position < dataList.size() && dataList.get(position) instanceof EVTimeTracker) {
            ((EVTimeTracker) dataList.get(position)).setEVBeginTime(time);
        }
    }

    private void addEvent(int position) {
        if (position < 0 || position >= dataList.size() || !(dataList.get(position) instanceof EVTimeTracker)) {
            return;
        }
        EVTimeTracker item = (EVTimeTracker) dataList.get(position);
        // Only a running exposure produces an event. The begin time is reset either way, so a
        // second addEvent for the same showing reports nothing.
        if (item.getEVBeginTime() > 0) {
            EVBean evBean = createEVBean(item, position);
            if (evBean != null) {
                EVManager.getInstance().addEvent(evBean);
            }
        }
        item.setEVBeginTime(0);
    }
}
