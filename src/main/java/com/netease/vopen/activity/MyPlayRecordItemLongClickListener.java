/*
 * Long-pressing a play-history row outside edit mode selects that row's record and asks the
 * activity to confirm deleting it.
 */
package com.netease.vopen.activity;

import android.view.View;
import android.widget.AdapterView;

import com.netease.vopen.adapter.CourseDownloadedListAdapter;
import com.netease.vopen.db.VopenDbApi;

class MyPlayRecordItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final MyPlayRecordActivity activity;

    MyPlayRecordItemLongClickListener(MyPlayRecordActivity fa){
        this.activity = fa;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (!activity.editMode) {
            CourseDownloadedListAdapter.RecordViewHolder holder = (CourseDownloadedListAdapter.RecordViewHolder) view.getTag();
            VopenDbApi.PlayHistory item = holder.item;
            activity.adapter.select(item);
            activity.confirmDelete();
            // Returning true consumes the long press, so the ordinary item click does not also
            // fire for this row.
            return true;
        } else {
            // 现在就在编辑模式，不做任何处理
            return false;
        }
    }
}
