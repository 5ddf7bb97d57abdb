/*
 * Handles the buttons of the share-success alert. Confirming reloads the catalog with
 * requestContent(true) and then closes the dialog; cancel does nothing.
 */
package com.netease.vopen.wminutes.ui.content.catalog;

import android.app.Dialog;

import com.netease.vopen.util.DialogTool;

class UnlockDialogListener implements DialogTool.ConfirmListener {

	final ShareResultListener listener;

	UnlockDialogListener(ShareResultListener listener) {
		this.listener = listener;
	}

	@Override
	public void onSure(Dialog dialog) {
		listener.frag.requestContent(true);
		dialog.dismiss();
	}

	@Override
	public void onCancel(Dialog dialog) {

	}

}
