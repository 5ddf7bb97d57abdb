package com.netease.vopen.activity;

import android.view.View;
import android.widget.AdapterView;

import com.netease.vopen.adapter.SelectDownloadAdapter;

/**
 * A tap on a video of either grid picks or drops it.
 */
class DownloadItemClickListener implements AdapterView.OnItemClickListener {

    private final SelectDownloadActivity activity;

    DownloadItemClickListener(SelectDownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ((SelectDownloadAdapter) parent.getAdapter()).toggle(position);
    }
}
