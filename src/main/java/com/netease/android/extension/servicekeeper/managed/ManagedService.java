/*
 * startService and stopService keep the map keyed by service name. A second request with a name
 * already held is refused, and stopping a name not held fails. Subclasses react through onStarted
 * and onStopped. The controller given by setController is left for subclasses to use.
 */
package com.netease.android.extension.servicekeeper.managed;

import com.netease.android.extension.servicekeeper.Lifecycle;
import com.netease.android.extension.servicekeeper.controller.ServiceRouter;
import com.netease.android.extension.servicekeeper.exception.ServiceKeeperException;
import com.netease.android.extension.servicekeeper.service.ServiceRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A keeper of one kind of service: it holds the requests started on it, by their service name, until they are
 * stopped or the keeper stops.
 */
public abstract class ManagedService implements Lifecycle {
    /**
     * ConcurrentHashMap rejects null keys, so a request whose service name is null fails with a
     * NullPointerException.
     */
    protected final Map<String, ServiceRequest> requests = new ConcurrentHashMap<>();
    protected ServiceRouter controller;

    public void setController(ServiceRouter controller) {
        this.controller = controller;
    }

    @Override
    public void start() {
    }

    public ServiceRequest startService(ServiceRequest request) throws ServiceKeeperException {
        if (requests.containsKey(request.getServiceName())) {
            throw new ServiceKeeperException("[ManagedService]startService, already started: " + request.getServiceName());
        }
        requests.put(request.getServiceName(), request);
        onStarted(request);
        return request;
    }

    public ServiceRequest stopService(ServiceRequest request) throws ServiceKeeperException {
        // Removal is by name, so the kept request may be a different object than the argument.
        // onStopped and the return value get the kept one.
        ServiceRequest started = requests.remove(request.getServiceName());
        if (started == null) {
            throw new ServiceKeeperException("[ManagedService]stopService, not started: " + request.getServiceName());
        }
        onStopped(started);
        return started;
    }

    @Override
    public void stop() {
        // Iterates a snapshot, so onStopped may change the map without disturbing the loop. clear
        // then drops every entry, including any added meanwhile.
        for (ServiceRequest request : new ArrayList<>(requests.values())) {
            onStopped(request);
        }
        requests.clear();
    }

    /** Called once a request is kept; a keeper hands it what it needs here. */
    protected void onStarted(ServiceRequest request) {
    }

    protected void onStopped(ServiceRequest request) {
    }

    protected List<ServiceRequest> getRequests() {
        // A copy, so callers cannot change the kept set.
        return new ArrayList<>(requests.values());
    }
}
