/*
 * Updates the store's select-all and delete buttons whenever the selection count changes.
 */
package com.netease.vopen.frag;

import com.netease.vopen.R;
import com.netease.vopen.adapter.CollectListAdapter;

class StoreSelectionChangeListener implements CollectListAdapter.CollectSelectionListener {
    final StoreFragment fragment;

    StoreSelectionChangeListener(StoreFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSelectionCountChanged(int selectedCount) {
        // There is no nonzero check here, so an empty list with 0 selected shows the deselect-all
        // label.
        if (selectedCount == fragment.adapter.getCount()) {
            fragment.selectButton.setText(R.string.favorite_mgr_deselect_all);
        } else {
            fragment.selectButton.setText(R.string.favorite_mgr_select_all);
        }
        // With nothing selected the delete button shows the plain label and is disabled; with 2
        // selected the count 2 is formatted into the label and the button is enabled.
        if (selectedCount == 0) {
            fragment.deleteButton.setText(R.string.playrec_mgr_delete);
            fragment.deleteButton.setEnabled(false);
        } else {
            fragment.deleteButton.setText(fragment.getString(R.string.playrec_mgr_delete2, selectedCount));
            fragment.deleteButton.setEnabled(true);
        }
    }
}
