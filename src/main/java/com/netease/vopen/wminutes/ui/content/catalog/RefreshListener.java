/*
 * Turns a pull-down gesture on the catalog list into CatalogFrag.requestContent(true), the same
 * reload used by the retry view and the unlock success dialog.
 */
package com.netease.vopen.wminutes.ui.content.catalog;

import android.widget.ExpandableListView;

import com.netease.vopen.view.pulltorefresh.PullToRefreshBase;

class RefreshListener implements PullToRefreshBase.OnRefreshListener<ExpandableListView> {

	final CatalogFrag frag;

	RefreshListener(CatalogFrag frag) {
		this.frag = frag;
	}

	@Override
	public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
		frag.requestContent(true);
	}
}
