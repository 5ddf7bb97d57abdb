/*
 * Works as a select-all and deselect-all toggle. When every data row is already selected, the
 * selection is cleared. Otherwise all rows are selected and an event is logged. With zero rows the
 * counts are both 0, so the selection is cleared.
 */
package com.netease.vopen.frag;

import android.view.View;

import com.netease.vopen.analytics2.AnalyticsHelper;

class DownloadingSelectAllClickListener implements View.OnClickListener {

    final DownloadingFrag fragment;

    DownloadingSelectAllClickListener(DownloadingFrag fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.adapter.getSelectedCount() == fragment.adapter.getDataCount()) {
            fragment.adapter.clearSelection();
        } else {
            fragment.adapter.selectAll();
            AnalyticsHelper.trackEvent(fragment.getActivity(),"mclp_selectAll_click", null);
        }
    }
}
