package com.netease.loginapi;

import com.netease.loginapi.http.HttpCodeException;
import com.netease.loginapi.http.HttpEngine;
import com.netease.loginapi.protocol.NEProtocol;
import com.netease.loginapi.util.StringUtil;

/**
 * Backs verifySession. Here a 200 reply, not 201, reports 108, and any other code reports 408 with
 * the second line.
 */
class NELoginAPIImpl$6 implements Runnable {
	final NELoginAPIImpl owner;
	private final int requestId;
	
	NELoginAPIImpl$6(NELoginAPIImpl owner, int requestId) {
		this.owner = owner;
		this.requestId = requestId;
	
	}
	
	@Override
	public void run() {
		try {
			String url = NEProtocol.buildSafeRemoveMobTokenUrl(this.owner.context);
			String result = null;
			
			try {
				result = HttpEngine.getInstance().get(url);
			} catch (HttpCodeException e) {
				e.printStackTrace();
				this.owner.notifyHandlers(this.requestId, 502, e.getStatusCode(), e.toString());
				return;
			}
			
			String[] lines = result.split("\n");
			if (lines.length > 0) {
				int retCode = StringUtil.toInt(lines[0]);
				switch (retCode) {
					case 200:
						this.owner.notifyStatus(this.requestId, 108);
						break;
					default:
						this.owner.notifyHandlers(this.requestId, 408, retCode, lines[1]);
				}
			} else {
				this.owner.notifyStatus(this.requestId, 408);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Unexpected errors here report 408, the same status as a refusal or being offline,
			// rather than 502.
			this.owner.notifyStatus(this.requestId, 408);
		}
	
	}
}
