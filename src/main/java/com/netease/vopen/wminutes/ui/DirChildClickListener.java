/*
 * Handles taps on child rows of an expandable list in PlanContentDirFragment. It looks up the
 * tapped content in the fragment's adapter and reports it to the fragment's data source, then
 * closes the fragment unless the content is type 6. Taps that come within 500 ms of the last
 * handled one are ignored.
 */
package com.netease.vopen.wminutes.ui;

import android.view.View;
import android.widget.ExpandableListView;

import com.netease.vopen.wminutes.beans.PlanContentBean;

final class DirChildClickListener implements ExpandableListView.OnChildClickListener {

    final PlanContentDirFragment fragment;

    DirChildClickListener(PlanContentDirFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // lastClickTime is static on the fragment class, so one 500 ms window is shared by every
        // fragment instance. For example, a handled tap at 1000 ms blocks a tap at 1300 ms but not
        // one at 1600 ms.
        if (System.currentTimeMillis() - PlanContentDirFragment.lastClickTime > 500) {
            PlanContentBean content = (PlanContentBean) fragment.adapter.getContent(groupPosition, childPosition);
            // A position with no content ends here without touching lastClickTime.
            if (content == null) {
                return false;
            }
            // Content of type 6 keeps the dialog open.
            if (content.contentType == 6) {
                if (fragment.dataSource != null) {
                    fragment.dataSource.onContentSelected(content);
                }
            } else {
                // dismiss
                if (fragment.dataSource != null) {
                    fragment.dataSource.onContentSelected(content);
                }
                fragment.dismiss();
            }
            // The timestamp is set only after a handled tap, so ignored taps do not extend the
            // window.
            PlanContentDirFragment.lastClickTime = System.currentTimeMillis();
        }
        // Every path returns false, so this listener never reports the click as consumed.
        return false;
    }
}
