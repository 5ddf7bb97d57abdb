package com.netease.pushservice.core;

import com.netease.pushservice.util.FileStorage;
import com.netease.pushservice.util.Logger;
import com.netease.pushservice.util.MessageUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.Callable;

/**
 * PushLMessageService_V1's host lookup: when the server host doesn't resolve to a known server address, the public
 * addresses are fetched from the IP directory, stored, and one of them is the host to connect to.
 */
class HostLookupTask implements Callable<String> {
    private final PushLMessageService_V1 service;

    HostLookupTask(PushLMessageService_V1 service) {
        this.service = service;
    }

    @Override
    public String call() {
        String host = service.host;
        if (service.checkDomain(host)) {
            return host;
        }
        String[] ips = lookUpPublicIps(host);
        if (ips != null) {
            service.localIps = ips;
        }
        if (service.localIps != null && service.localIps.length != 0) {
            host = service.localIps[MessageUtil.randomNumber(service.localIps.length)];
        }
        return host;
    }

    /** The public addresses of host from the IP directory, stored for the next start; null when none came. */
    static String[] lookUpPublicIps(String host) {
        Logger.debug(PushLMessageService_V1.logTag, "domain cannot be mapped to local ips");
        String data = MessageUtil.getHttpResponse2("http://ip-directory.example/dns/publicIps?domain=" + host);
        if (data == null || data.equals("")) {
            return null;
        }
        try {
            JSONArray ipsArray = new JSONObject(data).getJSONArray("publicIps");
            if (ipsArray.length() == 0) {
                return null;
            }
            String[] ips = new String[ipsArray.length()];
            for (int i = 0; i < ips.length; i++) {
                ips[i] = ipsArray.getString(i);
            }
            FileStorage.putValue("local_ip.dat", "serverIP", String.join("&", ips));
            return ips;
        } catch (JSONException e) {
            Logger.error(PushLMessageService_V1.logTag, "public ips parse error --> JSON exception");
            return null;
        }
    }
}
