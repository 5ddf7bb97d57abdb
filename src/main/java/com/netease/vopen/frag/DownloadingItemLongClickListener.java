/*
 * Enters edit mode from a long press on the downloading list. The pressed row's download is
 * selected, edit mode is toggled on and downloading is paused. Returning true consumes the press.
 * In edit mode the method returns false and changes nothing.
 */
package com.netease.vopen.frag;

import android.view.View;
import android.widget.AdapterView;

import com.netease.vopen.adapter.DownloadingCourseAdapter;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.db.VopenDbApi.DownloadInfo;

class DownloadingItemLongClickListener implements AdapterView.OnItemLongClickListener {

    final DownloadingFrag fragment;

    DownloadingItemLongClickListener(DownloadingFrag fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                   int position, long id) {
        if (!fragment.editing) {
            DownloadingCourseAdapter.ViewHolder2 vh = (DownloadingCourseAdapter.ViewHolder2) view.getTag();
            DownloadInfo di = vh.item;
            // The row is selected before edit mode is toggled, so it already shows as selected
            // when edit mode appears.
            fragment.adapter.selectItem(di);
            fragment.toggleEditMode();
            VopenApp.getInstance3().pauseDownload();
            return true;
        }
        return false;
    }
}
