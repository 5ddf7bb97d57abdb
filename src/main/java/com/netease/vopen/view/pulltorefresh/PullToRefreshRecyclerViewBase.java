/*
 * Base for RecyclerView pull-to-refresh views that detects when the list end is reached and tells
 * whether the list rests at its top or bottom for the pull gestures. A scroll listener, registered
 * once in the constructor, updates lastItemVisible on every scroll. When scrolling goes idle with
 * that flag set, it calls the registered OnLastItemVisibleListener. isReadyAtTop and
 * isReadyAtBottom combine the layout manager's first and last visible positions with child view
 * geometry. They handle grid and staggered-grid managers and cast any other manager to
 * LinearLayoutManager.
 */
package com.netease.vopen.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.netease.vopen.view.pulltorefresh.adapter.PullToRefreshAdapter;

public abstract class PullToRefreshRecyclerViewBase<T extends RecyclerView> extends PullToRefreshBase<T> {
    /**
     * Written only by onScrolled and read when the scroll state turns idle, so it keeps the result
     * of the most recent scroll.
     */
    private boolean lastItemVisible;
    private OnLastItemVisibleListener onLastItemVisibleListener;
    /**
     * Cached from the first onScrolled call and kept after that.
     */
    private RecyclerView.LayoutManager layoutManager;
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView view, int scrollState) {
            super.onScrollStateChanged(view, scrollState);
            // Fires on idle rather than on each scroll frame, so one fling that reaches the end
            // gives one callback.
            if (scrollState == RecyclerView.SCROLL_STATE_IDLE && onLastItemVisibleListener != null && lastItemVisible) {
                onLastItemVisibleListener.onLoadMore();
            }
        }

        @Override
        public void onScrolled(RecyclerView view, int dx, int dy) {
            super.onScrolled(view, dx, dy);
            // The first callback only caches the manager and computes nothing, so lastItemVisible
            // updates from the second scroll event on.
            if (layoutManager == null) {
                layoutManager = view.getLayoutManager();
            } else {
                int itemCount = layoutManager.getItemCount();
                int visibleItemCount = layoutManager.getChildCount();
                int firstPostion = 0;
                if (layoutManager instanceof GridLayoutManager) {
                    firstPostion = ((GridLayoutManager) layoutManager).findFirstVisibleItemPosition();
                } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                    // A staggered grid gives one first position per span, and the largest is used.
                    // For example, [3, 5] gives 5.
                    firstPostion = getMaxPosition(((StaggeredGridLayoutManager) layoutManager).findFirstVisibleItemPositions((int[]) null));
                } else {
                    firstPostion = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
                }
                // For example, with 20 items, first position 15 and 5 attached children, 15 + 5 >=
                // 20, so the flag is true. With zero items it is always false.
                lastItemVisible = itemCount > 0 && (firstPostion + visibleItemCount >= itemCount);
            }
        }
    };

    public PullToRefreshRecyclerViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRefreshableView.addOnScrollListener(scrollListener);
    }

    /**
     * Expects at least one entry, because positions[0] is the starting value; an empty array
     * throws ArrayIndexOutOfBoundsException.
     */
    private int getMinPosition(int[] positions) {
        int minPosition = positions[0];
        for (int position : positions) {
            if (position < minPosition) {
                minPosition = position;
            }
        }
        return minPosition;
    }

    private int getMaxPosition(int[] positions) {
        int maxPosition = positions[0];
        for (int position : positions) {
            if (position > maxPosition) {
                maxPosition = position;
            }
        }
        return maxPosition;
    }

    /**
     * Takes a PullToRefreshAdapter so that subclasses can cast the adapter back to it to manage
     * footers.
     */
    public void setAdapter(PullToRefreshAdapter adapter) {
        mRefreshableView.setAdapter(adapter);
    }

    public final void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
        onLastItemVisibleListener = listener;
    }

    @Override
    protected boolean isReadyForPullStart() {
        return isReadyAtTop();
    }

    @Override
    protected boolean isReadyForPullEnd() {
        return isReadyAtBottom();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }

    public boolean isReadyAtTop() {
        RecyclerView.LayoutManager layoutManager = mRefreshableView.getLayoutManager();
        // No adapter or no items counts as at the top, so an empty list can still be pulled to
        // refresh.
        if (mRefreshableView.getAdapter() == null || mRefreshableView.getAdapter().getItemCount() == 0) {
            return true;
        }
        int firstPosition = 0;
        if (layoutManager instanceof GridLayoutManager) {
            firstPosition = ((GridLayoutManager) layoutManager).findFirstVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            // Uses the smallest first position across spans, so the grid counts as at the top only
            // when some span starts at position 0.
            firstPosition = getMinPosition(((StaggeredGridLayoutManager) layoutManager).findFirstVisibleItemPositions((int[]) null));
        } else {
            firstPosition = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
        }
        // The check also lets through -1, which the layout managers return when no item is
        // visible.
        if (firstPosition <= 0) {
            final View firstVisibleChild = mRefreshableView.getChildAt(0);
            if (firstVisibleChild != null) {
                // Ready only when the first attached child's top is at or below the RecyclerView's
                // own top value.
                return firstVisibleChild.getTop() >= mRefreshableView.getTop();
            }
        }
        return false;
    }

    public boolean isReadyAtBottom() {
        RecyclerView.LayoutManager layoutManager = mRefreshableView.getLayoutManager();
        if (mRefreshableView.getAdapter() == null || mRefreshableView.getAdapter().getItemCount() == 0) {
            return true;
        }
        int lastPosition = 0;
        if (layoutManager instanceof GridLayoutManager) {
            lastPosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int[] lastPositions = ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions((int[]) null);
            // Takes the last entry of the per-span array, not its largest value.
            lastPosition = lastPositions[lastPositions.length - 1];
        } else {
            lastPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        }
        int childIndex = lastPosition;
        // Geometry is checked only if lastPosition reaches the last adapter position. For example,
        // with 8 items, lastPosition must be at least 7.
        if (childIndex >= mRefreshableView.getAdapter().getItemCount() - 1) {
            int firstPosition = 0;
            if (layoutManager instanceof GridLayoutManager) {
                firstPosition = ((GridLayoutManager) layoutManager).findFirstVisibleItemPosition();
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                firstPosition = getMaxPosition(((StaggeredGridLayoutManager) layoutManager).findFirstVisibleItemPositions((int[]) null));
            } else {
                firstPosition = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
            }
            // Index of the last visible item among the attached children
            childIndex = lastPosition - firstPosition;
            // For example, lastPosition 9 and firstPosition 6 give child index 3. If no child sits
            // at that index, the method falls through to false.
            final View lastVisibleChild = mRefreshableView.getChildAt(childIndex);
            if (lastVisibleChild != null) {
                // Ready only if the last item's bottom edge does not pass the RecyclerView's
                // bottom value.
                return lastVisibleChild.getBottom() <= mRefreshableView.getBottom();
            }
        }
        return false;
    }
}
