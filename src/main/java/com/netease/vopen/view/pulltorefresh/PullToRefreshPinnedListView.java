package com.netease.vopen.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.netease.vopen.view.pulltorefresh.internal.FooterLayout;
import com.netease.vopen.widget.pinnedlist.PinnedSectionListView;

/**
 * Pull-to-refresh list with pinned section headers and a load-more footer: reaching the last
 * item (or tapping the footer after an error) asks the OnLoadMoreListener for the next page,
 * once at a time.
 */
public class PullToRefreshPinnedListView extends PullToRefreshAbsListView<PinnedSectionListView> {

    OnLoadMoreListener loadMoreListener;
    boolean loadingMore = false;
    boolean loadMoreEnabled = false;

    private FooterLayout footerLayout;

    public PullToRefreshPinnedListView(Context context) {
        super(context);
        initFooter(context);
    }

    public PullToRefreshPinnedListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFooter(context);
    }

    private void initFooter(Context context) {
        footerLayout = new FooterLayout(context);
        footerLayout.setOnRetryListener(new PinnedListFooterClickListener(this));
        footerLayout.setVisibility(View.GONE);
        mRefreshableView.addFooterView(footerLayout, null, false);
        setOnLastItemVisibleListener(new PinnedListFooterListener(this));
    }

    @Override
    public final ScrollDirection getPullToRefreshScrollDirection() {
        return ScrollDirection.VERTICAL;
    }

    @Override
    protected PinnedSectionListView createRefreshableView(Context context, AttributeSet attrs) {
        PinnedSectionListView listView = new PinnedSectionListView(context, attrs);
        listView.setId(android.R.id.list);
        return listView;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    /** Hides the footer and stops loading more. */
    public void disableLoadMore() {
        loadMoreEnabled = false;
        loadingMore = false;
        footerLayout.setVisibility(View.GONE);
    }

    /** The running load has ended; the next one may start. */
    public void stopLoadMore() {
        loadingMore = false;
    }

    void showFooterLoading() {
        footerLayout.setLoadingState();
    }

    /** SU: a page arrived and more may follow (turns loading more on); ERR: the footer offers a retry; END: no more. */
    public void setLoadFinish(LoadFinishState state) {
        loadingMore = false;
        switch (state) {
            case SU:
                loadMoreEnabled = true;
                footerLayout.setVisibility(View.VISIBLE);
                footerLayout.setLoadingState();
                break;
            case ERR:
                footerLayout.setErrorState();
                break;
            case END:
                loadMoreEnabled = false;
                footerLayout.setNoMoreState();
                break;
        }
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public enum LoadFinishState {
        SU,
        ERR,
        END
    }
}
