/*
 * Toggles the tapped row's media in the fragment's adapter: a selected item is deselected and an
 * unselected one is selected.
 */
package com.netease.vopen.audio.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.netease.vopen.audio.adapter.SelectDownloadAdapter;
import com.netease.vopen.beans.IMediaBean;
import com.netease.vopen.crash.Logger;

class DownloadItemClickListener implements AdapterView.OnItemClickListener {
    final SelectDownloadFrag fragment;

    DownloadItemClickListener(SelectDownloadFrag fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The row view's tag must be a SelectDownloadViewHolder; rows whose holder has no media
        // are ignored.
        SelectDownloadAdapter.SelectDownloadViewHolder vh = (SelectDownloadAdapter.SelectDownloadViewHolder) view.getTag();

        if (vh.media != null) {

            IMediaBean media = vh.media;

            if (fragment.adapter.isSelected(media)) {
                fragment.adapter.deselectMedia(media);
                Logger.debug("SelectDownloadFrag", "removeFromSelection");
            } else {
                fragment.adapter.selectMedia(media);
                Logger.debug("SelectDownloadFrag", "addToSelection");
            }
        }
    }
}
