package com.netease.android.extension.servicekeeper.service.proxy;

import com.netease.android.extension.servicekeeper.managed.ManagedService;

/**
 * Keeper of the proxy services of this process; it holds what is started on it.
 */
public class ProxyService extends ManagedService {
}
