/*
 * Keeps the select-all and cache buttons in step with the adapter's selection count.
 */
package com.netease.vopen.audio.fragment;

import com.netease.vopen.R;
import com.netease.vopen.audio.adapter.SelectDownloadAdapter;

class SelectionChangeListener implements SelectDownloadAdapter.OnSelectCountChangedListener {
    final SelectDownloadFrag fragment;

    SelectionChangeListener(SelectDownloadFrag fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSelectCountChanged(int selectCount) {

        // The non-zero check stops an empty list, where 0 equals 0, from showing the deselect
        // label.
        if (selectCount == fragment.adapter.getUndownloadedCount() && selectCount != 0) {
            fragment.selectAllButton.setText(R.string.download_mgr_deselect_all);
        } else {
            fragment.selectAllButton.setText(R.string.download_mgr_select_all);
        }

        if (selectCount == 0) {
            fragment.cacheButton.setText(R.string.download_mgr_cache);
            fragment.cacheButton.setEnabled(false);
        } else {
            // With 3 items selected, the cache label is formatted with 3 and the button is
            // enabled; with none, it shows the plain label and is disabled.
            fragment.cacheButton.setText(fragment.getString(R.string.download_mgr_cache2, selectCount));
            fragment.cacheButton.setEnabled(true);
        }
    }
}
