/*
 * Toggles a tapped episode in or out of the download adapter's selection. The item is read from
 * the row's ViewHolder2 tag, not looked up by position.
 */
package com.netease.vopen.frag;

import android.view.View;
import android.widget.AdapterView;

import com.netease.vopen.adapter.SelectDownloadListAdapter;
import com.netease.vopen.beans.IMediaBean;
import com.netease.vopen.crash.Logger;

class DownloadItemClickListener implements AdapterView.OnItemClickListener {
    final SelectDownloadFrag fragment;

    DownloadItemClickListener(SelectDownloadFrag fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        IMediaBean item = ((SelectDownloadListAdapter.ViewHolder2) view.getTag()).item;
        // Rows without a bean are ignored. Items whose local source is 3 toggle only when their
        // lock status is 1; all other items toggle.
        if (item != null && (item.getLocalFrom() != 3 || item.getLockStatus() == 1)) {
            // A second tap on the same item removes it again.
            if (fragment.downloadAdapter.isSelected(item)) {
                fragment.downloadAdapter.removeSelected(item);
                Logger.debug("SelectDownloadFrag", "removeFromSelection");
            } else {
                fragment.downloadAdapter.addSelected(item);
                Logger.debug("SelectDownloadFrag", "addToSelection");
            }
        }
    }
}
