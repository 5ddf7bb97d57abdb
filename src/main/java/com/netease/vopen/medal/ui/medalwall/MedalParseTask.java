/*
 * Callable run on a background executor that turns the response body text into medal groups with
 * the model's parser; its result flows to MedalLoadContinuation.
 */
package com.netease.vopen.medal.ui.medalwall;

import com.netease.vopen.medal.beans.MedalGroupBean;
import com.netease.vopen.net.NetResponse;

import java.util.List;
import java.util.concurrent.Callable;

class MedalParseTask implements Callable{

	final MedalWallCallback callback;
	final NetResponse response;

	MedalParseTask(MedalWallCallback callback, NetResponse apiResponse) {
		this.callback = callback;
		this.response = apiResponse;
	}

	@Override
	public Object call() throws Exception {
		return parseResponse();
	}

	public List<MedalGroupBean> parseResponse() throws Exception {
		// The parser returns null for empty or malformed text and does not throw.
		return callback.model.parseMedalGroups(response.data.toString());
	}
}
