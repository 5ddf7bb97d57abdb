/*
 * Select-all button that works as a toggle: when every selectable item is already selected it
 * clears the selection, otherwise it logs an event and selects all.
 */
package com.netease.vopen.frag;

import android.view.View;

import com.netease.vopen.analytics2.AnalyticsHelper;

class DownloadSelectAllClickListener implements View.OnClickListener {
    final SelectDownloadFrag fragment;

    DownloadSelectAllClickListener(SelectDownloadFrag fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // With no selectable items both counts are 0, so this branch clears rather than selects.
        if (fragment.downloadAdapter.getSelectedCount() == fragment.downloadAdapter.getSelectableCount()) {
            fragment.downloadAdapter.clearSelected();
        } else {
            AnalyticsHelper.trackEvent(fragment.getActivity(), "cdp_downloadSelectAll_click", null);
            fragment.downloadAdapter.selectAll();
        }
    }
}
