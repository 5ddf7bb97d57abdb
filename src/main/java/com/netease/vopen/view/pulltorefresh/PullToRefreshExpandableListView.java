/*
 * Makes an ExpandableListView pull-to-refresh and adds a load-more footer, plus package-private
 * flags for whether loading more is allowed and whether a load is running. Each constructor runs
 * the super constructor first and then initFooter, which adds the footer and a last-item-visible
 * listener to the list. The footer starts hidden and shows only after resetLoadState. After each
 * load, callers report the result with setLoadFinish, which clears loadingMore and picks the
 * footer look.
 */
package com.netease.vopen.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListView;

import com.netease.vopen.view.pulltorefresh.internal.FooterLayout;

/**
 * Pull-to-refresh ExpandableListView with a load-more footer, loading one page at a time.
 */
public class PullToRefreshExpandableListView extends PullToRefreshAbsListView<ExpandableListView> {

    /**
     * These three fields have package access, so other classes in this package can read and set
     * them directly.
     */
    OnLoadMoreListener loadMoreListener;
    boolean loadingMore = false;
    boolean loadMoreEnabled = false;

    private FooterLayout footerLayout;

    public PullToRefreshExpandableListView(Context context) {
        super(context);
        initFooter(context);
    }

    public PullToRefreshExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFooter(context);
    }

    /**
     * Runs only after super(...) has returned, because it uses mRefreshableView.
     */
    private void initFooter(Context context) {
        footerLayout = new FooterLayout(context);
        footerLayout.setOnRetryListener(new ExpandableFooterClickListener(this));
        footerLayout.setVisibility(View.GONE);
        // A null data object and false for selectable, so the footer row cannot be selected like
        // an item.
        mRefreshableView.addFooterView(footerLayout, null, false);
        setOnLastItemVisibleListener(new ExpandableFooterListener(this));
    }

    @Override
    public final ScrollDirection getPullToRefreshScrollDirection() {
        return ScrollDirection.VERTICAL;
    }

    @Override
    protected ExpandableListView createRefreshableView(Context context, AttributeSet attrs) {
        ExpandableListView listView = new ExpandableListView(context, attrs);
        listView.setId(android.R.id.list);
        return listView;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    /**
     * Lets the end of the list load the next page again, with the footer in its loading look.
     */
    public void resetLoadState() {
        // This is the only method here that makes the footer visible and sets loadMoreEnabled to
        // true.
        loadingMore = false;
        loadMoreEnabled = true;
        footerLayout.setVisibility(View.VISIBLE);
        footerLayout.setLoadingState();
    }

    void showFooterLoading() {
        footerLayout.setLoadingState();
    }

    public void setLoadFinish(LoadFinish state) {
        loadingMore = false;
        switch (state) {
            // SU keeps loading more enabled and puts the footer back in its loading look, ready
            // for the next page.
            case SU:
                footerLayout.setLoadingState();
                break;
            case ERR:
                footerLayout.setErrorState();
                break;
            // END is the only state that turns loading more off. ERR leaves it on, with the footer
            // showing its tap-to-retry look.
            case END:
                loadMoreEnabled = false;
                footerLayout.setNoMoreState();
                break;
        }
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public enum LoadFinish {
        SU,
        ERR,
        END
    }
}
