/*
 * Holds one list entry: a drawable id used as the thumbnail, a label, and the entry's FilterType.
 */
package com.netease.sdk.editor.img.filter;

public class FilterItem {
    int    nameResId;
    String name;
    FilterType type;

    public FilterItem(int nameResId, String name, FilterType type) {
        this.nameResId = nameResId;
        this.name = name;
        this.type = type;
    }
}
