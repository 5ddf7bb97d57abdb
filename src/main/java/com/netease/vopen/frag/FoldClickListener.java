package com.netease.vopen.frag;

import android.view.View;

/**
 * A tap on the folded filter bar opens the filter panel.
 */
class FoldClickListener implements View.OnClickListener {

    final HmAllCourseFragment fragment;

    FoldClickListener(HmAllCourseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.expandFilterPanel();
    }
}
