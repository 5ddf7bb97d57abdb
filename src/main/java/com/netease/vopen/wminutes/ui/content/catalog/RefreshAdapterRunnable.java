/*
 * Tells the catalog adapter its data changed. ChildClickListener posts it after changing an item's
 * progress.
 */
package com.netease.vopen.wminutes.ui.content.catalog;

class RefreshAdapterRunnable implements Runnable {

	final CatalogFrag frag;

	RefreshAdapterRunnable(CatalogFrag frag) {
		this.frag = frag;
	}

	@Override
	public void run() {
		frag.adapter.notifyDataSetChanged();
	}
}
