package com.netease.loginapi;

import lib.json.JsonNode;

import com.netease.loginapi.http.HttpCodeException;
import com.netease.loginapi.http.HttpEngine;
import com.netease.loginapi.protocol.NEProtocol;
import com.netease.loginapi.util.DeviceUtil;
import com.netease.loginapi.util.StringUtil;

/**
 * Token exchange. No constructor sets the fields, so owner, token and requestId must all be
 * assigned before run.
 */
class NELoginAPIImpl$3 implements Runnable {
	NELoginAPIImpl owner;
	private String token;
	private int requestId;
	
	@Override
	public void run() {
		try {
			String url = NEProtocol.buildExchangeTokenUrl(this.owner.context, this.token);
			String result = null;
			
			try {
				result = HttpEngine.getInstance().post(url, DeviceUtil.collectDeviceInfo(this.owner.context, "exchageToken"));
			} catch (HttpCodeException e) {
				e.printStackTrace();
				this.owner.notifyHandlers(this.requestId, 502, e.getStatusCode(), e.toString());
				return;
			}
			
			NELog.debug("NELoginAPIImpl", "request exchange token url: " + result);
			JsonNode jsonObj = new JsonNode(result);
			int retCode = jsonObj.getInt("result");
			String retMsg = jsonObj.getString("msg");
			// Only 201 stores anything. The decoded msg must be a JSON object holding username and
			// token.
			if (retCode == 201) {
				String originResp = StringUtil.decode(this.owner.context, retMsg).trim();
				NELog.debug("NELoginAPIImpl", "returned msg received");
				JsonNode jsonObj1 = new JsonNode(originResp);
				NEConfig.setUsername(jsonObj1.getString("username"));
				NEConfig.setToken(jsonObj1.getString("token"));
				NELog.debug("NELoginAPIImpl", "username and token stored");
				// Success carries no data; the new username and token are held only in NEConfig.
				this.owner.notifyStatus(this.requestId, 110);
			} else {
				this.owner.notifyHandlers(this.requestId, 410, retCode, retMsg);
			}
		} catch (Exception e) {
			e.printStackTrace();
			this.owner.notifyStatus(this.requestId, 502);
		}
	
	}
}
