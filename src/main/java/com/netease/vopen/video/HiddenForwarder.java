/*
 * Relays the media controller's hidden event to the owning fragment's onControllerHidden.
 */
package com.netease.vopen.video;

import com.netease.vopen.player.ne.BaseMediaController;

class HiddenForwarder implements BaseMediaController.OnHiddenListener {
	final BasePlayerFragment owner;

	HiddenForwarder(BasePlayerFragment fragment) {
		this.owner = fragment;
	}

	@Override
	public void onHidden() {
		this.owner.onControllerHidden();
	}
}
