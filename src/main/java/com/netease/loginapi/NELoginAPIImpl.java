package com.netease.loginapi;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;

import java.util.LinkedList;
import java.util.List;
import java.util.WeakHashMap;

public class NELoginAPIImpl implements INELoginAPI {
	Context context;
	/**
	 * Handlers are weak keys with null values, so a handler nothing else references can drop out
	 * without being unregistered; registering twice keeps one entry.
	 */
	WeakHashMap handlers = new WeakHashMap();
	static int requestCounter = 0;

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

	private synchronized int nextRequestId() {
		// The counter is static, so ids start at 0 and grow by one across every instance, not per
		// instance.
		return requestCounter++;
	}

	public int init() {
		int requestId = nextRequestId();


		if (!isNetworkAvailable()) {
			this.notifyStatus(requestId, 501);
		} else {
			new Thread(new NELoginAPIImpl$1(this, requestId)).start();
		}

		return requestId;
	}

	public int getSsoTickets() {
		int requestId = this.nextRequestId();

		if (!isNetworkAvailable()) {
			notifyStatus(requestId, 501);
		} else {
			// While setup is still needed, init runs first and this call is issued again from
			// notifyHandlers once init reports 101; that second call gets a new id, not the one
			// returned here.
			if (NEConfig.needsInit()) {
				pendingSsoTickets = true;
				this.init();
			} else {
				new Thread(new NELoginAPIImpl$2(this, requestId)).start();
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
			if (NEConfig.needsInit()) {
				// The credentials are kept so the login can be issued again after init succeeds.
				pendingUrsLogin = true;
				this.username = username;
				this.password = password;
				this.init();
			} else {
				new Thread(new NELoginAPIImpl$4(this, username, password, requestId)).start();
			}
		}

		return requestId;
	}

	@Override
	public int verifySession() {
		int requestId = nextRequestId();

		if (!isNetworkAvailable()) {
			// Offline verification reports 408 with code -1; the other requests report 501
			// instead.
			notifyHandlers(requestId, 408, -1, null);
		} else {
			new Thread(new NELoginAPIImpl$6(this, requestId)).start();
		}


		return requestId;
	}

	final void notifyHandlers(final int requestId,
	                          final int status, final int code, final Object data) {
		int status_ret = status;
		// auto re-login
		if (pendingUrsLogin) {
			pendingUrsLogin = false;

			// The next status from any request clears the pending flag. Status 101 re-issues the
			// pending call and handlers never see it; any other status is reported as that call's
			// failure code, 406 for login or 409 for tickets.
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

		List ls = new LinkedList();
		// The keys are copied first so that handlers registering or unregistering during delivery
		// do not change the loop.
		ls.addAll(handlers.keySet());

		final int final_status = status_ret;
		for (Object _handler : ls) {
			final Handler handler = (Handler) _handler;
			if (handler != null) {
				try {
					// what carries the status, arg1 the server or HTTP code, and arg2 the request
					// id.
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

	void notifyStatus(final int requestId, int status) {
		notifyHandlers(requestId, status, 0, null);
	}

	public boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
		// Only an active network that is both available and connected counts; no active network
		// means offline.
		return (activeNetworkInfo != null && activeNetworkInfo.isAvailable() && activeNetworkInfo.isConnected());
	}
}
