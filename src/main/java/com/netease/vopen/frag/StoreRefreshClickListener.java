/*
 * Click handler that opens the store fragment's delete confirmation for the current selection.
 */
package com.netease.vopen.frag;

import android.view.View;

class StoreRefreshClickListener implements View.OnClickListener {
    final StoreFragment fragment;

    StoreRefreshClickListener(StoreFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.confirmDelete();
    }
}
