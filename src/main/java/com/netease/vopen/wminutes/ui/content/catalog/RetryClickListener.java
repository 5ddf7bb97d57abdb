/*
 * A tap on the retry view reloads the catalog with requestContent(true), just as a pull-to-refresh
 * does.
 */
package com.netease.vopen.wminutes.ui.content.catalog;

import android.view.View;

class RetryClickListener implements View.OnClickListener {

	final CatalogFrag frag;

	RetryClickListener(CatalogFrag frag) {
		this.frag = frag;
	}

	@Override
	public void onClick(View v) {
		frag.requestContent(true);
	}

}
