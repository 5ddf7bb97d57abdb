/*
 * Requests the break list again from the owning fragment whenever the refresh view is clicked.
 */
package com.netease.vopen.frag;

import android.view.View;

class HmBreakRefreshClickListener implements View.OnClickListener {

    final HmBreakFragment fragment;

    HmBreakRefreshClickListener(HmBreakFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.requestBreaks();
    }
}
