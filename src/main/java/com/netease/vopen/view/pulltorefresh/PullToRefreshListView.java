package com.netease.vopen.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.netease.vopen.view.pulltorefresh.internal.FooterLayout;

/**
 * Pull-to-refresh ListView with a load-more footer: reaching the last item (or tapping the footer
 * after an error) asks the OnLoadMoreListener for the next page, once at a time. Position 0 is an
 * empty, unselectable header row (where the refresh header sits), which the list's callers count.
 */
public class PullToRefreshListView extends PullToRefreshAbsListView<ListView> {

    OnLoadMoreListener loadMoreListener;
    boolean loadingMore = false;
    boolean loadMoreEnabled = false;

    private LinearLayout footerContainer;
    private FooterLayout footerLayout;
    private View endView;

    public PullToRefreshListView(Context context) {
        super(context);
        initFooter(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFooter(context);
    }

    public PullToRefreshListView(Context context, Mode mode) {
        super(context, mode);
        initFooter(context);
    }

    public PullToRefreshListView(Context context, Mode mode, AnimationStyle style) {
        super(context, mode, style);
        initFooter(context);
    }

    private void initFooter(Context context) {
        footerContainer = new LinearLayout(context);
        footerContainer.setOrientation(LinearLayout.VERTICAL);
        footerLayout = new FooterLayout(context);
        footerLayout.setOnRetryListener(new ListFooterClickListener(this));
        footerLayout.setVisibility(View.GONE);
        footerContainer.addView(footerLayout);
        mRefreshableView.addHeaderView(new FrameLayout(context), null, false);
        mRefreshableView.addFooterView(footerContainer, null, false);
        setOnLastItemVisibleListener(new ListFooterListener(this));
    }

    @Override
    public final ScrollDirection getPullToRefreshScrollDirection() {
        return ScrollDirection.VERTICAL;
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new ListView(context, attrs);
        listView.setId(android.R.id.list);
        return listView;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    /**
     * Shows the footer in its loading look and lets the end of the list load the next page.
     */
    public void enableLoadMore() {
        loadMoreEnabled = true;
        if (endView != null) {
            endView.setVisibility(View.GONE);
        }
        footerLayout.setVisibility(View.VISIBLE);
        footerLayout.setLoadingState();
    }

    /**
     * Lets the end of the list load the next page again, with the footer in its loading look.
     */
    public void resetLoadState() {
        loadingMore = false;
        enableLoadMore();
    }

    /**
     * Everything is loaded: no next page, and the footer says so.
     */
    public void setNoMoreData() {
        loadingMore = false;
        loadMoreEnabled = false;
        footerLayout.setVisibility(View.VISIBLE);
        footerLayout.setNoMoreState();
    }

    /**
     * Hides the footer and stops loading more.
     */
    public void disableLoadMore() {
        loadMoreEnabled = false;
        footerLayout.setVisibility(View.GONE);
        if (endView != null) {
            endView.setVisibility(View.GONE);
        }
    }

    /**
     * The layout shown below the last item once everything is loaded.
     */
    public void setEndView(int layoutRes) {
        if (endView != null) {
            footerContainer.removeView(endView);
        }
        endView = LayoutInflater.from(getContext()).inflate(layoutRes, footerContainer, false);
        endView.setVisibility(View.GONE);
        footerContainer.addView(endView);
    }

    void showFooterLoading() {
        footerLayout.setLoadingState();
    }

    public void setLoadFinish(LoadFinishState state) {
        loadingMore = false;
        switch (state) {
            case SU:
                footerLayout.setLoadingState();
                break;
            case ERR:
                footerLayout.setErrorState();
                break;
            case END:
                loadMoreEnabled = false;
                if (endView != null) {
                    footerLayout.setVisibility(View.GONE);
                    endView.setVisibility(View.VISIBLE);
                } else {
                    footerLayout.setNoMoreState();
                }
                break;
        }
    }

    public interface OnLoadMoreListener {
        void onMoreListener();
    }

    public enum LoadFinishState {
        SU,
        ERR,
        END
    }
}
