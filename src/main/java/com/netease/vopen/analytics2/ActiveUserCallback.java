/*
 * Network callback handed to the active-user report request in AnalyticsHelper; every hook is
 * empty, so the response and any cancellation are ignored, and toString labels the request
 * ActiveUser.
 */
package com.netease.vopen.analytics2;

import android.os.Bundle;

import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.callback.NetworkCallback;

final class ActiveUserCallback implements NetworkCallback {

	@Override
	public void onPreExecute(int msgid) {
	}

	@Override
	public void networkCallBack(int msgid, Bundle bundle, NetResponse resp) {
	}

	@Override
	public String toString() {
		return "ActiveUser";
	}

	@Override
	public void onCancelled(int msgid) {

	}
}
