/*
 * Keeps its own scroll listener installed and forwards each event to any listener the caller set,
 * then recomputes the pinned header. updatePinnedView finds the header row that owns the top
 * visible row and builds a separate view for it from the adapter. It also works out how far the
 * next header pushes that view up. dispatchDraw paints the view over the rows, using pinnedView,
 * pinnedPosition and pinnedOffset as the state shared between the two.
 */
package com.netease.vopen.widget.pinnedlist;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView whose section header rows stick to the top while their section scrolls under them;
 * the next header pushes the pinned one up. The adapter says which view types are headers.
 */
public class PinnedSectionListView extends ListView {

    public interface PinnedSectionAdapter extends ListAdapter {
        boolean isItemViewTypePinned(int viewType);
    }

    private OnScrollListener outerScrollListener;
    private View pinnedView;
    private int pinnedPosition = -1;
    private int pinnedOffset;

    private final OnScrollListener scrollListener = new OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (outerScrollListener != null) {
                outerScrollListener.onScrollStateChanged(view, scrollState);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (outerScrollListener != null) {
                outerScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
            updatePinnedView(firstVisibleItem, visibleItemCount);
        }
    };

    public PinnedSectionListView(Context context) {
        super(context);
        // Registers through super, because the overridden setOnScrollListener only records the
        // caller's listener.
        super.setOnScrollListener(scrollListener);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(scrollListener);
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        outerScrollListener = listener;
    }

    private boolean isPinned(ListAdapter adapter, int position) {
        // A plain adapter never pins, and neither does a position outside the adapter, such as a
        // footer row.
        if (!(adapter instanceof PinnedSectionAdapter) || position < 0 || position >= adapter.getCount()) {
            return false;
        }
        return ((PinnedSectionAdapter) adapter).isItemViewTypePinned(adapter.getItemViewType(position));
    }

    private void updatePinnedView(int firstVisibleItem, int visibleItemCount) {
        ListAdapter adapter = getAdapter();
        // Converts the list position to the wrapped adapter's position. While a ListView header
        // view is at the top this value is negative, the loop below does not run, and nothing is
        // pinned.
        int first = firstVisibleItem - getHeaderViewsCount();
        int section = -1;
        for (int p = first; p >= 0; p--) {
            if (isPinned(adapterOf(adapter), p)) {
                section = p;
                break;
            }
        }
        View firstChild = getChildAt(0);
        // No pinned view while the header row itself sits fully in view at the top.
        if (section < 0 || (section == first && firstChild != null && firstChild.getTop() >= getPaddingTop())) {
            pinnedView = null;
            pinnedPosition = -1;
            invalidate();
            return;
        }
        // The view is built once per section and reused for as long as the same section stays on
        // top.
        if (section != pinnedPosition || pinnedView == null) {
            View view = adapterOf(adapter).getView(section, null, this);
            // Measured to the list's inner width and laid out at the origin, because it is never
            // added as a child and dispatchDraw places it by translating the canvas.
            int widthSpec = MeasureSpec.makeMeasureSpec(getWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
            int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            view.measure(widthSpec, heightSpec);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            pinnedView = view;
            pinnedPosition = section;
        }
        // The next header, once it reaches the pinned view, pushes it up.
        pinnedOffset = 0;
        // Child 0 is the row at first, so child i is adapter position first+i; only the nearest
        // following header matters, hence the break.
        for (int i = 1; i < visibleItemCount; i++) {
            if (isPinned(adapterOf(adapter), first + i)) {
                View next = getChildAt(i);
                if (next != null && next.getTop() < pinnedView.getHeight() + getPaddingTop()) {
                    // For example, with a pinned height of 40, no top padding and the next
                    // header's top at 25, the offset is -15, so the pinned view is drawn 15 pixels
                    // above the top.
                    pinnedOffset = next.getTop() - pinnedView.getHeight() - getPaddingTop();
                }
                break;
            }
        }
        invalidate();
    }

    /** The adapter the caller set, without the header/footer wrapper the ListView adds. */
    private ListAdapter adapterOf(ListAdapter adapter) {
        if (adapter instanceof android.widget.HeaderViewListAdapter) {
            return ((android.widget.HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return adapter;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (pinnedView != null) {
            canvas.save();
            // Drawn after the rows so it covers them; the clip keeps it to its own measured size.
            canvas.translate(getPaddingLeft(), getPaddingTop() + pinnedOffset);
            canvas.clipRect(0, 0, pinnedView.getWidth(), pinnedView.getHeight());
            drawChild(canvas, pinnedView, getDrawingTime());
            canvas.restore();
        }
    }
}
