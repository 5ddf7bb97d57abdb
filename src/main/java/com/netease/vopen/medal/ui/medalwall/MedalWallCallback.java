/*
 * Handles the medal wall network reply. A 200 response is parsed on a background thread, and the
 * result is then sent to the model's observers on the UI thread. Any other code notifies right
 * away with arg1 0 and no data. The pre-execute and cancel hooks are empty, so a cancelled request
 * notifies nobody.
 */
package com.netease.vopen.medal.ui.medalwall;

import android.os.Bundle;

import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.callback.NetworkCallback;

class MedalWallCallback implements NetworkCallback {

	final MedalWallModel model;

	MedalWallCallback(MedalWallModel model) {
		this.model = model;
	}

	@Override
	public void onPreExecute(int taskId) {

	}

	@Override
	public void networkCallBack(int taskId, Bundle bundle, NetResponse response) {
		if (response.code == 200) {
			// Parse in the background, then notify observers on the UI thread
			bolts.Task.call(new MedalParseTask(this, response), bolts.Task.BACKGROUND_EXECUTOR).continueWith(new MedalLoadContinuation(this), bolts.Task.UI_THREAD_EXECUTOR);
		} else {
			// Result 0 with arg1 0 marks failure, set apart from the arg1 1 that
			// MedalLoadContinuation sends after a parse.
			model.notifyResult(0, 0, null);
		}
	}

	@Override
	public void onCancelled(int taskId) {

	}
}
