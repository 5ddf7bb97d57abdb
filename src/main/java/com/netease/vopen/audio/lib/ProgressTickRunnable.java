/*
 * Fires on the scheduler thread at each tick and only posts the client's position runnable to its
 * handler.
 */
package com.netease.vopen.audio.lib;

class ProgressTickRunnable implements Runnable {

	final AudioClient client;

	ProgressTickRunnable(AudioClient client) {
		this.client = client;
	}

	public void run() {
		client.handler.post(client.progressRunnable);
	}
}
