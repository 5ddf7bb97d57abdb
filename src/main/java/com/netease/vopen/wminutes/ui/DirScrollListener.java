/*
 * Scrolls the dialog's RecyclerView to whatever index PlanRecyclerAdapter reports through its
 * index listener.
 */
package com.netease.vopen.wminutes.ui;

import com.netease.vopen.wminutes.adapter.PlanRecyclerAdapter;

final class DirScrollListener implements PlanRecyclerAdapter.IndexListener {

    final PlanContentDirDialog dialog;

    DirScrollListener(PlanContentDirDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onIndexChanged(int index) {
        dialog.recyclerView.scrollToPosition(index);
    }
}
