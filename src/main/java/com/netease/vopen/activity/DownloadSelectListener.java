package com.netease.vopen.activity;

import com.netease.vopen.adapter.OnSelectChangeListener;
import com.netease.vopen.adapter.SelectDownloadAdapter;

/**
 * Both grids of the selection dialog: a change of the picked videos updates the space they take
 * and whether the download button can be pressed.
 */
class DownloadSelectListener implements OnSelectChangeListener {

    private final SelectDownloadActivity activity;

    DownloadSelectListener(SelectDownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelectChanged(SelectDownloadAdapter adapter) {
        activity.selectedSize = activity.translateAdapter.getSelectedSize()
                + activity.untranslateAdapter.getSelectedSize();
        int count = activity.translateAdapter.getSelectedCount() + activity.untranslateAdapter.getSelectedCount();
        activity.doButton.setEnabled(count > 0);
        activity.updateSpaceInfo();
    }
}
