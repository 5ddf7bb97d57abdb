/*
 * Connects the pull-to-refresh list's load-more event to CatalogFrag.requestContent(false), the
 * same call used when a group collapses.
 */
package com.netease.vopen.wminutes.ui.content.catalog;

import com.netease.vopen.view.pulltorefresh.PullToRefreshExpandableListView;

class LoadMoreListener implements PullToRefreshExpandableListView.OnLoadMoreListener {

	final CatalogFrag frag;

	LoadMoreListener(CatalogFrag frag) {
		this.frag = frag;
	}

	@Override
	public void onLoadMore() {
		frag.requestContent(false);
	}
}
