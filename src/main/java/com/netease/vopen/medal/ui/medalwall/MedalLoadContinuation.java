/*
 * Runs after background parsing and hands the parsed groups to the model's observers.
 */
package com.netease.vopen.medal.ui.medalwall;

import com.netease.vopen.medal.beans.MedalGroupBean;

import java.util.List;

class MedalLoadContinuation implements bolts.Continuation<List<MedalGroupBean>, Object> {

	final MedalWallCallback callback;

	MedalLoadContinuation(MedalWallCallback callback) {
		this.callback = callback;
	}

	@Override
	public Object then(bolts.Task<List<MedalGroupBean>> task) throws Exception {
		// The result is null when parsing failed, so observers can receive arg1 1 with no data.
		callback.model.notifyResult(0, 1, task.getResult());
		return null;
	}
}
