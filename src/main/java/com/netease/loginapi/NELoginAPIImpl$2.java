package com.netease.loginapi;

import lib.json.EmptyComment;
import lib.json.JsonNode;

import com.netease.loginapi.http.HttpCodeException;
import com.netease.loginapi.http.HttpEngine;
import com.netease.loginapi.protocol.NEProtocol;
import com.netease.loginapi.util.DeviceUtil;
import com.netease.loginapi.util.StringUtil;

import java.util.ArrayList;

/**
 * Fetches SSO tickets for this device. Success reports 109 with an ArrayList of TicketProduct; a
 * server refusal reports 409 with the server's message.
 */
class NELoginAPIImpl$2 implements Runnable {
	final NELoginAPIImpl owner;
	private final int requestId;
	
	NELoginAPIImpl$2(NELoginAPIImpl owner, int requestId) {
		this.owner = owner;
		this.requestId = requestId;
	
	}
	
	@Override
	public void run() {
		try {
			String url = NEProtocol.buildQueryLoginInfoUrl(this.owner.context);
			String result = null;
			StringBuilder sb = new StringBuilder();
			
			try {
				// The device identifiers form a query-style string, which is passed through
				// StringUtil.encode and sent with the request.
				sb.append("imei=").append(DeviceUtil.getDeviceId2(this.owner.context));
				sb.append("&androidid=").append(DeviceUtil.getAndroidId(this.owner.context));
				sb.append("&macaddr=").append(DeviceUtil.getMacAddress2(this.owner.context));
				sb.append("&model=").append(DeviceUtil.getModel());
				result = HttpEngine.getInstance().getWithMeta(url, StringUtil.encode(this.owner.context, sb.toString()));
			} catch (HttpCodeException e) {
				e.printStackTrace();
				this.owner.notifyHandlers(this.requestId, 502, e.getStatusCode(), e.toString());
				return;
			}
			
			NELog.debug("NELoginAPIImpl", "request get sso tickets url: " + result);
			JsonNode jsonObj = new JsonNode(result);
			int retCode = jsonObj.getInt("result");
			String retMsg = jsonObj.getString("msg");
			switch (retCode) {
				case 201: {
					// On 201 the msg field is itself encoded. Decoding it yields a JSON array with
					// one object per product, in server order.
					String originResp = StringUtil.decode(this.owner.context, retMsg).trim();
					NELog.debug("NELoginAPIImpl", "returned msg received");
					ArrayList tickets = new ArrayList();
					EmptyComment jsonArr = new EmptyComment(originResp);
					
					for (int i = 0; i < jsonArr.length(); ++i) {
						JsonNode obj = (JsonNode) jsonArr.get(i);
						NELog.debug("NELoginAPIImpl", "json obj parsed");
						TicketProduct ticker = new TicketProduct(obj.optString("product"), obj.optString("productName"), obj.optString("ticket"), obj.optString("username"));
						tickets.add(ticker);
					}
					
					this.owner.notifyHandlers(this.requestId, 109, 0, tickets);
					break;
				}
				default:
					this.owner.notifyHandlers(this.requestId, 409, retCode, retMsg);
			}
		} catch (Exception e) {
			// Any JSON or decoding failure, including a malformed ticket entry, reports 502 with
			// code 0 and no data.
			e.printStackTrace();
			this.owner.notifyStatus(this.requestId, 502);
		}
	
	}
}
