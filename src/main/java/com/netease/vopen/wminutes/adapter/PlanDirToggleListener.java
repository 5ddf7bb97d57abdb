/*
 * Shows and hides a directory's children in the adapter's flat display list. The directory row's
 * bean is located in the directory list, and that index selects the matching child list from the
 * grouped contents. The children are then spliced in after the row or removed, followed by a
 * refresh and a scroll.
 */
package com.netease.vopen.wminutes.adapter;

import java.util.List;

class PlanDirToggleListener implements ItemActionListener {

    final PlanRecyclerAdapter adapter;

    PlanDirToggleListener(PlanRecyclerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onItemSelected(int position) {
        int index = adapter.directories.indexOf(adapter.displayItems.get(position));
        List list = (List) adapter.groupedContents.get(index);
        if (list != null) {
            // Inserting at position + 1 places the children directly below their directory row.
            adapter.displayItems.addAll(position + 1, list);
            adapter.refreshDisplay();
            adapter.progressListener.scrollToPosition(position + 6);
        }
    }

    @Override
    public void onItemDownload(int position) {
        int index = adapter.directories.indexOf(adapter.displayItems.get(position));
        List list = (List) adapter.groupedContents.get(index);
        if (list != null) {
            // removeAll drops every display element equal to any child, wherever it sits.
            adapter.displayItems.removeAll(list);
            adapter.refreshDisplay();
            if (adapter.progressListener != null) {
                adapter.progressListener.scrollToPosition(position);
            }
        }
    }
}
