/*
 * Forwards a click on a directory's unlock view to the adapter's directory listener, passing the
 * directory id narrowed to int and its title. The listener is read at click time, and nothing
 * happens while it is null.
 */
package com.netease.vopen.wminutes.ui.content.catalog;

import android.view.View;

import com.netease.vopen.beans.PlanDirBean;

class DirectoryLockClickListener implements View.OnClickListener {

    final PlanCatalogAdapter adapter;
    final PlanDirBean directory;

    DirectoryLockClickListener(PlanCatalogAdapter adapter, PlanDirBean directory) {
        this.adapter = adapter;
        this.directory = directory;
    }

    @Override
    public void onClick(View view) {
        if (adapter.listener != null) {
            adapter.listener.onDirectoryClick((int) directory.directoryId, directory.title);
        }
    }
}
