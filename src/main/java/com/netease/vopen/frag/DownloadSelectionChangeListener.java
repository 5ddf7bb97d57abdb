/*
 * Keeps the select-all and cache buttons in step with the adapter's selected count.
 */
package com.netease.vopen.frag;

import com.netease.vopen.R;
import com.netease.vopen.adapter.SelectDownloadListAdapter;

class DownloadSelectionChangeListener implements SelectDownloadListAdapter.DownloadSelectionListener {
    final SelectDownloadFrag fragment;

    DownloadSelectionChangeListener(SelectDownloadFrag fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCountChanged(int selectedCount) {
        // The nonzero check keeps the select-all label when nothing is selectable, for example 0
        // selected of 0.
        if (selectedCount == fragment.downloadAdapter.getSelectableCount() && selectedCount != 0) {
            fragment.downloadedSelectBtn.setText(R.string.download_mgr_deselect_all);
        } else {
            fragment.downloadedSelectBtn.setText(R.string.download_mgr_select_all);
        }
        // With nothing selected the cache button shows the plain label and is disabled; with 3
        // selected the count 3 is formatted into the label and the button is enabled.
        if (selectedCount == 0) {
            fragment.downloadedCacheBtn.setText(R.string.download_mgr_cache);
            fragment.downloadedCacheBtn.setEnabled(false);
        } else {
            fragment.downloadedCacheBtn.setText(fragment.getString(R.string.download_mgr_cache2, selectedCount));
            fragment.downloadedCacheBtn.setEnabled(true);
        }
    }
}
