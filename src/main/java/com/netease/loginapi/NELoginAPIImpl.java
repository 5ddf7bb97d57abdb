/*
 * Runs login-related network requests on background threads and reports each outcome to every
 * registered Android Handler as a Message. In that Message, what is a status code, arg1 is a
 * server or HTTP code, arg2 is the request id and obj is an optional payload. Each public request
 * method takes an id from a shared counter and reports a status at once when there is no connected
 * network; otherwise it starts a Runnable task on a new Thread. Login and ticket requests made
 * while NEConfig.needsInit() is true first run init and record a pending flag, which
 * notifyHandlers consumes on the next notification. Tasks parse either newline-separated replies
 * whose first line is a numeric code, or JSON with result and msg fields, and store returned
 * values in NEConfig on success.
 */
package com.netease.loginapi;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;

import lib.json.EmptyComment;
import lib.json.JsonNode;

import com.netease.loginapi.http.HttpCodeException;
import com.netease.loginapi.http.HttpEngine;
import com.netease.loginapi.protocol.NEProtocol;
import com.netease.loginapi.util.DeviceUtil;
import com.netease.loginapi.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.WeakHashMap;

public class NELoginAPIImpl implements INELoginAPI {
	Context context;
	/**
	 * Handlers are the keys of a WeakHashMap with null values, so registration does not keep a
	 * handler alive, and registering the same handler twice keeps one entry.
	 */
	WeakHashMap handlers = new WeakHashMap();
	/**
	 * Shared by every instance, so ids keep increasing across all of them.
	 */
	static int requestCounter = 0;

	/**
	 * Set when login must wait for init; username and password hold the credentials to replay once
	 * init reports status 101.
	 */
	private boolean pendingUrsLogin = false;
	private String username = null;
	private String password = null;

	private boolean pendingSsoTickets = false;

	public NELoginAPIImpl(Context context) {
		this.context = context;
	}

	@Override
	public Context getContext() {
		return context;
	}

	@Override
	public void registerHandler(Handler handler) {
		if (handler != null) {
			handlers.put(handler, null);
		}
	}

	@Override
	public void unregisterHandler(Handler handler) {
		if (handler != null) {
			handlers.remove(handler);
		}
	}

	/**
	 * Post-increment returns the current value, so the first request gets id 0, the next 1, and so
	 * on.
	 */
	private synchronized int nextRequestId() {
		return requestCounter++;
	}

	/**
	 * Returns the id at once; the result arrives later as a Message carrying that id in arg2. With
	 * no network, status 501 is delivered on the caller's thread before this method returns.
	 */
	public int init() {
		int requestId = nextRequestId();


		if (!isNetworkAvailable()) {
			this.notifyStatus(requestId, 501);
		} else {
			new Thread(new InitTask(this, requestId)).start();
		}

		return requestId;
	}

	public int getSsoTickets() {
		int requestId = this.nextRequestId();

		if (!isNetworkAvailable()) {
			notifyStatus(requestId, 501);
		} else {
			// No reply ever carries this requestId: init draws its own id, and the replay of
			// getSsoTickets after status 101 draws yet another.
			if (NEConfig.needsInit()) {
				pendingSsoTickets = true;
				this.init();
			} else {
				new Thread(new SsoTicketsTask(this, requestId)).start();
			}
		}

		return requestId;
	}

	@Override
	public int login(String username, String password) {
		int requestId = this.nextRequestId();

		if (!isNetworkAvailable()) {
			this.notifyStatus(requestId, 501);
		} else {
			// As with tickets, the caller's id is not reused; the replayed login after init gets a
			// new id.
			if (NEConfig.needsInit()) {
				pendingUrsLogin = true;
				this.username = username;
				this.password = password;
				this.init();
			} else {
				new Thread(new LoginTask(this, username, password, requestId)).start();
			}
		}

		return requestId;
	}

	@Override
	public int verifySession() {
		int requestId = nextRequestId();

		if (!isNetworkAvailable()) {
			// Unlike the other requests, being offline here reports status 408 with code -1 rather
			// than 501.
			notifyHandlers(requestId, 408, -1, null);
		} else {
			new Thread(new VerifySessionTask(this, requestId)).start();
		}


		return requestId;
	}

