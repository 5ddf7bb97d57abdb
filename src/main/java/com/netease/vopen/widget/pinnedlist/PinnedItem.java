package com.netease.vopen.widget.pinnedlist;

/** One row of a pinned-section list: its view type (header or item) and its data. */
public class PinnedItem<T> {
    public final int type;
    public final T data;
    /** Group number, counted from 0, and the row's place in the whole list. */
    public int section;
    public int position;

    public PinnedItem(int type, T data) {
        this.type = type;
        this.data = data;
    }
}
