/*
 * Starts the share-to-unlock flow for a locked directory. The adapter reports the group position
 * and directory id. A share confirmation dialog then opens, and UnlockConfirmListener handles the
 * answer using those two values.
 */
package com.netease.vopen.wminutes.ui.content.catalog;

import com.netease.vopen.R;
import com.netease.vopen.util.DialogTool;

class ShareUnlockListener implements CatalogAdapter.UnlockListener {

	final CatalogFrag frag;

	ShareUnlockListener(CatalogFrag frag) {
		this.frag = frag;
	}

	@Override
	public void onUnlock(int groupPosition, String directoryId) {
		DialogTool
				.showResourceConfirmDialog(frag.getContext(), R.string.share,
						R.string.share_dir_unlock, R.string.sure,
						R.string.cancel,
						new UnlockConfirmListener(this, groupPosition,
								directoryId));
	}

}
