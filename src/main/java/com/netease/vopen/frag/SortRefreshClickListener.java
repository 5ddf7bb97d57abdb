/*
 * Retry click handler that asks HmSortFragment to request its configuration again.
 */
package com.netease.vopen.frag;

import android.view.View;

class SortRefreshClickListener implements View.OnClickListener {

    final HmSortFragment sortFragment;

    SortRefreshClickListener(HmSortFragment fragment) {
        sortFragment = fragment;
    }

    @Override
    public void onClick(View v) {
        sortFragment.requestConfig();
    }
}
