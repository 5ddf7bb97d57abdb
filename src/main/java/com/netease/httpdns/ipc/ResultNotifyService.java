/*
 * Process-wide singleton that owns the ServiceKeeper controller and three IPC helpers: the
 * server-result notifier, the domain-result notifier and the lock manager. start tears down any
 * earlier setup, starts the controller, then registers the notifiers and starts the lock manager.
 * destroy unregisters the helpers and then stops the controller. The public notify, try and
 * release calls forward to a helper and are skipped while that helper is null, which is the case
 * before the first start.
 */
package com.netease.httpdns.ipc;

import com.netease.android.extension.util.ObjectUtils;
import com.netease.android.extension.function.Factory;
import com.netease.android.extension.lazy.LazyValue;
import com.netease.android.extension.servicekeeper.controller.ServiceKeeperController;
import com.netease.android.extension.servicekeeper.controller.ServiceRouter;
import com.netease.android.extension.function.Action;
import com.netease.httpdns.HttpDnsService;
import com.netease.httpdns.module.DomainInfo;
import com.netease.httpdns.provider.dal.model.DNSServer;
import com.netease.httpdns.util.HttpDnsSdk;

public class ResultNotifyService {
	private static volatile ResultNotifyService instance = null;
	/**
	 * Built once, on the first get, from the application context of HttpDnsService, so that
	 * context must be set before any start, destroy or getServiceKeeperController call. The same
	 * controller is reused by every later start and destroy.
	 */
	private static LazyValue<ServiceRouter> serviceKeeperControllerLazy = new LazyValue<>(new Factory<ServiceRouter>() {
		@Override
		public ServiceRouter call() {
			return new ServiceKeeperController(HttpDnsService.getInstance().getContext().getApplicationContext(), "SCOPE_UNIQUE_ID_HTTP_DNS_SDK");
		}
	});

	private ServerResultNotifyManager serverResultNotifyManager;
	private DomainResultNotifyManager domainResultNotifyManager;
	private LockManager lockManager;

	public static ResultNotifyService getInstance() {
		if (instance == null) {
			synchronized (ResultNotifyService.class) {
				if (instance == null) {
					instance = new ResultNotifyService();
				}
			}
		}
		return instance;
	}

	public void start() {
		if (HttpDnsSdk.LOG.isEnabled()) {
			HttpDnsSdk.LOG.debug("[ResultNotifyService]start");
		}

		// Stops services registered by a previous start so a second start does not leave them
		// running. On the first call all helpers are null and only the controller stop runs.
		destroy();
		serviceKeeperControllerLazy.get().start();

		serverResultNotifyManager = new ServerResultNotifyManager();
		domainResultNotifyManager = new DomainResultNotifyManager();
		lockManager = new LockManager();

		// If a registration throws, the later one is skipped and the error is only logged, while all
		// three managers stay non-null. The lock manager is started on its own.
		try {
			serverResultNotifyManager.register();
			domainResultNotifyManager.register();
		} catch (Exception e) {
			HttpDnsSdk.LOG.error("[ResultNotifyService]start error : " + e.getMessage());
		}
		try {
			lockManager.start();
		} catch (Exception e) {
			HttpDnsSdk.LOG.error("[ResultNotifyService]start error : " + e.getMessage());
		}
	}

	public void destroy() {
		// One try block covers every step, so an exception from any unregister skips the remaining
		// ones and the controller stop. The helper fields are kept, so forwarding calls still
		// reach them after destroy.
		try {
			if (serverResultNotifyManager != null) {
				serverResultNotifyManager.unregister();
			}
			if (domainResultNotifyManager != null) {
				domainResultNotifyManager.unregister();
			}
			if (lockManager != null) {
				lockManager.destroy();
			}

			serviceKeeperControllerLazy.get().stop();
		} catch (Exception e) {
			HttpDnsSdk.LOG.error("[ResultNotifyService]destroy error : " + e.getMessage());
		}
	}

	public ServiceRouter getServiceKeeperController() {
		return serviceKeeperControllerLazy.get();
	}

	public void notifyServerResult(DNSServer dnsServer) {
		if (ObjectUtils.allNonNull(new Object[]{serverResultNotifyManager, dnsServer})) {
			serverResultNotifyManager.notifyServerAddress(dnsServer);
		}
	}

	public void notifyDomainResult(DomainInfo domainInfo) {
		if (ObjectUtils.allNonNull(new Object[]{domainResultNotifyManager, domainInfo})) {
			domainResultNotifyManager.notifyDomainInfo(domainInfo);
		}
	}

	/**
	 * Before start, lockManager is null and neither onGetLock nor onNoGetLock is invoked.
	 */
	public void tryServerRequest(int timeout, Action onGetLock, Action onNoGetLock) {
		if (lockManager != null) {
			lockManager.tryServerRequest(timeout, onGetLock, onNoGetLock);
		}
	}

	public void tryDomainRequest(String domain, int timeout, Action onGetLock, Action onNoGetLock) {
		if (lockManager != null) {
			lockManager.tryDomainRequest(domain, timeout, onGetLock, onNoGetLock);
		}
	}

	public void release(String domain) {
		if (lockManager != null) {
			lockManager.release(domain);
		}
	}
}
