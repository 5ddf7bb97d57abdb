/*
 * Relays the player's completion callback, registered through setOnCompletionListener, to the
 * owning fragment's onPlayCompleted; the player argument is ignored.
 */
package com.netease.vopen.video;

import com.netease.vopen.video.listener.OnVideoChangedListener;

class CompletionForwarder implements OnVideoChangedListener {
	final BasePlayerFragment owner;

	CompletionForwarder(BasePlayerFragment fragment) {
		this.owner = fragment;
	}

	@Override
	public void onVideoChanged(PlayerControl player) {
		this.owner.onPlayCompleted();
	}
}
