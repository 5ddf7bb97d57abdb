/*
 * Receives the unlock manager's share result and shows an alert naming the unlocked directory. Its
 * confirm button, through UnlockDialogListener, reloads the catalog.
 */
package com.netease.vopen.wminutes.ui.content.catalog;

import com.netease.vopen.R;
import com.netease.vopen.util.DialogTool;
import com.netease.vopen.wminutes.ui.share.plan.PlanShareUnlockManager;

class ShareResultListener implements PlanShareUnlockManager.UnlockResultListener {

	final CatalogFrag frag;

	ShareResultListener(CatalogFrag frag) {
		this.frag = frag;
	}

	@Override
	public void onShareResult(int success, int type, String directoryName) {
		DialogTool.showAlertDialogWithCancel(frag.getActivity(),
				frag.getString(R.string.share_success),
				frag.getString(R.string.plan_dir_unlocked, directoryName),
				frag.getString(R.string.sure), false,
				new UnlockDialogListener(this));
	}

}
