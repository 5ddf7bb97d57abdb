/*
 * Select-all toggle for the store list: clears the selection when every row is selected, otherwise
 * selects all rows. With an empty list both counts are 0, so it clears.
 */
package com.netease.vopen.frag;

import android.view.View;

class StoreSelectAllClickListener implements View.OnClickListener {
    final StoreFragment fragment;

    StoreSelectAllClickListener(StoreFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.adapter.getSelectedCount() == fragment.adapter.getCount()) {
            fragment.adapter.clearSelection();
        } else {
            fragment.adapter.selectAll();
        }
    }
}
