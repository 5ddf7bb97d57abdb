package com.netease.loginapi;

import com.netease.loginapi.http.HttpCodeException;
import com.netease.loginapi.http.HttpEngine;
import com.netease.loginapi.protocol.NEProtocol;
import com.netease.loginapi.util.StringUtil;

/**
 * Checks the stored mobile token: 201 reports 107, any other code 407. Fields are set directly, so
 * owner and requestId must be assigned before run.
 */
class NELoginAPIImpl$5 implements Runnable {
	NELoginAPIImpl owner;
	private int requestId;
	
	@Override
	public void run() {
		try {
			String url = "https://reg.163.com" + NEProtocol.buildCheckMobTokenUrl(this.owner.context);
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
					case 201:
						this.owner.notifyStatus(this.requestId, 107);
						break;
					default:
						this.owner.notifyHandlers(this.requestId, 407, retCode, lines.length > 1 ? lines[1] : "");
				}
			} else {
				this.owner.notifyStatus(this.requestId, 407);
			}
		} catch (Exception e) {
			e.printStackTrace();
			this.owner.notifyStatus(this.requestId, 502);
		}
	
	}
}
