/*
 * Relays full-screen enter and exit events to the fragment's fullScreenListener. The listener is
 * read at event time, so it may be set or cleared later, and a null listener drops the event.
 */
package com.netease.vopen.video;

import com.netease.vopen.player.ne.OnFullScreenListener;

class FullScreenForwarder implements OnFullScreenListener {
	final BasePlayerFragment owner;

	FullScreenForwarder(BasePlayerFragment fragment) {
		this.owner = fragment;
	}

	@Override
	public void onFullScreen() {
		if (this.owner.fullScreenListener != null) {
			this.owner.fullScreenListener.onFullScreen();
		}
	}

	@Override
	public void onExitFullScreen() {
		if (this.owner.fullScreenListener != null) {
			this.owner.fullScreenListener.onExitFullScreen();
		}
	}
}
