/*
 * When a catalog group collapses and the fragment still holds a non-empty cursor, asks for more
 * content without a full refresh.
 */
package com.netease.vopen.wminutes.ui.content.catalog;

import android.text.TextUtils;
import android.widget.ExpandableListView;

class GroupCollapseListener implements ExpandableListView.OnGroupCollapseListener {

	final CatalogFrag frag;

	GroupCollapseListener(CatalogFrag frag) {
		this.frag = frag;
	}

	@Override
	public void onGroupCollapse(int groupPosition) {
		if (!TextUtils.isEmpty(frag.cursor)) {
			frag.requestContent(false);
		}
	}
}
