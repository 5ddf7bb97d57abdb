/*
 * Passed to setOnErrorListener; on error it calls the fragment's onPlayError, ignoring player,
 * what and extra, and always returns true.
 */
package com.netease.vopen.video;

import com.netease.vopen.video.listener.OnVideoLongClickListener;

class ErrorForwarder implements OnVideoLongClickListener {
	final BasePlayerFragment owner;

	ErrorForwarder(BasePlayerFragment fragment) {
		this.owner = fragment;
	}

	@Override
	public boolean onVideoLongClick(PlayerControl player,
			int what, int extra) {
		this.owner.onPlayError();
		return true;
	}
}
