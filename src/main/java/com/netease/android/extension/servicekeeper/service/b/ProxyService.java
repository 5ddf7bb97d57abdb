package com.netease.android.extension.servicekeeper.service.b;

import com.netease.android.extension.servicekeeper.d.ManagedService;

/**
 * Keeper of the proxy services of this process; it holds what is started on it.
 */
public class ProxyService extends ManagedService {
}
