/*
 * Select-all button that doubles as deselect-all.
 */
package com.netease.vopen.audio.fragment;

import android.view.View;

import com.netease.vopen.analytics2.AnalyticsHelper;

class SelectAllClickListener implements View.OnClickListener {
    final SelectDownloadFrag fragment;

    SelectAllClickListener(SelectDownloadFrag fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // When every not-yet-downloaded item is already selected, the tap clears the selection;
        // the analytics event is logged only on select-all.
        if (fragment.adapter.getSelectedCount() == fragment.adapter.getUndownloadedCount()) {
            fragment.adapter
                    .clearSelection();
        } else {
            AnalyticsHelper.trackEvent(fragment.getActivity(), "cdp_downloadSelectAll_click", null);
            fragment.adapter.selectAll();
        }
    }
}
