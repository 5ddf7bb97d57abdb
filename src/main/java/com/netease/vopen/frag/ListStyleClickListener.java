package com.netease.vopen.frag;

import android.view.View;

/** The list-style button of VdVideoListFragment: switches its videos between a list and a grid. */
class ListStyleClickListener implements View.OnClickListener {

    final VdVideoListFragment fragment;

    ListStyleClickListener(VdVideoListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.toggleListStyle();
    }
}
