/*
 * Long-pressing a row outside edit mode selects that row's download record, shows the delete
 * confirmation and consumes the event; in edit mode it returns false, so the long press is not
 * consumed.
 */
package com.netease.vopen.frag;

import android.view.View;
import android.widget.AdapterView;

import com.netease.vopen.adapter.CourseDownloadedAdapter;
import com.netease.vopen.db.VopenDbApi;

class CourseDownloadedItemLongClickListener implements AdapterView.OnItemLongClickListener {
  final CourseDownloadedFrag fragment;

  CourseDownloadedItemLongClickListener(CourseDownloadedFrag frag) {
    this.fragment = frag;
  }
  @Override
  public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
    if (!fragment.inEditMode) {
      VopenDbApi.DownloadInfo item = ((CourseDownloadedAdapter.DownloadedViewHolder) view.getTag()).item;
      fragment.adapter.selectItem(item);
      fragment.showDeleteConfirm();
      return true;
    }
    return false;
  }
}
