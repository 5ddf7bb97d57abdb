/*
 * Keeps the edit-mode buttons in step with the adapter's selection count. The select button reads
 * deselect-all only when every item is selected. At zero, delete is disabled and shows its plain
 * label. Any other count enables delete, and that count fills download_mgr_delete2, so 3 selected
 * items pass 3 to that format.
 */
package com.netease.vopen.frag;

import com.netease.vopen.R;
import com.netease.vopen.adapter.CourseDownloadedAdapter;

class CourseDownloadedSelectionListener implements CourseDownloadedAdapter.SelectionCountListener {
  final CourseDownloadedFrag fragment;

  CourseDownloadedSelectionListener(CourseDownloadedFrag frag) {
    this.fragment = frag;
  }
  @Override
  public void onSelectionCountChanged(int selectionCount) {
    if (selectionCount == fragment.adapter.getCount()) {
      fragment.selectButton.setText(R.string.download_mgr_deselect_all);
    } else {
      fragment.selectButton.setText(R.string.download_mgr_select_all);
    }
    if (selectionCount == 0) {
      fragment.deleteButton.setText(R.string.download_mgr_delete);
      fragment.deleteButton.setEnabled(false);
    } else {
      fragment.deleteButton.setText(fragment.getString(R.string.download_mgr_delete2, selectionCount));
      fragment.deleteButton.setEnabled(true);
    }
  }
}
