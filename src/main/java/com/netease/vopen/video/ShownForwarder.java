/*
 * Relays the media controller's shown event to the owning fragment's onControllerShown.
 */
package com.netease.vopen.video;

import com.netease.vopen.player.ne.BaseMediaController;

class ShownForwarder implements BaseMediaController.OnShownListener {
	final BasePlayerFragment owner;

	ShownForwarder(BasePlayerFragment fragment) {
		this.owner = fragment;
	}

	@Override
	public void onShown() {
		this.owner.onControllerShown();
	}
}
