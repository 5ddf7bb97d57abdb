package com.netease.loginapi;

import com.netease.loginapi.http.HttpCodeException;
import com.netease.loginapi.http.HttpEngine;
import com.netease.loginapi.protocol.NEProtocol;
import com.netease.loginapi.util.StringUtil;

import java.util.HashMap;

/**
 * Init request run off the calling thread. It reports 101 with the second reply line on success,
 * 401 on a server refusal and 502 on transport or parse errors.
 */
class NELoginAPIImpl$1 implements Runnable {
	final NELoginAPIImpl owner;
	private final int requestId;
	
	NELoginAPIImpl$1(NELoginAPIImpl owner, int requestId) {
		this.owner = owner;
		this.requestId = requestId;
	}
	
	@Override
	public void run() {
		try {
			String url = "https://reg.163.com" + NEProtocol.buildInitMobAppUrl(this.owner.context);
			String result = null;
			
			try {
				result = HttpEngine.getInstance().get(url);
			} catch (HttpCodeException e) {
				e.printStackTrace();
				this.owner.notifyHandlers(this.requestId, 502, e.getStatusCode(), e.toString());
				return;
			}
			
			NELog.debug("NELoginAPIImpl", "request init url: response received");
			String[] lines = result.split("\n");
			if (lines.length > 0) {
				int retCode = StringUtil.toInt(lines[0]);
				switch (retCode) {
					case 201: {
						// On 201 the fourth line holds '&'-separated pairs with id and key. A
						// reply with fewer lines throws, and the outer catch reports 502.
						HashMap mapping = StringUtil.splitToMap(lines[3], "&");
						NEConfig.setId((String) mapping.get("id"));
						NEConfig.setKey((String) mapping.get("key"));
						NELog.info("NELoginAPIImpl", "id and key stored");
						this.owner.notifyHandlers(this.requestId, 101, retCode, lines[1]);
						break;
					}
					default:
						this.owner.notifyHandlers(this.requestId, 401, retCode, lines.length > 1 ? lines[1] : "");
				}
			} else {
				this.owner.notifyStatus(this.requestId, 401);
			}
		} catch (Exception e) {
			e.printStackTrace();
			this.owner.notifyStatus(this.requestId, 502);
		}
	
	}
}
