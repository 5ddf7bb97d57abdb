/*
 * Tears down a still-current connection after the service drops: it clears the messenger and
 * proxy, gives messengerClient null, sets state 2 and reports onConnectFailed.
 */
package com.netease.vopen.audio.lib;

class ServiceDisconnectedRunnable implements Runnable {

	final AudioServiceClient.ConnectionGuard owner;

	ServiceDisconnectedRunnable(AudioServiceClient.ConnectionGuard sc) {
		owner = sc;
	}

	public void run() {
		if (owner.isCurrent()) {
			owner.client.messenger = null;
			owner.client.proxy = null;
			owner.client.messengerClient
					.registerMessenger(null);
			owner.client.state = 2;
			if (owner.client.listener != null) {
				owner.client.listener.onConnectFailed();
			}
		}
	}
}
