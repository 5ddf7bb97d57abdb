/*
 * Picks the server address for each HTTPDNS request using static shared state: the configured
 * host, a fallback IP list, a rotating index and a flag for whether the host was given as an IP.
 * setServerAddress must run first. When the host is a name, a background thread resolves it and
 * queries its addresses until one answers. getNextServerIp then returns either a fallback entry
 * or, once the host's own record is cached, an entry from a cached-then-fallback sequence.
 * switchToNextServer advances the shared index.
 */
package com.netease.hearttouch.hthttpdns.utils;

import android.text.TextUtils;

import com.netease.hearttouch.hthttpdns.HTHttpDNS;
import com.netease.hearttouch.hthttpdns.model.DNSEntity;
import com.netease.hearttouch.hthttpdns.model.EncryptType;
import com.netease.hearttouch.hthttpdns.network.DnsRequestClient;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public class DnsServerSelector {

    private static String serverHost;
    private static List<String> serverIps;
    /**
     * Readers wrap this index back to zero when it passes the end, so switchToNextServer can
     * increment it without bounds checks.
     */
    private static int currentIndex;
    /**
     * Only setServerAddress changes this, and only to false, when the server is a host name.
     */
    private static boolean useServerIp = true;


    public static String getServerHost() {
        return serverHost;

    }


    public static synchronized void setServerAddress(String server, String backupServerIp) {
        if (TextUtils.isEmpty(server)) {
            throw new RuntimeException("Server should not be empty!");
        }

        if (!TextUtils.isEmpty(backupServerIp) && isIpAddress(backupServerIp)) {
            serverIps = new ArrayList<String>(Arrays.asList(backupServerIp));
        } else {
            serverIps = new ArrayList<String>(Arrays.asList("203.0.113.10"));
        }

        serverHost = server;
        if (isIpAddress(server)) {
            if (!serverIps.contains(server)) {
                serverIps.add(0, server);
            }
        } else {
            useServerIp = false;
            resolveHostAsync(server);
        }
    }

    public static void setServerAddress(String server) {
        setServerAddress(server, "");
    }


    private static boolean isIpAddress(String str) {
        String regex = "\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}";
        if (str.matches(regex)) {
            return true;
        }

        return false;
    }

    /**
     * Runs on its own thread so name lookup does not block the caller. Each resolved address gets
     * an HTTPS request with a fresh upper-case UUID as its request id. The first non-empty answer
     * is parsed into the cache and resets currentIndex. Lookup and request failures are skipped
     * silently.
     */
    private static void resolveHostAsync(final String host) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                InetAddress[] hostAddress;
                try {
                    hostAddress = InetAddress.getAllByName(host);
                } catch (Exception e) {
                    return;
                }

                for (InetAddress address : hostAddress) {
                    try {
                        String requestId = UUID.randomUUID().toString().toUpperCase();
                        String ip = address.getHostAddress();

                        String result = DnsRequestClient.request(host,
                                ip, EncryptType.HTTPS, requestId);
                        if (TextUtils.isEmpty(result)) {
                            continue;
                        }

                        HTHttpDNS.getInstance().parseNetworkData(ip, result,
                                requestId);
                        synchronized (DnsServerSelector.class) {
                            currentIndex = 0;
                        }
                        break;
                    } catch (Exception e) {

                    }
                }
            }
        }).start();
    }

    private static void ensureServerIps() {
        if (serverIps == null) {
            serverIps = new ArrayList<String>(Arrays.asList("203.0.113.10"));
        }
    }

    public synchronized static String getNextServerIp() {
        ensureServerIps();

        if (useServerIp) {
            return currentServerIp();
        }

        switch (HTHttpDNS.getInstance().queryCacheStatusByHost(serverHost)) {
            case NOCACHE:
                return currentServerIp();

            case EXPIRED:
            case EXPIRING:
                // 强制进行一次更新，结果会缓存，但是这里应该返回之前的serverIp
                HTHttpDNS.getInstance().forceUpdate();
                break;

            case CACHED:
                break;

            default:
                return currentServerIp();
        }

        return pickCachedIp();
    }

    private static String pickCachedIp() {
        DNSEntity entity = HTHttpDNS.getInstance().getEntityFromCache(serverHost);
        List<String> cachedIps = entity.getIps();

        if (cachedIps == null || cachedIps.size() <= 0) {
            return currentServerIp();
        }

        // The index runs over cached IPs first, then fallbacks: with 2 cached and 1 fallback,
        // index 2 gives serverIps[0] and index 3 wraps to cached[0].
        if (currentIndex >= cachedIps.size() + serverIps.size()) {
            currentIndex = 0;
        }

        if (currentIndex >= cachedIps.size()) {
            return serverIps.get(currentIndex - cachedIps.size());
        }

        return cachedIps.get(currentIndex);
    }

    private static String currentServerIp() {
        if (currentIndex >= serverIps.size()) {
            currentIndex = 0;
        }

        return serverIps.get(currentIndex);
    }

    public synchronized static void switchToNextServer() {
        currentIndex++;
    }

    public static List<String> getAllServerIps() {
        List<String> allServerIps = new ArrayList<String>();

        synchronized (DnsServerSelector.class) {
            if (serverIps != null && serverIps.size() > 0) {
                allServerIps.addAll(serverIps);
            }
        }

        DNSEntity entityFromCache = HTHttpDNS.getInstance().getEntityFromCache(serverHost);
        if (entityFromCache != null) {
            List<String> ips = entityFromCache.getIps();
            if (ips != null && ips.size() > 0) {
                allServerIps.addAll(ips);
            }
        }

        return allServerIps;
    }

}
