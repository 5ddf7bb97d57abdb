/*
 * Keeps the play-record manage buttons in step with the adapter whenever its selected count
 * changes. The select button reads deselect-all only when every row is selected. The delete button
 * is disabled at zero and otherwise shows the selected count.
 */
package com.netease.vopen.activity;

import com.netease.vopen.R;
import com.netease.vopen.adapter.CourseDownloadedListAdapter;

class MyPlayRecordSelectionListener implements CourseDownloadedListAdapter.CountChangeListener {
    final MyPlayRecordActivity activity;

    MyPlayRecordSelectionListener(MyPlayRecordActivity fa){
        this.activity = fa;
    }

    @Override
    public void onCountChanged(int count) {
        // Counts are read back from the adapter rather than taken from the count argument.
        if (activity.adapter.getSelectedCount() == activity.adapter.getCount()) {
            activity.selectButton.setText(R.string.playrec_mgr_deselect_all);
        } else {
            activity.selectButton.setText(R.string.playrec_mgr_select_all);
        }
        if (activity.adapter.getSelectedCount() == 0) {
            activity.deleteButton.setText(R.string.playrec_mgr_delete);
            activity.deleteButton.setEnabled(false);
        } else {
            // For example, with 3 selected, the delete2 string is formatted with 3.
            activity.deleteButton.setText(activity.getString(R.string.playrec_mgr_delete2,
                    activity.adapter.getSelectedCount()));
            activity.deleteButton.setEnabled(true);
        }
    }
}
