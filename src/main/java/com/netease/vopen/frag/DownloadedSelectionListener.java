/*
 * Updates the edit-mode buttons whenever the adapter's selected count changes. A count equal to
 * getTotalItemCount switches the select button to deselect-all, and anything less switches it to
 * select-all. Zero disables delete with its plain label; any positive count, say 2, enables it
 * with that count formatted into download_mgr_delete2.
 */
package com.netease.vopen.frag;

import com.netease.vopen.R;
import com.netease.vopen.adapter.DownloadedCourseAdapter;

class DownloadedSelectionListener implements DownloadedCourseAdapter.OnCountChangedListener {
  final DownloadedFrag fragment;

  DownloadedSelectionListener(DownloadedFrag frag) {
    this.fragment = frag;
  }

  @Override
  public void onCountChanged(int count) {
    if (count == fragment.adapter.getTotalItemCount()) {
      fragment.selectButton.setText(R.string.download_mgr_deselect_all);
    } else {
      fragment.selectButton.setText(R.string.download_mgr_select_all);
    }
    if (count == 0) {
      fragment.deleteButton.setText(R.string.download_mgr_delete);
      fragment.deleteButton.setEnabled(false);
    } else {
      fragment.deleteButton.setText(fragment.getString(R.string.download_mgr_delete2, count));
      fragment.deleteButton.setEnabled(true);
    }
  }
}