	/**
	 * Only the first notification after a pending flag is set is intercepted. Status 101 replays
	 * the stored request and sends nothing to handlers; any other status is rewritten to 406 for a
	 * pending login or 409 for pending tickets. A pending login is checked first, so if both flags
	 * are set only the login flag is consumed by this call.
	 */
	final void notifyHandlers(final int requestId,
	                          final int status, final int code, final Object data) {
		int status_ret = status;
		// auto re-login
		if (pendingUrsLogin) {
			pendingUrsLogin = false;

			if (status == 101) {
				login(username, password);
				return;
			} else {
				status_ret = 406;
			}
		} else if (pendingSsoTickets) {
			pendingSsoTickets = false;
			if (status == 101) {
				getSsoTickets();
				return;
			} else {
				status_ret = 409;
			}
		}

		// Iterates over a copy of the keys, so handlers registered or removed during delivery do
		// not change the loop.
		List ls = new LinkedList();
		ls.addAll(handlers.keySet());

		final int final_status = status_ret;
		for (Object _handler : ls) {
			final Handler handler = (Handler) _handler;
			if (handler != null) {
				// A failure sending to one handler is printed and delivery continues with the
				// remaining handlers.
				try {
					Message msg = handler.obtainMessage();
					msg.what = final_status;
					msg.arg1 = code;
					msg.arg2 = requestId;
					msg.obj = data;

					handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Notification with code 0 and no payload.
	 */
	void notifyStatus(final int requestId, int status) {
		notifyHandlers(requestId, status, 0, null);
	}

	public boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
		// A null active network means offline; otherwise the network must be both available and
		// connected.
		return (activeNetworkInfo != null && activeNetworkInfo.isAvailable() && activeNetworkInfo.isConnected());
	}

	static class InitTask implements Runnable {
		final NELoginAPIImpl owner;
		private final int requestId;
	
		InitTask(NELoginAPIImpl owner, int requestId) {
			this.owner = owner;
			this.requestId = requestId;
		}
	
		@Override
		public void run() {
			try {
				// The relative path from NEProtocol is appended to a fixed HTTPS host.
				String url = "https://reg.163.com" + NEProtocol.buildInitMobAppUrl(this.owner.context);
				String result = null;
			
				// HTTP errors report status 502 with the HTTP status in arg1 and the exception
				// text as payload; any other exception reaches the outer catch, which reports 502
				// with code 0.
				try {
					result = HttpEngine.getInstance().get(url);
				} catch (HttpCodeException e) {
					e.printStackTrace();
					this.owner.notifyHandlers(this.requestId, 502, e.getStatusCode(), e.toString());
					return;
				}
			
				NELog.debug("NELoginAPIImpl", "request init url: response received");
				String[] lines = result.split("\n");
				// The array is empty only when the body consists solely of newlines, which reports
				// status 401 with code 0.
				if (lines.length > 0) {
					int retCode = StringUtil.toInt(lines[0]);
					switch (retCode) {
						case 201: {
							HashMap mapping = StringUtil.splitToMap(lines[3], "&");
							NEConfig.setId((String) mapping.get("id"));
							NEConfig.setKey((String) mapping.get("key"));
							NELog.info("NELoginAPIImpl", "id and key stored");
							// Status 101 is what notifyHandlers treats as a finished init, so it
							// triggers any pending login or ticket replay.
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

	static class SsoTicketsTask implements Runnable {
		final NELoginAPIImpl owner;
		private final int requestId;
	
		SsoTicketsTask(NELoginAPIImpl owner, int requestId) {
			this.owner = owner;
			this.requestId = requestId;
	
		}
	
		@Override
		public void run() {
			try {
				String url = NEProtocol.buildQueryLoginInfoUrl(this.owner.context);
				String result = null;
				// Device identifiers are joined as an &-separated string and passed through
				// StringUtil.encode before being sent with the request.
				StringBuilder sb = new StringBuilder();
			
				try {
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
				// The JSON reply holds an integer result and a string msg; on 201, msg decodes to
				// a JSON array of ticket objects.
				JsonNode jsonObj = new JsonNode(result);
				int retCode = jsonObj.getInt("result");
				String retMsg = jsonObj.getString("msg");
				switch (retCode) {
					case 201: {
						String originResp = StringUtil.decode(this.owner.context, retMsg).trim();
						NELog.debug("NELoginAPIImpl", "returned msg received");
						ArrayList tickets = new ArrayList();
						EmptyComment jsonArr = new EmptyComment(originResp);
					
						for (int i = 0; i < jsonArr.length(); ++i) {
							JsonNode obj = (JsonNode) jsonArr.get(i);
							NELog.debug("NELoginAPIImpl", "json obj parsed");
							// Each array element becomes one TicketProduct built from its product,
							// productName, ticket and username fields.
							TicketProduct ticker = new TicketProduct(obj.optString("product"), obj.optString("productName"), obj.optString("ticket"), obj.optString("username"));
							tickets.add(ticker);
						}
					
						// Status 109 carries the list, empty if the array had no elements, in
						// msg.obj.
						this.owner.notifyHandlers(this.requestId, 109, 0, tickets);
						break;
					}
					default:
						this.owner.notifyHandlers(this.requestId, 409, retCode, retMsg);
				}
			} catch (Exception e) {
				e.printStackTrace();
				this.owner.notifyStatus(this.requestId, 502);
			}
	
		}
	}

	/**
	 * No constructor sets owner, token or requestId, so all three must be assigned before run is
	 * called.
	 */
	static class ExchangeTokenTask implements Runnable {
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
				// On 201, msg decodes to JSON whose username and token are stored before status
				// 110 is sent; other codes give 410 with the server message.
				if (retCode == 201) {
					String originResp = StringUtil.decode(this.owner.context, retMsg).trim();
					NELog.debug("NELoginAPIImpl", "returned msg received");
					JsonNode jsonObj1 = new JsonNode(originResp);
					NEConfig.setUsername(jsonObj1.getString("username"));
					NEConfig.setToken(jsonObj1.getString("token"));
					NELog.debug("NELoginAPIImpl", "username and token stored");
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

	static class LoginTask implements Runnable {
		final NELoginAPIImpl owner;
		private final String username;
		private final String password;
		private final int requestId;
	
		LoginTask(NELoginAPIImpl owner, String username, String password, int requestId) {
			this.owner = owner;
			this.username = username;
			this.password = password;
			this.requestId = requestId;
	
		}
	
		@Override
		public void run() {
			try {
				String url = NEProtocol.buildSafeUserLoginUrl(this.owner.context, this.username, this.password);
				// The login path is made absolute against the same fixed host that init uses.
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
							HashMap mapping = StringUtil.splitToMap(StringUtil.decode(this.owner.context, lines[3].substring(7)), "&");
							NEConfig.setUsername((String) mapping.get("username"));
							NEConfig.setToken((String) mapping.get("token"));
							// The username, token and login flag "1" are all stored before status
							// 106 is sent, so handlers reading NEConfig see the new values.
							NEConfig.setLoginFlag("1");
							this.owner.notifyStatus(this.requestId, 106);
							break;
						}
						default:
							// Failed logins report 406, the status notifyHandlers also uses for a
							// pending login whose init failed.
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

	/**
	 * Like ExchangeTokenTask, owner and requestId must be assigned before run is called; code 201
	 * gives status 107 and other codes give 407.
	 */
	static class CheckMobTokenTask implements Runnable {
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

	static class VerifySessionTask implements Runnable {
		final NELoginAPIImpl owner;
		private final int requestId;
	
		VerifySessionTask(NELoginAPIImpl owner, int requestId) {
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
						// This reply signals success with code 200 rather than 201, giving status
						// 108.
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
				// Unexpected exceptions here report 408, not the 502 the other tasks use; HTTP
				// errors above still report 502.
				this.owner.notifyStatus(this.requestId, 408);
			}
	
		}
	}
}
