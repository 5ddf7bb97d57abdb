package com.netease.android.extension.servicekeeper.id;

import com.netease.android.extension.servicekeeper.managed.ManagedService;

/**
 * Names a keeper kind together with the keeper's type, so a lookup returns that type.
 */
public class ServiceKeeperKey<ServiceKeeper extends ManagedService> {
    private final ServiceUniqueId uniqueId;

    public ServiceKeeperKey(ServiceUniqueId uniqueId) {
        this.uniqueId = uniqueId;
    }

    public ServiceUniqueId getUniqueId() {
        return uniqueId;
    }
}
