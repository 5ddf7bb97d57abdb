package com.netease.android.extension.servicekeeper.service;

import com.netease.android.extension.servicekeeper.id.ServiceUniqueId;

/**
 * A service to start on a ServiceKeeperController: its own name, and the kind of keeper that serves it.
 */
public abstract class ServiceRequest {
    private final String serviceName;

    protected ServiceRequest(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getServiceName() {
        return serviceName;
    }

    public abstract ServiceUniqueId getUniqueId();
}
