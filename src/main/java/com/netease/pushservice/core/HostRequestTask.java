package com.netease.pushservice.core;

import com.netease.pushservice.util.MessageUtil;

import java.util.concurrent.Callable;

/**
 * PushMessageService_V2's host lookup: when the server host doesn't resolve to a known server address, one of the
 * public addresses from the IP directory is the host to connect to.
 */
class HostRequestTask implements Callable<String> {
    private final PushMessageService_V2 service;

    HostRequestTask(PushMessageService_V2 service) {
        this.service = service;
    }

    @Override
    public String call() {
        String host = service.host;
        if (service.checkDomain2(host)) {
            return host;
        }
        String[] ips = HostLookupTask.lookUpPublicIps(host);
        if (ips != null) {
            service.serverIps = ips;
        }
        if (service.serverIps != null && service.serverIps.length != 0) {
            host = service.serverIps[MessageUtil.randomNumber(service.serverIps.length)];
        }
        return host;
    }
}
