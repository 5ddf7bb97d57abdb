/*
 * Long-pressing a recent conversation asks the user to confirm deleting it. The delete callback
 * receives this listener and the pressed position, so it can find the row once confirmed.
 */
package com.netease.vopen.im;

import android.view.View;
import android.widget.AdapterView;

import com.netease.vopen.R;
import com.netease.vopen.util.DialogTool;

class RecentContactLongClickListener implements AdapterView.OnItemLongClickListener {
    final RecentContactsFragment fragment;

    RecentContactLongClickListener(RecentContactsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        DialogTool.showResourceConfirmDialog(
                fragment.getActivity(),
                R.string.msg_delete_one,
                0,
                R.string.menu_delete,
                R.string.cancel,
                new DeleteContactDialogListener(this, position));
        // True marks the long press as handled.
        return true;
    }
}
