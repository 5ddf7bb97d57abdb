/*
 * Outside edit mode, a long press selects the pressed item, opens the delete confirmation, and
 * logs one of two events according to storeType 2 or 1. It returns true to consume the press; for
 * id -1 or in edit mode it returns false and changes nothing.
 */
package com.netease.vopen.frag;

import android.view.View;
import android.widget.AdapterView;

import com.netease.vopen.adapter.CollectListAdapter;
import com.netease.vopen.analytics2.AnalyticsHelper;

class StoreItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final StoreFragment fragment;

    StoreItemLongClickListener(StoreFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (id == -1)
            return false;

        Object object = ((CollectListAdapter.ViewHolder2) view.getTag()).item;
        if (!fragment.editMode) {
            // The item is selected before confirmDelete so the dialog acts on it;
            // StoreDeleteDialogCallback clears the selection on cancel.
            fragment.adapter.selectItem(object);
            fragment.confirmDelete();
            if (fragment.storeType == 2) {
                AnalyticsHelper.trackEvent(fragment.getActivity(), "mfp_singleDelete", null);
            } else if (fragment.storeType == 1) {
                AnalyticsHelper.trackEvent(fragment.getActivity(), "mfp_collectionDelete", null);
            }
            return true;
        }

        return false;
    }
}
