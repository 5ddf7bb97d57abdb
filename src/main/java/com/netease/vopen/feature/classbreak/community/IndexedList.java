/*
 * Keeps items alongside a parallel list of integer index values, with lookups between a stored
 * index value and its list slot.
 */
package com.netease.vopen.feature.classbreak.community;

import java.util.ArrayList;

public class IndexedList<E> {
    private int count;
    private ArrayList<E> items;
    private ArrayList<Integer> indexes;

    public int indexOf(int index) {
        return indexes.indexOf(index);
    }

    public int getIndexAt(int position) {
        if (position < 0 || position >= count)
            return -1;
        else
            return indexes.get(position);
    }

    /**
     * Takes a stored index value, not a slot: it finds that value's slot and returns the item
     * there, or null if absent.
     */
    public E getItem(int position) {
        int index = indexOf(position);
        if (index != -1)
            return items.get(index);
        return null;
    }

    public int size() {
        return count;
    }
}
