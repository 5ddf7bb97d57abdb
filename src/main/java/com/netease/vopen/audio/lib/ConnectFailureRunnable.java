/*
 * Handles a failed connection attempt only if its ServiceConnection is still the owner's current
 * one; it then unbinds, sets state 2 and notifies any listener, so stale attempts are ignored.
 */
package com.netease.vopen.audio.lib;

import android.content.ServiceConnection;

class ConnectFailureRunnable implements Runnable {

	final AudioServiceClient owner;
	final ServiceConnection connection;

	ConnectFailureRunnable(AudioServiceClient client, ServiceConnection sc) {
		owner = client;
		connection = sc;
	}

	public void run() {
		if (connection == owner.connection) {
			owner.unbind();
			owner.state = 2;
			if (owner.listener != null) {
				owner.listener.onConnectFailed();
			}
		}
	}
}
