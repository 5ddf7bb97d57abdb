/*
 * Mirrors DNS server results across processes. register creates an observable IPC service for
 * DNSServer and subscribes a receiver that hands each received value to handleServerResult. It
 * then starts that service on the controller owned by ResultNotifyService. notifyServerAddress
 * publishes to the service once register has run, and unregister stops it.
 */
package com.netease.httpdns.ipc;

import com.netease.android.extension.servicekeeper.service.ipc.observable.IPCObservableService;
import com.netease.android.extension.servicekeeper.service.ipc.observable.receiver.IPCReceiver;
import com.netease.android.extension.servicekeeper.service.ipc.tx.IPCRoute;
import com.netease.httpdns.cache.ServerCacheManager;
import com.netease.httpdns.provider.dal.model.DNSServer;
import com.netease.httpdns.request.HttpDnsRequestManager;
import com.netease.httpdns.util.HttpDnsSdk;

public class ServerResultNotifyManager {
	private IPCObservableService<DNSServer> serverResultNotifyService;

	public ServerResultNotifyManager() {
	}

	public void register() throws Exception {
		serverResultNotifyService = new IPCObservableService<>(HttpDnsSdk.Service.SUID_IPC_OBSERVABLE_SERVER_ADDRESS);
		serverResultNotifyService.subscribe(new IPCReceiver<DNSServer>() {
			@Override
			public void onReceive(DNSServer dnsServer, IPCRoute route) {
				if (HttpDnsSdk.LOG.isEnabled()) {
					HttpDnsSdk.LOG.debug("[ServerResultNotifyManager]onReceive");
				}

				handleServerResult(dnsServer);
			}
		});
		ResultNotifyService.getInstance().getServiceKeeperController().startService(serverResultNotifyService);
	}

	private void handleServerResult(DNSServer dnsServer) {
		// serverRequestSuccess is reported only when saveDnsServer returns true, so a received
		// result that is not saved triggers nothing further.
		if (ServerCacheManager.getInstance().saveDnsServer(dnsServer)) {
			HttpDnsRequestManager.getInstance().serverRequestSuccess();
		}
	}

	/**
	 * The field is not cleared here, so a later notifyServerAddress still calls publish on the
	 * stopped service.
	 */
	public void unregister() throws Exception {
		if (serverResultNotifyService != null) {
			ResultNotifyService.getInstance().getServiceKeeperController().stopService(serverResultNotifyService);
		}
	}

	/**
	 * A no-op until register has set the field.
	 */
	public void notifyServerAddress(DNSServer dnsServer) {
		if (serverResultNotifyService != null) {
			serverResultNotifyService.publish(dnsServer);
		}
	}

	public IPCObservableService<DNSServer> getServerResultNotifyService() {
		return serverResultNotifyService;
	}
}
