package com.netease.vopen.adapter;

/**
 * Told when the videos picked in a selection grid change.
 */
public interface OnSelectChangeListener {
    void onSelectChanged(SelectDownloadAdapter adapter);
}
