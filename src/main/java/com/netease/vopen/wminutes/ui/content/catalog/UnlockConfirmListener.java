/*
 * Holds the group position and directory id chosen in the share-unlock confirmation dialog, and
 * acts on the user's answer.
 */
package com.netease.vopen.wminutes.ui.content.catalog;

import android.app.Dialog;

import com.netease.vopen.util.DialogTool;

class UnlockConfirmListener implements DialogTool.ConfirmListener {

	final ShareUnlockListener unlockListener;
	final int position;
	final String directoryId;

	UnlockConfirmListener(ShareUnlockListener unlockListener, int position,
			String directoryId) {
		this.unlockListener = unlockListener;
		this.position = position;
		this.directoryId = directoryId;
	}

	@Override
	public void onSure(Dialog dialog) {
		// Records the position and directory id on the fragment's share manager, then shows the
		// share poster for that directory. Cancel only closes the dialog.
		unlockListener.frag.shareManager.setStringTarget(position, directoryId);
		unlockListener.frag.showSharePoster(directoryId);
		dialog.dismiss();
	}

	@Override
	public void onCancel(Dialog dialog) {
		dialog.dismiss();
	}

}
