/*
 * Wraps an IPC lock service so that, per network type, the server request and each domain request
 * are guarded by a named lock. A lock name combines the app package, a SERVER_LOCK or DOMAIN_LOCK
 * marker, the current network type and, for domains, the domain itself. start must run first,
 * since tryLockAutoRelease calls lockService directly. A domain lock name is recorded when it is
 * tried and removed by release, which passes that name to the lock service.
 */
package com.netease.httpdns.ipc;

import com.netease.android.extension.function.Action;
import com.netease.android.extension.function.BooleanCallback;
import com.netease.android.extension.servicekeeper.service.ipc.exception.IPCException;
import com.netease.android.extension.servicekeeper.service.ipc.lock.IPCLockService;
import com.netease.httpdns.HttpDnsService;
import com.netease.httpdns.util.NetworkUtil;
import com.netease.httpdns.util.HttpDnsSdk;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class LockManager {
	private IPCLockService lockService;
	/**
	 * Maps each domain to the lock name last built for it, so a second tryDomainRequest for the
	 * same domain overwrites the entry. The map is synchronized because entries are put and
	 * removed by separate calls.
	 */
	private final Map<String, String> domainLockNames = Collections.synchronizedMap(new HashMap<String, String>());

	public LockManager() {
	}

	public void start() throws Exception {
		lockService = new IPCLockService(HttpDnsSdk.Service.SUID_IPC_LOCK_HTTP_DNS);
		ResultNotifyService.getInstance().getServiceKeeperController().startService(lockService);
	}

	public void destroy() throws Exception {
		if (lockService != null) {
			ResultNotifyService.getInstance().getServiceKeeperController().stopService(lockService);
		}
	}

	public void tryServerRequest(int timeout, final Action onGetLock, final Action onNoGetLock) {
		String currentNetworkType = NetworkUtil.getNetworkType();
		// For package p and network type t this gives p.SERVER_LOCK.t, so a change of network type
		// means a different lock.
		final String currentNetworkTypeServerLockName = HttpDnsService.getInstance().getContext().getPackageName() + ".SERVER_LOCK." + currentNetworkType;
		tryLockAutoRelease(timeout, onGetLock, onNoGetLock, currentNetworkTypeServerLockName);
	}

	public void tryDomainRequest(String domain, int timeout, final Action onGetLock, final Action onNoGetLock) {
		String currentNetworkType = NetworkUtil.getNetworkType();
		final String currentNetworkTypeDomainLockName = HttpDnsService.getInstance().getContext().getPackageName() + ".DOMAIN_LOCK." + currentNetworkType + "-" + domain;
		domainLockNames.put(domain, currentNetworkTypeDomainLockName);
		tryLockAutoRelease(timeout, onGetLock, onNoGetLock, currentNetworkTypeDomainLockName);
	}

	public void release(String domain) {
		String currentNetworkType = NetworkUtil.getNetworkType();
		// This name must equal the one built in tryDomainRequest, so the name recorded there is
		// used when present.
		final String recordedLockName = domainLockNames.remove(domain);
		// With no recorded entry, the name is rebuilt from the network type now. It then only
		// matches the tried lock if the type has not changed since the lock was tried.
		final String currentNetworkTypeDomainLockName = recordedLockName != null ? recordedLockName : HttpDnsService.getInstance().getContext().getPackageName() + ".DOMAIN_LOCK." + currentNetworkType + "-" + domain;
		if (lockService != null) {
			lockService.releaseLock(currentNetworkTypeDomainLockName, new Action() {
				@Override
				public void call() {
					if (HttpDnsSdk.LOG.isEnabled()) {
						HttpDnsSdk.LOG.info("[LockManager]release, lock : " + currentNetworkTypeDomainLockName);
					}
				}
			});
		}
	}

	/**
	 * For each callback from tryLock, exactly one of onGetLock or onNoGetLock runs. If tryLock
	 * throws IPCException, onGetLock runs directly.
	 */
	private void tryLockAutoRelease(int timeout, final Action onGetLock, final Action onNoGetLock, String currentNetworkTypeServerLockName) {
		try {
			lockService.tryLock(currentNetworkTypeServerLockName
                    , timeout, new BooleanCallback() {
						@Override
						public void call(boolean allow) {
							if (allow) {
								onGetLock.call();
							} else {
								if (HttpDnsSdk.LOG.isEnabled()) {
									HttpDnsSdk.LOG.info("[LockManager]tryLockAutoRelease, lock missed");
								}

								onNoGetLock.call();
							}
						}
					});
		} catch (IPCException e) {
			if (HttpDnsSdk.LOG.isEnabled()) {
				HttpDnsSdk.LOG.debug("[LockManager]release error : " + e.getMessage());
			}
			// without the lock service the request goes ahead as if the lock was taken
			onGetLock.call();
		}
	}
}
