package com.netease.loginapi;

import com.netease.loginapi.http.HttpCodeException;
import com.netease.loginapi.http.HttpEngine;
import com.netease.loginapi.protocol.NEProtocol;
import com.netease.loginapi.util.DeviceUtil;
import com.netease.loginapi.util.StringUtil;

import java.util.HashMap;

/**
 * Login request. On success it stores the username and token, sets the login flag to "1", and
 * reports 106.
 */
class NELoginAPIImpl$4 implements Runnable {
	final NELoginAPIImpl owner;
	private final String username;
	private final String password;
	private final int requestId;
	
	NELoginAPIImpl$4(NELoginAPIImpl owner, String username, String password, int requestId) {
		this.owner = owner;
		this.username = username;
		this.password = password;
		this.requestId = requestId;
	
	}
	
	@Override
	public void run() {
		try {
			String url = NEProtocol.buildSafeUserLoginUrl(this.owner.context, this.username, this.password);
			url = "https://reg.163.com" + url;
			String result = null;
			
			try {
				result = HttpEngine.getInstance().post(url, DeviceUtil.collectDeviceInfo(this.owner.context, "safeUserLoginForMob"));
			} catch (HttpCodeException e) {
				e.printStackTrace();
				this.owner.notifyHandlers(this.requestId, 502, e.getStatusCode(), e.toString());
				return;
			}
			
			NELog.debug("response urs login code:", result);
			String[] lines = result.split("\n");
			if (lines.length > 0) {
				int resultCode = StringUtil.toInt(lines[0]);
				switch (resultCode) {
					case 201: {
						// The fourth line loses its first seven characters before decoding, and
						// the rest splits into '&'-separated username and token. A shorter reply
						// or line throws and becomes 502.
						HashMap mapping = StringUtil.splitToMap(StringUtil.decode(this.owner.context, lines[3].substring(7)), "&");
						NEConfig.setUsername((String) mapping.get("username"));
						NEConfig.setToken((String) mapping.get("token"));
						NEConfig.setLoginFlag("1");
						this.owner.notifyStatus(this.requestId, 106);
						break;
					}
					default:
						// A server refusal reports 406 with the result code and the second line.
						this.owner.notifyHandlers(this.requestId, 406, resultCode, lines.length > 1 ? lines[1] : "");
				}
			} else {
				this.owner.notifyStatus(this.requestId, 406);
			}
		} catch (Exception e) {
			e.printStackTrace();
			this.owner.notifyStatus(this.requestId, 502);
		}
	
	}
}
