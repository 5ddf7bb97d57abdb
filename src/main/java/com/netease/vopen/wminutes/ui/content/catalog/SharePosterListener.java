/*
 * Reacts to the plan share poster. When the poster is dismissed, the fragment continues with
 * CatalogFrag.shareProgress. On error, a short toast from the net_close_error string is shown
 * instead.
 */
package com.netease.vopen.wminutes.ui.content.catalog;

import com.netease.vopen.R;
import com.netease.vopen.util.ToastUtils;
import com.netease.vopen.wminutes.ui.share.plan.PlanShareCard;

class SharePosterListener implements PlanShareCard.PlanShareListener {

	final CatalogFrag frag;

	SharePosterListener(CatalogFrag frag) {
		this.frag = frag;
	}

	@Override
	public void onDismiss() {
		frag.shareProgress();
	}

	@Override
	public void onError() {
		ToastUtils.showShortToastRes(R.string.net_close_error);
	}

}
