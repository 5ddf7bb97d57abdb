/*
 * Wraps a StickyGridGroup adapter in a private GroupedAdapter that lays the inner items out as
 * grid cells. When a new group starts, empty cells finish the current row, the header takes the
 * next cell, and more empty cells fill the header's row before the group's items follow. The click
 * wrapper and innerPosition map grid positions back to inner positions. The cell list depends on
 * the column count, so setNumColumns rebuilds it. Changes in the inner adapter rebuild it through
 * an observer that is registered only while the grid itself observes.
 */
package com.netease.vopen.wminutes.widget.stickygrid;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A grid whose StickyGridGroup adapter is shown in groups: each group starts on a row of its own
 * with the group's header view, and its last row is filled up with empty cells. Item clicks report
 * the adapter's own positions; clicks on headers and empty cells are ignored.
 */
public class StickyGridHeadersGridView extends GridView {

    private boolean areHeadersSticky = true;
    /**
     * This is null for a plain adapter, and then positions and ids pass through unchanged.
     */
    private GroupedAdapter grouped;

    public StickyGridHeadersGridView(Context context) {
        super(context);
    }

    public StickyGridHeadersGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickyGridHeadersGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAreHeadersSticky(boolean sticky) {
        areHeadersSticky = sticky;
    }

    public boolean areHeadersSticky() {
        return areHeadersSticky;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Any adapter that is not a StickyGridGroup reaches GridView as it is, without header
        // cells.
        if (adapter instanceof StickyGridGroup) {
            grouped = new GroupedAdapter((StickyGridGroup) adapter);
            super.setAdapter(grouped);
        } else {
            grouped = null;
            super.setAdapter(adapter);
        }
    }

    @Override
    public void setOnItemClickListener(final OnItemClickListener listener) {
        if (listener == null) {
            super.setOnItemClickListener(null);
            return;
        }
        super.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Header and empty cells map to -1, so clicks on them never reach the caller's
                // listener.
                int inner = grouped == null ? position : grouped.innerPosition(position);
                if (inner >= 0) {
                    // The id comes from the inner adapter, because GroupedAdapter's ids are only
                    // grid positions.
                    listener.onItemClick(parent, view, inner,
                            grouped == null ? id : grouped.inner.getItemId(inner));
                }
            }
        });
    }

    /** Set from the layout's numColumns while the grid is built, so no field initializer. */
    private int requestedColumns;

    @Override
    public void setNumColumns(int numColumns) {
        // Recording the count lets columns() use it even before layout has resolved getNumColumns.
        requestedColumns = numColumns;
        super.setNumColumns(numColumns);
        // While GridView's constructor applies the layout's column count, grouped is still null,
        // so no rebuild happens then.
        if (grouped != null) {
            grouped.rebuild();
            grouped.notifyDataSetChanged();
        }
    }

    /** The requested column count: the laid-out count is only known after the first measure. */
    private int columns() {
        // A non-positive request, such as GridView.AUTO_FIT, falls back to the laid-out count. It
        // never goes below 1, which keeps rebuild's modulo away from zero.
        return requestedColumns > 0 ? requestedColumns : Math.max(1, getNumColumns());
    }

    /** Cells of the grid: the inner position of an item, HEADER (with its group's first item) or EMPTY. */
    private class GroupedAdapter extends BaseAdapter {
        /**
         * The kind codes are 1 for an item, 2 for a header and EMPTY for padding.
         */
        private static final int EMPTY = -1;
        private final StickyGridGroup inner;
        /**
         * For header and padding cells, the second value is the inner position of the next group's
         * first item, and getHeaderView is given that position.
         */
        private final List<int[]> cells = new ArrayList<>(); // {kind, inner position}
        private DataSetObserver innerObserver;
        /**
         * This counts the grid's observers, so the inner observer is added once on the first
         * registration and removed at the last.
         */
        private int observers;

        GroupedAdapter(StickyGridGroup inner) {
            this.inner = inner;
            innerObserver = new DataSetObserver() {
                @Override
                public void onChanged() {
                    rebuild();
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    rebuild();
                    notifyDataSetInvalidated();
                }
            };
            rebuild();
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            super.registerDataSetObserver(observer);
            // The first registration rebuilds the cells, because the inner adapter may have
            // changed while nothing was listening.
            if (observers++ == 0) {
                rebuild();
                inner.registerDataSetObserver(innerObserver);
            }
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            super.unregisterDataSetObserver(observer);
            // The guard keeps an unmatched unregister from driving the count below zero.
            if (observers > 0 && --observers == 0) {
                inner.unregisterDataSetObserver(innerObserver);
            }
        }

        private void rebuild() {
            cells.clear();
            int cols = columns();
            long group = 0;
            for (int i = 0; i < inner.getCount(); i++) {
                long g = inner.getGroupId(i);
                // Checking i == 0 gives the first group its header even when its id equals the
                // starting value 0. A group id that comes back after a different group gets a
                // second header.
                if (i == 0 || g != group) {
                    // With 3 columns, a group A of 2 items and then group B, the cells are H E E
                    // A0 A1 E H E E B0, so grid position 9 maps to inner position 2.
                    while (cells.size() % cols != 0) {
                        cells.add(new int[]{EMPTY, i});
                    }
                    cells.add(new int[]{2, i});
                    while (cells.size() % cols != 0) {
                        cells.add(new int[]{EMPTY, i});
                    }
                    group = g;
                }
                cells.add(new int[]{1, i});
            }
        }

        int innerPosition(int position) {
            if (position < 0 || position >= cells.size()) {
                return -1;
            }
            int[] cell = cells.get(position);
            return cell[0] == 1 ? cell[1] : -1;
        }

        @Override
        public int getCount() {
            return cells.size();
        }

        @Override
        public Object getItem(int position) {
            int p = innerPosition(position);
            return p < 0 ? null : inner.getItem(p);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean areAllItemsEnabled() {
            // Returning false makes the grid ask isEnabled for each cell, so headers and padding
            // are neither clickable nor selectable.
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            return innerPosition(position) >= 0;
        }

        @Override
        public int getViewTypeCount() {
            // Two view types are added after the inner ones: padding at the inner count, and
            // headers at the inner count plus 1. This relies on the inner types staying below the
            // inner count.
            return inner.getViewTypeCount() + 2;
        }

        @Override
        public int getItemViewType(int position) {
            int[] cell = cells.get(position);
            if (cell[0] == 1) {
                return inner.getItemViewType(cell[1]);
            }
            return inner.getViewTypeCount() + (cell[0] == 2 ? 1 : 0);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int[] cell = cells.get(position);
            if (cell[0] == 1) {
                return inner.getView(cell[1], convertView, parent);
            }
            if (cell[0] == 2) {
                return inner.getHeaderView(cell[1], convertView, parent);
            }
            // Padding cells reuse a recycled padding view, or create a blank View.
            return convertView != null ? convertView : new View(parent.getContext());
        }
    }
}
