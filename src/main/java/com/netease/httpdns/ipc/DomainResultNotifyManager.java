/*
 * Mirrors domain resolution results across processes. register creates an observable IPC service
 * for DomainInfo and subscribes a receiver that writes each received value into
 * DomainCacheManager. It then starts that service on the ServiceKeeper controller owned by
 * ResultNotifyService. notifyDomainInfo publishes to the service, and unregister stops it.
 */
package com.netease.httpdns.ipc;

import com.netease.android.extension.servicekeeper.service.ipc.observable.IPCObservableService;
import com.netease.android.extension.servicekeeper.service.ipc.observable.receiver.IPCReceiver;
import com.netease.android.extension.servicekeeper.service.ipc.tx.IPCRoute;
import com.netease.httpdns.cache.DomainCacheManager;
import com.netease.httpdns.module.DomainInfo;
import com.netease.httpdns.util.HttpDnsSdk;

public class DomainResultNotifyManager {
	private IPCObservableService<DomainInfo> domainResultNotifyService;

	public DomainResultNotifyManager() {
	}

	/**
	 * This must run before notifyDomainInfo does anything, because until then the field is null
	 * and publish is skipped. Calling it again replaces the field with a new service, and the
	 * earlier one is not stopped here.
	 */
	public void register() throws Exception {
		domainResultNotifyService = new IPCObservableService<>(HttpDnsSdk.Service.SUID_IPC_OBSERVABLE_DOMAINN_INFO);
		domainResultNotifyService.subscribe(new IPCReceiver<DomainInfo>() {
			@Override
			public void onReceive(DomainInfo domainInfo, IPCRoute route) {
				if (HttpDnsSdk.LOG.isEnabled()) {
					HttpDnsSdk.LOG.debug("[DomainResultNotifyManager]onReceive");
				}

				DomainCacheManager.setDomainCache(domainInfo);
			}
		});
		ResultNotifyService.getInstance().getServiceKeeperController().startService(domainResultNotifyService);
	}

	public void unregister() throws Exception {
		if (domainResultNotifyService != null) {
			ResultNotifyService.getInstance().getServiceKeeperController().stopService(domainResultNotifyService);
		}
	}

	public void notifyDomainInfo(DomainInfo domainInfo) {
		if (domainResultNotifyService != null) {
			domainResultNotifyService.publish(domainInfo);
		}
	}

	public IPCObservableService<DomainInfo> getDomainResultNotifyService() {
		return domainResultNotifyService;
	}
}
