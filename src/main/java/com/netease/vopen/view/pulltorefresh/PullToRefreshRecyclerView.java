/*
 * A vertical pull-to-refresh RecyclerView that adds a load-more footer to its adapter. The next
 * page is requested in two ways: the base class's last-item-visible callback, which works only
 * while autoLoadMore is on, or a tap on the footer's retry view. Both ways require a listener, no
 * load already running, and load-more turned on. When they pass, they set loading, put the footer
 * in its loading state and call onLoadMore. The caller ends each load with setLoadFinish, which
 * clears loading. enableLoadMore, disableLoadMore and resetFooter add or remove the footer in the
 * adapter, which they cast to PullToRefreshAdapter.
 */
package com.netease.vopen.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;
import com.netease.vopen.view.pulltorefresh.adapter.PullToRefreshAdapter;
import com.netease.vopen.view.pulltorefresh.internal.FooterLayout;

public class PullToRefreshRecyclerView extends PullToRefreshRecyclerViewBase<RecyclerView> {

    @Override
    protected RecyclerView createRefreshableView(Context context, AttributeSet attrs) {
        return createRecyclerView(context, attrs);
    }

    public PullToRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Builds the footer and wires both load-more triggers, so the footer exists before
        // enableLoadMore adds it to the adapter.
        initFooter(context);
    }

    private void initFooter(Context context) {
        footerLayout = new FooterLayout(context);
        footerLayout.setOnRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A retry tap skips the autoLoadMore check, so loading by hand still works when
                // automatic loading is off.
                if (onLoadMoreListener != null
                        && !loading
                        && loadMoreEnabled) {
                    loading = true;
                    showLoading();
                    onLoadMoreListener.onLoadMore();
                }
            }
        });

        setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
            @Override
            public void onLoadMore() {
                // loading stays true until setLoadFinish, so repeated idle events at the list end
                // start only one request.
                if (onLoadMoreListener != null
                        && autoLoadMore
                        && !loading
                        && loadMoreEnabled) {
                    loading = true;
                    showLoading();
                    onLoadMoreListener.onLoadMore();
                }
            }
        });
    }

    @Override
    public final ScrollDirection getPullToRefreshScrollDirection() {
        return ScrollDirection.VERTICAL;
    }

    protected RecyclerView createRecyclerView(Context context, AttributeSet attrs) {
        RecyclerView recyclerView = inflateRecyclerView(context);
        return recyclerView;
    }

    protected RecyclerView inflateRecyclerView(Context context) {
        return (RecyclerView) LayoutInflater.from(context).inflate(R.layout.recycle_view, null);
    }

    @Override
    protected boolean isReadyForPullStart() {
        // An empty list counts as at the top, so a pull can still refresh it.
        if (mRefreshableView.getChildCount() <= 0) {
            return true;
        }
        // Ready only if the first attached child is adapter position 0 and its top sits exactly at
        // the top padding; any scroll offset returns false. This override replaces the base
        // class's isReadyAtTop check.
        if (mRefreshableView.getChildPosition(mRefreshableView.getChildAt(0)) == 0) {
            return (mRefreshableView.getChildAt(0).getTop() == mRefreshableView.getPaddingTop());
        }
        return false;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        // Unlike the base isReadyAtBottom, a missing adapter or an empty list here means not ready
        // at the end.
        if (mRefreshableView.getChildCount() <= 0 || mRefreshableView.getAdapter() == null) {
            return false;
        }
        // For example, with 10 items the last attached child must be at position 9 or more before
        // its bottom edge is compared.
        if (mRefreshableView.getChildPosition(mRefreshableView.getChildAt(mRefreshableView.getChildCount() - 1)) >= mRefreshableView.getAdapter().getItemCount() - 1) {
            return mRefreshableView.getChildAt(mRefreshableView.getChildCount() - 1).getBottom() <= mRefreshableView.getBottom();
        }
        return false;
    }

    private OnLoadMoreListener onLoadMoreListener = null;

    private FooterLayout footerLayout;
    private boolean loading = false;
    /**
     * Stays false until enableLoadMore, and it blocks both the automatic and the retry trigger.
     */
    private boolean loadMoreEnabled = false;

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    private void showLoading() {
        footerLayout.setLoadingState();
    }

    public void setLoadingGif(int resId) {
        footerLayout.setLoadingGif(resId);
    }

    public SimpleDraweeView getGifView() {
        return footerLayout.getGifView();
    }

    /** Whether reaching the last item loads the next page; when off only a footer tap does. */
    private boolean autoLoadMore = true;

    public void setAutoLoadMore(boolean autoLoadMore) {
        this.autoLoadMore = autoLoadMore;
    }

    /** Tells the user a manual pull-to-refresh brought new data. */
    public void showRefreshSuc(String msg) {
        android.widget.Toast.makeText(getContext(), msg, android.widget.Toast.LENGTH_SHORT).show();
    }

    public void setFooterVisibility(int visible) {
        footerLayout.setVisibility(visible);
    }

    private void showError() {
        footerLayout.setErrorState();
    }

    /** Tells the user that a pull refresh brought the list up to date. */
    public void showRefreshTip(String tip) {
        Toast.makeText(getContext(), tip, Toast.LENGTH_SHORT).show();
    }

    /**
     * The cast and the footer removal need an adapter set through setAdapter; this runs no null
     * check.
     */
    public void disableLoadMore() {
        ((PullToRefreshAdapter) mRefreshableView.getAdapter()).removeFooters();
        loadMoreEnabled = false;
    }

    public void enableLoadMore() {
        PullToRefreshAdapter adapter = (PullToRefreshAdapter) mRefreshableView.getAdapter();
        // The footer is removed first so it is never added twice.
        adapter.removeFooters();
        adapter.addFooter(footerLayout);
        loadMoreEnabled = true;
    }

    /** Puts the footer back in its current state without turning load-more on again. */
    public void showLoadMoreFooter() {
        PullToRefreshAdapter adapter = (PullToRefreshAdapter) mRefreshableView.getAdapter();
        adapter.removeFooters();
        adapter.addFooter(footerLayout);
    }

    public void showFooter() {
        enableLoadMore();
    }

    public void hideFooter() {
        disableLoadMore();
    }

    public boolean canLoadMore() {
        return loadMoreEnabled;
    }

    public TextView getFooterText(int errCode) {
        return footerLayout.getTextView(errCode);
    }

    public void resetFooter() {
        PullToRefreshAdapter adapter = (PullToRefreshAdapter) mRefreshableView.getAdapter();
        // With no adapter the footer step is skipped, but the no-more state and the disabled flag
        // are still set, so both triggers stay off until enableLoadMore.
        if (null != adapter) {
            adapter.removeFooters();
            adapter.addFooter(footerLayout);
        }
        footerLayout.setNoMoreState();
        loadMoreEnabled = false;
    }

    public void setLoadFinish(LoadResult loadResult) {
        // Cleared first so a later trigger can start the next load. On ERR the footer shows its
        // error state, and its retry tap starts the load again.
        loading = false;
        switch (loadResult) {
            case SU:
                showLoading();
                break;
            case ERR:
                showError();
                break;
        }
        resetManualPullToRefresh();
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public enum LoadResult {
        SU,
        ERR
    }
}
