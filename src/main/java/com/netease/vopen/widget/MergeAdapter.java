/*
 * Joins single views and list adapters into one ListView adapter, in the order they were added.
 * Each position lookup walks the pieces and subtracts each piece's size (1 for a view, getCount
 * for an adapter) until the position falls inside one. It then answers from that piece with the
 * local position. One shared observer is registered on every added adapter and rebroadcasts its
 * changes as this adapter's own.
 */
package com.netease.vopen.widget;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * One list adapter made of pieces in order: single views and whole adapters. A change in any
 * piece adapter is passed on as a change of this one.
 */
public class MergeAdapter extends BaseAdapter {

    /**
     * Each entry is either a View or a ListAdapter; sizeOf and the lookups rely on nothing else
     * being stored.
     */
    private final List<Object> pieces = new ArrayList<>();

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            notifyDataSetInvalidated();
        }
    };

    public void addAdapter(ListAdapter adapter) {
        pieces.add(adapter);
        // The same observer instance serves every adapter, so a change in any one of them
        // refreshes the whole merged list.
        adapter.registerDataSetObserver(observer);
        notifyDataSetChanged();
    }

    public void addView(View view) {
        pieces.add(view);
        notifyDataSetChanged();
    }

    /** Single views, each a piece of its own, in order. */
    public void addViews(List<View> views) {
        pieces.addAll(views);
        notifyDataSetChanged();
    }

    /** The adapter that holds this position, or null where a single view stands. */
    public ListAdapter getAdapter(int position) {
        for (Object piece : pieces) {
            int size = sizeOf(piece);
            // Example with pieces [view, adapter of 3, view]: position 4 becomes 3 after the first
            // view and 0 after the adapter, and lands on the second view, so null is returned.
            if (position < size) {
                return piece instanceof ListAdapter ? (ListAdapter) piece : null;
            }
            position -= size;
        }
        // Positions past the end also yield null.
        return null;
    }

    private static int sizeOf(Object piece) {
        return piece instanceof ListAdapter ? ((ListAdapter) piece).getCount() : 1;
    }

    @Override
    public int getCount() {
        int count = 0;
        for (Object piece : pieces) {
            count += sizeOf(piece);
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        for (Object piece : pieces) {
            int size = sizeOf(piece);
            if (position < size) {
                return piece instanceof ListAdapter ? ((ListAdapter) piece).getItem(position) : piece;
            }
            position -= size;
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The merged position serves as the id, so ids move when pieces before an item grow or
        // shrink.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // One slot is counted on top of the adapters' types, which keeps every offset type below
        // this total.
        int count = 1;
        for (Object piece : pieces) {
            if (piece instanceof ListAdapter) {
                count += ((ListAdapter) piece).getViewTypeCount();
            }
        }
        return count;
    }

    /** Single views share no type (they are never recycled); each adapter's types come after. */
    @Override
    public int getItemViewType(int position) {
        int typeOffset = 1;
        for (Object piece : pieces) {
            int size = sizeOf(piece);
            if (position < size) {
                if (piece instanceof ListAdapter) {
                    int type = ((ListAdapter) piece).getItemViewType(position);
                    // Example: adapters A with 2 types and B with 3 map to types 1..2 and 3..5,
                    // against a total of 6; negative types such as IGNORE_ITEM_VIEW_TYPE pass
                    // through unchanged.
                    return type < 0 ? type : typeOffset + type;
                }
                // Single views are returned as they are, and with this type the ListView does not
                // recycle them.
                return IGNORE_ITEM_VIEW_TYPE;
            }
            position -= size;
            if (piece instanceof ListAdapter) {
                typeOffset += ((ListAdapter) piece).getViewTypeCount();
            }
        }
        return IGNORE_ITEM_VIEW_TYPE;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // False makes the ListView ask isEnabled for each row, which reports single views as not
        // clickable.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        for (Object piece : pieces) {
            int size = sizeOf(piece);
            if (position < size) {
                return piece instanceof ListAdapter && ((ListAdapter) piece).isEnabled(position);
            }
            position -= size;
        }
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        for (Object piece : pieces) {
            int size = sizeOf(piece);
            if (position < size) {
                if (piece instanceof ListAdapter) {
                    // The convertView comes from the recycler for this row's offset type, so it
                    // was made by this same adapter.
                    return ((ListAdapter) piece).getView(position, convertView, parent);
                }
                return (View) piece;
            }
            position -= size;
        }
        return null;
    }
}
