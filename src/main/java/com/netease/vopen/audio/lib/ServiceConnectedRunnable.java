/*
 * Finishes a binding if its connection is still current. It wraps the binder in a
 * RemoteServiceProxy, sets state 0, builds a Messenger from messengerClient, hands that Messenger
 * to messengerClient and registers it with the service. A stale connection is ignored, and a
 * failed registration is only logged, with state left at 0.
 */
package com.netease.vopen.audio.lib;

import android.os.IBinder;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

class ServiceConnectedRunnable implements Runnable {

	final AudioServiceClient.ConnectionGuard owner;
	final IBinder binder;

	ServiceConnectedRunnable(AudioServiceClient.ConnectionGuard guard, IBinder ib) {
		owner = guard;
		binder = ib;
	}

	public void run() {
		if (owner.isCurrent()) {
			owner.client.proxy = new AudioServiceClient.RemoteServiceProxy(
					binder);
			owner.client.state = 0;
			owner.client.messenger = new Messenger(
					owner.client.messengerClient);
			owner.client.messengerClient
					.registerMessenger(owner.client.messenger);
			try {
				owner.client.proxy.register(owner.client.messenger);
			} catch (RemoteException e) {
				Log.e(AudioServiceClient.TAG, e.toString());
			}
		}
	}
}
