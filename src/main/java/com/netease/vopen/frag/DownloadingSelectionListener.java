/*
 * Keeps the downloading screen's buttons in step with the adapter's selection count. The
 * select-all button reads deselect-all only when the count equals the data count, which includes
 * an empty list. The delete button is disabled at zero. Otherwise the button is enabled and shows
 * the count; for example, 3 selected fills the download_mgr_delete2 format with 3.
 */
package com.netease.vopen.frag;

import com.netease.vopen.R;
import com.netease.vopen.adapter.DownloadingCourseAdapter;

class DownloadingSelectionListener implements DownloadingCourseAdapter.OnCountChangedListener {


   final DownloadingFrag fragment;

    DownloadingSelectionListener(DownloadingFrag fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCountChanged(int selecteds) {
        if (selecteds == fragment.adapter.getDataCount()) {
            fragment.selectAllButton.setText(R.string.download_mgr_deselect_all);
        } else {
            fragment.selectAllButton.setText(R.string.download_mgr_select_all);
        }

        if (selecteds == 0) {
            fragment.deleteButton.setText(R.string.download_mgr_delete);
            fragment.deleteButton.setEnabled(false);
        } else {
            fragment.deleteButton.setText(fragment.getString(
                    R.string.download_mgr_delete2, selecteds));
            fragment.deleteButton.setEnabled(true);
        }
    }
}
