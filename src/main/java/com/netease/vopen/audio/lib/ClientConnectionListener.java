/*
 * Passes AudioServiceClient connection results to AudioClient: success sets connected and builds
 * the media controller from the service's session token and playback state, while failure only
 * clears connected.
 */
package com.netease.vopen.audio.lib;

import android.os.RemoteException;
import android.util.Log;

class ClientConnectionListener implements AudioServiceClient.ServiceConnectionListener {

	final AudioClient client;

	ClientConnectionListener(AudioClient client) {
		this.client = client;
	}

	@Override
	public void onConnected() {
		Log.d(client.logTag, "ON CONNECTED");
		client.connected = true;
		try {
			client.initMediaController(client.service.getSessionToken(),
					client.service.getPlaybackState());
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onConnectFailed() {
		Log.d(client.logTag, "onConnectFailed");
		client.connected = false;
	}
}
