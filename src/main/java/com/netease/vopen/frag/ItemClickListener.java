package com.netease.vopen.frag;

import android.view.View;
import android.widget.AdapterView;

import com.netease.vopen.beans.VideoInfo;

/** A tap on a translated video of VdVideoListFragment plays it on its host VDetail (doplay, from the net). */
class ItemClickListener implements AdapterView.OnItemClickListener {

    final VdVideoListFragment fragment;

    ItemClickListener(VdVideoListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        if (item instanceof VideoInfo && fragment.detail != null) {
            fragment.detail.doplay(((VideoInfo) item).pnumber, null, false);
        }
    }
}
