/*
 * Long-pressing a course row outside edit mode adds all of that course's download records to the
 * selection, shows the delete confirmation and consumes the event; in edit mode it returns false,
 * so the long press is not consumed.
 */
package com.netease.vopen.frag;

import android.view.View;
import android.widget.AdapterView;

import com.netease.vopen.adapter.DownloadedCourseAdapter;
import com.netease.vopen.db.VopenDbApi;

import java.util.List;

class DownloadedItemLongClickListener implements AdapterView.OnItemLongClickListener {
  final DownloadedFrag fragment;

  DownloadedItemLongClickListener(DownloadedFrag frag) {
    this.fragment = frag;
  }
  @Override
  public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
    if (!fragment.inEditMode) {
      List<VopenDbApi.DownloadInfo> item = ((DownloadedCourseAdapter.CourseViewHolder) view.getTag()).items;
      fragment.adapter.addSelected(item);
      fragment.showDeleteConfirm();
      return true;
    }
    return false;
  }
}
