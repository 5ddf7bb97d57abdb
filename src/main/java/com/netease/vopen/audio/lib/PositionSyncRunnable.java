/*
 * Runs AudioClient.syncPlaybackPosition on the client's handler thread each time a progress tick
 * posts it.
 */
package com.netease.vopen.audio.lib;

class PositionSyncRunnable implements Runnable {

	final AudioClient client;

	PositionSyncRunnable(AudioClient client) {
		this.client = client;
	}

	public void run() {
		client.syncPlaybackPosition();
	}
}
